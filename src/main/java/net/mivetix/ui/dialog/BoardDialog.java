/*
 * Builds a modal dialog that shows a game's board at its last position as a non-interactive,
 * slightly shrunk widget, with a single OK button that finishes the dialog with true.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.mivetix.pgn.PgnGame;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.game.board.hints.BoardWidget;

public final class BoardDialog extends AppDialog {
	private BoardWidget board;

	public BoardDialog(PgnGame game) {
		super("", null);

		// Step to the final position for the board snapshot, then restore the current ply
		int ply = game.model.currentNode;
		// Each stepForward call advances one node, and the empty loop stops when it returns false,
		// so the model sits at the last node when the widget is built.
		while (game.model.stepForward(true)) {}
		board = new BoardWidget(game.model.board);
		board.setTouchable(Touchable.disabled);
		board.setScale(0.85f);
		game.model.gotoNode(ply);

		TextButton okButton = new TextButton(TextKey.OK.translate(), skin);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				finish(true);
			}
		});

		getContentTable().add(board).size(612).row();
		getButtonTable().add(okButton).width(500).row();
	}
}
