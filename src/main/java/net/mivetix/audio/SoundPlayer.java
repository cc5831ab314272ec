/*
 * Plays game sounds only while the "sounds" setting is on, which it is by default, each at full
 * volume and centre pan with a random pitch.
 */
package net.mivetix.audio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

import net.mivetix.app.GameConfig;
import net.mivetix.app.resources.ResourceManager;

public final class SoundPlayer {
    public static void playDefault() {
        play(ResourceManager.getInstance().moveSound);
    }

    public static void play(Sound sound) {
        if (GameConfig.getInstance().settings.getBoolean("sounds", true)) {
            float pitch = MathUtils.random(0.75f, 1.05f);
            sound.play(1.0f, pitch, 0.0f);
        }
    }
}
