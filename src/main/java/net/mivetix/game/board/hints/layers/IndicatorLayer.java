/*
 * Holds the shared hint colors and the move-target images that PieceImage adds on touch down.
 * clearIndicators fades each image over 0.4 s and removes it when the fade ends.
 */
package net.mivetix.game.board.hints.layers;

import net.mivetix.game.board.hints.BoardWidget;
import net.mivetix.util.NamedColor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public final class IndicatorLayer extends BoardLayer {
	public static final Color neutralColor = NamedColor.WHITE_SMOKE.color;
	public static final Color orangeColor = NamedColor.ORANGE_RED.color;
	public static final Color darkRedColor = NamedColor.DARK_RED.color;
	public static final Color blueColor = NamedColor.ROYAL_BLUE.color;
	public Array<Image> indicators;

	public IndicatorLayer(BoardWidget board) {
		super(board);
		indicators = new Array<>();
	}

	public void clearIndicators() {
		for (int i = 0; i < indicators.size; i++) {
			indicators.get(i).addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeActor()));
		}
		// The list is emptied immediately while the images finish fading. A new touch down can
		// then add fresh indicators without the fading ones being cleared a second time.
		indicators.clear();
	}
}
