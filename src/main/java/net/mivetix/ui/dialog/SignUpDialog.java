/*
 * A sign-up form that checks its fields in a fixed order on each press of the sign-up button and
 * stops at the first failure with a message. When every check passes, it builds a profile map,
 * shows a wait dialog and calls createAccount, which posts the account as JSON to the "user"
 * endpoint. The response is handled back on the render thread: success closes the form, confirms,
 * saves the credentials and enters the analysis screen, while failure just reports it. Cancelling
 * in either way reopens the login dialog.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import lib.json.data.JsonMap;
import net.mivetix.app.AccountSettings;
import net.mivetix.app.ChessGame;
import net.mivetix.analytics.AnalyticsTracker;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.account.Gender;
import net.mivetix.platform.ResultCallback;
import net.mivetix.settings.Settings;
import net.mivetix.util.ChessUtils.EmailValidator;
import net.mivetix.util.ChessUtils.UsernameValidator;
import net.cloud.client.AccountService;
import net.cloud.client.Privacy;
import net.cloud.client.Response;
import net.cloud.client.RestClient;
import net.melsatia.DataCallback;

/**
 * 
 * A dialog for users to sign up to the application.
 * 
 *
 */
public final class SignUpDialog extends AppDialog {

	/**
	 * Starts from the account default and is replaced only when the select box changes; the gender
	 * check rejects it if it is blank.
	 */
	String gender = AccountSettings.defaultGender;

	/**
	 * Held in dotted form; the button shows it with slashes instead of dots.
	 */
	String birthdate = AccountSettings.defaultBirthdate;

	/**
	 * Built at declaration, unlike the other fields, which are created in the constructor.
	 */
	NumberField usernameField = new NumberField();
	
	NumberField emailField;
	
	NumberField firstNameField;
	
	NumberField lastNameField;
	
	NumberField passwordField;
	
	NumberField retypePasswordField;

