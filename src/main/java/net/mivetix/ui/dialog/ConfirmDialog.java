/*
 * Asks a yes/no question using caller-supplied text and button labels. OK calls finish(true), so
 * the callback gets true with no exception. Cancel calls dismiss, so the callback gets null with
 * the cancellation exception, and callers must check the exception rather than expect false.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.platform.ResultCallback;

public final class ConfirmDialog extends AppDialog {
    private ConfirmDialog(String text, String okText, String cancelText, ResultCallback<Boolean> callback) {
        super("", callback);

        Label textLabel = new Label(text, skin);
        textLabel.setAlignment(Align.center);
        textLabel.setWrap(true);

        TextButton okButton = new TextButton(okText, skin);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                finish(true);
            }
        });

        TextButton cancelButton = new TextButton(cancelText, skin);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dismiss();
            }
        });

        // The fixed 600 width is what the wrapping label breaks its lines against.
        getContentTable().add(textLabel).width(600f).fill().expand().row();
        getButtonTable().add(okButton).width(250f);
        getButtonTable().add(cancelButton).width(250f);
    }

    public static void openConfirm(String text, String okText, String cancelText, ResultCallback<Boolean> callback) {
        new ConfirmDialog(text, okText, cancelText, callback).show(ChessGame.stage);
    }

}
