/*
 * Button from the shared skin showing an icon and, when text is given, a label that grows to fill
 * the rest of the row; an empty style name selects the skin's default style.
 */
package net.mivetix.ui.controls;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

import net.mivetix.app.resources.ResourceManager;
import net.mivetix.theme.Palette;

public final class IconButton extends Button {
    private Image icon;
    private Label label;

    public IconButton(Drawable imageUp) {
        this(imageUp, "");
    }

    public IconButton(Drawable imageUp, String text) {
        this(imageUp, text, "");
    }

    public IconButton(Drawable imageUp, String text, String style) {
        super(ResourceManager.getInstance().skin, style.equals("") ? "default" : style);
        this.icon = new Image(imageUp);
        // The icon ignores touches, so taps on it reach the button.
        this.icon.setTouchable(Touchable.disabled);
        this.icon.setColor(Palette.LIGHT);
        this.icon.setScaling(Scaling.fit);
        this.label = new Label(text, ResourceManager.getInstance().skin);
        this.defaults().pad(5.0F);
        this.add(this.icon);
        // The label is built in every case but only added to the layout for non-empty text.
        if (!text.equals("")) {
            this.add(this.label).growX();
        }

        // Sizes the button to its content's preferred size.
        this.pack();
    }

    public final void setIcon(Drawable drawable) {
        this.icon.setDrawable(drawable);
    }
}
