/*
 * Lets the user pick a piece skin from a list of toggle buttons, one for each entry in
 * PieceSkin.VALUES. Each button previews that skin's pieces and shows its translated name. The
 * button whose label matches the configured theme starts checked. A click ends the dialog with the
 * skin's label string. Saving the choice is left to the callback.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.mivetix.app.ChessGame;
import net.mivetix.app.GameConfig;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.PieceSkin;
import net.mivetix.game.board.hints.PieceImage;
import net.mivetix.platform.ResultCallback;

@SuppressWarnings("ALL")
public final class PieceSkinDialog extends AppDialog {

	private PieceSkinDialog(ResultCallback<String> callback) {
		super("", callback);

		ButtonGroup<Button> buttons = new ButtonGroup<>();
		// Minimum and maximum of one keep exactly one skin button checked at all times.
		buttons.setMinCheckCount(1);
		buttons.setMaxCheckCount(1);
		for (final PieceSkin pieceSkin : PieceSkin.VALUES) {
			Button button = new Button(skin, "toggle");
			if (pieceSkin.label.equals(GameConfig.getInstance().getPiecesTheme())) {
				button.setChecked(true);
			}

			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Returns only the label string; GameConfig is not changed here.
					finish(pieceSkin.label);
				}
			});

			// Values -6 to -1 fill the first row, 0 starts a new row and 1 to 6 fill the second,
			// giving two rows of six 72-pixel images.
			for (int i = -6; i <= 6; i++) {
				if(i == 0) { button.row(); continue; }
				PieceImage pieceImage = new PieceImage(i, pieceSkin.label);
				// Disabled images let touches through to the button underneath, so a click
				// anywhere on the preview picks the skin.
				pieceImage.setTouchable(Touchable.disabled);
				button.add(pieceImage).size(72);
			}
			button.row();
			Label label = new Label(TextKey.lookup(pieceSkin.label), skin);
			// A colspan of 6 stretches the name across one full row of piece images.
			button.add(label).colspan(6);
			buttons.add(button);

			getContentTable().add(button).row();
		}
	}

	public static void open(final ResultCallback<String> callback) {
		PieceSkinDialog modal = new PieceSkinDialog(callback);
		modal.show(ChessGame.stage);
	}

}
