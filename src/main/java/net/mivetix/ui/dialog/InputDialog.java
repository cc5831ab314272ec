/*
 * Prompts for a single line of text, with a wrapped title, one input field pre-filled with a
 * default, and OK and Cancel buttons. OK finishes with the field's current text, and Cancel
 * dismisses. showInput builds and shows the dialog, then moves the cursor to the end, focuses the
 * field and opens the on-screen keyboard. show places the dialog above centre to leave space for
 * that keyboard.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.platform.ResultCallback;

public final class InputDialog extends AppDialog {
	/**
	 * One field is shared by every InputDialog, and each constructor overwrites its text with the
	 * new default.
	 */
	static final NumberField inputField = new NumberField();

	private InputDialog(String title, String defaultValue, final ResultCallback<String> callback) {
		super("", callback);

		Label label = new Label(title, skin);
		label.setAlignment(Align.center);
		label.setWrap(true);

		inputField.setText(defaultValue);

		TextButton okButton = new TextButton(TextKey.OK.translate(), skin);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The text is passed on as typed, and it may be empty.
				finish(inputField.getText());
			}
		});

		TextButton cancelButton = new TextButton(TextKey.CANCEL.translate(), skin);
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dismiss();
			}
		});

		Image separator = new Image(ResourceManager.getInstance().getWhiteDrawable());
		separator.getColor().a = .5f;

		getContentTable().defaults().pad(5);
		getContentTable().add(label).width(650).colspan(2).row();
		getContentTable().add(inputField).width(650).colspan(2).row();
		getContentTable().add(separator).height(2).growX().colspan(2).pad(10).row();
		getContentTable().add(okButton).growX();
		getContentTable().add(cancelButton).growX();
	}

	public static void showInput(String title, String defaultValue,	final ResultCallback<String> callback) {
		new InputDialog(title, defaultValue, callback).show(ChessGame.stage);

		// This runs after show so the field is already on the stage. The cursor goes past the last
		// character, e.g. a default of "15" puts it at 2.
		inputField.setCursorPosition(inputField.getText().length());
		ChessGame.getStage().setKeyboardFocus(inputField);
		inputField.getOnscreenKeyboard().show(true);
	}

	@Override
	public Dialog show (Stage stage) {
		// Example: on a 1080×1920 stage, a 700×400 dialog gets x = 190 and y = 760 + 200 = 960.
		Dialog dialog = super.show(stage);
		// Shifted up by half its height to leave room for the on-screen keyboard
		dialog.setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2) + getHeight() / 2);
		return dialog;
	}
}
