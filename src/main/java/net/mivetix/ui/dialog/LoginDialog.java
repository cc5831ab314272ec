/*
 * Builds the start-up sign-in dialog and handles each way out of it: signing in with a username
 * and password, switching to sign-up, starting a guest session, resetting a password, or quitting
 * the app. Replies from AccountService arrive through callbacks and are posted to the app thread
 * with Gdx.app.postRunnable before any UI is touched. On success, credentials are saved, the
 * dialog hides, the analysis screen is entered and the changelog may be shown. Failures appear as
 * message dialogs.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import lib.json.data.JsonMap;

import net.cloud.client.AccountService;
import net.cloud.client.Privacy;
import net.cloud.client.Response;
import net.melsatia.DataCallback;
import net.melsatia.RequestCallback;
import net.mivetix.app.ChessGame;
import net.mivetix.analytics.AnalyticsTracker;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.util.ChessUtils;
import net.mivetix.settings.Settings;
import net.mivetix.util.ChessUtils.UsernameValidator;

public final class LoginDialog extends AppDialog {
	private LoginDialog() {
		super("", null);
		Image image = new Image(ResourceManager.getSkinDrawable("icon-aliyat"));

		Table loginLabel = new Table();
		Label label = new Label(TextKey.ALIYAT.translate(), skin, "bold");
		label.setAlignment(Align.center);
		loginLabel.add(image);
		loginLabel.add(label).growX();

		final NumberField username = new NumberField();
		username.setMessageText(TextKey.USERNAME.translate());

		final NumberField password = NumberField.newPasswordField(TextKey.PASSWORD.translate());

		TextButton signInButton = new TextButton(TextKey.SIGN_IN.translate(),	skin);
		signInButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The on-screen keyboard is closed before any dialog opens.
				Gdx.input.setOnscreenKeyboardVisible(false);
				// Both checks run before any request is sent. An invalid username or a null or
				// blank password stops here with a message and no wait dialog.
				if (!UsernameValidator.isValidUsername(username.getText()) || ChessUtils.isNullOrBlank(password.getText())) {
					MessageDialog.showMessage(TextKey.PLEASE_ENTER_VALID_USERNAME_AND_PASSWORD.translate());
				} else {
					final WaitDialog wait = WaitDialog.showWithMessage(TextKey.SIGNIN_IN.translate());
					AccountService.signIn(username.getText(),	password.getText(), new RequestCallback() {
						@Override
						public void onResult(AccountService result, final Response error) {
							// The sign-in event is logged for every reply, success or failure.
							AnalyticsTracker.sendEvent("General|App Signin",	null, -1);
							// UI changes are posted to the application thread rather than made
							// inside the callback.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									wait.hide();
									if (error == null) {
										// Credentials are stored only after the server accepts
										// them.
										Settings.getInstance().saveCredentials(username.getText(),	password.getText());
										hide();
										ChessGame.analysisScreen.enter();

										// The changelog appears only when the stored
										// last-changelog version equals this fixed string.
										if (Settings.getInstance().getLastChangelogVersion().equals("0.4.0")) {
											ChessGame.analysisScreen.showChangelog();
										}
									} else if (error == Privacy.INVALID_CREDENTIALS) {
										MessageDialog.showMessage(TextKey.FAILED_SIGN_IN_CHECK_CREDENTIALS.translate());
									} else if (error == Privacy.NEED_UPDATE) {
										MessageDialog.showMessage(TextKey.FAILED_SIGN_IN_NEED_UPDATE.translate());
									} else {
										MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
									}
								}
							});
						}
					});
				}
			}
		});

		TextButton signUpButton = new TextButton(TextKey.SIGN_UP.translate(),	skin);
		signUpButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// This dialog is dismissed before the sign-up dialog is shown on the same stage.
				dismiss();
				SignUpDialog.create().show(ChessGame.stage);
			}
		});

		TextButton guestButton = new TextButton(TextKey.GUEST_SESSION.translate(), skin);
		guestButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				final JsonMap profile = new JsonMap();
				profile.put("guest", true);
				final WaitDialog wait = WaitDialog.showWithMessage(TextKey.CREATING_GUEST_SESSION.translate());
				// Guest accounts use the install id as user name and a random stored password
				final String uuid = Settings.getInstance().getInstallUUID();
				final String guestPassword = Settings.getInstance().getGuestPassword();
				// The email is made from the install id on both sides of the at sign, so each
				// install maps to its own address.
				final String email = uuid + "@" + uuid + ".com";
				final RequestCallback callback = new RequestCallback() {
					@Override
					public void onResult(AccountService result, final Response error) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								wait.hide();
								if (error == null) {
									hide();
									ChessGame.analysisScreen.enter();

									if (Settings.getInstance().getLastChangelogVersion().equals("0.4.0")) {
										ChessGame.analysisScreen.showChangelog();
									}
								} else {
									// No guest account yet: register one
									DataCallback registerCallback = new DataCallback() {
										@Override
										public void onResult(AccountService result, final Response error) {
											// This event is logged whether registration succeeds
											// or fails.
											AnalyticsTracker.sendEvent("General|Guest App Signup",	null, -1);
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													if (error == null) {
														wait.hide();
														hide();
														Settings.getInstance().saveCredentials(uuid, guestPassword);
														hide();
														ChessGame.analysisScreen.enter();

														if (Settings.getInstance().getLastChangelogVersion().equals("0.4.0")) {
															ChessGame.analysisScreen.showChangelog();
														}
													} else {
														wait.hide();
														MessageDialog.showMessage(TextKey.FAILED_TO_SIGN_UP.translate());
													}
												}
											});
										}
									};
									// Once the account is created, the register callback saves the
									// guest credentials and enters the analysis screen without a
									// second sign-in call.
									SignUpDialog.createAccount(uuid, guestPassword, email, profile, registerCallback);
								}
							}
						});
					}
				};
				// Sign-in is tried first, and a failure of any kind leads to account creation.
				AccountService.signIn(uuid, guestPassword, callback);
			}
		});

		TextButton quitButton = new TextButton(TextKey.QUIT.translate(), skin);
		quitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Quit exits the app directly, without the exit dialog that cancel shows.
				Gdx.app.exit();
			}
		});

		TextButton resetButton = new TextButton(TextKey.RESET_PASSWORD.translate(),	skin);
		resetButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				ResetPasswordDialog.open();
			}
		});

		// The defaults give every row 5 units of padding and a width of 500, so the buttons line
		// up with the fields.
		getContentTable().defaults().pad(5).width(500);
		getContentTable().add(loginLabel).row();
		getContentTable().add(username).growX().row();
		getContentTable().add(password).growX().row();
		getContentTable().add(signInButton).growX().row();
		ChessUtils.addSeparator(getContentTable());
		getContentTable().add(signUpButton).growX().row();
		getContentTable().add(guestButton).growX().row();
		ChessUtils.addSeparator(getContentTable());
		getContentTable().add(resetButton).growX().row();
		ChessUtils.addSeparator(getContentTable());
		getContentTable().add(quitButton).growX().row();
	}

	/**
	 * This is the entry point, since the constructor is private.
	 */
	public static void showLogin() {
		new LoginDialog().show(ChessGame.stage);
	}

	/**
	 * Cancelling opens the app's exit dialog instead of running the base dialog's cancel.
	 */
	@Override
	public void cancel() {
		ChessGame.showExitDialog();
	}
}
