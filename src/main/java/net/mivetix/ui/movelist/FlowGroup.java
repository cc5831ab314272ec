/*
 * Preferred size and placement both walk the children in order, using a Layout child's preferred
 * size or else its actual size, and wrap when the row width so far plus the child's width exceeds
 * the group's current width. computePrefSize caches its totals until invalidate sets layoutDirty;
 * layout recomputes them when dirty and calls invalidateHierarchy when the preferred height
 * changed, so parents re-measure the group.
 */
package net.mivetix.ui.movelist;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Places its children left to right and starts a new row when the next child
 * does not fit into the remaining width.
 */
public final class FlowGroup extends WidgetGroup {

	private float prefWidthTotal;
	private float prefHeightTotal;

	/**
	 * Preferred height seen at the last layout; invalidateHierarchy also calls invalidate and so
	 * sets layoutDirty again, and this value lets the next pass find no change and stop.
	 */
	private float lastPrefHeight;

	private boolean layoutDirty = true;

	public float spacing = 0;

	public FlowGroup() {
		setTouchable(Touchable.childrenOnly);
	}

	private void computePrefSize() {
		prefWidthTotal = 0;
		prefHeightTotal = 0;

		layoutDirty = false;

		SnapshotArray<Actor> children = getChildren();

		// Example, width 100 and spacing 0 with children 60x20 then 60x30: the first fits (width
		// total 60), the second wraps and adds 20, and the final step adds 30, giving 60 by 50.
		// With zero width every child of positive width wraps.
		float rowWidth = 0, prevHeight = 0, width = getWidth(), childWidth, childHeight;

		for (int i = 0, n = children.size; i < n; i++) {
			Actor child = children.get(i);

			childWidth = child.getWidth();
			childHeight = child.getHeight();

			if (child instanceof Layout) {
				Layout layoutChild = (Layout) child;
				childWidth = layoutChild.getPrefWidth();
				childHeight = layoutChild.getPrefHeight();
			}

			if (rowWidth + childWidth <= width) {
				prefWidthTotal += childWidth + spacing;
				rowWidth += childWidth + spacing;
				// Carries the tallest height of the current row forward, so a wrap adds that row's
				// full height.
				childHeight = Math.max(childHeight, prevHeight);
			} else {
				prefHeightTotal += prevHeight + spacing;
				rowWidth = childWidth + spacing;
			}

			prevHeight = childHeight;
		}

		prefHeightTotal += prevHeight;
	}

	@Override
	public final float getPrefHeight() {
		if (layoutDirty) computePrefSize();
		return prefHeightTotal;
	}

	@Override
	public final float getPrefWidth() {
		if (layoutDirty) computePrefSize();
		return prefWidthTotal;
	}

	@Override
	public final void invalidate() {
		super.invalidate();
		layoutDirty = true;
	}

	@Override
	public final void layout() {
		if (layoutDirty) {
			computePrefSize();

			if (lastPrefHeight != prefHeightTotal) {
				lastPrefHeight = prefHeightTotal;
				invalidateHierarchy();
			}
		}

		SnapshotArray<Actor> children = getChildren();

		float rowWidth = 0, rowHeight = 0, width = getWidth(), height = getHeight(), childWidth, childHeight;

		for (int i = 0, n = children.size; i < n; i++) {
			Actor child = children.get(i);
			childWidth = child.getWidth();
			childHeight = child.getHeight();

			if (child instanceof Layout) {
				Layout layoutChild = (Layout) child;
				childWidth = layoutChild.getPrefWidth();
				childHeight = layoutChild.getPrefHeight();
			}

			if (rowWidth + childWidth <= width) {
				rowHeight = Math.max(childHeight, rowHeight);
			}
			else {
				rowWidth = 0;
				height -= rowHeight + spacing;
				rowHeight = childHeight;
			}

			// Rows run top down from the group's height and children are top-aligned in their row;
			// in the example above at height 50, the first child lands at y 30 and the second,
			// after the height drops by 20, at y 0.
			child.setBounds(rowWidth, height - childHeight, childWidth, childHeight);
			rowWidth += childWidth + spacing;
		}
	}

}
