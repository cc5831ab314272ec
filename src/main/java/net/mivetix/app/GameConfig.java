/*
 * Holds general settings in a JSON map behind a lazily created singleton. The map comes from the
 * aliyatConfig entry of the PRIVATE section of Privacy.account when present and is empty
 * otherwise. Getters supply defaults for unset keys, and setValue changes the map in memory.
 * uploadConfig pushes the map to the server and retries every 5 seconds on error.
 */
package net.mivetix.app;

import lib.json.data.JsonMap;

import com.badlogic.gdx.utils.Timer;

import net.cloud.client.AccountService;
import net.cloud.client.Privacy;
import net.mivetix.api.GameApi;
import net.mivetix.app.resources.locale.Language;
import net.mivetix.util.Log;
import net.mivetix.platform.ResultCallback;

/**
 * Global Settings
 */
public final class GameConfig {
    private static GameConfig instance;
    public static String defaultEngine = "stockfish";
    public static String defaultLanguage = Language.English.code;
    public JsonMap settings;

    private GameConfig() {
        settings = new JsonMap();
        if (Privacy.account.getSection(AccountService.Visibility.PRIVATE).containsKey("aliyatConfig"))
            settings = (JsonMap) Privacy.account.getSection(AccountService.Visibility.PRIVATE).get("aliyatConfig");
    }

    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    /**
     * Only changes memory; nothing is sent until uploadConfig runs.
     */
    public final void setValue(String tag, Object data) {
        settings.put(tag, data);
    }

    public final String getBoardTheme() {
        return settings.getString("board-theme", "blue");
    }

    public final String getPiecesTheme() {
        return settings.getString("pieces-theme", "minimalistic");
    }

    public final int getEngineHash() {
        // Numbers come back as double and are truncated to int, so a stored 32.9 gives 32 and an
        // unset key gives 32.
        return (int) settings.getNumber("engine-hash", 32.0);
    }

    public final int getEngineThreads() {
        return (int) settings.getNumber("engine-threads", 1.0);
    }

    public final void uploadConfig() {
        GameApi.User.saveGeneralConfig(settings, new ResultCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                // Success only logs; an error schedules another full upload of the current map
                // after 5 seconds, repeating until one succeeds.
                if (error == null) {
                    Log.log("configuration sync ok");
                } else {
                    Log.log("Attempting to save in 5 seconds...");
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            uploadConfig();
                        }
                    }, 5f);
                }
            }
        });
    }
}
