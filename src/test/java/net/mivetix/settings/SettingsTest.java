/*
 * Tests Settings against a real file in a JUnit temporary folder, with Gdx.app and Gdx.files
 * replaced by Mockito mocks so that the local lookup of the settings name yields that file. Each
 * test mimics restarts by building new Settings objects reflectively, one per start, all sharing
 * that one file.
 */
package net.mivetix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The settings file: what one start saves the next start reads back, and only encrypted. */
public class SettingsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File file;

    @Before
    public void gdx() {
        // The rule gives each test a fresh folder, so no file is left over from an earlier test.
        file = new File(dir.getRoot(), ".aliyatcfg");
        Gdx.app = mock(Application.class);
        // Without this stubbing, a Mockito mock returns null from getType.
        when(Gdx.app.getType()).thenReturn(Application.ApplicationType.Android);
        Gdx.files = mock(com.badlogic.gdx.Files.class);
        // The mock gives null for any other name, so Settings must ask for exactly this one.
        when(Gdx.files.local(".aliyatcfg")).thenReturn(new FileHandle(file));
    }

    /** A new start: Settings is a singleton, so its constructor is called directly. */
    private static Settings start() throws Exception {
        Constructor<Settings> ctor = Settings.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor.newInstance();
    }

    @Test
    public void savedValuesSurviveARestart() throws Exception {
        Settings first = start();
        String uuid = first.getInstallUUID();
        first.setRateUsDisplayCount(3);
        first.saveCredentials("alice", "s3cret");
        // Checks the raw bytes on disk, not the parsed values, for the plain username.
        assertFalse(new String(Files.readAllBytes(file.toPath())).contains("alice"));

        Settings second = start();
        assertEquals(uuid, second.getInstallUUID());
        assertEquals("alice", second.getUsername());
        assertEquals("s3cret", second.getPassword());
        assertEquals(3, second.getRateUsDisplayCount());

        // Signing out is expected to drop the credentials on the next start, yet keep the flag and
        // the install UUID.
        second.setSigningOut(true);
        Settings third = start();
        assertFalse(third.hasCredentials());
        assertTrue(third.values.getBoolean("signingOut", false));
        assertEquals(uuid, third.getInstallUUID());
    }

    @Test
    public void unreadableFileGivesEmptySettings() throws Exception {
        // Plain, unencrypted JSON that names a user must load as no values at all.
        Files.write(file.toPath(), "{\"username\":\"alice\"}".getBytes());
        assertTrue(start().values.isEmpty());
    }
}
