/*
 * Stand-in for the app's own game server (a server is not rebuilt here): a JDK HTTP server on
 * loopback that keeps everything in memory. It holds accounts with their stored sections,
 * sessions, personal databases and games, feedback, and a public game database seeded from
 * games.pgn beside this file, and answers what the app's client (net.cloud.client) sends.
 *
 * Wire protocol: every request is a POST whose body is a JSON object; every answer is HTTP 200
 * with the envelope {"result": "ok"|"error", "http_code": int, "data": ...}.
 *   /user     sign-up {username, password, private: {..}, registered: {..}, appcode}
 *   /signin   {username, password, appId}; 401 for an unknown user or a wrong password
 *             both answer data {userId, session, sections: {private: {..}, registered: {..}}}
 *   /signout  {session, appId}
 *   /api      {action, data: JSON text of the payload (with "operation"), appId, session};
 *             401 for a session the server does not know (all actions but user.lostPassword)
 * Other codes: 900 for an app id other than APP_ID, 409 for a taken username, 910/920 when
 * the personal databases/games are full, 404 for an unknown database or game, 400 otherwise.
 *
 * Start: mvn -q compile exec:java@server [-Dserver.port=PORT] (default 8080), then run the app with
 * -Daliyat.server=http://127.0.0.1:PORT.
 */
package server;

