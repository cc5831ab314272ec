/*
 * Sends game-server calls and routes their replies. Each request is a JSON payload holding an
 * "operation" string plus call-specific fields, sent under an action name through sendRequest.
 * sendRequest parses the reply and either hands it to an ApiResponseListener or handles the error
 * with a dialog. The nested classes build payloads for game searches, cached game and opening-book
 * lookups, account storage and personal games. GameInfoCache keeps static caches and the pending
 * game request, which all callers share.
 */
package net.mivetix.api;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.ObjectMap;

import lib.json.data.JsonMap;
import net.mivetix.listener.ApiResponseListener;
import net.mivetix.listener.ExplorerListener;
import net.mivetix.listener.GamesListener;
import net.mivetix.pgn.PgnGame;
import net.mivetix.request.PositionParams;
import net.mivetix.request.SearchParams;
import net.mivetix.response.ExplorerResponse;
import net.mivetix.response.GamesResponse;
import net.mivetix.platform.ResultCallback;
import net.mivetix.platform.SilentCallback;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.dialog.MessageDialog;
import net.mivetix.ui.dialog.ReconnectDialog;
import net.mivetix.ui.dialog.UpdateRequiredDialog;
import net.cloud.client.AccountService;
import net.cloud.client.ApiClient;
import net.cloud.client.Privacy;
import net.cloud.client.Response;
import net.melsatia.HttpResponseCallback;

public final class GameApi {
    /**
     * Starts every payload, and callers add their own keys; e.g. Get gives {"operation":"get"}
     * before "criteria" or "info" is added.
     */
    public static JsonMap createPayload(RequestOperation operation) {
        JsonMap map = new JsonMap();
        map.put("operation", operation.operation);
        return map;
    }

    /**
     * Returns the request from ApiClient.send so callers can cancel it. Whenever the listener is
     * called, it gets either a parsed ApiResponse with a null exception or null with an exception.
     */
    public static Net.HttpRequest sendRequest(final String action, final String data, final ApiResponseListener listener) {
        return ApiClient.send(action, data, new HttpResponseCallback() {
            @Override
            public void onResult(Net.HttpResponse response, final Response apiException) {
                if (apiException == null) {
                    final ApiResponse apiResponse = new ApiResponse(response.getResultAsString());
                    // The checks run in this order, so a reply with result "ok" is delivered even
                    // if it carries 910 or 920. A 401 or 900 reply never has success set, so it
                    // reaches its own branch.
                    if (apiResponse.success) {
                        listener.onResult(apiResponse, null);
                    } else if (apiResponse.isUnauthorized()) {
                        // reconnect, then repeat the same request
                        ReconnectDialog.open(new SilentCallback() {
                            @Override
                            public void onResult(Object result, Exception ex) {
                                // After a successful reconnect the same action, data and listener
                                // are sent again, so the retry calls the listener, and a second
                                // 401 opens the dialog again.
                                if (ex == null) {
                                    sendRequest(action, data, listener);
                                } else {
                                    listener.onResult(null, Privacy.ERROR_GENERIC);
                                }
                            }
                        });
                    } else if (apiResponse.isUserDatabaseFull()) {
                        // The listener hears of the error only after the user closes the message;
                        // 100 is formatted into the translated text.
                        MessageDialog.showMessage(String.format(TextKey.USER_DATABASE_FULL_CAPACITY_SUBCRIBER.translate(), 100), new ResultCallback() {
                            @Override
                            public void onResult(Object result, Exception ex) {
                                listener.onResult(null, Privacy.ERROR_CAPACITY);
                            }
                        });
                    } else if (apiResponse.isUserGameFull()) {
                        // Same as the database case, with 5000 formatted into the text.
                        MessageDialog.showMessage(String.format(TextKey.USER_GAME_FULL_CAPACITY_SUBCRIBER.translate(), 5000), new ResultCallback() {
                            @Override
                            public void onResult(Object result, Exception ex) {
                                listener.onResult(null, Privacy.ERROR_CAPACITY);
                            }
                        });
                    } else if (apiResponse.isServiceUnavailable()) {
                        // This branch does not call the listener; only the update dialog opens,
                        // and its callback does nothing.
                        UpdateRequiredDialog.openUpdateRequired(new SilentCallback() {
                            @Override
                            public void onResult(Object result, Exception ex) {
                            }
                        });
                    } else {
                        // Any other reply, such as result "error" or an unparsable body, ends with
                        // the generic error.
                        listener.onResult(null, Privacy.ERROR_GENERIC);
                    }
                } else {
                    // A transport-level error from ApiClient is passed on unchanged.
                    listener.onResult(null, apiException);
                }
            }
        });
    }

    public static final class GameQuery {
        /**
         * Uncached search of the user's own games; the whole reply body is serialized again and
         * parsed by GamesResponse together with the params.
         */
        public static void fetchUserGames(final SearchParams params, final GamesListener listener) {
            JsonMap map = createPayload(RequestOperation.Get);
            map.put("criteria", JsonMap.toJson(params));
            sendRequest("user.game", JsonMap.toJson(map), new ApiResponseListener() {
                @Override
                public void onResult(ApiResponse result, Exception exception) {
                    if (exception == null) {
                        GamesResponse response = new GamesResponse(JsonMap.toJson(result.body), params);
                        listener.onResult(response, null);
                    } else {
                        listener.onResult(null, exception);
                    }
                }
            });
        }
    }

