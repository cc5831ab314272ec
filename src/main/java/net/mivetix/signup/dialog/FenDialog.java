/*
 * A libGDX dialog that shows a FEN string in an editable text area, with a column of icon buttons
 * beside it. Undo restores the opening text, copy puts the text on the clipboard, and paste
 * replaces the text with the clipboard contents; these three change the text inside
 * Gdx.app.postRunnable, so the edit happens on a later render-thread pass rather than inside the
 * click handler. Ok parses the text into a new BoardState and passes it to the callback. Without a
 * callback, undo and ok are left out, so only copy, paste and cancel are offered.
 */
package net.mivetix.signup.dialog;

import chess.position.BoardState;
import chess.position.FenCodec;
import chess.position.PositionView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.IconButton;
import net.mivetix.ui.dialog.MessageDialog;
import net.mivetix.platform.SuccessCallback;

public final class FenDialog extends Dialog {

	/** The skin for this dialog. */
	private Skin skin;

	/** The dialog message. **/
	private TextArea textArea;

	/** The fen string. */
	private String fen;

	/** The undo button to undo changes made to the dialog message. **/
	private IconButton undoButton;

	/** The copy button to copy the dialog message to clipboard. */
	private IconButton copyButton;

	/** The paste button to paste the clipboard into the dialog message. */
	private IconButton pasteButton;

	/**
	 * Closes the dialog without calling the callback.
	 */
	private IconButton cancelButton;

	/**
	 * Only added to the layout when a callback is supplied, so its handler never runs with a null
	 * callback.
	 */
	private IconButton okButton;

	private VerticalGroup buttons;

	private FenDialog(final String initialFen, final SuccessCallback<PositionView> callback) {

		// The title is empty; the shared skin's "dialog" style supplies the look.
		super("", ResourceManager.getInstance().skin, "dialog");

		fen = initialFen;

		skin = ResourceManager.getInstance().skin;

		textArea = new TextArea(initialFen, skin);
		textArea.setAlignment(Align.center);

		undoButton = new IconButton(ResourceManager
				.getSkinDrawable("icon-undo"));
		undoButton.addListener(new ClickListener() {
			@Override
			public void clicked(
					InputEvent event,
					float x,
					float y) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// Resets to the constructor argument, so the text goes back to what the
						// dialog opened with, not to the last pasted value.
						textArea.setText(initialFen);
					}
				});
			};
		});

		copyButton = new IconButton(ResourceManager
				.getSkinDrawable("icon-copy"));
		copyButton.addListener(new ClickListener() {
			@Override
			public void clicked(
					InputEvent event,
					float x,
					float y) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// The selection only highlights the text; the whole text is copied
						// whatever the user had selected.
						textArea.selectAll();
						Gdx.app.getClipboard().setContents(
								textArea.getText());
					}
				});
			};
		});

		pasteButton = new IconButton(ResourceManager
				.getSkinDrawable("icon-paste"));
		pasteButton.addListener(new ClickListener() {
			@Override
			public void clicked(
					InputEvent event,
					float x,
					float y) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// The clipboard contents replace the whole text rather than being inserted
						// at the cursor.
						textArea.setText(Gdx.app
								.getClipboard()
								.getContents());
					}
				});
			};
		});

		cancelButton = new IconButton(ResourceManager
				.getSkinDrawable("icon-cancel"));
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(
					InputEvent event,
					float x,
					float y) {
				hide();
			}
		});

		okButton = new IconButton(ResourceManager
				.getSkinDrawable("icon-ok"));
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(
					InputEvent event,
					float x,
					float y) {
				String text = textArea.getText();
				//Try to go to the board position in the FEN.
				BoardState testBoard = new BoardState();
				try {
					FenCodec.loadFen(testBoard, text, true);
					callback.onSuccess(testBoard);
					hide();
				} catch (Exception ex) {
					MessageDialog.showMessage(TextKey.PLEASE_ENTER_VALID_FEN.translate());
				}
			}
		});

		buttons = new VerticalGroup();
		buttons.space(5);
		if (callback != null) {
			buttons.addActor(undoButton);
		}
		buttons.addActor(copyButton);
		buttons.addActor(pasteButton);
		if (callback != null) {
			buttons.addActor(okButton);
		}
		buttons.addActor(cancelButton);
		// The text area is held at 600 wide and fills its cell, while the button column stretches
		// only vertically.
		getContentTable().add(textArea)
				.width(600)
				.fill()
				.expand();
		getContentTable().add(buttons)
				.fillY()
				.expandY();
	}

	/**
	 * Only builds the dialog; the caller still has to show it.
	 */
	public static FenDialog create(String fen, final SuccessCallback<PositionView> callback) {
		return new FenDialog(fen, callback);
	}
}
