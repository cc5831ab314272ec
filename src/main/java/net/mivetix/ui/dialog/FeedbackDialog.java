/*
 * Shows a feedback form with a title, a multi-line text area, and Send and Cancel buttons. Send
 * opens a wait dialog and posts the text to the user.feedback API call. On reply it closes the
 * wait dialog and finishes this dialog with true on success or false on error, and that value goes
 * to the caller's callback. Cancel just dismisses the dialog.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.json.simple.JSONObject;

import net.mivetix.app.ChessGame;
import net.mivetix.api.GameApi;
import net.mivetix.api.SuccessOrErrorCallback;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.platform.ResultCallback;
import net.mivetix.platform.SilentCallback;

public final class FeedbackDialog extends AppDialog {
	private FeedbackDialog(final ResultCallback<Boolean> callback) {
		super("", callback);

		Label label = new Label(TextKey.FEEDBACK.translate(), skin, "bold");
		label.setAlignment(Align.center);

		final TextArea textArea = new TextArea("", skin);
		textArea.setMessageText(TextKey.FEEDBACK_HINT.translate());

		TextButton sendButton = new TextButton(TextKey.SEND.translate(), skin);
		sendButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				final WaitDialog wait = WaitDialog.showWithMessage(TextKey.SENDING_FEEDBACK.translate());
				String text = textArea.getText();
				// The handler runs once the request completes, and any non-null error, whatever
				// its kind, yields false.
				SilentCallback resultHandler = new SilentCallback() {
					@Override
					public void onResult(Object result, Exception error) {
						wait.dismiss();
						if (error == null) {
							finish(true);
						} else {
							finish(false);
						}
					}
				};
				JSONObject request = GameApi.createPayload(GameApi.RequestOperation.Add);
				JSONObject feedback = new JSONObject();
				feedback.put("description", text);
				// The feedback object is serialised to a string and stored inside the request, so
				// the description travels as JSON nested in a string, e.g. feedback =
				// {"description":"Great app"}.
				request.put("feedback", JSONObject.toJSONString(feedback));
				GameApi.sendRequest("user.feedback", JSONObject.toJSONString(request), new SuccessOrErrorCallback(resultHandler));
			}
		});

		TextButton cancelButton = new TextButton(TextKey.CANCEL.translate(), skin);
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closes the dialog without sending anything.
				dismiss();
			}
		});

		getContentTable().add(label).growX().row();
		getContentTable().add(textArea).padTop(20).growX().height(500).row();

		getButtonTable().add(sendButton).width(300);
		getButtonTable().add(cancelButton).width(300);
	}

	/**
	 * The constructor is private, so this is the entry point, and it shows the dialog on the app's
	 * shared stage.
	 */
	public static void showFeedback(ResultCallback<Boolean> callback) {
		new FeedbackDialog(callback).show(ChessGame.stage);
	}
}
