/*
 * Boots the libGDX chess app and holds its global state in static fields, so other classes can
 * reach the stage, the screens and the engine. create configures analytics and the server
 * connection, sizes the world, and builds the viewport and stage. It then hands asset work to the
 * loading screen, whose listener queues files when shown and, once loaded, styles the skin, stores
 * textures and sounds, builds the screens and enters sign-in. The engine starts and input is wired
 * in the same create call, without waiting for loading. resize and resume keep the viewport and
 * asset loader in step afterwards.
 */
package net.mivetix.app;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Locale;

import net.cloud.client.Privacy;
import net.cloud.client.ServerConfig;
import net.mivetix.analytics.AnalyticsTracker;
import net.mivetix.engine.Engine;
import net.mivetix.engine.UciEngine;
import net.mivetix.input.BackKeyProcessor;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.Language;
import net.mivetix.app.resources.locale.LocaleManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;
import net.mivetix.screens.BoardScreen;
import net.mivetix.screens.about.AboutScreen;
import net.mivetix.account.AccountScreen;
import net.mivetix.app.ui.analysis.AnalysisScreen;
import net.mivetix.ui.dialog.ConfirmDialog;
import net.mivetix.app.ui.list.GameListScreen;
import net.mivetix.loading.ui.LoadingScreen;
import net.mivetix.screen.settings.SettingsScreen;
import net.mivetix.screen.signin.SignInScreen;
import net.mivetix.util.ChessUtils;
import net.mivetix.settings.KeyProvider;
import net.mivetix.settings.Settings;
import net.mivetix.platform.ResultCallback;
import net.mivetix.platform.Platform;

/**
 * Application entry point: sets up the stage, loads assets and screens, and starts the engine.
 */
public final class ChessGame extends Game {
    // World Dimensions
    public static float virtualWidth;
    /**
     * Minimum world size in stage units; both read 0 until create sets them from a 720 base.
     */
    public static float virtualHeight;

    // Screens
    public static LoadingScreen loadingScreen;
    /**
     * Each screen field stays null until the loading listener's onLoaded builds it, so code that
     * runs before loading finishes sees null.
     */
    public static SignInScreen signInScreen;
    public static AnalysisScreen analysisScreen;
    public static AccountScreen accountScreen;
    public static SettingsScreen settingsScreen;
    public static AboutScreen aboutScreen;
    public static GameListScreen gameListScreen;
    public static BoardScreen boardScreen;
    /**
     * Created and started in create right after the loading screen starts, independently of asset
     * loading.
     */
    public static Engine engineService;
    /**
     * Returned by getStage; built in create over the viewport and sprite batch.
     */
    public static Stage stage;

    // Public properties
    public static Platform platform = Platform.STUB;

    /**
     * Tracks whether the banner was already reported, so showBannerAd sends its analytics event
     * only on a change from hidden to shown.
     */
    private static boolean adsBannerShown = false;

    // Local members
    public SpriteBatch batch;
    public InputMultiplexer inputMultiplexer;
    private BackKeyProcessor backKeyHandler;
    private Viewport viewport;

    // Accessor methods
    public static Stage getStage() {
        return stage;
    }

    /**
     * Exits the app only when the dialog callback reports no error and a true result.
     */
    public static void showExitDialog() {
        ConfirmDialog.openConfirm(TextKey.LEAVE_MESSAGE.translate(),
                TextKey.YES.translate(), TextKey.NO.translate(), new ResultCallback() {
                    @Override
                    public void onResult(Object result, Exception error) {
                        Boolean confirmed = (Boolean) result;
                        if (error == null && confirmed) {
                            Gdx.app.exit();
                        }
                    }
                });
    }

    /**
     * Example: show, show, hide, show sends two banner events, since only the first show after a
     * reset reports.
     */
    public static void showBannerAd() {
        if (!adsBannerShown) {
            AnalyticsTracker.sendEvent("Ads|Banner", null, -1);
        }
        adsBannerShown = true;
    }

    public static void hideBannerAd() {
        adsBannerShown = false;
    }

    /**
     * Always reports its own event, and clears the banner flag so the next showBannerAd reports
     * again.
     */
    public static void showInterstitialAd() {
        adsBannerShown = false;
        AnalyticsTracker.sendEvent("Ads|Interstitial", null, -1);
    }

