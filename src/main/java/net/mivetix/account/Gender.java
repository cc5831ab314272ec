/*
 * Lists the gender choices with the TextKey key each stores, and getLabels returns their display
 * labels in declaration order so a list index maps to values().
 */
package net.mivetix.account;

import com.badlogic.gdx.utils.Array;

import net.mivetix.app.resources.locale.TextKey;

public enum Gender
{
    Unspecified(""), Male(TextKey.MALE.key), Female(TextKey.FEMALE.key);

    public final String key;

    Gender(String key) {
        this.key = key;
    }

    private static Array<String> labels;

    public static Array<String> getLabels()
    {
        if (labels == null) labels = new Array<>();
        // The one cached array is cleared and refilled on each call, so it follows the current
        // translation and all callers share it.
        labels.clear();
        labels.add("");
        for (int i = 1; i < values().length; i++) labels.add(TextKey.lookup(values()[i].key));
        return labels;
    }

    @Override public final String toString() { return this.equals(Unspecified) ? "" : TextKey.lookup(key); }
}
