package net.mivetix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.Language;
import net.mivetix.app.resources.locale.LocaleManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** The bundled openings table through the first commit's queries. */
public class OpeningQueryTest {

    @BeforeClass
    public static void boot() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        LocaleManager.getInstance().language = Language.English;
        LocaleManager.getInstance().putBundle(Language.English,
                I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), Locale.ROOT));
    }

    private static Set<String> ecos(DatabaseCursor cursor) {
        Set<String> ecos = new HashSet<>();
        while (cursor.next()) {
            ecos.add(cursor.getString(1));
        }
        return ecos;
    }

    @Test
    public void filtersAndPages() {
        Set<String> sicilian = ecos(OpeningQuery.queryOpenings("", "", "Sicilian", "", 1));
        assertTrue(sicilian.contains("B90"));
        assertEquals(6, sicilian.size());
        assertEquals(Set.of("C60", "C65", "C68"), ecos(OpeningQuery.queryOpenings("", "C6", "", "", 1)));
        assertEquals(Set.of("C65"), ecos(OpeningQuery.queryOpenings("", "", "Ruy", "Berlin", 1)));

        Set<String> first = ecos(OpeningQuery.queryOpenings("", "", "", "", 1));
        Set<String> second = ecos(OpeningQuery.queryOpenings("", "", "", "", 2));
        Set<String> third = ecos(OpeningQuery.queryOpenings("", "", "", "", 3));
        assertEquals(20, first.size());
        assertEquals(20, second.size());
        assertEquals(18, third.size());
        Set<String> all = new HashSet<>(first);
        all.addAll(second);
        all.addAll(third);
        assertEquals(58, all.size());
    }

    @Test
    public void openingOfAPosition() {
        ResourceManager.getInstance();
        assertEquals("C65", ResourceManager.queryString(
                "r1bqkb1r/pppp1ppp/2n2n2/1B2p3/4P3/5N2/PPPP1PPP/RNBQK2R w KQkq - 4 4"));
        assertEquals("", ResourceManager.queryString(
                "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1"));
    }
}