    @Override
    public void create() {
        // Turns off libGDX logging for the whole app before anything else runs.
        Gdx.app.setLogLevel(Application.LOG_NONE);
        AnalyticsTracker.sendEvent("General|App Opened", null, -1);
        // Fills the shared server config: the host comes from KeyProvider.decrypt, and the
        // connection is marked secure on port 443.
        ServerConfig config = Privacy.config;
        KeyProvider.getInstance();
        config.host = KeyProvider.decrypt(Settings.SECRET_KEY);
        config.appId = "1234567890";
        config.secure = true;
        config.port = 443;
        // Starts from a 720 by 720 square and stretches the longer side by the aspect ratio; for
        // example, landscape with a ratio of 1.5 gives 1080 by 720, and portrait gives 720 by
        // 1080.
        virtualWidth = 720.0F;
        virtualHeight = 720.0F;

        // Adjust world size according to screen
        if (ChessUtils.isLandscape()) {
            virtualWidth *= ChessUtils.getAspectRatio();
        } else {
            virtualHeight *= ChessUtils.getAspectRatio();
        }

        batch = new SpriteBatch();
        // The minimum world size is fixed here; resize extends it to the window's aspect ratio.
        viewport = new ExtendViewport(virtualWidth, virtualHeight);
        stage = new Stage(viewport, batch);
        loadingScreen = new LoadingScreen(this);
        // onShown queues the assets and onLoaded reads them back by the same paths, so a path
        // changed in one place must change in the other.
        loadingScreen.start(Files.FileType.Internal, new LoadingScreen.Listener() {
            @Override
            public void onShown() {
                ResourceManager resources = ResourceManager.getInstance();
                resources.internalAssets.load("skin/skin.json", Skin.class);
                resources.internalAssets.load("background/background.jpg", Texture.class);
                resources.internalAssets.load("cartoon/cartoon.jpg", Texture.class);
                resources.internalAssets.load("sound/move.mp3", Sound.class);
                resources.internalAssets.load("sound/capture.mp3", Sound.class);
                // Both bundles come from the same base file; English uses Locale.ROOT and so reads
                // the base strings, while Spanish uses its language code, so libGDX looks for the
                // matching suffixed file before falling back to the base.
                FileHandle handle = Gdx.files.internal("i18n/strings");
                LocaleManager.getInstance()
                        .putBundle(Language.English, I18NBundle.createBundle(handle, Locale.ROOT));
                LocaleManager.getInstance()
                        .putBundle(Language.Spanish,
                        I18NBundle.createBundle(handle, new Locale(Language.Spanish.code)));
            }

            @Override
            public void onLoaded() {
                ResourceManager resources = ResourceManager.getInstance();
                // Each skin.get returns the style object the skin holds, so these assignments
                // change that style for every widget that later uses it.
                resources.skin = (Skin) resources.internalAssets.get("skin/skin.json");
                Button.ButtonStyle buttonStyle = resources.skin.get(Button.ButtonStyle.class);
                buttonStyle.up = resources.skin.newDrawable("default-round", Palette.DARK_GRAY);
                buttonStyle.down = resources.skin.newDrawable("default-round", Palette.DARK_GRAY_SHADE);
                Button.ButtonStyle toggleStyle = resources.skin.get("toggle", Button.ButtonStyle.class);
                toggleStyle.up = resources.skin.newDrawable("default-round", Palette.DARK_GRAY);
                toggleStyle.down = resources.skin.newDrawable("default-round", Palette.DARK_GRAY_SHADE);
                // Reusing the down drawable makes a checked toggle look the same as a pressed one;
                // node buttons below do the same.
                toggleStyle.checked = toggleStyle.down;
                Button.ButtonStyle rowAStyle = resources.skin.get("book-viewer-row-a", Button.ButtonStyle.class);
                rowAStyle.up = resources.skin.newDrawable("toolbar", Palette.DARK_GRAY_ALT);
                rowAStyle.down = resources.skin.newDrawable("toolbar", Palette.DARK_GRAY_ALT_SHADE);
                Button.ButtonStyle rowBStyle = resources.skin.get("book-viewer-row-b", Button.ButtonStyle.class);
                rowBStyle.up = resources.skin.newDrawable("toolbar", Palette.NAVY_ALT);
                rowBStyle.down = resources.skin.newDrawable("toolbar", Palette.NAVY_ALT_SHADE);
                Button.ButtonStyle playerStyle = resources.skin.get("player-widget", Button.ButtonStyle.class);
                playerStyle.up = resources.skin.newDrawable("default-round", Palette.MID_GRAY);
                playerStyle.down = resources.skin.newDrawable("default-round", Palette.MID_GRAY);
                Button.ButtonStyle nodeStyle = resources.skin.get("node", Button.ButtonStyle.class);
                nodeStyle.up = resources.skin.newDrawable("default-node", Palette.DARK_GRAY);
                nodeStyle.down = resources.skin.newDrawable("default-node-down", Palette.DARK_GRAY_SHADE);
                nodeStyle.checked = nodeStyle.down;
                TextButton.TextButtonStyle textButtonStyle = resources.skin.get(TextButton.TextButtonStyle.class);
                // Text buttons share the very drawable objects of the default button style rather
                // than copies.
                textButtonStyle.up = buttonStyle.up;
                textButtonStyle.down = buttonStyle.down;
                textButtonStyle.fontColor = Palette.LIGHT;
                Window.WindowStyle windowStyle = resources.skin.get(Window.WindowStyle.class);
                windowStyle.background = resources.skin.newDrawable("default-window", Palette.NAVY);
                Label.LabelStyle labelStyle = resources.skin.get(Label.LabelStyle.class);
                labelStyle.fontColor = Palette.LIGHT;
                // The small label style gets the same light font colour as the default label.
                resources.skin.get("small", Label.LabelStyle.class).fontColor = labelStyle.fontColor;
                resources.skin.get(ScrollPane.ScrollPaneStyle.class).background = resources.skin.newDrawable("toolbar",
                        Palette.DARK_GRAY);
                resources.skin.get("sidemenu", ScrollPane.ScrollPaneStyle.class).background = resources.skin.newDrawable("sidemenu",
                        Palette.DARK_GRAY);
                Window.WindowStyle dialogStyle = resources.skin.get("dialog", Window.WindowStyle.class);
                // Dialogs share the window background and add a deep-gray drawable behind them
                // across the stage.
                dialogStyle.background = windowStyle.background;
                dialogStyle.stageBackground = resources.skin.newDrawable("toolbar", Palette.DARK_GRAY_DEEP);
                resources.backgroundTexture = (Texture) resources.internalAssets.get("background/background.jpg");
                resources.cartoonTexture = (Texture) resources.internalAssets.get("cartoon/cartoon.jpg");
                resources.moveSound = resources.internalAssets.get("sound/move.mp3", Sound.class);
                resources.captureSound = resources.internalAssets.get("sound/capture.mp3", Sound.class);

                // Screens are built only after the skin, textures and sounds above are stored in
                // ResourceManager, and each receives this game instance.
                signInScreen = new SignInScreen(ChessGame.this);
                analysisScreen = new AnalysisScreen(ChessGame.this);
                accountScreen = new AccountScreen(ChessGame.this);
                settingsScreen = new SettingsScreen(ChessGame.this);
                gameListScreen = new GameListScreen(ChessGame.this);
                aboutScreen = new AboutScreen(ChessGame.this);
                boardScreen = new BoardScreen(ChessGame.this);

                // Sign-in is the first screen entered once loading completes.
                signInScreen.enter();
            }
        });

        // Initialize Engine
        engineService = new UciEngine();
        // The engine gets one argument, the path that the current platform value reports; anything
        // other than the STUB default must be assigned before create runs to be asked here.
        engineService.start(new String[]{ChessGame.platform.getEnginePath("stockfish")});

        inputMultiplexer = new InputMultiplexer();
        backKeyHandler = new BackKeyProcessor(this);
        // Catching the back key keeps the system from handling it, so BackKeyProcessor decides
        // what back does.
        Gdx.input.setCatchBackKey(true);
        inputMultiplexer.clear();
        // Order matters: the multiplexer offers each event to processors in the order they were
        // added, so the back-key handler sees keys before the stage, and an event it handles does
        // not reach the stage.
        inputMultiplexer.addProcessor(backKeyHandler);
        inputMultiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void dispose() {
        ResourceManager.getInstance().dispose();
        // The batch was passed into the Stage constructor, so the stage does not own it and it has
        // to be disposed here on its own.
        batch.dispose();
        stage.dispose();
    }

    @Override
    public void resize(int width, int height) {
        // The stage follows the window, and the screen lays out again for its new size.
        viewport.update(width, height, true);
        super.resize(width, height);
    }

    @Override
    public void resume() {
        super.resume();
        // On resume the asset loader is told to finish everything still queued in one call,
        // instead of spreading it over later frames.
        ResourceManager.getInstance().internalAssets.finishLoading();
    }
}
