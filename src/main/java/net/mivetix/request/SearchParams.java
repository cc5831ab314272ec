package net.mivetix.request;

import lib.json.data.JsonMap;

import net.mivetix.model.Flag;
import net.mivetix.util.ChessUtils;

public final class SearchParams extends JsonMap {
	
	/**
	 * A single shared instance; setters called on it change it for every user.
	 */
	public static final SearchParams defaults = new SearchParams();
	
	/**
	 * Set user name for white player.
	 */
	public final void setWhitePlayer(String str) {
		// A null or blank name is skipped, so the key is left out of the request.
		if (!ChessUtils.isNullOrBlank(str))
			put("whitePlayer", str);
	}

	/**
	 * Set whether the order of the player colors should be ignored.
	 */
	public final void setIgnoreColors(Flag flag) {
		// A null flag leaves ignoreColors out of the request.
		if (flag != null)
			put("ignoreColors", flag.value);
	}

	/**
	 * Set year to start from.
	 */
	public final void setDateYearFrom(String val) {
		// Blank years are left out, so each end of the year range stays open.
		if (!ChessUtils.isNullOrBlank(val))
			put("dateYearFrom", val);
	}

	/**
	 * Set ending year.
	 */
	public final void setDateYearTo(String val) {
		if (!ChessUtils.isNullOrBlank(val))
			put("dateYearTo", val);
	}
}
