/*
 * Shows a centered, word-wrapped message in a 600 by 300 area with one OK button that ends the
 * dialog through finish(true). The static showMessage methods build the dialog and show it on the
 * game stage, with or without a callback.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.platform.ResultCallback;

@SuppressWarnings("ALL")
public final class MessageDialog extends AppDialog {

	private Label messageLabel;
	private TextButton okButton;

	private MessageDialog(String message, ResultCallback<Boolean> callback) {
		super("", callback);
		this.callback = callback;
		messageLabel = new Label(message, skin);
		messageLabel.setAlignment(Align.center);
		messageLabel.setWrap(true);

		okButton = new TextButton(TextKey.OK.translate(), skin);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				finish(true);
			}
		});
		
		getContentTable().add(messageLabel).width(600).height(300).fill().expand().row();

		getButtonTable().add(okButton).width(500).row();
	}
	
	/**
	 * Passes a null callback, for callers that only need to show text and expect no reply.
	 */
	public static void showMessage(String message) {
		showMessage(message, null);
	}

	public static void showMessage(String message, ResultCallback<Boolean> callback) {
		MessageDialog dialog = new MessageDialog(message, callback);
		dialog.show(ChessGame.stage);
	}

}
