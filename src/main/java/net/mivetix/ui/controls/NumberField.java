/*
 * A text field for numbers, years and secret input that tags itself with an integer kind. On every
 * platform other than desktop it replaces its own input handling with a click that opens the
 * platform's text input. Programmatic changes fire change events, so setText triggers listeners
 * such as those in DateSelector. Static factories build the common setups: a four-character,
 * digits-filtered year field from a value or from empty text, and a masked password field.
 */
package net.mivetix.ui.controls;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;

/**
 * @see TextField
 */
public final class NumberField extends TextField {

    /**
     * Kind codes stored in kind; they are plain ints, so the constructor accepts any int.
     */
    public final static class FieldKind {
        public static final int PLAIN = 0x001;
        public static final int SIGNED = 0x002;
        public static final int SECRET = 0x003;
        public static final int YEAR = 0x004;

        private static final int[] kinds = {PLAIN, SIGNED, SECRET, YEAR};

        /**
         * Returns a copy so callers cannot change the shared list of kinds.
         */
        public static int[] copyKinds() {
            return kinds.clone();
        }

        protected FieldKind() {
        }
    }

    /**
     * Public and mutable; newPasswordField sets it after construction.
     */
    public int kind;

    public NumberField() {
        this(FieldKind.PLAIN);
    }

    public NumberField(int type) {
        this("", type);
    }

    public NumberField(String text) {
        this(text, FieldKind.PLAIN);
    }

    public NumberField(String text, int type) {
        super(text, ResourceManager.getInstance().skin);
        this.kind = type;

        // Makes setText fire a ChangeEvent, which DateSelector relies on to refill its month list.
        setProgrammaticChangeEvents(true);
        // Off desktop, all of TextField's own input listeners are removed, and a click opens
        // the platform's text input instead. Listeners that callers add after construction are kept.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {

            clearListeners();

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ChessGame.platform.showTextInput(NumberField.this);
                }
            });
        }
    }

    public static NumberField newNumberField(int value, String hintText) {
        return createNumberField(value, hintText);
    }

    private static NumberField createNumberField(final Object value, final String hintText) {
        // Every field built here is of kind YEAR, limited to four characters and given a
        // digits-only filter for typing; the value is turned into text with toString, so 42
        // becomes "42".
        NumberField numberField = new NumberField(value.toString(), FieldKind.YEAR);
        numberField.setMessageText(hintText);
        numberField.setMaxLength(4);
        numberField.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        return numberField;
    }

    public static NumberField newPasswordField(String hintText) {
        // Built as PLAIN and then marked SECRET; the bullet is shown in place of each character.
        NumberField passwordField = new NumberField();
        passwordField.kind = FieldKind.SECRET;
        passwordField.setPasswordMode(true);
        passwordField.setMessageText(hintText);
        passwordField.setPasswordCharacter('\u2022');
        return passwordField;
    }

    public static NumberField newHintNumberField(String hintText) {
        // Same as newNumberField but starting empty, so only the hint shows.
        return createNumberField("", hintText);
    }
}
