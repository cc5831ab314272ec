/*
 * Lays out a three-column form with a year field and month and day drop-downs under translated
 * headings, where each choice rebuilds the next list: a change in the year refills the months, and
 * a change in the month refills the days for that month and year. With withUnknown set, both lists
 * start with a "??" entry, and a year of "????" leaves only that entry for the month. The
 * constructor sets the year text before selecting month and day, so the month list is filled
 * before a month is picked from it.
 */
package net.mivetix.ui.controls;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

import net.mivetix.app.resources.locale.TextKey;

/***
 * A DateSelector consists of a year text field and select boxes for month and day
 *
 * @see NumberField
 */
public final class DateSelector extends Table {

    /**
     * Day and month item lists are kept as fields and are cleared and refilled by the listeners on
     * every change instead of being rebuilt.
     */
    private Array<String> days = new Array<>();
    private Array<String> months = new Array<>();
    public NumberField yearField;
    private SelectBox<String> monthBox, dayBox;

    public DateSelector(String year, String month, String day, Boolean withUnknown, Skin skin) {
        super(skin);

        yearField = new NumberField(NumberField.FieldKind.YEAR);
        yearField.setMessageText(TextKey.YEAR.translate());

        monthBox = new SelectBox<>(skin);
        // Caps the open drop-down at five visible rows.
        monthBox.setMaxListCount(5);

        dayBox = new SelectBox<>(skin);
        dayBox.setMaxListCount(5);

        // Update month table depending on year
        this.yearField.addListener(new ChangeListener() {

            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                // Rebuilt from scratch on every year change; the optional "??" goes in first so it
                // stays at the top of the list.
                months.clear();
                if (withUnknown)
                    months.add("??");
                String yearText = yearField.getText();
                // True for any text other than exactly "????", empty text included; the loop below
                // then clears it only when every character is a digit. Empty text never enters the
                // loop, so it stays true and is replaced by "????". "19a5" hits the non-digit and
                // is replaced too, while "1985" ends false and is kept.
                boolean isYearNotValid = yearText.equals("") || !(yearText.equals("????"));
                if (isYearNotValid) {
                    for (char c : yearText.toCharArray()) {
                        if (!Character.isDigit(c)) {
                            isYearNotValid = true;
                            break;
                        } else
                            isYearNotValid = false;
                    }
                    if (isYearNotValid) {
                        // Because NumberField turns on programmatic change events, this setText
                        // fires this listener again with "????" before the outer call goes on.
                        yearField.setText("????");
                    }
                }
                // Rereads the field because the text may have just been replaced above.
                if (yearField.getText().equals("????")) {
                    monthBox.setItems(months);
                    monthBox.setSelected("??");
                } else {
                    // Month items are plain numbers without leading zeros, "1" to "12".
                    for (int i = 1; i <= 12; i++) {
                        months.add(String.valueOf(i));
                    }
                    monthBox.setItems(months);
                }
            }
        });

        // Update day table depending on month
        this.monthBox.addListener(new ChangeListener() {

            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                days.clear();
                if (withUnknown)
                    days.add("??");
                if (monthBox.getSelected() != null && monthBox.getSelected() != "??") {
                    int selectedYear = Integer.parseInt(yearField.getText());
                    int selectedMonth = Integer.parseInt(monthBox.getSelected());
                    // Leap-year rule: 2000 is leap because it divides by 400, 1900 is not because
                    // it divides by 100 but not by 400.
                    boolean isLeap = (selectedYear % 4 == 0 && selectedYear % 100 != 0) || selectedYear % 400 == 0;
                    // April, June, September and November get 30 days, February 29 in a leap year
                    // and 28 otherwise, and every other month 31.
                    int numDays = selectedMonth != -1 ? (selectedMonth == 4 || selectedMonth == 6 || selectedMonth == 9 || selectedMonth == 11) ? 30
                            : selectedMonth == 2 ? isLeap ? 29 : 28
                            : 31 : -1;
                    for (int i = 1; i <= numDays; i++) {
                        days.add(String.valueOf(i));
                    }
                }
                // Runs even when no month is chosen, which leaves only "??", or nothing, in the
                // day list.
                dayBox.setItems(days);
            }
        });

        defaults().pad(10);
        add(TextKey.YEAR.translate()).grow();
        add(TextKey.MONTH.translate()).grow();
        add(TextKey.DAY.translate()).grow().row();

        add(this.yearField).grow();
        add(monthBox).grow();
        add(dayBox).grow();

        // Setting the year first fires the year listener, which fills the month list that the
        // selection below picks from.
        this.yearField.setText(year);

        // Parsing drops leading zeros so the value matches the list items: "03" becomes "3".
        if (!month.equals("??"))
            this.monthBox.setSelected(String.valueOf(Integer.parseInt(month)));
        if (!day.equals("??"))
            this.dayBox.setSelected(String.valueOf(Integer.parseInt(day)));

    }

    /**
     * Returns the item text as shown, such as "3" or "??", or null when nothing is selected.
     */
    public final String getSelectedMonth() {
        return monthBox.getSelected();
    }

    public final String getSelectedDay() {
        return dayBox.getSelected();
    }

}
