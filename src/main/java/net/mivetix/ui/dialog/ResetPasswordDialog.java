/*
 * Sends a password reset request for an email the user types twice. OK first hides the on-screen
 * keyboard, then checks that the email is valid and that both fields match, showing a message for
 * the first check that fails. It then shows a wait dialog and sends a user.lostPassword request.
 * The reply string decides which message appears and whether the dialog closes. Cancel dismisses
 * this dialog; the cancel override sends the base cancel to the exit dialog instead.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import lib.json.data.JsonMap;
import net.mivetix.app.ChessGame;
import net.mivetix.api.DataSilentCallback;
import net.mivetix.api.GameApi;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.util.ChessUtils;
import net.mivetix.platform.SilentCallback;

@SuppressWarnings("ALL")
public final class ResetPasswordDialog extends AppDialog {

	private ResetPasswordDialog() {
		super("", null);

		final Label emailLabel = new Label(TextKey.EMAIL.translate(), skin);
		final NumberField emailField = new NumberField();
		emailField.setMessageText(TextKey.EMAIL.translate());

		final Label retypeEmailLabel = new Label(TextKey.RETYPE_EMAIL.translate(), skin);
		final NumberField retypeEmailField = new NumberField();
		retypeEmailField.setMessageText(TextKey.RETYPE_EMAIL.translate());

		TextButton okButton = new TextButton(TextKey.OK.translate(), skin);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.input.setOnscreenKeyboardVisible(false);
				// The validity check comes before the match check, so an invalid first field shows
				// the email message even when the two fields differ.
				if (!ChessUtils.EmailValidator.isValidEmail(emailField.getText())) {
					MessageDialog.showMessage(TextKey.PLEASE_ENTER_VALID_EMAIL.translate());
				} else if (!emailField.getText().equals(retypeEmailField.getText())) {
					MessageDialog.showMessage(TextKey.EMAILS_DOESNT_MATCH.translate());
				} else {
					final WaitDialog waitDialog = WaitDialog.showWithMessage(TextKey.LOADING_PLEASE_WAIT.translate());
					String email = emailField.getText();

					// Only the result string is read and the error argument is ignored; the wait
					// dialog closes before any message is shown.
					SilentCallback callback = new SilentCallback() {
						@Override
						public void onResult(Object result, Exception error) {
							String data = (String) result;

							waitDialog.hide();
							if (data.equals("[SENT]")) {
								MessageDialog.showMessage(TextKey.RESET_PASSWORD_MESSAGE.translate());
								// Only a successful send closes the dialog. Other replies leave it
								// open so the user can edit the email and try again.
								dismiss();
							} else if (data.equals("[EMAIL_ACCOUNT_NOT_EXIST]")) {
								MessageDialog.showMessage(TextKey.RESET_PASSWORD_ACCOUNT_NOT_EXIST.translate());
							} else {
								MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
							}
						}
					};

					// The request is built with the Add operation, holds only the email, and is
					// sent as JSON through DataSilentCallback.
					JsonMap payload = GameApi.createPayload(GameApi.RequestOperation.Add);
					payload.put("email", email);
					GameApi.sendRequest("user.lostPassword", JsonMap.toJson(payload), new DataSilentCallback(callback));
				}
			}
		});

		TextButton cancelButton = new TextButton(TextKey.CANCEL.translate(), skin);
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dismiss();
			}
		});

		float width = 500;
		// These defaults give every row below 5-pixel padding and a 500-pixel width, including the
		// separator row and both buttons.
		getContentTable().defaults().pad(5).width(width);
		getContentTable().add(emailLabel).growX().row();
		getContentTable().add(emailField).growX().row();
		getContentTable().add(retypeEmailLabel).growX().row();
		getContentTable().add(retypeEmailField).growX().row();
		ChessUtils.addSeparator(getContentTable());
		getContentTable().add(okButton).growX().row();
		getContentTable().add(cancelButton).growX().row();
	}

	public static void open() {
		ResetPasswordDialog modal = new ResetPasswordDialog();
		modal.show(ChessGame.stage);
	}

	/**
	 * Cancel is routed to ChessGame.showExitDialog() instead of the default dialog cancel.
	 */
	@Override
	public void cancel() {
		ChessGame.showExitDialog();
	}

}
