/*
 * Builds a checkable button for one move of the list, labelled with describeMove's figurine text.
 * A plain tap moves the game to this move's index through GameController.gotoNode, while a
 * right-button tap or a long press opens a menu to edit or remove the comment on this move. Each
 * edit moves the game record to the index, changes it there and then returns to the node that was
 * current before.
 */
package net.mivetix.ui.movelist;

import chess.IgnoredSymbols;
import chess.game.GameRecord;
import chess.move.Moves;
import chesslib.game.TokenBuffer;
import chesslib.move.Ply;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import net.mivetix.app.ChessGame;
import net.mivetix.game.GameController;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.menu.ActionDialog;
import net.mivetix.ui.dialog.InputDialog;
import net.mivetix.util.ChessUtils;
import net.mivetix.platform.ResultCallback;

public final class MoveNodeButton extends Button {

	public MoveNodeButton(final Ply ply, final int index, final GameRecord game) {
		super(ResourceManager.getInstance().skin, "node");

		// Movement within 20 units still counts as a tap, and holding for half a second counts as
		// a long press.
		addListener(new ActorGestureListener(20, 0.2f, 0.5f, 0.15f) {

			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				if (button == Input.Buttons.RIGHT) {
					longPress(event.getRelatedActor(), x, y);
				}
				else GameController.gotoNode(index);
			}

			@Override
			public boolean longPress(Actor actor, float x, float y) {
				ActionDialog menu = new ActionDialog() {

					@Override
					protected void result(Object object) {
						// Item ids are 1 for edit, 2 for remove and 0 for close, which falls to
						// the default and does nothing.
						switch (Integer.parseInt(object.toString())) {
							case 1:
								InputDialog.showInput(TextKey.ENTER_COMMENT.translate(), "", new ResultCallback() {

									@Override
									public void onResult(Object result, Exception error) {
										String newComment = (String) result;
										// An error leaves the game record untouched.
										if (error == null) {
											int previousNode = game.currentNode;
											game.gotoNode(index);
											game.setComment(newComment);
											game.gotoNode(previousNode);
										}
									}
								});
							break;
							case 2: {
								int previousNode = game.currentNode;
								game.gotoNode(index);
								TokenBuffer buffer = game.buffer;
								int node = game.currentNode;
								// Index 0 skips both the move check and the annotation skip, so a
								// comment right after token 0 is looked for directly.
								if (node != 0 && !TokenBuffer.isMove(buffer.data[node])) {
									throw new RuntimeException("No move at index " + node + " val=" + TokenBuffer.describe(buffer.data[node]));
								}
								if (node != 0) {
									// skip the annotations that follow the move
									while (TokenBuffer.isNag(buffer.data[node + 1])) node++;
								}
								boolean removed = false;
								// clear the comment that follows the move, if there is one
								if (buffer.data[node + 1] == TokenBuffer.COMMENT) {
									// Zeroes every token from the comment marker to findEnd's
									// result; with the move at 10, annotations at 11 and 12 and
									// the marker at 13, a findEnd of 16 clears 13 to 16.
									for (int i = buffer.findEnd(node + 1); i > node; i--) {
										buffer.data[i] = 0;
									}
									removed = true;
								}
								if (removed) {
									buffer.cachedSize = 0;
								}
								if (removed) {
									// onChanged runs only when a comment was actually cleared.
									game.onChanged();
								}
								game.gotoNode(previousNode);
								break;
							}
							default:
								break;
						}
					}

				}
					.addTextItem(TextKey.EDIT_COMMENT.translate(), 1)
					.addTextItem(TextKey.REMOVE_COMMENT.translate(), 2);
				ChessUtils.addSeparator(menu);
				// The menu opens at the centre of the virtual screen, not at the touch point.
				menu.addTextItem(TextKey.CLOSE.translate(), 0).showAt(ChessGame.virtualWidth / 2.0f, ChessGame.virtualHeight / 2.0f);
				return true;
			}
		});

		Label label = new Label(describeMove(ply),
			ResourceManager.getInstance().skin, "code");
		// The label ignores touches so they reach the button's gesture listener.
		label.setTouchable(Touchable.disabled);
		add(label);
	}

	public static String describeMove(Ply move) {
		String item;

		// Null moves and castling keep their plain text; other moves get a figurine for the moving
		// piece, coloured by side with 0 for white and 1 for black.
		if (Moves.isNullMove(move.code) || Moves.isCastling(move.code)) {
			item = move.toString() + " ";
		}
		else {
			int pieceColor = move.isWhite() ? 0 : 1;
			int piece = IgnoredSymbols.colorize(move.getPiece(), pieceColor);
			int pieceType = IgnoredSymbols.typeOf(piece);
			String symbol;

			// pawns are written without a figurine
			if (pieceType == 5) {
				symbol = "";
			}
			else {
				char symbolChar;

				// Positive piece codes map to the white Unicode chess figurines and negative ones
				// to the black: 6 king, 4 queen, 3 rook, 2 bishop, 1 knight, 5 pawn; any other
				// code shows ?.
				switch (piece) {
					case 6:
						symbolChar = '\u2654';
						break;
					case 4:
						symbolChar = '\u2655';
						break;
					case 3:
						symbolChar = '\u2656';
						break;
					case 2:
						symbolChar = '\u2657';
						break;
					case 1:
						symbolChar = '\u2658';
						break;
					case 5:
						symbolChar = '\u2659';
						break;
					case -6:
						symbolChar = '\u265A';
						break;
					case -4:
						symbolChar = '\u265B';
						break;
					case -3:
						symbolChar = '\u265C';
						break;
					case -2:
						symbolChar = '\u265D';
						break;
					case -1:
						symbolChar = '\u265E';
						break;
					case -5:
						symbolChar = '\u265F';
						break;
					default:
						symbolChar = '?';
						break;
				}

				symbol = String.valueOf(symbolChar);
			}

			// Every capital letter is dropped from the move text, so Nf3 by a white knight becomes
			// the white knight figurine, f3 and a trailing space.
			item = new StringBuilder()
				.append(symbol)
				.append(move.toString().replaceAll("[A-Z]", ""))
				.append(" ").toString();
		}

		return item;
	}

}