	private SignUpDialog() {

		super("", null);

		usernameField.setMessageText(TextKey.USERNAME.translate());
		
		emailField = new NumberField();
		emailField.setMessageText(TextKey.EMAIL.translate());
		
		firstNameField = new NumberField(NumberField.FieldKind.SIGNED);
		firstNameField.setMessageText(TextKey.FIRST_NAME.translate());
		
		lastNameField = new NumberField(NumberField.FieldKind.SIGNED);
		lastNameField.setMessageText(TextKey.LAST_NAME.translate());

		final Label genderLabel = new Label(TextKey.GENDER.translate(),
				skin);

		final SelectBox genderBox = new SelectBox(
				skin);
		genderBox.setItems(Gender.getLabels());
		genderBox.setSelected("");
		genderBox.addListener(new ChangeListener() {

			@Override
			public void changed(
					ChangeListener.ChangeEvent event,
					Actor actor) {
				// Converts the selected row to a Gender by position, which holds only while
				// Gender.getLabels() lists labels in the same order as Gender.values().
				gender = Gender.values()[genderBox.getSelectedIndex()].key;
			};

		});

		final Label birthdateLabel = new Label(TextKey.BIRTHDATE.translate(),
				skin);

		// Dots are swapped for slashes only for display; the field itself keeps the dotted form.
		final TextButton birthdateButton = new TextButton(birthdate.replace(".",
				"/"), skin);
		birthdateButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				//Initialize datepicker.
				DatePickerDialog.open(TextKey.BIRTHDATE
						.translate(), birthdateButton.getText()
						.toString(),
						new ResultCallback() {

							@Override
							public void onResult(
									final Object data,
									Exception error) {
								// The result is cast before the error check, so the picker must
								// hand back a String or null.
								String date = (String) data;
								// On error, neither the stored birthdate nor the button text
								// changes.
								if (error == null) {
									birthdate = date;
									birthdateButton
											.setText(birthdate.replace(
													".",
													"/"));
								}

							}

						});
			}
		});

		final Table detailsTable = new Table();
		detailsTable.defaults()
				.left()
				.pad(5);
		detailsTable
				.add(genderLabel);
		detailsTable
				.add(genderBox)
				.growX()
				.row();
		detailsTable
				.add(birthdateLabel);
		detailsTable
				.add(birthdateButton)
				.growX()
				.row();
		
		passwordField = NumberField.newPasswordField(TextKey.PASSWORD.translate());
		retypePasswordField = NumberField.newPasswordField(TextKey.RETYPE_PASSWORD.translate());

		final TextButton signUpButton = new TextButton(
				TextKey.SIGN_UP.translate(),
				skin);
		signUpButton
				.addListener(new ClickListener() {

					@Override
					public void clicked(
							InputEvent event,
							float x,
							float y) {
						// Only the first failing check shows a message; for example, with a bad
						// email and an empty first name, only the email message appears.
						boolean allValid = false;
						if (!UsernameValidator.isValidUsername(usernameField.getText())) {
							MessageDialog
									.showMessage(
											TextKey.USERNAME_REGEX
												.format(4, 15),
											null);
						} else if (!EmailValidator
								.isValidEmail(emailField.getText())) {
							MessageDialog.showMessage(TextKey.PLEASE_ENTER_VALID_EMAIL
									.translate(),
									null);
						} else if (firstNameField.getText()
								.trim().equals("")) {
							MessageDialog.showMessage(TextKey.PLEASE_ENTER_YOUR_FIRST_NAME
									.translate(),
									null);
						} else if (lastNameField.getText()
								.trim().equals("")) {
							MessageDialog.showMessage(TextKey.PLEASE_ENTER_YOUR_LAST_NAME
									.translate(),
									null);
						} else if (gender.trim()
								.equals("")) {
							MessageDialog.showMessage(TextKey.PLEASE_ENTER_YOUR_GENDER
									.translate(), null);
						} else if (birthdate
								.trim().equals("")) {
							MessageDialog.showMessage(TextKey.PLEASE_ENTER_YOUR_BIRTHDATE
											.translate(),
									null);
						} else if (passwordField.getText().equals("")) {
							MessageDialog.showMessage(TextKey.PLEASE_ENTER_PASSWORD
									.translate(),
									null);
						} else if (!passwordField.getText().equals(retypePasswordField.getText())) {
							MessageDialog.showMessage(TextKey.PASSWORDS_DOESNT_MATCH.translate(), null);
						} else {
							allValid = true;
						}

						if (allValid) {
							JsonMap profile = new JsonMap();
							profile.put("first-name", firstNameField.getText());
							profile.put("last_name", lastNameField.getText());
							profile.put("gender",
									gender);
							profile.put("birthdate",
									birthdate);
							profile.put("guest", false);

							// Shown before the request starts and hidden on both the success and
							// the failure branch.
							final WaitDialog waitDialog = WaitDialog.showWithMessage(TextKey.CREATING_ACCOUNT.translate());

							createAccount(usernameField.getText(), passwordField.getText(),
									emailField.getText(),
									profile, new DataCallback() {

										@Override
										public void onResult(
												AccountService account,
												Response error) {
											// Sent for every response, successful or not, before
											// any UI change.
											AnalyticsTracker.sendEvent("General|App Signup", null, -1);
											
											// The response may arrive off the render thread, so
											// every dialog and screen change is posted to it.
											Gdx.app.postRunnable(new Runnable() {
												
												@Override
												public void run() {
													
													if (error == null) {
														waitDialog.hide();
														hide();
														MessageDialog
															.showMessage(
																TextKey.USER_ACCOUNT_CREATED
																	.translate(),
																new ResultCallback() {
																	
																	@Override
																	public void onResult(
																			Object data,
																			Exception error) {

																		// Runs once the confirmation message reports back,
																		// and saves the same username and password that were
																		// submitted.
																		Settings.getInstance().saveCredentials(
																				usernameField.getText(),
																				passwordField.getText());
																		
																		hide();
	
																		ChessGame.analysisScreen.enter();
																		
																		// The changelog is shown only when the stored
																		// last-changelog value equals this exact string.
																		if (Settings.getInstance().getLastChangelogVersion().equals("0.4.0")) {
	
																			ChessGame.analysisScreen.showChangelog();
																		}
																	}
																});
													} else {
														waitDialog.hide();
														MessageDialog.showMessage(TextKey.FAILED_TO_SIGN_UP.translate());
													}
												}
											});

										}

									});

						}
					}
				});

		final TextButton cancelButton = new TextButton(
				TextKey.CANCEL.translate(),
				skin);
		cancelButton
				.addListener(new ClickListener() {

					@Override
					public void clicked(
							InputEvent event,
							float x,
							float y) {
						// Returns to the login dialog instead of just closing.
						hide();
						LoginDialog
								.showLogin();
					}

				}
						);

		Table formTable = new Table(skin);
		formTable.defaults()
				.pad(5);
		formTable
				.add(this.usernameField)
				.growX()
				.row();
		formTable
				.add(emailField)
				.growX()
				.row();
		formTable
				.add(firstNameField)
				.growX()
				.row();
		formTable
		.add(lastNameField)
		.growX()
		.row();
		formTable.add(detailsTable).growX().row();
		formTable.add(passwordField).growX().row();
		formTable.add(retypePasswordField).growX().row();
		
		Table buttonsTable = new Table(skin);
		buttonsTable.defaults().pad(5);
		buttonsTable.add(signUpButton).growX().row();
		buttonsTable.add(cancelButton).growX().row();
		
		Image divider = new Image(ResourceManager.getInstance()
				.getWhiteDrawable());
		// The form and both 20-high spacers are held at 500 wide, with a 2-high divider between
		// the spacers.
		getContentTable().add(formTable)
				.width(500).row();
		
		getContentTable().add().height(20).width(500).row();
		
		getContentTable().add(divider)
		.height(2)
		.growX()
		.row();
		
		getContentTable().add().height(20).width(500).row();
		getButtonTable().add(buttonsTable)
				.width(500);
	}

	/**
	 * Other ways of cancelling also lead back to login, matching the cancel button.
	 */
	@Override
	public void cancel() {
		super.cancel();
		LoginDialog.showLogin();
	}

	/**
	 * Adds a new user account.
	 * 
	 * @param username
	 *            The user's username
	 * @param password
	 *            The user's password
	 * @param email
	 *            The user's email
	 * @param profile
	 *            Structured profile information about the user
	 * @param fn
	 *            The function to call upon response.
	 */
	public static void createAccount(String username, String password,
			String email, JsonMap profile,
			DataCallback fn) {

		// The password is set on the service object, the email goes into its private section and
		// the profile into its registered section. The request body then carries the username, the
		// password, every visibility section under its own key, and the app code.
		// CreateUserCallback gets both fn and the account object so it can report the outcome.
		AccountService acc = AccountService.forUsername(username);
		acc.password = password;
		acc.getSection(AccountService.Visibility.PRIVATE).put("email", email);
		acc.getSection(AccountService.Visibility.REGISTERED).put("account", profile);
		//Build the service call to create an account.
		JsonMap data = new JsonMap();
		data.put("username", acc.username);
		data.put("password", acc.password);

		for (AccountService.Visibility definition : AccountService.Visibility.values()) {
			data.put(definition.key, acc.getSection(definition));
		}
		data.put("appcode", Privacy.config.appId);
		RestClient
				.send(RestClient
						.requestBuilder("POST", "user", JsonMap
								.toJson(data))
						.build(), new AccountService.CreateUserCallback(fn, acc));
	}

	/**
	 * Only builds the dialog; the caller must show it.
	 */
	public static SignUpDialog create() {
		return new SignUpDialog();
	}
}
