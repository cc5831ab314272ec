package net.cloud.client;

import com.badlogic.gdx.Net;

import lib.json.data.JsonMap;
import net.melsatia.ErrorCallback;
import net.melsatia.HttpResponseCallback;
import net.melsatia.RequestCallback;
import net.melsatia.ResultCallback;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * An account on the game server: its name, id, session and stored sections, one map per
 * {@link Visibility}. Signing in or creating a user makes it the current one,
 * {@link Privacy#account}.
 */
public final class AccountService {
    /** Who may read a stored section; key is its name on the wire. */
    public enum Visibility {
        PRIVATE("private"), REGISTERED("registered");

        public final String key;

        Visibility(String key) {
            this.key = key;
        }
    }

    public String username;
    public String password;
    public String userId;
    private String session;
    private final JsonMap sections = new JsonMap();

    /** A signed-out account with that name and no stored sections yet. */
    public static AccountService forUsername(String username) {
        AccountService account = new AccountService();
        account.username = username;
        return account;
    }

    public JsonMap getSection(Visibility visibility) {
        if (!sections.containsKey(visibility.key))
            sections.put(visibility.key, new JsonMap());
        return (JsonMap) sections.get(visibility.key);
    }

    /** Passes the account on success, or INVALID_CREDENTIALS, NEED_UPDATE or another error. */
    public static void signIn(String username, String password, RequestCallback callback) {
        AccountService account = forUsername(username);
        account.password = password;
        JsonMap body = new JsonMap();
        body.put("username", username);
        body.put("password", password);
        body.put("appId", Privacy.config.appId);
        RestClient.send(RestClient.requestBuilder("POST", "signin", JsonMap.toJson(body)).build(),
                new CreateUserCallback(callback, account));
    }

    /** Ends the session; the client is signed out whatever the server answers. */
    public static void signOut(final ErrorCallback callback) {
        JsonMap body = new JsonMap();
        body.put("session", session());
        body.put("appId", Privacy.config.appId);
        Privacy.account = null;
        RestClient.send(RestClient.requestBuilder("POST", "signout", JsonMap.toJson(body)).build(),
                new HttpResponseCallback() {
                    @Override
                    public void onResult(Net.HttpResponse response, Response error) {
                        callback.onError(error != null ? error : errorOf(reply(response)));
                    }
                });
    }

    static String session() {
        return Privacy.account == null ? null : Privacy.account.session;
    }

    static JsonMap reply(Net.HttpResponse response) {
        try {
            return (JsonMap) new JSONParser().parse(response.getResultAsString(), JsonMap.FACTORY);
        } catch (ParseException e) {
            return new JsonMap();
        }
    }

    /** null for a reply with result "ok". */
    static Response errorOf(JsonMap reply) {
        if ("ok".equals(reply.get("result")))
            return null;
        switch (reply.getInt("http_code", 0)) {
            case 401:
                return Privacy.INVALID_CREDENTIALS;
            case 900:
                return Privacy.NEED_UPDATE;
            default:
                return Privacy.ERROR_GENERIC;
        }
    }

    /**
     * Takes the server's answer to creating a user or signing in: its data holds the user id, the
     * session and the stored sections. On success the account becomes the current one.
     */
    public static final class CreateUserCallback implements HttpResponseCallback {
        private final ResultCallback<AccountService> callback;
        private final AccountService account;

        public CreateUserCallback(ResultCallback<AccountService> callback, AccountService account) {
            this.callback = callback;
            this.account = account;
        }

        @Override
        public void onResult(Net.HttpResponse response, Response error) {
            if (error == null) {
                JsonMap reply = reply(response);
                error = errorOf(reply);
                if (error == null) {
                    JsonMap data = (JsonMap) reply.get("data");
                    account.userId = data.getString("userId");
                    account.session = data.getString("session");
                    account.sections.putAll((JsonMap) data.get("sections"));
                    Privacy.account = account;
                }
            }
            callback.onResult(error == null ? account : null, error);
        }
    }
}
