/*
 * Shows a non-movable modal with an optional message and a loading image. Callers keep the
 * returned instance and close it with hide or dismiss when their work ends.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.util.ChessUtils;

public final class WaitDialog extends AppDialog {
	private WaitDialog(String message) {
		super("", null);
		setMovable(false);

		// A null or blank message adds no label, leaving only the loading image.
		if (!ChessUtils.isNullOrBlank(message)) {
			Label label = new Label(" " + message, skin);
			label.setAlignment(Align.center);
			getContentTable().add(label).width(600).height(300).row();
		}
		getContentTable().add(ResourceManager.getInstance().createLoadingImage()).row();
	}

	public static WaitDialog showWithMessage(String message) {
		WaitDialog dialog = new WaitDialog(message);
		dialog.show(ChessGame.stage);

		return dialog;
	}

	public static WaitDialog showLoading() {
		return showWithMessage(TextKey.LOADING_PLEASE_WAIT.translate());
	}

	/**
	 * The body is empty, so a cancel request leaves the dialog open.
	 */
	@Override
	public void cancel() {
	}

	@Override
	public void hide() {
		super.hide();
	}
}
