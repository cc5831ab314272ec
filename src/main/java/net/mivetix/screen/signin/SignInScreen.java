/*
 * Shows a background screen with a faint version label and, when shown, signs the user in
 * automatically. Stored credentials are tried first; without them the install id and guest
 * password are used. If that guest sign-in fails, a guest account is created with the same pair,
 * which is saved as the credentials on success. Success on either path hides the waiting dialog
 * and enters the analysis screen, possibly showing the changelog; other failures fall back to the
 * login dialog. A pending sign-out flag skips the automatic attempt and opens the login dialog
 * directly.
 */
package net.mivetix.screen.signin;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import lib.json.data.JsonMap;
import net.cloud.client.AccountService;
import net.cloud.client.Response;
import net.melsatia.DataCallback;
import net.melsatia.RequestCallback;
import net.mivetix.app.ChessGame;
import net.mivetix.analytics.AnalyticsTracker;
import net.mivetix.settings.Settings;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.screens.BaseScreen;
import net.mivetix.ui.dialog.LoginDialog;
import net.mivetix.ui.dialog.SignUpDialog;
import net.mivetix.ui.dialog.WaitDialog;

public final class SignInScreen extends BaseScreen {
    /**
     * Assigned at the end of show; both layout methods add whatever it holds to the bottom of the
     * content table.
     */
    private Label versionLabel;

    public SignInScreen(ChessGame app) {
        super(app);
    }

    @Override
    public final void addContent() {
        // The portrait layout uses the background texture unrotated, while the landscape layout
        // rotates the same texture.
        Sprite sprite = new Sprite(ResourceManager.getInstance().backgroundTexture);
        SpriteDrawable background = new SpriteDrawable(sprite);
        this.contentTable.setBackground(background);
        this.contentTable.bottom();
        this.contentTable.add(this.versionLabel).growX();
    }

    @Override
    public final void buildLandscapeLayout() {
        Sprite sprite = new Sprite(ResourceManager.getInstance().backgroundTexture);
        // rotate90(true) turns the sprite clockwise by a quarter turn.
        sprite.rotate90(true);
        SpriteDrawable background = new SpriteDrawable(sprite);
        this.contentTable.setBackground(background);
        this.contentTable.bottom();
        this.contentTable.add(this.versionLabel).growX();
    }

    /**
     * Back on this screen offers to exit the app instead of navigating elsewhere.
     */
    @Override
    public final void goBack() {
        ChessGame.showExitDialog();
    }

    @Override
    public final void show() {
        super.show();
        // The flag is cleared right after the login dialog opens, so only the first show after a
        // sign-out skips the automatic sign-in.
        if(Settings.getInstance().values.getBoolean("signingOut", false)) {
            LoginDialog.showLogin();
            Settings.getInstance().setSigningOut(false);
        } else {
            // The wait dialog stays up until one of the callback branches below hides it.
            final WaitDialog waitDialog = WaitDialog.showWithMessage(TextKey.SIGNIN_IN.translate());
            final String username;
            final String password;
            if (Settings.getInstance().hasCredentials()) {
                username = Settings.getInstance().getUsername();
                password = Settings.getInstance().getPassword();
            } else {
                // Without stored credentials the install id serves as a guest login
                username = Settings.getInstance().getInstallUUID();
                // The install's stored guest password becomes the saved login only if the guest
                // sign-up below succeeds.
                password = Settings.getInstance().getGuestPassword();
            }
            AccountService.signIn(username, password, new RequestCallback() {
                @Override
                public final void onResult(AccountService obj, Response signInError) {
                    // The reply may arrive off the render thread, so all UI work is posted back to
                    // it with postRunnable.
                    com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public final void run() {
                            if(signInError == null) {
                                waitDialog.hide();
                                SignInScreen.this.hide();
                                ChessGame.analysisScreen.enter();
                                // The changelog appears only when the stored last changelog
                                // version equals "0.4.0".
                                if (Settings.getInstance().getLastChangelogVersion().equals("0.4.0")) {
                                    ChessGame.analysisScreen.showChangelog();
                                }
                            }
                            else {
                                // A failure with stored credentials goes straight to the login
                                // dialog; only the guest path retries by signing up.
                                if (!Settings.getInstance().hasCredentials()) {
                                    // First start: create the guest account, then sign in with it
                                    JsonMap guest = new JsonMap();
                                    guest.put("guest", true);
                                    String email = username + "@" + username + ".com";
                                    SignUpDialog.createAccount(username, password, email, guest, new DataCallback() {
                                        @Override
                                        public final void onResult(AccountService obj, Response signUpError) {
                                            // The signup event is sent whether or not the sign-up
                                            // succeeded.
                                            AnalyticsTracker.sendEvent("General|Guest App Signup", null, -1);
                                            com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    if(signUpError == null) {
                                                        waitDialog.hide();
                                                        SignInScreen.this.hide();
                                                        // Saving the guest pair makes hasCredentials true,
                                                        // so the next show signs in with it directly.
                                                        Settings.getInstance().saveCredentials(username, password);
                                                        SignInScreen.this.hide();
                                                        ChessGame.analysisScreen.enter();
                                                        if (Settings.getInstance().getLastChangelogVersion().equals("0.4.0")) {
                                                            ChessGame.analysisScreen.showChangelog();
                                                        }
                                                    }
                                                    else {
                                                        waitDialog.hide();
                                                        LoginDialog.showLogin();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                                else {
                                    waitDialog.hide();
                                    LoginDialog.showLogin();
                                }
                            }
                        }
                    });
                }
            });
        }
        // Only the prefix is translated; the version suffix is fixed text, and the label uses the
        // skin's "small" style.
        this.versionLabel = new Label(TextKey.ALIYAT.translate() + " 1.0.0-beta4", this.skin, "small");
        this.versionLabel.getColor().a = 0.5f;
        // The alpha of 0.5 above draws the label at half opacity.
        this.versionLabel.setAlignment(Align.right);
    }
}
