/*
 * Keeps the user's account profile as one JSON map behind a lazily created singleton. The map is
 * read from the REGISTERED section of Privacy.account and padded with default values for any
 * missing field. Fields are read and written in memory only. uploadAccount sends the whole map to
 * the server and keeps retrying until it succeeds. clearInstance drops the cached object so the
 * next getInstance rebuilds it from current data.
 */
package net.mivetix.app;

import lib.json.data.JsonMap;

import com.badlogic.gdx.utils.Timer;

import net.cloud.client.AccountService;
import net.cloud.client.Privacy;
import net.mivetix.api.GameApi;
import net.mivetix.platform.ResultCallback;

/**
 * Account profile of the current user, filled with defaults for missing fields.
 */
public final class AccountSettings {
    private static AccountSettings instance;
    /**
     * These defaults are read only while an instance is being built, so changing them affects
     * nothing until clearInstance and the next getInstance.
     */
    public static String defaultGender = "";
    public static String defaultBirthdate = "1990.01.01";
    public static String defaultRegion = "";
    public static String defaultCountry = "";
    public static String defaultClub = "";
    public static boolean defaultGuest = false;
    private JsonMap account;

    /**
     * Uses the stored account map when the REGISTERED section has one and otherwise a fresh empty
     * map, then adds only the keys that are absent, so existing values are never overwritten.
     */
    private AccountSettings() {
        account = new JsonMap();
        if (Privacy.account.getSection(AccountService.Visibility.REGISTERED).containsKey("account"))
            account = (JsonMap) Privacy.account.getSection(AccountService.Visibility.REGISTERED).get("account");

        if (!account.containsKey("avatar"))
            account.put("avatar", "");
        if (!account.containsKey("first-name"))
            account.put("first-name", "");
        if (!account.containsKey("last_name"))
            account.put("last_name", "");
        if (!account.containsKey("gender"))
            account.put("gender", defaultGender);
        if (!account.containsKey("birthdate"))
            account.put("birthdate", defaultBirthdate);
        if (!account.containsKey("region"))
            account.put("region", defaultRegion);
        if (!account.containsKey("country"))
            account.put("country", defaultCountry);
        if (!account.containsKey("club"))
            account.put("club", defaultClub);
        if (!account.containsKey("guest"))
            account.put("guest", defaultGuest);
    }

    public static AccountSettings getInstance() {
        if (instance == null) {
            instance = new AccountSettings();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public final String getAccountField(String field) {
        return (String) account.get(field);
    }

    public final void setAccountField(String tag, String data) {
        account.put(tag, data);
    }

    /**
     * Sends the whole map; on error a new upload of the then-current map is scheduled 5 seconds
     * later, and this repeats until a call reports no error, while success does nothing further.
     */
    public final void uploadAccount() {
        GameApi.User.saveAccountConfig(account, new ResultCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                // Retry until the upload succeeds
                if (error != null) {
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            uploadAccount();
                        }
                    }, 5f);
                }
            }
        });
    }

    public final boolean isGuest() {
        return account.getBoolean("guest");
    }
}
