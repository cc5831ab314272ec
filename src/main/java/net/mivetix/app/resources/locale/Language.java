/*
 * Enumerates the two supported UI languages, each with an ISO language code and a name shown to
 * users. toString returns that name, so widgets that list these values display it. getAll builds
 * its Array of values once and then reuses it, and fromCode maps a code back to a value.
 */
package net.mivetix.app.resources.locale;

import com.badlogic.gdx.utils.Array;

public enum Language {
    English("en", "English"),
    Spanish("es", "Español");

    private static Array<Language> languages;

    public String code;
    private String displayName;

    Language(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public static Array<Language> getAll() {
        if (languages == null) {
            languages = new Array<Language>();
            for (int i = 0; i < Language.values().length; i++) {
                languages.add(Language.values()[i]);
            }
        }
        return languages;
    }

    public static Language fromCode(String code) {
        // A null or empty code, or a code that matches no value, falls back to English.
        if (code == null || code.equals(""))
            return English;

        for (int i = 0; i < Language.values().length; i++) {
            if (Language.values()[i].code.equals(code))
                return Language.values()[i];
        }
        return English;
    }

    @Override
    public final String toString() {
        return displayName;
    }
}
