/*
 * Sends requests through GameApi.sendRequest to the harness's game server and checks how the
 * client handles special replies. An unknown session brings up ReconnectDialog and the request is
 * repeated once the user reconnects; full databases and games show a capacity message and hand
 * Privacy.ERROR_CAPACITY to the callback; a 900 reply shows UpdateRequiredDialog with no callback.
 * The callback stores result and error as a pair in reply, while standIn calls the server directly
 * to create accounts and fill data.
 */
package net.mivetix.api;

import static net.mivetix.GameHarness.click;
import static net.mivetix.GameHarness.closeMessage;
import static net.mivetix.GameHarness.find;
import static net.mivetix.GameHarness.frame;
import static net.mivetix.GameHarness.standIn;
import static net.mivetix.GameHarness.text;
import static net.mivetix.GameHarness.until;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import lib.json.data.JsonMap;
import net.cloud.client.Privacy;
import net.cloud.client.ServerConfig;
import net.mivetix.GameHarness;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.settings.Settings;
import net.mivetix.ui.dialog.ReconnectDialog;
import net.mivetix.ui.dialog.UpdateRequiredDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/** The server's answers GameApi.sendRequest handles: 401, 900, 910 and 920. */
public class ServerRepliesTest {
    /**
     * Holds {result, error} from the latest callback and stays null until one arrives; an
     * AtomicReference because the callback may run on another thread.
     */
    private final AtomicReference<Object[]> reply = new AtomicReference<>();

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.boot();
        GameHarness.start();
    }

    private void send(String action, JsonMap payload) {
        GameApi.sendRequest(action, JsonMap.toJson(payload), (result, error) -> reply.set(new Object[] {result, error}));
    }

    private static JsonMap account() {
        JsonMap account = new JsonMap();
        account.put("username", Settings.getInstance().getUsername());
        account.put("password", Settings.getInstance().getPassword());
        // Every request made by standIn carries the same app id and code.
        account.put("appId", "1234567890");
        account.put("appcode", "1234567890");
        return account;
    }

    private static JsonMap add(String key, String value) {
        // An Add payload with one more key, whose value is itself a JSON string.
        JsonMap payload = GameApi.createPayload(GameApi.RequestOperation.Add);
        payload.put(key, value);
        return payload;
    }

    @Test
    public void unknownSessionReconnectsAndRepeats() throws Exception {
        // Restarting the server on the same port drops its sessions, so the client's session
        // becomes unknown to it.
        int port = GameHarness.server.getAddress().getPort();
        GameHarness.server.stop(0);
        GameHarness.server = GameServer.start(port);
        standIn("user", account());

        send("user.database", GameApi.createPayload(GameApi.RequestOperation.Get));
        until(() -> find(ReconnectDialog.class, d -> true) != null);
        // No callback happens while the reconnect dialog is open.
        assertNull(reply.get());
        click(text(TextKey.RECONNECT.translate()));
        until(() -> reply.get() != null);
        // After reconnecting, the request is repeated and its reply comes back as a success with
        // no error.
        assertNull(reply.get()[1]);
        assertTrue(((ApiResponse) reply.get()[0]).success);
    }

    @Test
    public void fullDatabasesAndGames() throws Exception {
        // Signs in directly to get a session for filling data outside the client.
        String session = ((JsonMap) standIn("signin", account()).get("data")).getString("session");
        JsonMap request = new JsonMap();
        request.put("session", session);
        request.put("appId", "1234567890");
        request.put("action", "user.database");
        String database = null;
        // Fills 100 databases, the limit shown in the message below; database keeps the id of the
        // last one.
        for (int i = 0; i < 100; i++) {
            request.put("data", JsonMap.toJson(add("database", "{\"name\":\"db\"}")));
            database = standIn("api", request).getString("data");
        }
        send("user.database", add("database", "{\"name\":\"one more\"}"));
        // The message is formatted with the limit of 100; closeMessage needs that exact text.
        closeMessage(String.format(TextKey.USER_DATABASE_FULL_CAPACITY_SUBCRIBER.translate(), 100));
        assertSame(Privacy.ERROR_CAPACITY, reply.get()[1]);

        String game = "{\"databaseId\":\"" + database + "\",\"PGN\":\"1. e4 *\"}";
        request.put("action", "user.game");
        request.put("data", JsonMap.toJson(add("game", game)));
        // Fills the last database with 5000 games, the game limit.
        for (int i = 0; i < 5000; i++)
            standIn("api", request);
        // Cleared so the assertion reads the reply to this request, not the earlier one.
        reply.set(null);
        send("user.game", add("game", game));
        closeMessage(String.format(TextKey.USER_GAME_FULL_CAPACITY_SUBCRIBER.translate(), 5000));
        assertSame(Privacy.ERROR_CAPACITY, reply.get()[1]);
    }

    @Test
    public void updateRequired() throws Exception {
        // Port 0 lets the system pick a free loopback port; every request gets the 900 body.
        HttpServer outdated = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        outdated.createContext("/", exchange -> {
            byte[] body = "{\"result\":\"error\",\"http_code\":900}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        outdated.start();
        // The old property value is kept so finally can restore it.
        String standIn = System.getProperty(ServerConfig.LOCAL_SERVER);
        System.setProperty(ServerConfig.LOCAL_SERVER, "http://127.0.0.1:" + outdated.getAddress().getPort());
        try {
            send("user.database", GameApi.createPayload(GameApi.RequestOperation.Get));
            until(() -> find(UpdateRequiredDialog.class, d -> true) != null);
            // Extra frames give a late callback time to run; reply must stay null while the update
            // dialog is shown.
            for (int i = 0; i < 5; i++)
                frame();
            assertNull(reply.get());
        } finally {
            System.setProperty(ServerConfig.LOCAL_SERVER, standIn);
            outdated.stop(0);
        }
    }
}
