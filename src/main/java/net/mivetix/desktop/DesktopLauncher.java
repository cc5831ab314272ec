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
        ChessGame.platform = new DesktopPlatform();
        new Lwjgl3Application(new ChessGame(), config);
        // The engine's threads would keep the JVM alive after the window closes.
        System.exit(0);
    }
}
