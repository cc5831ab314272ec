/*
 * Shows a GameBrowser in a fixed 600 by 700 modal so the caller can pick one PgnGame. The
 * browser's callback ends the dialog with finish on success or dismiss on error, and the cancel
 * button finishes with null.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.mivetix.app.ChessGame;
import net.mivetix.pgn.PgnGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.IconButton;
import net.mivetix.screen.games.GameBrowser;
import net.mivetix.platform.ResultCallback;

@SuppressWarnings("ALL")
public final class EcoPickerDialog extends AppDialog {

	private EcoPickerDialog(ResultCallback<PgnGame> callback) {
		super("", callback);

		// A null error forwards the chosen game through finish; any error closes with dismiss and
		// passes no game on.
		GameBrowser gameBrowser = new GameBrowser(new ResultCallback() {
			@Override
			public void onResult(Object result, Exception error) {
				PgnGame selectedGame = (PgnGame) result;
				if(error == null) {
					finish(selectedGame);
				} else {
					dismiss();
				}
			}
		});
		
		getContentTable().add(gameBrowser).size(600, 700);

		IconButton cancelBtn = new IconButton(ResourceManager.getSkinDrawable("icon-cancel"), TextKey.CANCEL.translate());
		cancelBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Cancel goes through finish rather than dismiss, so the callback receives null
				// when no game was chosen.
				finish(null);
			}
		});

		getButtonTable().add(cancelBtn).width(600).row();
	}

	public static void open(ResultCallback<PgnGame> callback) {
		EcoPickerDialog modal = new EcoPickerDialog(callback);
		modal.show(ChessGame.stage);
	}

}
