package net.cloud.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lib.json.data.JsonMap;
import net.melsatia.DataCallback;
import net.mivetix.api.ApiResponse;
import net.mivetix.pgn.Database2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/** The server client against the game server stand-in, in-process on a free port. */
public class ServerClientTest {
    private static HttpServer server;
    private final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void start() throws Exception {
        server = GameServer.start(0);
        System.setProperty(ServerConfig.LOCAL_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
        Privacy.config.appId = "1234567890";
        Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration());
    }

    @AfterClass
    public static void stop() {
        System.clearProperty(ServerConfig.LOCAL_SERVER);
        server.stop(0);
    }

    /** The first commit's callback's (result, error). */
    private Object[] reply() throws InterruptedException {
        Object[] reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no reply", reply);
        return reply;
    }

    /** What the sign-up dialog sends: the user with its e-mail and profile sections. */
    private Object[] createUser(String username, String password) throws InterruptedException {
        AccountService account = AccountService.forUsername(username);
        account.password = password;
        account.getSection(AccountService.Visibility.PRIVATE).put("email", username + "@example.com");
        JsonMap profile = new JsonMap();
        profile.put("first-name", "Ana");
        account.getSection(AccountService.Visibility.REGISTERED).put("account", profile);
        JsonMap data = new JsonMap();
        data.put("username", account.username);
        data.put("password", account.password);
        for (AccountService.Visibility visibility : AccountService.Visibility.values())
            data.put(visibility.key, account.getSection(visibility));
        data.put("appcode", Privacy.config.appId);
        RestClient.send(RestClient.requestBuilder("POST", "user", JsonMap.toJson(data)).build(),
                new AccountService.CreateUserCallback((DataCallback) (result, error) -> replies.add(new Object[] {result, error}), account));
        return reply();
    }

    private ApiResponse api(String action, JsonMap payload) throws InterruptedException {
        ApiClient.send(action, JsonMap.toJson(payload), (response, error) -> replies.add(new Object[] {response.getResultAsString(), error}));
        Object[] reply = reply();
        assertNull(reply[1]);
        return new ApiResponse((String) reply[0]);
    }

    @Test
    public void signUpSignInAndOut() throws Exception {
        Object[] created = createUser("ana", "pw1");
        assertNull(created[1]);
        assertSame(created[0], Privacy.storage);
        assertNotNull(Privacy.storage.userId);
        assertNotNull(createUser("ana", "other")[1]);

        AccountService.signOut(error -> replies.add(new Object[] {null, error}));
        assertNull(reply()[1]);
        assertNull(Privacy.storage);

        AccountService.signIn("ana", "wrong", (result, error) -> replies.add(new Object[] {result, error}));
        assertSame(Privacy.INVALID_CREDENTIALS, reply()[1]);
        assertNull(Privacy.storage);

        AccountService.signIn("ana", "pw1", (result, error) -> replies.add(new Object[] {result, error}));
        Object[] signedIn = reply();
        assertNull(signedIn[1]);
        AccountService account = (AccountService) signedIn[0];
        assertSame(account, Privacy.storage);
        assertEquals("ana@example.com", account.getSection(AccountService.Visibility.PRIVATE).getString("email"));
        JsonMap profile = (JsonMap) account.getSection(AccountService.Visibility.REGISTERED).get("account");
        assertEquals("Ana", profile.getString("first-name"));
    }

    @Test
    public void apiCallEnvelope() throws Exception {
        createUser("ben", "pw");
        JsonMap add = new JsonMap();
        add.put("operation", "add");
        add.put("database", "{\"name\":\"Openings\"}");
        assertEquals("ok", api("user.database", add).body.getString("result"));

        JsonMap list = new JsonMap();
        list.put("operation", "get");
        Database2 databases = new Database2(api("user.database", list));
        assertEquals("Openings", databases.children.get(0).name);

        AccountService.signOut(error -> replies.add(new Object[] {null, error}));
        reply();
        assertTrue(api("user.database", list).isUnauthorized());
    }
}
