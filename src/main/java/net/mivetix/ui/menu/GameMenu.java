/*
 * Offers actions on one PgnGame as a menu. The constructor adds one row per requested GameAction,
 * in the given order, then a separator and a Close row, and result dispatches on the chosen row's
 * string tag. The public game field must be set before a row is clicked, since each branch except
 * game-open reads it. Deleting asks for confirmation, then sends a delete request behind a wait
 * dialog, and resets the analysis screen if it holds the deleted game. The profile rows open a
 * SearchMenu for one player's name.
 */
package net.mivetix.ui.menu;

import com.badlogic.gdx.utils.Array;

import lib.json.data.JsonMap;
import net.mivetix.app.ChessGame;
import net.mivetix.api.DataSilentCallback;
import net.mivetix.api.GameApi;
import net.mivetix.model.GameMode;
import net.mivetix.pgn.PgnGame;
import net.mivetix.game.GameController;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.app.ui.analysis.AnalysisScreen;
import net.mivetix.ui.dialog.BoardDialog;
import net.mivetix.ui.dialog.ConfirmDialog;
import net.mivetix.ui.dialog.GameInfoDialog;
import net.mivetix.ui.dialog.MessageDialog;
import net.mivetix.ui.dialog.WaitDialog;
import net.mivetix.util.ChessUtils;
import net.mivetix.platform.ResultCallback;
import net.mivetix.platform.SilentCallback;

public final class GameMenu extends ActionDialog {
    public enum GameAction {
        Share,
        Delete,
        Open,
        Info,
        ViewLastPosition,
        Separator,
        SearchWhitePlayerBio,
        SearchBlackPlayerBio
    }

    /**
     * Game the actions apply to; set by the caller after construction.
     */
    public PgnGame game;

    public GameMenu(Array<GameAction> actions) {
        // A repeated action adds a second identical row; Separator entries insert a divider
        // instead of a button.
        for (int i = 0; i < actions.size; i++) {
            switch (actions.get(i)) {
                case Share:
                    addItem(ResourceManager.getSkinDrawable("icon-share"), TextKey.SHARE.translate(), "game-share");
                    break;
                case Delete:
                    addItem(ResourceManager.getSkinDrawable("icon-delete"), TextKey.DELETE.translate(), "game-delete");
                    break;
                case Open:
                    addItem(ResourceManager.getSkinDrawable("icon-ok"), TextKey.OPEN.translate(), "game-open");
                    break;
                case Info:
                    addItem(ResourceManager.getSkinDrawable("icon-info"), TextKey.GAME_INFO.translate(), "game-info");
                    break;
                case ViewLastPosition:
                    addItem(ResourceManager.getSkinDrawable("icon-pawn"), TextKey.LAST_POSITION.translate(), "game-last-position");
                    break;
                case SearchBlackPlayerBio:
                    addItem(ResourceManager.getSkinDrawable("icon-black-search"), TextKey.BLACK_PLAYER_PROFILE.translate(), "black-player-bio");
                    break;
                case SearchWhitePlayerBio:
                    addItem(ResourceManager.getSkinDrawable("icon-white-search"), TextKey.WHITE_PLAYER_PROFILE.translate(), "white-player-bio");
                    break;
                case Separator:
                    ChessUtils.addSeparator(this);
                    break;
            }
        }

        ChessUtils.addSeparator(this);
        addItem(ResourceManager.getSkinDrawable("icon-cancel"), TextKey.CLOSE.translate(), "close");
    }

    /**
     * The close tag and cancel's -1 match no branch, so nothing happens beyond the dialog already
     * being hidden.
     */
    protected void result(Object object) {
        String operation = object.toString();
        if (operation.equals("game-info")) {
            new GameInfoDialog(game).show(ChessGame.stage);
        } else if (operation.equals("game-share")) {
            ChessGame.platform.share(game.toPgn());
        } else if (operation.equals("game-delete")) {
            String question = TextKey.REMOVE_ITEM.format(game.toString());
            ConfirmDialog.openConfirm(question, TextKey.YES.translate(), TextKey.NO.translate(), new ResultCallback() {
                @Override
                public void onResult(Object data, Exception e) {
                    // The delete goes ahead only when the confirm callback reports no exception.
                    if (e == null) {
                        WaitDialog dlgWait = WaitDialog.showWithMessage(TextKey.DELETING.translate());

                        JsonMap payload = GameApi.createPayload(GameApi.RequestOperation.Delete);
                        // The server identifies the game to delete by its id.
                        payload.put("gameId", game.id);
                        GameApi.sendRequest("user.game", JsonMap.toJson(payload), new DataSilentCallback(new SilentCallback() {
                            @Override
                            public void onResult(Object result, Exception e) {
                                // The wait dialog is hidden before the outcome is checked, so it
                                // closes on success and on failure alike.
                                dlgWait.hide();
                                if (e == null) {
                                    // Only when the deleted game is the one open for analysis is
                                    // that screen reset; other deletions need no further UI
                                    // change.
                                    if (game.id.equals(AnalysisScreen.currentGame.id)) {
                                        AnalysisScreen.currentGame = new PgnGame();

                                        // The fresh empty game is marked unmodified, attached to
                                        // the game controller and shown in Analyze mode, so the
                                        // screen no longer shows the removed game.
                                        AnalysisScreen.currentGame.model.setModified(false);
                                        GameController.attach(AnalysisScreen.currentGame.model);

                                        ChessGame.analysisScreen.initMode(GameMode.Analyze);
                                        ChessGame.analysisScreen.relayout();
                                    }
                                } else {
                                    MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
                                }
                            }
                        }));
                    }
                }
            });
        } else if (operation.equals("game-open")) {
            // no action
        } else if (operation.equals("game-last-position")) {
            new BoardDialog(game).show(ChessGame.stage);
        } else if (operation.equals("white-player-bio")) {
            // Both profile rows offer the same four search sites; only the name passed to search
            // differs.
            Array<SearchMenu.SearchEngine> engines = new Array<>();
            engines.addAll(SearchMenu.SearchEngine.SearchWhiteOnChessGames, SearchMenu.SearchEngine.SearchWhiteOnChessDB,
                    SearchMenu.SearchEngine.SearchWhiteOnWikipedia, SearchMenu.SearchEngine.SearchWhiteOnGoogle);
            new SearchMenu(engines).search(game.getWhitePlayer());
        } else if (operation.equals("black-player-bio")) {
            Array<SearchMenu.SearchEngine> engines = new Array<>();
            engines.addAll(SearchMenu.SearchEngine.SearchWhiteOnChessGames, SearchMenu.SearchEngine.SearchWhiteOnChessDB,
                    SearchMenu.SearchEngine.SearchWhiteOnWikipedia, SearchMenu.SearchEngine.SearchWhiteOnGoogle);
            new SearchMenu(engines).search(game.getBlackPlayer());
        }
    }
}
