/*
 * Sends the object's text to the libGDX debug log; null throws.
 */
package net.mivetix.util;

import com.badlogic.gdx.Gdx;

public final class Log {

    public static void log(Object logString) {
        Gdx.app.debug("Aliyat", logString.toString());
    }

}
