package net.mivetix.account;

import static net.mivetix.GameHarness.click;
import static net.mivetix.GameHarness.closeMessage;
import static net.mivetix.GameHarness.find;
import static net.mivetix.GameHarness.frame;
import static net.mivetix.GameHarness.standIn;
import static net.mivetix.GameHarness.tap;
import static net.mivetix.GameHarness.text;
import static net.mivetix.GameHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Base64Coder;

import java.io.File;
import java.lang.reflect.Field;

import lib.json.data.JsonMap;
import net.cloud.client.Privacy;
import net.mivetix.GameHarness;
import net.mivetix.app.AccountSettings;
import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.settings.Settings;
import net.mivetix.ui.controls.DateSelector;
import net.mivetix.ui.controls.ImageCropDialog;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.ui.dialog.ChangelogDialog;
import net.mivetix.ui.dialog.GameSetupDialog;
import net.mivetix.ui.dialog.LoginDialog;
import net.mivetix.ui.dialog.ResetPasswordDialog;
import net.mivetix.ui.menu2.PlayerWidget;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The account jobs in the order a user meets them: a guest signs up, edits the account, signs out,
 * asks for a lost password and signs in again; the login dialog's guest session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {

    /**
     * Runs once for the class; the fresh install starts as a guest and shows the changelog first.
     */
    @BeforeClass
    public static void start() throws Exception {
        GameHarness.boot();
        GameHarness.start();
        closeChangelog();
    }

    /** Each sign-in shows the changelog; closing it asks for a new game. */
    private static void closeChangelog() {
        // Clicks the centre of the changelog's button table to close it, then picks analysis in
        // the game setup dialog that follows and waits for that dialog to leave.
        until(() -> find(ChangelogDialog.class, d -> true) != null);
        click(find(ChangelogDialog.class, d -> true).getButtonTable());
        press(TextKey.GAME_TYPE_ANALYZE);
        until(() -> find(GameSetupDialog.class, d -> true) == null);
    }

    /** Presses the button once the last dialog closed has left the stage. */
    private static void press(TextKey button) {
        // One frame first, so a dialog that has just closed is off the stage and text finds the
        // button of the current one.
        frame();
        click(text(button.translate()));
    }

    private static NumberField field(TextKey hint) {
        // Form fields are told apart only by their hint text, compared with the translated key.
        return find(NumberField.class, f -> hint.translate().equals(f.getMessageText()));
    }

    private static void type(TextKey hint, String text) {
        field(hint).setText(text);
    }

    /** Presses the button and closes the message it brings. */
    private static void answer(TextKey button, String message) {
        press(button);
        closeMessage(message);
    }

    private static boolean shows(Group group, String text) {
        return find(group, Label.class, l -> l.getText().toString().equals(text)) != null;
    }

    /** The player widget of the main menu, opened with the title bar's menu button. */
    private static PlayerWidget playerWidget() {
        // A window point on the title bar's menu button of the 540 by 960 window; the wait ends
        // when the player widget has slid fully onto the stage, with x at 0 or more.
        tap(24, 27);
        until(() -> find(PlayerWidget.class, w -> w.localToStageCoordinates(new Vector2()).x >= 0) != null);
        return find(PlayerWidget.class, w -> true);
    }

    /** The account screen's avatar, the one image that opens a picture. */
    private static Image avatar() {
        // Of the account screen's images, the test takes the first one that carries listeners.
        return find(ChessGame.accountScreen.content, Image.class, i -> i.getListeners().size > 0);
    }

    private static void picture(Image image, int width) {
        assertEquals(width, ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().getWidth());
    }

    /** A drag in the crop area's coordinates: pressed at the first point, which starts it. */
    private static void drag(Group area, float fromX, float fromY, float toX, float toY) {
        Vector2 from = ChessGame.stage.stageToScreenCoordinates(area.localToStageCoordinates(new Vector2(fromX, fromY)));
        Vector2 to = ChessGame.stage.stageToScreenCoordinates(area.localToStageCoordinates(new Vector2(toX, toY)));
        // The press lands two screen pixels below the start and the first drag event moves to it,
        // so the drag begins at exactly the first point.
        ChessGame.stage.touchDown((int) from.x, (int) from.y + 2, 0, 0);
        ChessGame.stage.touchDragged((int) from.x, (int) from.y, 0);
        ChessGame.stage.touchDragged((int) to.x, (int) to.y, 0);
        ChessGame.stage.touchUp((int) to.x, (int) to.y, 0, 0);
    }

    @Test
    public void a_guestSignsUp() throws Exception {
        PlayerWidget widget = playerWidget();
        assertTrue(shows(widget, TextKey.GUEST.translate()));
        click(widget);
        press(TextKey.YES);
        until(() -> find(LoginDialog.class, d -> true) != null);
        press(TextKey.SIGN_UP);

        JsonMap taken = new JsonMap();
        taken.put("username", "taken_1");
        taken.put("password", "x");
        taken.put("appcode", "1234567890");
        standIn("user", taken);
        // With every field empty, the first check reported is the username length, 4 to 15.
        answer(TextKey.SIGN_UP, TextKey.USERNAME_REGEX.format(4, 15));
        type(TextKey.USERNAME, "taken_1");
        type(TextKey.EMAIL, "alice@example");
        answer(TextKey.SIGN_UP, TextKey.PLEASE_ENTER_VALID_EMAIL.translate());
        type(TextKey.EMAIL, "alice@example.com");
        // A first name of only spaces counts as missing.
        type(TextKey.FIRST_NAME, "  ");
        answer(TextKey.SIGN_UP, TextKey.PLEASE_ENTER_YOUR_FIRST_NAME.translate());
        type(TextKey.FIRST_NAME, "Alice");
        // This message is matched as literal English text, not through a TextKey.
        answer(TextKey.SIGN_UP, "Please enter your last name.");
        type(TextKey.LAST_NAME, "Liddell");
        answer(TextKey.SIGN_UP, TextKey.PLEASE_ENTER_YOUR_GENDER.translate());
        find(SelectBox.class, b -> true).setSelectedIndex(Gender.Female.ordinal());
        // The date button shows 1990/01/01 until a date is picked; year 1985 and month 3 turn it
        // into 1985/03/01.
        click(text("1990/01/01"));
        DateSelector date = find(DateSelector.class, s -> true);
        date.yearField.setText("1985");
        find(date, SelectBox.class, b -> true).setSelected("3");
        press(TextKey.OK);
        assertTrue(text("1985/03/01") != null);
        answer(TextKey.SIGN_UP, TextKey.PLEASE_ENTER_PASSWORD.translate());
        type(TextKey.PASSWORD, "pw1");
        type(TextKey.RETYPE_PASSWORD, "pw2");
        answer(TextKey.SIGN_UP, TextKey.PASSWORDS_DOESNT_MATCH.translate());
        type(TextKey.RETYPE_PASSWORD, "pw1");
        answer(TextKey.SIGN_UP, TextKey.FAILED_TO_SIGN_UP.translate());
        type(TextKey.USERNAME, "alice_l");
        answer(TextKey.SIGN_UP, TextKey.USER_ACCOUNT_CREATED.translate());

        // A successful sign-up signs the account in, which brings the changelog again.
        closeChangelog();
        assertEquals("alice_l", Privacy.account.username);
        assertEquals("pw1", Settings.getInstance().getPassword());
        AccountSettings account = AccountSettings.getInstance();
        // The stored account keeps gender in lower case and the date with dots, 1985.03.01, unlike
        // the 1985/03/01 shown.
        assertEquals("female", account.getAccountField("gender"));
        assertEquals("1985.03.01", account.getAccountField("birthdate"));
        assertTrue(shows(playerWidget(), "Alice Liddell"));
    }

    @Test
    public void b_accountScreenUploadsTheAccount() throws Exception {
        click(playerWidget());
        until(() -> GameHarness.game.getScreen() == ChessGame.accountScreen);
        type(TextKey.FIRST_NAME, "Alicia");
        type(TextKey.REGION, "Oxfordshire");
        type(TextKey.COUNTRY, "England");
        type(TextKey.CLUB, "Wonderland");
        find(SelectBox.class, b -> true).setSelectedIndex(Gender.Male.ordinal());
        click(text("1985/03/01"));
        DateSelector date = find(DateSelector.class, s -> true);
        date.yearField.setText(""); // a cleared year empties the months
        date.yearField.setText("1986");
        find(date, SelectBox.class, b -> true).setSelected("3");
        press(TextKey.OK);

        // The harness answers the avatar's file request with fileToOpen, here a text file that
        // must be refused.
        GameHarness.fileToOpen = new FileHandle(File.createTempFile("avatar", ".txt"));
        GameHarness.fileToOpen.writeString("not a picture", false);
        frame();
        click(avatar());
        closeMessage(TextKey.INVALID_PICTURE.translate());
        // A 300 by 200 picture scaled to 650 wide is 433 high (200 × 650 / 300), the side of the
        // starting square crop.
        Pixmap picture = new Pixmap(300, 200, Pixmap.Format.RGBA8888);
        GameHarness.fileToOpen = new FileHandle(File.createTempFile("avatar", ".png"));
        PixmapIO.writePNG(GameHarness.fileToOpen, picture);
        click(avatar());
        until(() -> find(ImageCropDialog.class, d -> true) != null);
        ImageCropDialog.CropArea area = find(ImageCropDialog.CropArea.class, a -> true);
        // cropRect is private, so reflection gets the live rectangle; the later drags read its
        // current corners.
        Field field = ImageCropDialog.CropArea.class.getDeclaredField("cropRect");
        field.setAccessible(true);
        Rectangle crop = (Rectangle) field.get(area); // 433 square, centred on the 650x433 image
        drag(area, 110, 431, 200, 350); // the top-left handle shrinks it to 350
        drag(area, 367, 176, 367, 226); // moved up by 50
        drag(area, crop.x, crop.y - 1, crop.x, 15); // the bottom-left handle, straight down
        // Checked within 3 because drag truncates each point to whole screen pixels.
        assertEquals(385, crop.height, 3);
        drag(area, crop.x + crop.width, crop.y - 1, crop.x + crop.width, 5); // bottom-right
        assertEquals(395, crop.height, 3);
        press(TextKey.OK);
        // The crop is stored base64-encoded in the avatar field and decodes to a picture 128 wide.
        String stored = AccountSettings.getInstance().getAccountField("avatar");
        byte[] png = Base64Coder.decodeLines(stored);
        assertEquals(128, new Pixmap(png, 0, png.length).getWidth());

        frame();
        tap(24, 27);
        JsonMap signIn = new JsonMap();
        signIn.put("username", "alice_l");
        signIn.put("password", "pw1");
        signIn.put("appId", "1234567890");
        until(() -> {
            try {
                JsonMap sections = (JsonMap) ((JsonMap) standIn("signin", signIn).get("data")).get("sections");
                return "Wonderland".equals(((JsonMap) ((JsonMap) sections.get("registered")).get("account")).get("club"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        PlayerWidget widget = playerWidget();
        assertTrue(shows(widget, "Alicia Liddell"));
        picture(find(widget, Image.class, i -> true), 128);

        click(widget);
        until(() -> GameHarness.game.getScreen() == ChessGame.accountScreen);
        picture(avatar(), 128);
        // Signing out brings the sign-in screen and its login dialog, where
        // c_lostPasswordThenLogin continues.
        press(TextKey.SIGN_OUT);
        until(() -> find(LoginDialog.class, d -> true) != null);
        assertTrue(GameHarness.game.getScreen() == ChessGame.signInScreen);
    }

    @Test
    public void c_lostPasswordThenLogin() {
        press(TextKey.RESET_PASSWORD);
        NumberField email = field(TextKey.EMAIL);
        NumberField retyped = field(TextKey.RETYPE_EMAIL);
        email.setText("alice@example");
        answer(TextKey.OK, TextKey.PLEASE_ENTER_VALID_EMAIL.translate());
        email.setText("alice@example.com");
        retyped.setText("alice@example.org");
        answer(TextKey.OK, TextKey.EMAILS_DOESNT_MATCH.translate());
        email.setText("alice@example.org");
        answer(TextKey.OK, TextKey.RESET_PASSWORD_ACCOUNT_NOT_EXIST.translate());
        email.setText("alice@example.com");
        retyped.setText("alice@example.com");
        // Only the address given at sign-up gets the reset message.
        answer(TextKey.OK, TextKey.RESET_PASSWORD_MESSAGE.translate());
        until(() -> find(ResetPasswordDialog.class, d -> true) == null);

        // ali is shorter than the four-character minimum, so it fails as an invalid username.
        type(TextKey.USERNAME, "ali");
        type(TextKey.PASSWORD, "pw1");
        answer(TextKey.SIGN_IN, TextKey.PLEASE_ENTER_VALID_USERNAME_AND_PASSWORD.translate());
        type(TextKey.USERNAME, "alice_l");
        type(TextKey.PASSWORD, "pw2");
        // The right username with the wrong password fails the credentials check.
        answer(TextKey.SIGN_IN, TextKey.FAILED_SIGN_IN_CHECK_CREDENTIALS.translate());
        type(TextKey.PASSWORD, "pw1");
        press(TextKey.SIGN_IN);
        closeChangelog();
        AccountSettings account = AccountSettings.getInstance();
        // These match the edits made in b_accountScreenUploadsTheAccount, so the signed-in account
        // was read back with them.
        assertEquals("Wonderland", account.getAccountField("club"));
        assertEquals("male", account.getAccountField("gender"));
        assertEquals("1986.03.01", account.getAccountField("birthdate"));

        // A restart keeps alice_l signed in and shows the changelog again.
        GameHarness.game.dispose();
        GameHarness.start();
        assertEquals("alice_l", Privacy.account.username);
        closeChangelog();
    }

    @Test
    public void d_guestSessionFromTheLoginDialog() {
        // With the signing-out flag set, entering the sign-in screen brings up the login dialog.
        Settings.getInstance().setSigningOut(true);
        ChessGame.signInScreen.enter();
        until(() -> find(LoginDialog.class, d -> true) != null);
        press(TextKey.GUEST_SESSION);
        closeChangelog();
        // A guest session uses the install UUID as its username.
        assertEquals(Settings.getInstance().getInstallUUID(), Privacy.account.username);
        // Clearing the instance makes getInstance build a new one, which must still report a
        // guest.
        AccountSettings.clearInstance();
        assertTrue(AccountSettings.getInstance().isGuest());
    }
}
