package net.mivetix.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import net.mivetix.app.ChessGame;

/**
 * Desktop start: the game in a portrait window, run from the assets folder.
 */
public final class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Chess");
        config.setWindowedMode(540, 960);
        ChessGame.resourceResolver = new DesktopPlatform();
        new Lwjgl3Application(new ChessGame(), config);
        // The window is closed (e.g. Quit); the engine's reader threads would keep the JVM running.
        System.exit(0);
    }
}
