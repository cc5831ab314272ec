/*
 * Base for every board layer: each layer is full board size with a centered origin, and only its
 * children receive touches, so a layer's empty areas never block the layers beneath it.
 */
package net.mivetix.game.board.hints.layers;

import net.mivetix.game.board.hints.BoardWidget;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public abstract class BoardLayer extends Group {
	protected BoardWidget board;

	public BoardLayer(BoardWidget board) {
		this.board = board;
		setTouchable(Touchable.childrenOnly);
		setSize(BoardWidget.SIZE, BoardWidget.SIZE);
		setOrigin(Align.center);
	}
}
