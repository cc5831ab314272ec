/*
 * Shows the most recent move as an arrow from the source cell's center toward the target cell's
 * center, tinted by whether the move captures or checks. Two arrows are created, but showMove only
 * draws `first` and keeps `second` hidden.
 */
package net.mivetix.game.board.hints.layers;

import chess.move.Moves;

import net.mivetix.game.board.hints.ArrowActor;
import net.mivetix.game.board.hints.BoardWidget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public final class ArrowLayer extends BoardLayer {
	private ArrowActor first;
	private ArrowActor second;

	public ArrowLayer(BoardWidget board) {
		super(board);
		setTouchable(Touchable.disabled);
		first = new ArrowActor();
		second = new ArrowActor();
		addActor(first);
		addActor(second);
	}

	public void showMove(short move) {
		final int from = Moves.getFrom(move);
		final int to = Moves.getTo(move);
		final boolean cap = Moves.isCapture(move);
		final boolean check = Moves.isCheck(move);
		ArrowActor arrow = first;
		// A move with from and to both 0 is treated as no move.
		if (from == 0 && to == 0) {
			arrow.setVisible(false);
			arrow.fromCell = -1; // the next move shows it again
		} else if (arrow.fromCell != from || arrow.toCell != to) {
			arrow.fromCell = from;
			arrow.toCell = to;
			Vector2 origin = new Vector2(BoardWidget.cellCenterX(from, board.flipped), BoardWidget.cellCenterY(from, board.flipped));
			Vector2 target = new Vector2(BoardWidget.cellCenterX(to, board.flipped), BoardWidget.cellCenterY(to, board.flipped));
			float w = origin.dst(target);
			// The arrow is shortened by a third of a cell so the head stops short of the target's
			// center. Example: for neighbouring cells, 84.7 - 28.2 ≈ 56.5.
			w -= BoardWidget.cellSize() / 3f;
			arrow.setWidth(w);
			arrow.setOrigin(Align.left);
			// The body is a third of a head width shorter than the group, so it ends under the
			// head rather than past its tip.
			arrow.body.setWidth(w - arrow.head.getWidth() / 3f);
			arrow.head.setX(arrow.getWidth() - arrow.head.getWidth());
			// Align.left puts the middle of the left edge on the source center, matching the
			// origin, so rotation pivots there.
			arrow.setPosition(origin.x, origin.y, Align.left);
			// atan2 returns radians, which are converted to degrees. Example: a target straight
			// above gives 90°.
			arrow.setRotation(MathUtils.atan2((target.y - origin.y), (target.x - origin.x)) * 180f / MathUtils.PI);
			Color color;
			if (cap) {
				color = IndicatorLayer.darkRedColor;
			} else if (check) {
				color = IndicatorLayer.blueColor;
			} else {
				color = IndicatorLayer.neutralColor;
			}
			arrow.setColor(color);
			// Clearing pending actions restarts the fade from 0, even if a previous fade was still
			// running.
			arrow.clearActions();
			arrow.addAction(Actions.sequence(Actions.alpha(0), Actions.visible(true),
					Actions.alpha(1f, 0.2f, Interpolation.fade)));
		}
		if (arrow == first) {
			second.setVisible(false);
		}
	}
}
