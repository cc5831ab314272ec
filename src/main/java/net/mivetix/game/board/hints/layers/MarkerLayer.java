/*
 * Draws the board frame as four bars, each covered by a same-sized overlay image from
 * getRowsDrawable or getColsDrawable chosen by board.flipped. Clicking a bar toggles its overlay's
 * visibility. The overlays ignore touches, so clicks always reach the bar underneath. refresh
 * swaps the overlay drawables for the current flipped value without changing layout.
 */
package net.mivetix.game.board.hints.layers;

import net.mivetix.app.resources.ResourceManager;
import net.mivetix.game.board.hints.BoardWidget;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public final class MarkerLayer extends BoardLayer {
	private Image topBar;
	private Image bottomBar;
	private Image leftCap;
	private Image rightCap;
	private Image leftCapDim;
	private Image rightCapDim;
	private Image topBarDim;
	private Image bottomBarDim;

	public MarkerLayer(BoardWidget board) {
		super(board);
		setPosition(0, 0);
		topBar = new Image(ResourceManager.getInstance().getFrameDrawable(Align.top));
		bottomBar = new Image(ResourceManager.getInstance().getFrameDrawable(Align.bottom));
		leftCap = new Image(ResourceManager.getInstance().getFrameDrawable(Align.left));
		rightCap = new Image(ResourceManager.getInstance().getFrameDrawable(Align.right));
		// BoardWidget sets flipped to false before building this layer, so the first overlays are
		// always the unflipped ones; refresh must be called to match a later flip.
		leftCapDim = new Image(ResourceManager.getInstance().getRowsDrawable(board.flipped));
		rightCapDim = new Image(ResourceManager.getInstance().getRowsDrawable(board.flipped));
		topBarDim = new Image(ResourceManager.getInstance().getColsDrawable(board.flipped));
		bottomBarDim = new Image(ResourceManager.getInstance().getColsDrawable(board.flipped));
		// The side caps are margin-wide and full height, so they cover the corners. The top and
		// bottom bars fill the width between them: 720 - 2 × 21.18 ≈ 677.6.
		leftCap.setSize(BoardWidget.margin(), getHeight());
		leftCapDim.setSize(leftCap.getWidth(), leftCap.getHeight());
		rightCap.setSize(BoardWidget.margin(), getHeight());
		rightCapDim.setSize(rightCap.getWidth(), rightCap.getHeight());
		topBar.setWidth(getWidth() - (leftCap.getWidth() + rightCap.getWidth()));
		topBarDim.setWidth(topBar.getWidth());
		bottomBar.setWidth(getWidth() - (leftCap.getWidth() + rightCap.getWidth()));
		bottomBarDim.setWidth(bottomBar.getWidth());
		leftCap.setPosition(0, 0);
		leftCapDim.setPosition(leftCap.getX(), leftCap.getY());
		// The layer sits at (0, 0), so getRight() is 720 and the cap's bottom-right corner lands
		// at the board's corner.
		rightCap.setPosition(getRight(), 0, Align.bottomRight);
		rightCapDim.setPosition(rightCap.getX(), rightCap.getY());
		// The top bar's top-left corner is pinned at (margin, 720), so its natural height hangs
		// downward from the top edge.
		topBar.setPosition(leftCap.getRight(), getHeight(), Align.topLeft);
		topBarDim.setPosition(topBar.getX(), topBar.getY());
		bottomBar.setPosition(leftCap.getRight(), 0);
		bottomBarDim.setPosition(bottomBar.getX(), bottomBar.getY());
		// Overlays are added after their bars and so are hit-tested first; disabling them lets the
		// bar below receive the click even while the overlay is visible.
		leftCapDim.setTouchable(Touchable.disabled);
		rightCapDim.setTouchable(Touchable.disabled);
		topBarDim.setTouchable(Touchable.disabled);
		bottomBarDim.setTouchable(Touchable.disabled);

		addActor(topBar);
		addActor(topBarDim);
		addActor(bottomBar);
		addActor(bottomBarDim);
		addActor(leftCap);
		addActor(leftCapDim);
		addActor(rightCap);
		addActor(rightCapDim);
		topBar.addListener(new ToggleListener(topBarDim));
		bottomBar.addListener(new ToggleListener(bottomBarDim));
		leftCap.addListener(new ToggleListener(leftCapDim));
		rightCap.addListener(new ToggleListener(rightCapDim));
	}

	public void refresh() {
		// Only the drawables change; the sizes and positions set in the constructor are kept.
		leftCapDim.setDrawable(ResourceManager.getInstance().getRowsDrawable(board.flipped));
		rightCapDim.setDrawable(ResourceManager.getInstance().getRowsDrawable(board.flipped));
		topBarDim.setDrawable(ResourceManager.getInstance().getColsDrawable(board.flipped));
		bottomBarDim.setDrawable(ResourceManager.getInstance().getColsDrawable(board.flipped));
	}

	public final class ToggleListener extends ClickListener {
		private final Image target;

		public ToggleListener(Image target) {
			this.target = target;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			// Each click flips the overlay between shown and hidden.
			target.setVisible(!target.isVisible());
		}
	}
}