import chess.game.GameRecord;
import chess.move.InvalidMoveException;
import chess.pgn.PgnReader;
import chess.position.FenCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.json.data.JsonMap;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class GameServer implements HttpHandler {
    static final String APP_ID = "1234567890";
    static final int PAGE = 10;
    static final int DATABASES = 100;
    static final int GAMES = 5000;
    private static final Pattern TAG = Pattern.compile("\\[(\\w+)\\s+\"([^\"]*)\"\\]");

    private static final class Account {
        String id;
        String password;
        final JsonMap sections = new JsonMap();
        final Map<String, String> databases = new LinkedHashMap<>();
        final Map<String, JsonMap> games = new LinkedHashMap<>();
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final List<JsonMap> publicGames = new ArrayList<>();
    /** Replays by PGN text, made once: the client waits at most a second for an answer. */
    private static final Map<String, List<String[]>> REPLAYS = new ConcurrentHashMap<>();
    final List<String> feedback = new ArrayList<>();
    private int lastId;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Game server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Serves on loopback; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        System.setProperty("sun.net.httpserver.nodelay", "true"); // small replies go out at once, not after a delayed ACK
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new GameServer());
        server.start();
        return server;
    }

    GameServer() throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream("games.pgn")) {
            seed(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * The seam to the chess library: replays a game's PGN and gives, for each position of its main
     * line, {FEN, SAN of the move played from it}, the last position with a null move. Position
     * search and the opening book rest on it alone.
     */
    static List<String[]> replay(String pgn) {
        List<String[]> steps = new ArrayList<>();
        try {
            GameRecord game = new PgnReader(pgn).readMove();
            for (boolean more = true; more; ) {
                String fen = FenCodec.toFen(game.board, true);
                more = game.stepForward(true);
                steps.add(new String[] {fen, more ? game.board.lastMove().toString() : null});
            }
        } catch (InvalidMoveException e) {
            throw new IllegalArgumentException(e);
        }
        return steps;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonMap reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (RuntimeException | ParseException e) {
            reply = envelope(400, null);
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonMap answer(String path, JsonMap request) throws ParseException {
        if (!APP_ID.equals(request.getString("appId", request.getString("appcode"))))
            return envelope(900, null);
        switch (path) {
            case "/user":
                return signUp(request);
            case "/signin":
                Account account = accounts.get(request.getString("username"));
                if (account == null || !account.password.equals(request.getString("password")))
                    return envelope(401, null);
                return signedIn(account);
            case "/signout":
                sessions.remove(request.getString("session"));
                return envelope(200, null);
            case "/api":
                return api(request.getString("action"), parse(request.getString("data")), sessions.get(request.getString("session")));
            default:
                return envelope(400, null);
        }
    }

    private JsonMap signUp(JsonMap request) {
        String username = request.getString("username");
        if (username == null || accounts.containsKey(username))
            return envelope(409, null);
        Account account = new Account();
        account.id = newId();
        account.password = request.getString("password");
        for (String section : new String[] {"private", "registered"})
            account.sections.put(section, request.containsKey(section) ? request.get(section) : new JsonMap());
        accounts.put(username, account);
        return signedIn(account);
    }

    private JsonMap signedIn(Account account) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        JsonMap data = new JsonMap();
        data.put("userId", account.id);
        data.put("session", session);
        data.put("sections", account.sections);
        return envelope(200, data);
    }

    private JsonMap api(String action, JsonMap payload, Account account) throws ParseException {
        String operation = payload.getString("operation");
        if (action.equals("user.lostPassword"))
            return envelope(200, lostPassword(payload.getString("email")));
        if (account == null)
            return envelope(401, null);
        switch (action + " " + operation) {
            case "user.database get":
            case "user.database add":
            case "user.database edit":
            case "user.database delete":
                return database(account, operation, payload);
            case "user.game get":
                JsonMap criteria = parse(payload.getString("criteria"));
                List<JsonMap> games = new ArrayList<>();
                for (JsonMap game : account.games.values())
                    if (!criteria.containsKey("databaseId") || criteria.get("databaseId").equals(game.get("databaseId")))
                        games.add(game);
                return envelope(200, search(games, criteria));
            case "user.game add":
            case "user.game edit":
                return saveGame(account, parse(payload.getString("game")), operation.equals("add"));
            case "user.game delete":
                return envelope(account.games.remove(payload.getString("gameId")) != null ? 200 : 404, null);
            case "aliyat.game get":
                return envelope(200, search(publicGames, parse(payload.getString("info"))));
            case "aliyat.book get":
                return envelope(200, book(parse(payload.getString("info"))));
            case "user.feedback add":
                feedback.add(parse(payload.getString("feedback")).getString("description"));
                return envelope(200, null);
            case "user.storage set":
                ((JsonMap) account.sections.get(payload.getString("section"))).put(payload.getString("key"), parse(payload.getString("value")));
                return envelope(200, null);
            default:
                return envelope(400, null);
        }
    }

    private String lostPassword(String email) {
        for (Account account : accounts.values())
            if (email != null && email.equals(((JsonMap) account.sections.get("private")).get("email")))
                return "[SENT]";
        return "[EMAIL_ACCOUNT_NOT_EXIST]";
    }

    private JsonMap database(Account account, String operation, JsonMap payload) throws ParseException {
        if (operation.equals("get")) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> entry : account.databases.entrySet()) {
                JsonMap database = new JsonMap();
                database.put("id", entry.getKey());
                database.put("name", entry.getValue());
                list.add(database);
            }
            JsonMap data = new JsonMap();
            data.put("databases", list);
            return envelope(200, data);
        }
        if (operation.equals("delete")) {
            String id = payload.getString("databaseId");
            account.games.values().removeIf(game -> id.equals(game.get("databaseId")));
            return envelope(account.databases.remove(id) != null ? 200 : 404, null);
        }
        JsonMap database = parse(payload.getString("database"));
        if (operation.equals("edit")) {
            if (!account.databases.containsKey(database.getString("id")))
                return envelope(404, null);
            account.databases.put(database.getString("id"), database.getString("name"));
            return envelope(200, null);
        }
        if (account.databases.size() >= DATABASES)
            return envelope(910, null);
        String id = newId();
        account.databases.put(id, database.getString("name"));
        return envelope(200, id);
    }

    private JsonMap saveGame(Account account, JsonMap game, boolean add) {
        JsonMap stored = account.games.get(game.getString("id"));
        if (!add && stored != null && game.get("databaseId") == null) // a game the app read back knows its id alone
            game.put("databaseId", stored.get("databaseId"));
        if (!account.databases.containsKey(game.getString("databaseId")) || !add && !account.games.containsKey(game.getString("id")))
            return envelope(404, null);
        if (add && account.games.size() >= GAMES)
            return envelope(920, null);
        if (add)
            game.put("id", newId());
        account.games.put(game.getString("id"), game);
        return envelope(200, game.getString("id"));
    }

    /** The page pageNum (from 1) of the games that meet the criteria, with their count. */
    private static JsonMap search(Collection<JsonMap> games, JsonMap criteria) {
        List<JsonMap> found = new ArrayList<>();
        for (JsonMap game : games)
            if (matches(game, criteria))
                found.add(game);
        int from = Math.min(found.size(), (criteria.getInt("pageNum", 1) - 1) * PAGE);
        JSONArray page = new JSONArray();
        page.addAll(found.subList(from, Math.min(found.size(), from + PAGE)));
        JsonMap data = new JsonMap();
        data.put("count", found.size());
        data.put("games", page);
        return data;
    }

    private static boolean matches(JsonMap game, JsonMap criteria) {
        boolean players = side(criteria, "white", game, "white") && side(criteria, "black", game, "black")
                || "1".equals(criteria.get("ignoreColors")) && side(criteria, "white", game, "black") && side(criteria, "black", game, "white");
        String text = String.join(" ", game.getString("whitePlayer", ""), game.getString("blackPlayer", ""),
                game.getString("event", ""), game.getString("site", ""), game.getString("year", ""), game.getString("ECO", ""));
        for (String word : criteria.getString("fullSearch", "").split("\\s+"))
            if (!contains(text, word))
                return false;
        String year = game.getString("year", "");
        return players && contains(game.getString("event"), criteria.getString("event"))
                && contains(game.getString("site"), criteria.getString("site"))
                && (!criteria.containsKey("dateYearFrom") || year.matches("\\d+") && Integer.parseInt(year) >= Integer.parseInt(criteria.getString("dateYearFrom")))
                && (!criteria.containsKey("dateYearTo") || year.matches("\\d+") && Integer.parseInt(year) <= Integer.parseInt(criteria.getString("dateYearTo")))
                && (!criteria.containsKey("result") || criteria.get("result").equals(game.get("result")))
                && (!criteria.containsKey("ECO") || game.getString("ECO", "").toUpperCase().startsWith(criteria.getString("ECO").toUpperCase()))
                && (!criteria.containsKey("position") || !moves(game, criteria.getString("position")).isEmpty());
    }

    /** The player and minimum ELO asked for one colour, met by the game's player of another. */
    private static boolean side(JsonMap criteria, String asked, JsonMap game, String played) {
        return contains(game.getString(played + "Player"), criteria.getString(asked + "Player"))
                && game.getInt(played + "ELO", 0) >= criteria.getInt(asked + "ELO", 0);
    }

    private static boolean contains(String value, String wanted) {
        return wanted == null || value != null && value.toLowerCase().contains(wanted.toLowerCase());
    }

    /**
     * The moves (null at the end) the game plays from the position (FEN without the en passant square and clocks,
     * so that transpositions meet); empty if it never gets there.
     */
    private static List<String> moves(JsonMap game, String fen) {
        List<String> moves = new ArrayList<>();
        for (String[] step : REPLAYS.computeIfAbsent(game.getString("PGN"), GameServer::replay))
            if (positionKey(step[0]).equals(positionKey(fen)))
                moves.add(step[1]);
        return moves;
    }

    private static String positionKey(String fen) {
        String[] fields = fen.trim().split("\\s+");
        return String.join(" ", List.of(fields).subList(0, Math.min(3, fields.length)));
    }

    /** Per move played from the position in the public games: games, shares in %, average ELO of its player. */
    private JsonMap book(JsonMap info) {
        boolean white = !"black".equals(info.getString("color"));
        Map<String, List<JsonMap>> byMove = new LinkedHashMap<>();
        int total = 0;
        for (JsonMap game : publicGames) {
            List<String> moves = moves(game, info.getString("position"));
            if (!moves.isEmpty() && moves.get(0) != null) {
                byMove.computeIfAbsent(moves.get(0), k -> new ArrayList<>()).add(game);
                total++;
            }
        }
        JSONArray moves = new JSONArray();
        for (Map.Entry<String, List<JsonMap>> entry : byMove.entrySet()) {
            List<JsonMap> games = entry.getValue();
            double whiteWins = share(games, "white");
            double draws = share(games, "draw");
            double blackWins = share(games, "black");
            int elos = 0;
            int rated = 0;
            for (JsonMap game : games) {
                int elo = game.getInt(white ? "whiteELO" : "blackELO", 0);
                elos += elo;
                rated += elo > 0 ? 1 : 0;
            }
            JsonMap move = new JsonMap();
            move.put("move", entry.getKey());
            move.put("count", games.size());
            move.put("freq", percent(games.size(), total));
            move.put("AvWhite", whiteWins);
            move.put("AvDraws", draws);
            move.put("AvBlack", blackWins);
            move.put("score", tenth((white ? whiteWins : blackWins) + draws / 2));
            move.put("AvELO", rated == 0 ? 0 : elos / rated);
            moves.add(move);
        }
        moves.sort((a, b) -> ((JsonMap) b).getInt("count") - ((JsonMap) a).getInt("count"));
        JsonMap data = new JsonMap();
        data.put("count", total);
        data.put("moves", moves);
        return data;
    }

    private static double share(List<JsonMap> games, String result) {
        int n = 0;
        for (JsonMap game : games)
            n += result.equals(game.get("result")) ? 1 : 0;
        return percent(n, games.size());
    }

    private static double percent(int n, int of) {
        return tenth(100.0 * n / of);
    }

    /** Rounded to a tenth, as the app shows the number as it comes. */
    private static double tenth(double value) {
        return Math.round(10 * value) / 10.0;
    }

    /** One public game per PGN game: its text and the fields searched, as the app's games carry them. */
    private void seed(String pgn) {
        for (String text : pgn.replaceAll("(?m)^%.*\\R", "").trim().split("\\R\\s*\\R(?=\\[)")) {
            Map<String, String> tags = new HashMap<>();
            for (Matcher m = TAG.matcher(text); m.find(); )
                tags.put(m.group(1), m.group(2));
            JsonMap game = new JsonMap();
            game.put("id", newId());
            game.put("PGN", text.trim());
            game.put("whitePlayer", tags.get("White"));
            game.put("blackPlayer", tags.get("Black"));
            game.put("whiteELO", Integer.parseInt(tags.getOrDefault("WhiteElo", "0")));
            game.put("blackELO", Integer.parseInt(tags.getOrDefault("BlackElo", "0")));
            game.put("event", tags.get("Event"));
            game.put("site", tags.get("Site"));
            game.put("year", tags.getOrDefault("Date", "????").split("\\.")[0]);
            game.put("round", tags.get("Round"));
            String result = tags.getOrDefault("Result", "*");
            game.put("result", result.equals("1-0") ? "white" : result.equals("0-1") ? "black" : result.equals("1/2-1/2") ? "draw" : "*");
            game.put("ECO", tags.get("ECO"));
            publicGames.add(game);
            REPLAYS.computeIfAbsent(text.trim(), GameServer::replay);
        }
    }

    private String newId() {
        return String.valueOf(++lastId);
    }

    private static JsonMap parse(String json) throws ParseException {
        return (JsonMap) new JSONParser().parse(json, JsonMap.FACTORY);
    }

    private static JsonMap envelope(int code, Object data) {
        JsonMap reply = new JsonMap();
        reply.put("result", code == 200 ? "ok" : "error");
        reply.put("http_code", code);
        reply.put("data", data);
        return reply;
    }
}
