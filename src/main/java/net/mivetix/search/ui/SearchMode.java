package net.mivetix.search.ui;

/**
 * Integer constants passed as the mode argument of the search forms.
 */
public final class SearchMode {

	/**
	 * Simple search; offers searching by the current position
	 */
	public static final int SIMPLE = 1;

	/**
	 * Advanced search
	 */
	public static final int ADVANCED = 2;

	private static final int[] MODE_VALUES = { SIMPLE, ADVANCED };

	protected SearchMode() {
	}
}
