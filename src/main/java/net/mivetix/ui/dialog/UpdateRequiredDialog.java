/*
 * Tells the user that an update is needed and offers one button that opens a store or download
 * page chosen by the running platform.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.platform.SilentCallback;

/**
 * There is no close or cancel button; the dialog is built only through openUpdateRequired.
 */
public final class UpdateRequiredDialog extends AppDialog {
    private SilentCallback<Boolean> updateCallback;

    private UpdateRequiredDialog(SilentCallback<Boolean> callback) {
        // No result callback goes to the base class; the caller's callback is kept in
        // updateCallback instead.
        super("", null);

        this.updateCallback = callback;

        Label lblContent = new Label(TextKey.NEED_UPDATE.translate(), skin);
        lblContent.setAlignment(Align.center);
        lblContent.setWrap(true);

        TextButton btnUpdate = new TextButton(TextKey.UPDATE.translate(), skin);
        btnUpdate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Android, iOS and desktop each get their own address; any other platform keeps
                // the empty string, and nothing is opened.
                String storeUrl = "";
                if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
                    storeUrl = "https://play.google.com/store/apps/details?id=YOUR_ANDROID_APP_ID";
                } else if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
                    storeUrl = "https://itunes.apple.com/es/app/angry-birds/idYOUR_IOS_APP_ID?mt=8";
                } else if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
                    storeUrl = "http://boardgames.example";
                }
                if (!storeUrl.equals("")) { Gdx.net.openURI(storeUrl); }
            }
        });

        // The label and the button share a width of 600, and the label wraps within it.
        getContentTable().add(lblContent).width(600).fill().expand().row();
        getButtonTable().add(btnUpdate).width(600).fill().expand().row();
    }

    public static void openUpdateRequired(SilentCallback<Boolean> callback) {
        new UpdateRequiredDialog(callback).show(ChessGame.stage);
    }
}
