/*
 * Asks which piece a pawn is promoted to, with four image buttons whose short code is both the
 * drawable key and the value passed to finish. open only builds the dialog and does not show it,
 * so the caller must show the returned instance. cancel is overridden with an empty body, so a
 * piece click is the only way the dialog ends.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.platform.ResultCallback;

@SuppressWarnings("ALL")
public final class PromotionDialog extends AppDialog {
	
	private PromotionDialog(ResultCallback<Short> callback) {
		super("", callback);
		
		Label messageLabel = new Label(TextKey.PROMOTE_PAWN_TO.translate(), skin);
		messageLabel.setAlignment(Align.center);
		messageLabel.setWrap(true);

		// Each code is passed unchanged to getPieceDrawable and later to finish, so the image and
		// the returned value always match.
		Button queenButton = createPieceButton((short) 4);
		Button rookButton = createPieceButton((short) 3);
		Button knightButton = createPieceButton((short) 1);
		Button bishopButton = createPieceButton((short) 2);
		
		getContentTable().add(messageLabel).width(600).fill().expand().row();
		
		getButtonTable().add(queenButton);
		getButtonTable().add(rookButton);
		getButtonTable().add(knightButton);
		getButtonTable().add(bishopButton);

	}
	
	/**
	 * The short is final so the click listener can capture it and return it through finish.
	 */
	private Button createPieceButton(final short type) {
		Button button = new Button(skin);
		button.add(new Image(ResourceManager.getInstance().getPieceDrawable(type)));
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				finish(type);
			}
		});
		
		return button;
	}
	
	/**
	 * Unlike the other dialogs, open does not call show; the caller receives the instance and must
	 * show it.
	 */
	public static PromotionDialog open(ResultCallback<Short> callback) {
		PromotionDialog modal = new PromotionDialog(callback);
		return modal;
	}

	@Override
	public void cancel() {
		/* cancel is disabled for this dialog */
	}
	
}