    /**
     * Both caches are keyed by the JSON text of the params, so params that serialize alike share
     * an entry; nothing in this class removes entries.
     */
    public static final class GameInfoCache {
        private static Net.HttpRequest gameRequest;
        private static Net.HttpRequest bookRequest;
        private static ObjectMap<String, GamesResponse> gameCache = new ObjectMap<>();
        private static ObjectMap<String, ExplorerResponse> bookCache = new ObjectMap<>();

        /**
         * Unlike loadGame, a pending book request is not cancelled, so overlapping lookups each
         * run to completion.
         */
        public static synchronized void loadBook(PositionParams params, ExplorerListener listener) {
            requestBook(params, listener);
        }

        public static synchronized void loadGame(SearchParams params, GamesListener listener) {
            // Only one game lookup is pending at a time. The previous request is cancelled before
            // the cache check, so even a cache hit drops it.
            if (GameInfoCache.gameRequest != null) {
                Gdx.net.cancelHttpRequest(GameInfoCache.gameRequest);
                GameInfoCache.gameRequest = null;
            }

            // A cache hit calls the listener synchronously, before loadGame returns; a miss calls
            // it later from the network callback.
            if (GameInfoCache.gameCache.containsKey(JsonMap.toJson(params)))
                listener.onResult(GameInfoCache.gameCache.get(JsonMap.toJson(params)), null);
            else {
                JsonMap map = GameApi.createPayload(RequestOperation.Get);
                map.put("info", JsonMap.toJson(params));
                GameInfoCache.gameRequest = GameApi.sendRequest("aliyat.game", JsonMap.toJson(map), new ApiResponseListener() {
                    @Override
                    public void onResult(ApiResponse result, Exception exception) {
                        // Cleared before delivery, so a loadGame started from inside the listener
                        // does not cancel a request that has already finished.
                        GameInfoCache.gameRequest = null;
                        if (exception == null) {
                            GamesResponse response = new GamesResponse(JsonMap.toJson(result.body), params);
                            listener.onResult(response, null);
                            // Only successful replies are cached; after an error, the next call
                            // with the same params asks the server again.
                            GameInfoCache.gameCache.put(JsonMap.toJson(params), response);
                        } else {
                            listener.onResult(null, exception);
                        }
                    }
                });
            }
        }

        private static synchronized void requestBook(final PositionParams params, final ExplorerListener listener) {
            if (GameInfoCache.bookCache.containsKey(JsonMap.toJson(params)))
                listener.onResult(GameInfoCache.bookCache.get(JsonMap.toJson(params)), null);
            else {
                JsonMap map = GameApi.createPayload(RequestOperation.Get);
                map.put("info", JsonMap.toJson(params));
                // Book replies are stored before the listener runs, the reverse of the game order
                // above.
                GameInfoCache.bookRequest = GameApi.sendRequest("aliyat.book", JsonMap.toJson(map), new ApiResponseListener() {
                    @Override
                    public void onResult(ApiResponse result, Exception exception) {
                        GameInfoCache.bookRequest = null;
                        if (exception == null) {
                            ExplorerResponse response = new ExplorerResponse(JsonMap.toJson(result.body));
                            GameInfoCache.bookCache.put(JsonMap.toJson(params), response);
                            listener.onResult(response, null);
                        } else {
                            listener.onResult(null, exception);
                        }
                    }
                });
            }
        }
    }

    /**
     * Saves a map of the current account into one of its stored sections on the server, where
     * the next sign-in reads it back.
     */
    public static final class User {
        /**
         * Stored under key "account" in the REGISTERED section; UserDataCallback passes the
         * reply's "data" string to the callback.
         */
        public static void saveAccountConfig(JsonMap account, ResultCallback callback) {
            save(AccountService.Visibility.REGISTERED, "account", account, callback);
        }

        /**
         * Same path, but under key "aliyatConfig" in the PRIVATE section.
         */
        public static void saveGeneralConfig(JsonMap settings, ResultCallback callback) {
            save(AccountService.Visibility.PRIVATE, "aliyatConfig", settings, callback);
        }

        private static void save(AccountService.Visibility section, String key, JsonMap value, ResultCallback callback) {
            JsonMap map = createPayload(RequestOperation.Set);
            map.put("section", section.key);
            map.put("key", key);
            // The value goes into the payload as a JSON string, not as a nested object.
            map.put("value", JsonMap.toJson(value));
            sendRequest("user.storage", JsonMap.toJson(map), new UserDataCallback(callback));
        }
    }

    /**
     * Games of the personal databases: add passes the new game's id, edit stores the game under
     * its id and databaseId.
     */
    public static final class UserGames {
        public static void add(PgnGame game, ResultCallback<String> callback) {
            // AddGameCallback also records a "User|Add game" analytics event before the callback
            // gets the reply's "data" string.
            send(RequestOperation.Add, game, new AddGameCallback(callback));
        }

        public static void edit(PgnGame game, ResultCallback callback) {
            send(RequestOperation.Edit, game, new GameDataCallback(callback));
        }

        /**
         * Both operations share action "user.game" with fetchUserGames and differ only in the
         * operation string.
         */
        private static void send(RequestOperation operation, PgnGame game, ApiResponseListener listener) {
            JsonMap map = createPayload(operation);
            map.put("game", game.toJson());
            sendRequest("user.game", JsonMap.toJson(map), listener);
        }
    }

    /**
     * These lowercase strings are what createPayload writes to the "operation" field.
     */
    public enum RequestOperation {
        Get("get"), Set("set"), Add("add"), Edit("edit"), Move("move"), Delete("delete"), Exist("exist");

        private final String operation;

        RequestOperation(String operation) {
            this.operation = operation;
        }
    }
}
