/*
 * Drives AndroidLauncher through Robolectric's activity lifecycle and checks what it wires up: a
 * full-screen window, the game view with an initially hidden ad view after it, a billing service
 * binding that is released on destroy, a native text-input dialog for NumberField, share and
 * open-file chooser intents, and the copied engine binary. Each test builds its own activity, and
 * the launcher sets the static ChessGame.platform while it starts, so tests read the platform only
 * after launching. Work that the input dialog posts for the game thread collects in the launcher's
 * runnables and runs only when runPosted runs it. The chosen and error fields are written by the
 * openFile callback in choose and read by the open-file test.
 */
package net.mivetix.aliyatchess.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;

import java.io.File;
import java.util.Locale;

import net.mivetix.aliyatchess.android.billing.BillingPlatform;
import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.Language;
import net.mivetix.app.resources.locale.LocaleManager;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.util.SharedConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The Android start under Robolectric: the game's create() never runs here (no GL thread). */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    /**
     * Written by the openFile callback in choose on each call, so it holds the file of the latest
     * answer.
     */
    private FileHandle chosen;
    /**
     * The callback's error: null when a local file was chosen, otherwise the exception the test
     * compares against SharedConstants.cancelledException.
     */
    private Throwable error;

    /**
     * setup() takes the activity through create, start and resume, so the launcher is fully
     * started before a test uses it.
     */
    private static AndroidLauncher launch() {
        return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    @Test
    public void startsFullScreenWithGameAndHiddenBannerBindsBillingUntilDestroyed() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Gives Robolectric a binder to hand back when the launcher binds to this component, so
        // the billing connection receives a service and platform.billingService can be set.
        app.setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), new Binder());
        // The controller is kept, unlike in launch(), because the test later drives pause, stop
        // and destroy on it.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher launcher = controller.get();
        // flags is a bit mask, so only the FLAG_FULLSCREEN bit is tested.
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        BillingPlatform platform = (BillingPlatform) ChessGame.platform;
        assertSame(launcher, platform.launcher);
        // The first child of the content frame is the launcher's layout: child 0 must be the GL
        // view and child 1 the ad view.
        ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(((AndroidGraphics) launcher.getGraphics()).getView(), layout.getChildAt(0));
        assertSame(launcher.adView, layout.getChildAt(1));
        assertEquals(View.GONE, launcher.adView.getVisibility());
        // The intent passed to bindService is reported as the next started service; its package
        // shows the binding targets the billing app.
        assertEquals("com.android.vending", app.getNextStartedService().getPackage());
        assertNotNull(platform.billingService);
        // Destroying the activity must unbind the same connection object that was bound.
        controller.pause().stop().destroy();
        assertTrue(app.getUnboundServiceConnections().contains(platform.connection));
    }

    @Test
    public void textInputDialogWritesTrimmedTextOnOkOrEnterAndKeepsItOnCancel() {
        AndroidLauncher launcher = launch();
        // Loading the skin creates textures through GL, and there is no GL context here, so a
        // mocked GL20 takes those calls.
        Gdx.gl = Gdx.gl20 = mock(GL20.class);
        ResourceManager.getInstance().skin = new Skin(Gdx.files.internal("skin/skin.json"));
        // The dialog's texts come from translations, so an English bundle is registered from the
        // base strings file (Locale.ROOT).
        LocaleManager.getInstance().putBundle(Language.English,
                I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), Locale.ROOT));
        NumberField password = NumberField.newPasswordField("Password");
        password.setText("old");

        EditText in = open(password, "Password", "old");
        // A password field asks for masked text input; the number field below asks for numeric
        // input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, in.getInputType());
        in.setText("  new one ");
        // OK closes the dialog with the text trimmed: "  new one " becomes "new one".
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The dialog does not write the field itself but posts the change, so the field still
        // reads "old" until the posted runnables run.
        runPosted(launcher);
        assertEquals("new one", password.getText());

        open(password, "Password", "new one").setText("other");
        // Cancel closes the dialog without changing the field, so the typed "other" is dropped and
        // the field keeps "new one".
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        runPosted(launcher);
        assertEquals("new one", password.getText());

        NumberField year = NumberField.newNumberField(1999, "Year");
        in = open(year, "Year", "1999");
        assertEquals(InputType.TYPE_CLASS_NUMBER, in.getInputType());
        in.setText("2001 ");
        // Enter in the text field acts like OK: "2001 " is trimmed to "2001".
        in.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        runPosted(launcher);
        assertEquals("2001", year.getText());
    }

    /** A tap on the field, as NumberField listens off the desktop; the dialog's text field. */
    private static EditText open(NumberField field, String label, String text) {
        ((ClickListener) field.getListeners().first()).clicked(null, 0, 0);
        // The click above has just shown the dialog, so it is the latest one; its label and
        // starting text must match the field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(label, ((TextView) dialog.findViewById(R.id.lblInput)).getText().toString());
        EditText in = dialog.findViewById(R.id.txtInput);
        assertEquals(text, in.getText().toString());
        return in;
    }

    /** What the dialog posts to the game thread, which doesn't run here. */
    private static void runPosted(AndroidLauncher launcher) {
        // The list is never drained by a render loop here, so it is cleared after running to keep
        // the next call from running the same work twice.
        for (Runnable r : launcher.getRunnables()) {
            r.run();
        }
        launcher.getRunnables().clear();
    }

    @Test
    public void shareStartsChooserWithText() {
        AndroidLauncher launcher = launch();
        // share wraps an ACTION_SEND intent in a chooser; the text is read back from the inner
        // intent in EXTRA_INTENT.
        ChessGame.platform.share("1. e4 e5 *");
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("1. e4 e5 *", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openFileAnswersTheChosenLocalFileElseCancelled() {
        AndroidLauncher launcher = launch();
        // The absolute path is used because the handle passed back must name this same file.
        File file = Gdx.files.local("game.pgn").file().getAbsoluteFile();
        // A file: URI of a local file is answered with a FileHandle for that file and no error.
        assertEquals(file, choose(launcher, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file))).file());
        assertNull(error);
        // An https URI is not a local file, so the callback gets a null file and the cancelled
        // exception.
        assertNull(choose(launcher, Activity.RESULT_OK, new Intent().setData(Uri.parse("https://example.com/game.pgn"))));
        assertSame(SharedConstants.cancelledException, error);
        // Cleared so that the next assertion shows the cancelled result sets the error again.
        error = null;
        // RESULT_CANCELED with no data also ends in the cancelled exception.
        assertNull(choose(launcher, Activity.RESULT_CANCELED, null));
        assertSame(SharedConstants.cancelledException, error);
    }

    private FileHandle choose(AndroidLauncher launcher, int resultCode, Intent data) {
        // The test relies on the callback running during receiveResult, so chosen and error are
        // set by the time choose returns.
        ChessGame.platform.openFile("Open", (file, e) -> {
            chosen = file;
            error = e;
        });
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent content = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        // Delivers the result of the started chooser to the launcher, as onActivityResult would
        // receive it.
        shadowOf(launcher).receiveResult(started.intent, resultCode, data);
        return chosen;
    }

    @Test
    public void enginePathIsExecutableCopyOfBundledEngine() {
        launch();
        // getEnginePath returns the path of the engine copied from the app's assets into local
        // storage.
        File engine = new File(ChessGame.platform.getEnginePath("stockfish"));
        assertEquals(Gdx.files.local(".aliyat/engine/stockfish-android-arm").file().getAbsoluteFile(), engine);
        assertTrue(engine.canExecute());
        // An equal length to the bundled asset shows the whole file was copied.
        assertEquals(Gdx.files.internal("engine/stockfish-android-arm").length(), engine.length());
    }
}
