/*
 * Base for the app's modal dialogs. Each constructor takes the shared skin and stores a result
 * callback. show and hide keep BaseScreen.openDialogs in step with what is on screen, and for the
 * class names in dialogNames they also show and hide the banner ad. show also stops the engine
 * service. Subclasses build their widgets in their constructors and close through finish(value),
 * cancel or dismiss, each of which hides the dialog and reports to the callback once.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.screens.BaseScreen;
import net.mivetix.util.SharedConstants;
import net.mivetix.platform.ResultCallback;

import java.util.Arrays;

/**
 * base dialog class that registers itself in the screen history while shown
 */
public abstract class AppDialog extends Dialog {
	/**
	 * May be null, in which case finish only hides the dialog and reports nothing.
	 */
	protected ResultCallback callback;
	// simple class names of the dialogs that show the banner ad while open
	private String[] dialogNames = {"BoardPickerDialog", "BookEntryDialog", "EditGameInfoDialog", "EngineOptionsDialog", "GameInfoDialog", "MyGamesDialog", "NewGameDialog", "OpeningsPickerDialog", "SearchDialog"};

	/**
	 * Static and rewritten by every constructor, so a subclass can read it inside its own
	 * constructor once super has returned.
	 */
	public static Skin skin;

	public AppDialog(String title, ResultCallback callback) {
		this(title, callback, "dialog");
	}

	public AppDialog(String title, ResultCallback callback, String windowStyleName) {
		super(title, ResourceManager.getInstance().skin, windowStyleName);
		this.callback = callback;
		skin = ResourceManager.getInstance().skin;
	}

	// cancel dialog
	public void cancel() {
		finish(null);
	}

	// close the dialog and report the result, or a cancellation when the result is null
	public final void finish(Object result) {
		// Hides the onscreen keyboard so that a text field left focused does not keep it open
		// after the dialog has gone.
		Gdx.input.setOnscreenKeyboardVisible(false);
		hide();

		if(callback != null) {
			// A null result means a cancellation: the callback gets a null value with the shared
			// cancellation exception, so a real result must never be null.
			if(result == null) {
				callback.onResult(null, SharedConstants.cancelledException);
			}
			else {
				callback.onResult(result, null);
			}
		}
	}

	public final void dismiss() {
		finish(null);
	}

	@Override
	public void hide() {
		// Matched by simple class name, so renaming a subclass silently drops it from the banner
		// list.
		if(Arrays.asList(dialogNames).contains(getClass().getSimpleName())) {
			ChessGame.hideBannerAd();
		}
		// The true argument compares by identity, so only this exact instance is removed.
		BaseScreen.openDialogs.removeValue(this, true);
		super.hide();
	}

	@Override
	public Dialog show(Stage stage) {
		ChessGame.engineService.stop();

		if(Arrays.asList(dialogNames).contains(getClass().getSimpleName())) {
			ChessGame.showBannerAd();
		}

		BaseScreen.openDialogs.add(this);
		// Alpha starts at 0 so the fade-in action runs from invisible to opaque over 0.3 seconds.
		getColor().a = 0;
		pack();
		setOrigin(Align.center);
		show(stage, Actions.fadeIn(0.3f, Interpolation.fade));
		// Centres the dialog on whole pixels. For example, a 1080-wide stage and a 601-wide dialog
		// give round(239.5) = 240.
		setPosition(Math.round((stage.getWidth() - getWidth()) * 0.5f), Math.round((stage.getHeight() - getHeight()) * 0.5f));
		return this;
	}
}
