/*
 * Lists the running engine's option names as buttons in a scrolling column under the engine's
 * name, with OK and Cancel buttons. It extends Dialog directly, so AppDialog's bookkeeping does
 * not apply: no open-dialog entry, no engine stop and no banner ad. OK and Cancel both hide the
 * dialog and then report true or false through onSuccess. open only constructs the dialog, so the
 * caller must show it.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;

import net.mivetix.app.ChessGame;
import net.mivetix.engine.option.Option;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.platform.SuccessCallback;

public final class EngineOptionsDialog extends Dialog {
    /**
     * Field initializers run in textual order after the super call, so skin is set before
     * messageLabel and okButton use it.
     */
    private Skin skin = ResourceManager.getInstance().skin;
    private Label messageLabel = new Label(ChessGame.engineService.name, skin);
    private ScrollPane scrollPane;
    private Table optionTable;
    private TextButton okButton = new TextButton(TextKey.OK.translate(), skin);
    private TextButton cancelButton;

    /**
     * Both button handlers call the callback without a null check, so callers must pass one.
     */
    private EngineOptionsDialog(final SuccessCallback<Boolean> callback) {
        super("", ResourceManager.getInstance().skin, "dialog");

        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hides before reporting, so the dialog is already leaving the stage when the
                // callback runs.
                hide();
                callback.onSuccess(true);
            }
        });

        cancelButton = new TextButton(TextKey.CANCEL.translate(), skin);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
                callback.onSuccess(false);
            }
        });

        getContentTable().add(messageLabel).row();

        optionTable = new Table(skin);
        optionTable.defaults().pad(10f);

        // Adds one button per option entry. The order follows ObjectMap iteration, which is not
        // insertion order.
        ObjectMap.Entries<String, Option> entriesIterator = ChessGame.engineService.options.entries();
        while (entriesIterator.hasNext()) {
            ObjectMap.Entry<String, Option> entry = entriesIterator.next();
            TextButton optionButton = new TextButton(entry.key, skin);
            optionButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                }
            });

            optionTable.add(optionButton).growX().row();
        }

        scrollPane = new ScrollPane(optionTable);

        // The height is fixed at 500 so a long option list scrolls instead of stretching the
        // dialog.
        getContentTable().add(scrollPane).growX().height(500f).row();
        getButtonTable().add(okButton).width(250f);
        getButtonTable().add(cancelButton).width(250f);
    }

    public static EngineOptionsDialog open(SuccessCallback callback) {
        return new EngineOptionsDialog(callback);
    }
}
