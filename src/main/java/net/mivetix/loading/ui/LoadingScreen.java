/*
 * Shows a logo and a progress bar while an AssetManager, chosen by file type, loads whatever is
 * queued on it. start stores the type and listener, then makes this the game's screen. show builds
 * the UI on the shared stage and calls onShown last. Each update then feeds the manager's progress
 * to the bar and advances loading, calling onLoaded when it is done.
 */
package net.mivetix.loading.ui;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.screens.BaseScreen;

public final class LoadingScreen extends BaseScreen {

	private Image logoImage;

	private ProgressBar progressBar;

	/**
	 * Picks which AssetManager update tracks; the screen's own two textures always come from the
	 * internal one.
	 */
	private Files.FileType fileType;

	private Listener listener;

	public interface Listener {
		void onShown();

		void onLoaded();

		Listener NO_OP = new Listener() {
			@Override
			public void onLoaded() {
			}

			@Override
			public void onShown() {
			}

		};
	}

	public LoadingScreen(ChessGame game) {
		super(game);
	}

	@Override
	public void relayout() {
		super.relayout();
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);

		// getProgress is a 0 to 1 fraction, matching the bar's range of 0 to 1.
		progressBar.setValue(ResourceManager.getInstance().getAssetManager(fileType).getProgress());
		// AssetManager.update loads a slice and keeps returning true once nothing is queued, so
		// onLoaded fires on every frame until the listener leaves this screen.
		if (ResourceManager.getInstance().getAssetManager(fileType).update()) {
			listener.onLoaded();
		}
	}

	// Shows a loading screen and start loading assets.
	public void start(Files.FileType type, Listener listener) {
		// Stored before setScreen, because show() calls the listener and update reads fileType.
		this.fileType = type;
		this.listener = listener;
		game.setScreen(this);
	}

	@Override
	public void enter() {
		start(Files.FileType.Internal, Listener.NO_OP);
	}

	@Override
	public void addContent() {
		contentTable.add(logoImage).padBottom(50).row();
		contentTable.add(progressBar).fillX();
	}

	@Override
	public void buildLandscapeLayout() {

	}

	@Override
	public void goBack() {

	}

	@Override
	public void hide() {
		// The root stays on the stage and is only hidden; System.gc merely asks the VM to collect.
		root.setVisible(false);
		System.gc();
	}

	@Override
	public void show() {
		stage = ChessGame.stage;

		Gdx.app.getInput().setInputProcessor(stage);
		root.setSize(ChessGame.stage.getWidth(), ChessGame.stage.getHeight());
		// childrenOnly lets touches pass through the root itself while its children still receive
		// them.
		root.setTouchable(Touchable.childrenOnly);
		ChessGame.stage.addActor(root);

		contentTable = new Table();
		contentTable.defaults().pad(5);

		contentTable.setFillParent(true);

		root.addActor(contentTable);
		root.setVisible(true);

		AssetManager assetManager = ResourceManager.getInstance().getAssetManager(Files.FileType.Internal);
		// Both textures are queued and then loaded by finishLoading, which blocks until they are
		// in memory, so get can fetch them right after.
		assetManager.load("loading/logo.png", Texture.class);
		assetManager.load("loading/white.png", Texture.class);

		// Wait until they are finished loading
		assetManager.finishLoading();

		// Create images
		Texture logoTexture = assetManager.get("loading/logo.png", Texture.class);
		logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		logoImage = new Image(logoTexture);

		TextureRegion white = new TextureRegion(assetManager.get("loading/white.png", Texture.class));

		contentTable.setBackground(new TextureRegionDrawable(white));

		// Configure progress bar
		Drawable progressBackground = new TextureRegionDrawable(white).tint(ResourceManager.backgroundColor);
		Drawable knob = new TextureRegionDrawable(white).tint(Color.LIGHT_GRAY);

		ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
		progressBarStyle.background = progressBackground;
		// knobAfter is drawn from the current value to the end, so the unloaded share shows light
		// gray over the tinted track.
		progressBarStyle.knobAfter = knob;

		progressBar = new ProgressBar(0, 1, 0.01f, false, progressBarStyle);
		// Value changes glide over 0.1 s on a fade curve instead of jumping.
		progressBar.setAnimateDuration(0.1f);
		progressBar.setVisualInterpolation(Interpolation.fade);
		progressBar.setSize(400, 100);

		// Called after the progress bar exists, so the listener can start work that update then
		// tracks.
		listener.onShown();
	}
}
