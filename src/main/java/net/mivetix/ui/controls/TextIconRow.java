/*
 * Builds one row from an optional "..." prefix, an optional piece image and the text, all in the
 * "small" label style or, with largeStyle, in the "default" style, with the image sized 32 or 100.
 */
package net.mivetix.ui.controls;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import chess.IgnoredSymbols;

import net.mivetix.app.resources.ResourceManager;

public final class TextIconRow extends Table {

    public TextIconRow(int icon, String text, boolean showPrefix, Skin skin) {
        this(icon, text, showPrefix, false, false, skin);
    }

    public TextIconRow(int icon, String text, boolean showPrefix, boolean alwaysShowIcon, boolean largeStyle, Skin skin) {
        super(skin);
        String styleName = largeStyle ? "default" : "small";

        if (showPrefix)
            add("...", styleName);

        // Icon 0 means no icon unless alwaysShowIcon is set. A nonzero icon is also hidden when
        // IgnoredSymbols.typeOf returns 5.
        if (alwaysShowIcon || (icon != 0 && IgnoredSymbols.typeOf(icon) != 5)) {
            // The icon code is passed straight to the resource manager to get the piece drawable.
            add(new Image(ResourceManager.getInstance().getPieceDrawable(icon)))
                    .size(largeStyle ? 100 : 32);
        }

        add(text, styleName);
    }

}
