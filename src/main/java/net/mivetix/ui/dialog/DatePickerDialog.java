/*
 * Edits a date string. It reads year, month and day from fixed positions in oldValue, shows them
 * in a DateSelector, and on OK returns the date as year.MM.DD with the month and day padded to two
 * digits. Cancel reports the cancellation exception.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.DateSelector;
import net.mivetix.platform.ResultCallback;

public final class DatePickerDialog extends AppDialog {
    private DatePickerDialog(String title, String oldValue, ResultCallback<String> cb) {
        super("", cb);

        Label label = new Label(title, skin);
        label.setAlignment(Align.center);
        label.setWrap(true);

        // Uses fixed positions, so oldValue must be at least 10 characters laid out as four year
        // digits, a separator, two month digits, a separator and two day digits. A shorter string
        // throws StringIndexOutOfBoundsException before the dialog exists.
        final DateSelector dateSelector = new DateSelector(oldValue.substring(0, 4), oldValue.substring(5, 7), oldValue.substring(8, 10), false, skin);

        TextButton okBtn = new TextButton(TextKey.OK.translate(), skin);
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Pads single-digit parts, so month "3" and day "14" become "<year>.03.14". The
                // year text is passed through unchanged.
                finish(dateSelector.yearField.getText() + "." +
                        (dateSelector.getSelectedMonth().length() == 1 ? "0" : "") + dateSelector.getSelectedMonth() + "." +
                        (dateSelector.getSelectedDay().length() == 1 ? "0" : "") + dateSelector.getSelectedDay());
            }
        });
        TextButton cancelBtn = new TextButton(TextKey.CANCEL.translate(), skin);
        cancelBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dismiss();
            }
        });

        getContentTable().defaults().pad(5f);
        getContentTable().add(label).width(500f).row();
        getContentTable().add(dateSelector).width(500f).row();
        getButtonTable().add(okBtn).width(250f);
        getButtonTable().add(cancelBtn).width(250f);
    }

    public static void open(String title, String oldValue, ResultCallback<String> cb) {
        new DatePickerDialog(title, oldValue, cb).show(ChessGame.stage);
    }
}
