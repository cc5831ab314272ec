/*
 * Draws one piece sized to a single cell. Without a board it is a static picture. With a board,
 * touching lifts and enlarges it, and in game mode it marks the legal targets in the indicator
 * layer. Releasing it clears those marks, then either submits the move to GameController (snapping
 * back on error) or, in editing mode, writes the change straight into the BoardState. Taps record
 * the selected cell, and in editing mode a double tap deletes the piece.
 */
package net.mivetix.game.board.hints;

import chess.move.InvalidMoveException;
import chess.move.Moves;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.GameConfig;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.game.ErrorCallback;
import net.mivetix.game.GameController;
import net.mivetix.game.board.hints.layers.IndicatorLayer;
import net.mivetix.ui.controls.CenteredScrollPane;

public final class PieceImage extends Image {
	public int cell;
	public int piece;
	private BoardWidget board;
	private Vector2 tmpPos = new Vector2();

	public PieceImage(int piece) {
		this(piece, GameConfig.getInstance().getPiecesTheme());
	}

	public PieceImage(int piece, String theme) {
		this(-1, piece, theme, null);
	}

	public PieceImage(int cell, int piece, BoardWidget board) {
		this(cell, piece, GameConfig.getInstance().getPiecesTheme(), board);
	}

	private PieceImage(int cell, int piece, String theme, final BoardWidget board) {
		super(ResourceManager.getInstance().getPieceDrawable(piece, theme));
		setOrigin(Align.center);
		addListener(CenteredScrollPane.stopTouchListener);
		this.cell = cell;
		this.piece = piece;
		this.board = board;
		setSize(BoardWidget.cellSize(), BoardWidget.cellSize());
		// Can't drag and drop static image - bail.
		if (board == null) {
			return;
		}
		addListener(new DragListener() {
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// The x and y values are local to the image; converting them to parent coordinates
				// and centering on them keeps the piece under the pointer.
				tmpPos.set(x, y);
				localToParentCoordinates(tmpPos);
				setPosition(tmpPos.x, tmpPos.y, Align.center);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The enlargement is undone by snapPiece, or by the image being discarded when the
				// board rebuilds.
				addAction(Actions.scaleTo(1.15f, 1.15f, .2f, Interpolation.fade));
				toFront();
				if (board != null && !board.hasPosition()) {
					// Mark every cell the picked piece can legally move to.
					board.targetMoves = GameController.movesFrom(PieceImage.this.cell);
					for (int i = 0; i < board.targetMoves.size; i++) {
						Short target = board.targetMoves.get(i);
						int to = Moves.getTo(target);
						float targetX = BoardWidget.cellX(to, board.flipped);
						float targetY = BoardWidget.cellY(to, board.flipped);
						IndicatorLayer layer = board.indicators;
						// The setting is read once per target and defaults to true. When it is
						// off, targetMoves is still stored but no images are added.
						if (GameConfig.getInstance().settings.getBoolean("indicators", true)) {
							// A capture takes precedence over a check, which takes precedence over
							// a neutral move.
							Color color = Moves.isCapture(target) ? IndicatorLayer.darkRedColor
									: Moves.isCheck(target) ? IndicatorLayer.blueColor
									: IndicatorLayer.neutralColor;
							Image image = new Image(ResourceManager.getThemedDrawable("indicator"));
							image.setColor(color);
							image.setPosition(targetX, targetY);
							image.setSize(BoardWidget.cellSize(), BoardWidget.cellSize());
							layer.addActor(image);
							// Each image is recorded in the list so that clearIndicators can fade
							// it out later.
							layer.indicators.add(image);
						}
					}
				}
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				tmpPos.set(x, y);
				board.indicators.clearIndicators();
				int from = PieceImage.this.cell;
				// The drop cell comes from the image's center, not the pointer, so a piece that is
				// mostly over a cell lands there. Example: unflipped, a center at (130, 60) gives
				// column 1, row 0.
				BoardWidget.tmpVector.set(getX(Align.center), getY(Align.center));
				int to = BoardWidget.cellAt(BoardWidget.tmpVector.x, BoardWidget.tmpVector.y, board.flipped);
				if (!board.hasPosition()) {
					GameController.playMove(from, to, "", new ErrorCallback() {
						@Override
						public void onError(InvalidMoveException error) {
							// Only a non-null error snaps the piece back; otherwise the image
							// stays where it was dropped.
							if (error != null) {
								board.pieces.snapPiece(PieceImage.this);
							}
						}
					});
				} else {
					// There are three editing outcomes: dropping on the same cell snaps back,
					// dropping on another cell moves the piece, and dropping off the board (-1)
					// deletes it.
					if (from == to) {
						board.pieces.snapPiece(PieceImage.this);
					} else if (to != -1) {
						// Only the BoardState is changed here; the dragged image itself is left
						// where it was dropped.
						board.position.setPiece(to, PieceImage.this.piece);
						board.position.setPiece(from, 0);
					} else {
						// The image is taken out of its slot and faded before the source square is
						// cleared.
						board.pieces.removePiece(PieceImage.this);
						board.position.setPiece(from, 0);
					}
				}
			}
		});
		addListener(new ActorGestureListener() {
			// Here `cell` is the constructor parameter, meaning the cell at creation, not the
			// public field. `board` is non-null because a null board returns before this listener
			// is added.
			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				// Every tap records the piece's cell. A double tap deletes the piece only when bound
				// to a Board.
				board.selectedIndex = cell;
				if (count > 1) {
					if (board.hasPosition()) {
						board.pieces.removePiece(PieceImage.this);
						board.position.setPiece(PieceImage.this.cell, 0);
					}
				}
			}
		});
	}
}
