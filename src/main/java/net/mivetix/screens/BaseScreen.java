/*
 * Base for the app's screens, all of which put their widgets into one root Group on the shared
 * static ChessGame.stage. show() builds the content table and header and attaches the root.
 * relayout(), run on every resize, empties the root and refills the content table through the
 * subclass hook that matches the orientation. enter() fades the root in and hands over input only
 * after the fade ends. hide() takes input away at once, then fades the root out and makes it
 * invisible. render() advances and draws the whole shared stage.
 */
package net.mivetix.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.ui.dialog.AppDialog;
import net.mivetix.ui.board.controls.TitleBar;
import net.mivetix.util.ChessUtils;
import net.mivetix.util.SharedConstants;

/**
 * {@link BaseScreen} base screen implementation
 */
public abstract class BaseScreen implements Screen {
    /**
     * One static list shared by every screen instance, created in the static initializer before
     * any screen exists.
     */
    public static Array<AppDialog> openDialogs;
    /**
     * manager for all loaded resource objects
     */
    protected ResourceManager assets;
    public Stage stage;
    /**
     * skin used for the screen's widgets
     */
    public Skin skin;
    public Table contentTable;
    /**
     * header component: title bar
     */
    public TitleBar header;
    /**
     * reference to the game instance
     */
    public ChessGame game;
    /**
     * Holds all of this screen's actors; several screens' roots can sit on the shared stage
     * together, and visibility and z-order decide which one is seen.
     */
    public Group root;

    /**
     * initialises the game reference and the root group
     *
     * @param game chess game instance
     */
    public BaseScreen(ChessGame game) {
        this.game = game;
        this.root = new Group();
        // ChessGame.stage must already exist when any screen is constructed.
        // Touchable.childrenOnly lets touches reach the children while the bare group area does
        // not catch them.
        this.root.setSize(ChessGame.stage.getWidth(), ChessGame.stage.getHeight());
        this.root.setTouchable(Touchable.childrenOnly);
    }

    public void update(float delta) {
        // Acts the whole shared stage, so a root that is fading out on another screen keeps
        // animating too.
        ChessGame.stage.act(delta);
    }

    /**
     * contentTable is created in show(), so this must only run after show(); resize() calls it
     * whenever the window size changes.
     */
    public void relayout() {
        this.root.setSize(ChessGame.virtualWidth, ChessGame.virtualHeight);
        // Both the root and the table are emptied before the hook is called, so each relayout
        // rebuilds from scratch instead of stacking duplicate cells.
        this.root.clearChildren();
        this.contentTable.clear();
        this.root.addActor(this.contentTable);
        if (ChessUtils.isLandscape()) {
            buildLandscapeLayout();
        } else {
            addContent();
        }
    }

    @Override
    public void dispose() {
    }

    /**
     * builds the default layout
     */
    public abstract void addContent();

    /**
     * builds the layout used when {@link ChessUtils#isLandscape()} is true
     */
    public abstract void buildLandscapeLayout();

    /**
     * fades the screen in and hands the input to the game's input chain once it is visible
     */
    public void enter() {
        this.root.toFront();
        // Alpha is set to zero before the root is made visible, so it never shows a frame at full
        // opacity before the fade starts.
        this.root.getColor().a = 0.0f;
        this.root.setVisible(true);
        // Timer.Task implements Runnable, so Actions.run accepts it. Input is set only when the
        // fade finishes, so taps during the 0.4 s fade are ignored.
        this.root.addAction(Actions.sequence(Actions.fadeIn(0.4f, SharedConstants.easeOut), Actions.run(new Timer.Task() {
            @Override
            public final void run() {
                Gdx.input.setInputProcessor(game.inputMultiplexer);
            }
        })));
        this.game.setScreen(this);
    }

    public abstract void goBack();

    @Override
    public void hide() {
        // Input is cleared first so the screen that is fading out cannot react to touches. toBack
        // keeps the incoming screen's root drawn above it.
        Gdx.input.setInputProcessor(null);
        this.root.toBack();
        this.root.addAction(Actions.sequence(Actions.fadeOut(0.4f, SharedConstants.easeIn), Actions.visible(false)));
        System.gc();
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        update(delta);
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Clears to opaque black before the shared stage draws every root it holds.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        ChessGame.stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        relayout();
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // Emptying the root first keeps a repeated show() from keeping the old widgets.
        // Group.addActor detaches the root from any previous parent, so it is never added to the
        // stage twice.
        this.root.clearChildren();
        this.assets = ResourceManager.getInstance();
        this.skin = this.assets.skin;
        this.stage = ChessGame.stage;
        this.root.setSize(ChessGame.stage.getWidth(), ChessGame.stage.getHeight());
        this.root.setTouchable(Touchable.childrenOnly);
        ChessGame.stage.addActor(this.root);
        this.contentTable = new Table(this.skin);
        this.contentTable.setFillParent(true);
        // The header is created here but not placed; subclasses add it in their layout hooks.
        this.header = new TitleBar();
        this.header.pad(5.0f);
        this.root.addActor(this.contentTable);
        this.root.setVisible(true);
    }

    public static void prepare() {
    }

    static {
        BaseScreen.openDialogs = new Array<>();
    }
}
