/*
 * A singleton that chooses the active Language and holds one I18NBundle per language. Bundles are
 * loaded elsewhere and registered through putBundle. getBundle returns the bundle for the current
 * language, or null if that language has no bundle registered yet.
 */
package net.mivetix.app.resources.locale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Locale;

public final class LocaleManager {
    private static LocaleManager instance;

    public Language language;

    public static Preferences preferences;

    public ObjectMap<Language, I18NBundle> bundles;

    private LocaleManager() {
        preferences = Gdx.app.getPreferences("lang.pref");
        bundles = new ObjectMap<Language, I18NBundle>();
        // A stored "language" preference takes priority; the system-detected code is used only as
        // the default when none is stored, and an unknown stored code still becomes English.
        language = Language.fromCode(preferences.getString("language", detectLanguage()));
    }

    public static LocaleManager getInstance() {
        if (instance == null)
            instance = new LocaleManager();
        return instance;
    }

    /**
     * A system language of "es" returns "es", while an unsupported one such as "fr" returns "en".
     */
    private static String detectLanguage() {
        String language = Locale.getDefault().getLanguage();
        for (int i = 0; i < Language.values().length; i++) {
            if (language.equals(Language.values()[i].code)) {
                return language;
            }
        }
        return Language.English.code;
    }

    public final void putBundle(Language language, I18NBundle bundle) {
        bundles.put(language, bundle);
    }

    public final I18NBundle getBundle() {
        return bundles.get(language);
    }
}
