/*
 * Tells the user the connection was lost and signs in again when they press the button. A click
 * hides this dialog and shows a wait dialog. It sets the client's account to a guest account, then
 * calls signIn with the username and password stored in Settings. When the sign-in response
 * arrives, the result goes to the caller's SilentCallback and the wait dialog closes.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.platform.SilentCallback;
import net.mivetix.settings.Settings;

public final class ReconnectDialog extends AppDialog {

	/**
	 * Kept in a field, not passed to the base dialog, because the result comes from the sign-in
	 * response rather than from finish.
	 */
	private SilentCallback<Boolean> reconnectCallback;

	private ReconnectDialog(SilentCallback<Boolean> reconnectCallback) {
		super("", null);
		this.reconnectCallback = reconnectCallback;

		Label messageLabel = new Label(TextKey.NEED_RECONNECT.translate(), skin);
		messageLabel.setAlignment(Align.center);
		messageLabel.setWrap(true);

		TextButton okButton = new TextButton(TextKey.RECONNECT.translate(), skin);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Hides before the wait dialog appears, so only one modal is shown while signing
				// in.
				hide();

				final WaitDialog waitDialog = WaitDialog.showWithMessage(TextKey.SIGNIN_IN.translate());
				// The account is set to a guest account before signIn runs.
				net.cloud.client.Privacy.account = net.cloud.client.AccountService.forUsername("guest");
				net.cloud.client.AccountService.signIn(Settings.getInstance().getUsername(), Settings.getInstance().getPassword(), new net.melsatia.RequestCallback() {

					@Override
					public void onResult(net.cloud.client.AccountService result, net.cloud.client.Response error) {
						// The Boolean is always true, so callers must check error to learn whether
						// sign-in worked.
						reconnectCallback.onResult(true, error);
						waitDialog.hide();
					}

				});
			}
		});

		getContentTable().add(messageLabel).width(600).fill().expand().row();
		getButtonTable().add(okButton).width(600).fill().expand().row();

	}

	public static void open(final SilentCallback<Boolean> reconnectCallback) {
		ReconnectDialog reconnectModal = new ReconnectDialog(reconnectCallback);
		reconnectModal.show(ChessGame.stage);
	}

}
