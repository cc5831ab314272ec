/*
 * Builds a pop-up menu whose rows are buttons, added as full-width rows in call order. Clicking a
 * row hides the dialog and passes that row's tag to result, which subclasses override to act on
 * the choice. Cancelling reports -1 instead of a tag.
 */
package net.mivetix.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.ui.controls.IconButton;
import net.mivetix.ui.dialog.AppDialog;

public class ActionDialog extends AppDialog {

    public ActionDialog() {
        super("", null, "default");
        // Drops whatever the parent dialog placed in its table, so the rows added by addItem and
        // addTextItem are its only content.
        clearChildren();
    }

    public final ActionDialog addItem(final Drawable drawable, String text, final Object tag) {
        final IconButton action = new IconButton(drawable, text);
        action.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hides before reporting, so a result handler that opens another dialog shows it
                // after this menu has closed.
                hide();
                result(tag);
            }
        });

        add(action).growX().row();
        // Returns the dialog so items can be chained.
        return this;
    }

    public final ActionDialog addTextItem(String text, final Object tag) {
        final TextButton action = new TextButton(text, skin);
        action.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
                result(tag);
            }
        });

        add(action).growX().row();
        return this;
    }

    @Override
    public void cancel() {
        hide();
        result(-1);
    }

    /**
     * x and y give the dialog's center on the shared stage.
     */
    public void showAt(float x, float y) {
        setPosition(x, y, Align.center);
        pack();

        show(ChessGame.stage);
    }
}
