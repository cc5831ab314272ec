/*
 * Runs the main analysis and play screen: it lays out a main menu, a center column (title bar,
 * board, switchable side panel and toolbar) and a database menu, and reacts to engine and game
 * events. The static currentGame is the game on display; replaceGame, setGame and newGame swap it
 * and attach its model to GameController so board and move list follow it. initMode creates the
 * widgets, menus and side panels, so it must run before addContent or buildLandscapeLayout places
 * them; show calls initMode with Analyze each time the screen is shown. Moves, undos and record
 * changes rebuild the move list through refreshMoves, which replays the game tree into fresh move
 * buttons. Saving first walks the game to find an opening name, then either adds the game to a
 * chosen personal database or edits its stored copy.
 */
package net.mivetix.app.ui.analysis;

import chess.IgnoredSymbols;
import chess.game.GameRecord;
import chess.move.Moves;
import chess.position.BoardState;
import chess.position.FenCodec;
import chess.position.PositionView;
import chesslib.move.Ply;
import core.panel.PanelContent;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.AccountSettings;
import net.mivetix.app.ChessGame;
import net.mivetix.app.GameConfig;
import net.mivetix.analytics.AnalyticsTracker;
import net.mivetix.api.GameApi;
import net.mivetix.listener.GamesListener;
import net.mivetix.pgn.GameDatabase;
import net.mivetix.pgn.PgnGame;
import net.mivetix.pgn.GameSettings;
import net.mivetix.model.PlayerColor;
import net.mivetix.model.GameMode;
import net.mivetix.model.SkillLevel;
import net.mivetix.request.SearchParams;
import net.mivetix.response.GamesResponse;
import net.mivetix.engine.BestMove;
import net.mivetix.engine.info.SearchInfo;
import net.mivetix.engine.listener.EngineListener;
import net.mivetix.game.GameController;
import net.mivetix.game.GameListener;
import net.mivetix.game.PromotionSelector;
import net.mivetix.game.GameArray;
import net.mivetix.game.Side;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.audio.SoundPlayer;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;
import net.mivetix.screens.BaseScreen;
import net.mivetix.ui.board.controls.BoardToolbar;
import net.mivetix.ui.board.controls.TitleBar;
import net.mivetix.game.board.hints.BoardWidget;
import net.mivetix.ui.controls.CenteredScrollPane;
import net.mivetix.ui.controls.IconButton;
import net.mivetix.ui.controls.PlayerControls;
import net.mivetix.ui.controls.ScrollFormPanel;
import net.mivetix.ui.controls.bookviewer.BookViewer;
import net.mivetix.analysis.ui.engine.AnalysisPanel;
import net.mivetix.ui.material.MaterialPanel;
import net.mivetix.ui.menu2.PlayerWidget;
import net.mivetix.ui.menu2.SideMenu;
import net.mivetix.ui.movelist.FlowGroup;
import net.mivetix.ui.movelist.MoveListPanel;
import net.mivetix.ui.movelist.MoveNodeButton;
import net.mivetix.ui.dialog.AdvancedSearchDialog;
import net.mivetix.ui.dialog.ChangelogDialog;
import net.mivetix.ui.dialog.ConfirmDialog;
import net.mivetix.ui.dialog.DatabaseListDialog;
import net.mivetix.ui.dialog.EditGameInfoDialog;
import net.mivetix.ui.dialog.FeedbackDialog;
import net.mivetix.ui.dialog.GameSetupDialog;
import net.mivetix.ui.dialog.MessageDialog;
import net.mivetix.ui.dialog.PromotionDialog;
import net.mivetix.ui.dialog.RateUsDialog;
import net.mivetix.ui.dialog.WaitDialog;
import net.mivetix.signup.dialog.PositionDialog;
import net.mivetix.loading.ui.LoadingScreen;
import net.mivetix.search.ui.SearchMode;
import net.mivetix.util.SharedConstants;
import net.mivetix.util.ChessUtils;
import net.mivetix.platform.ResultCallback;
import net.mivetix.settings.Settings;

public final class AnalysisScreen extends BaseScreen implements EngineListener, GameListener, PromotionSelector {
    /**
     * Static, so editGameInfo, showChangelog's callback and other screens reach the same game
     * without a reference to this screen; replacing it alone does not re-attach GameController,
     * which is why every swap here also calls attach.
     */
    public static PgnGame currentGame = new PgnGame();
    /**
     * The panel currently placed in sideViewPanel; setContentView compares by identity to skip
     * re-adding it, and refreshMoves uses it to decide whether the book or material panel also
     * needs updating.
     */
    private ScrollFormPanel contentView;
    public Table rootTable;
    /**
     * Created anew in addContent; holds mainMenu, centerTable and databaseMenu side by side, and
     * its selectedActor tells the top-bar buttons which of the three is centered.
     */
    public CenteredScrollPane mainScroll;
    /**
     * Engine output panel, built in initMode; most engine callbacks check it for null because the
     * constructor registers the engine listener before initMode has created it.
     */
    AnalysisPanel engineView;
    private TitleBar topBar;
    private Table centerTable;
    private BoardWidget boardWidget;
    /**
     * Row holding the growing sideViewPanel with the vertical column of view buttons on its right.
     */
    private Table sideBarLayout;
    private Table sideButtons;
    private Table sideViewPanel;
    private MoveListPanel movesView;
    BoardToolbar boardToolbar;
    BookViewer bookView;
    MaterialPanel capturesView;
    private SideMenu mainMenu;
    private SideMenu databaseMenu;
    /**
     * Last non-empty public search result; while set, the public Search item reopens it instead of
     * showing the search dialog, and this class never resets it to null.
     */
    GamesResponse lastSearchResult = null;
    /**
     * Last non-empty result from any non-SIMPLE search mode, reused by the personal Search item
     * the same way.
     */
    GamesResponse lastPersonalResult = null;

    public AnalysisScreen(ChessGame game) {
        super(game);
        // Registering here, at construction, means onStarted, onSearchInfo and onError can arrive
        // before initMode has built engineView.
        ChessGame.engineService.setListener(this);
    }

    private void showCenterPanel(boolean animate) {
        // validate runs first so child positions are laid out before centerOn computes where the
        // board column sits; with animate set, one act step with a delta of 100 follows.
        mainScroll.validate();
        mainScroll.centerOn(centerTable);
        if (animate) mainScroll.act(100);
    }

    private void replaceGame(PgnGame game) {
        // Updates the shared game, points GameController at its model, then hands the game to the
        // toolbar's player controls and stops them so no playback keeps running on the old game;
        // callers follow with initMode and relayout to rebuild the views.
        currentGame = game;
        GameController.attach(game.model);
        PlayerControls controls = boardToolbar.playerControls;
        controls.game = currentGame;
        controls.performAction(PlayerControls.PlayerAction.stop);
    }

    // Asks a guest to log in first; returns true only when a user is signed in.
    private boolean ensureLoggedIn() {
        // The method returns false at once without waiting for the dialog, so for a guest the
        // caller's action never runs in this call; only an error-free Yes goes on to sign the
        // guest out.
        if (AccountSettings.getInstance().isGuest()) {
            ConfirmDialog.openConfirm(TextKey.NEED_LOGIN.translate(),
                    TextKey.YES.translate(),
                    TextKey.NO.translate(),
                    new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result, Exception e) {
                            if (e == null && result) {
                                net.cloud.client.AccountService.signOut(new net.melsatia.ErrorCallback() {
                                    @Override
                                    public void onError(Exception error) {
                                        // Local account data and the signing-out flag are reset
                                        // whether or not sign-out reported an error; only the
                                        // switch to the sign-in screen depends on success.
                                        AccountSettings.clearInstance();
                                        Settings.getInstance().setSigningOut(true);
                                        if (error == null) {
                                            ChessGame.signInScreen.enter();
                                        }
                                    }
                                });
                            }
                        }
                    });
            return false;
        }
        return true;
    }

    private void saveCurrentGame() {
        // Both player names must be present; otherwise the user is sent to the game-info editor
        // and, after an error-free edit, saveCurrentGame runs again to recheck the names.
        if (!ChessUtils.isNullOrBlank(currentGame.getWhitePlayer()) && !ChessUtils.isNullOrBlank(currentGame.getBlackPlayer())) {
            final WaitDialog waitDialog = WaitDialog.showWithMessage(TextKey.SAVING.translate());
            // Performs the upload once the opening name is known; the result argument is not read.
            // A game without an id asks for a database and is added, storing the id the server
            // returns; a game with an id is edited in place.
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(Object result, Exception e) {
                    if (!currentGame.hasId()) {
                        DatabaseListDialog.openDialog(TextKey.SELECT_DATABASE.translate(),
                                new ResultCallback<GameDatabase>() {
                                    @Override
                                    public void onResult(GameDatabase database, Exception e) {
                                        if (e == null) {
                                            // Clears the id and attaches the chosen database
                                            // before the add request, so the stored copy belongs
                                            // to that database.
                                            currentGame.id = null;
                                            currentGame.databaseId = database.id;
                                            GameApi.UserGames.add(currentGame, new ResultCallback<String>() {
                                                @Override
                                                public void onResult(String id, Exception e) {
                                                    waitDialog.hide();
                                                    if (e == null) {
                                                        currentGame.id = id;
                                                    } else if (e != net.cloud.client.Privacy.ERROR_CAPACITY) {
                                                        MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
                                                    }
                                                }
                                            });
                                        } else if (e == SharedConstants.cancelledException) {
                                            // Cancelling the database choice only closes the wait
                                            // dialog; nothing is uploaded.
                                            waitDialog.hide();
                                        }
                                    }
                                });
                    } else {
                        GameApi.UserGames.edit(currentGame, new ResultCallback() {
                            @Override
                            public void onResult(Object result, Exception e) {
                                waitDialog.hide();
                                if (e != null) {
                                    MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
                                }
                            }
                        });
                    }
                }
            };
            // Walk the game from the start to find the deepest known opening name.
            String opening = "";
            // The shown position is saved as FEN before the walk so it can be found again
            // afterwards.
            String fen = FenCodec.toFen(currentGame.model.board);
            currentGame.model.gotoStart(true);
            // Steps from the start, keeping the latest non-empty ECO name. Example: names found
            // after plies 1 to 3 and none after ply 4 leave ply 3's name and stop at ply 4;
            // unnamed positions before the first name never stop the walk, and with no names at
            // all it runs to the last move.
            while (currentGame.model.hasNextMove()) {
                currentGame.model.stepForward(true);
                String name = ResourceManager.queryEco(FenCodec.toFen(currentGame.model.board));
                if (!name.equals("")) {
                    opening = name;
                }
                if (name.equals("") && !opening.equals("")) {
                    break;
                }
            }
            // Return to the position that was shown before the walk.
            GameRecord model = currentGame.model;
            // If the walk left the board elsewhere, records the node it stopped at, restarts from
            // the beginning and steps forward until the board equals the saved position, then
            // navigates to that node by way of the recorded one; without a match the loop ends at
            // the last move.
            BoardState position = new BoardState(fen);
            if (!model.board.equals(position)) {
                int start = model.currentNode;
                model.gotoStart(true);
                do {
                    if (model.board.equals(position)) {
                        int end = model.currentNode;
                        model.gotoNode(start);
                        model.gotoNode(end);
                        break;
                    }
                } while (model.stepForward(true));
            }
            // A found name is written into the game's ECO field before upload; with none found the
            // upload still proceeds and the field is left as it was.
            if (!opening.equals("")) {
                currentGame.setEco(opening);
                callback.onResult(opening, null);
                return;
            }
            callback.onResult("", null);
            return;
        }
        ConfirmDialog.openConfirm(TextKey.PLEASE_COMPLETE_PLAYERS.translate(),
                TextKey.OK.translate(),
                TextKey.CANCEL.translate(),
                new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result, Exception e) {
                        // toBoolean converts the Boolean reply, so only an explicit OK opens the
                        // editor.
                        if (ChessUtils.toBoolean(result)) {
                            EditGameInfoDialog.open(currentGame, new ResultCallback() {
                                @Override
                                public void onResult(Object result, Exception e) {
                                    if (e == null) {
                                        saveCurrentGame();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    public static void editGameInfo() {
        // Static so other classes can open the info editor for the shared game without holding
        // this screen.
        EditGameInfoDialog.open(currentGame);
    }

    private void buildMainMenu() {
        // Each call creates a new SideMenu, so a later initMode or buildLandscapeLayout replaces
        // the previous menu object rather than adding to it.
        mainMenu = new SideMenu(skin);
        PlayerWidget playerWidget = new PlayerWidget(skin);
        playerWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the account screen only for a signed-in user; a guest gets the login
                // prompt instead.
                if (ensureLoggedIn()) {
                    ChessGame.accountScreen.enter();
                }
            }
        });
        mainMenu.addItem(playerWidget);
        mainMenu.addHeader(TextKey.PLAY.translate(),
                ResourceManager.getSkinDrawable("icon-pawn"), false);
        mainMenu.addButton(TextKey.NEW_GAME.translate(),
                ResourceManager.getSkinDrawable("icon-initial-position"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        newGame();
                    }
                });
        mainMenu.addButton(TextKey.POSITION.translate(),
                ResourceManager.getSkinDrawable("icon-set-position"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The position editor starts from the current board's FEN; only an
                        // error-free result leads on to the confirmation step.
                        PositionDialog.open(FenCodec.toFen(currentGame.model.board), new ResultCallback<String>() {
                            @Override
                            public void onResult(final String fen, Exception e) {
                                if (e == null) {
                                    ConfirmDialog.openConfirm(TextKey.START_A_NEW_GAME.translate(),
                                            TextKey.YES.translate(),
                                            TextKey.NO.translate(),
                                            new ResultCallback<Boolean>() {
                                                @Override
                                                public void onResult(Boolean result, Exception e) {
                                                    if (e == null && Boolean.TRUE.equals(result)) {
                                                        // A confirmed position becomes a fresh game: the FEN
                                                        // is loaded into its board, stored as the FEN tag so
                                                        // PGN export keeps the custom start, the game is
                                                        // rewound, and the screen is rebuilt in Analyze
                                                        // mode.
                                                        PgnGame game = new PgnGame();
                                                        FenCodec.loadFen(game.model.board, fen, false);
                                                        game.model.setTag("FEN", fen);
                                                        game.model.gotoStart(false);
                                                        replaceGame(game);
                                                        initMode(GameMode.Analyze);
                                                        relayout();
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                    }
                });
        mainMenu.addButton(TextKey.OPENING_BOOK.translate(),
        ResourceManager.getSkinDrawable("icon-openings"),
        new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ChessGame.gameListScreen.showOpenings();
            }
        });
        mainMenu.addHeader(TextKey.GAME.translate(),
                ResourceManager.getSkinDrawable("icon-game"),
                true);
        mainMenu.addButton(TextKey.GAME_INFO.translate(),
                ResourceManager.getSkinDrawable("icon-info"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        EditGameInfoDialog.open(currentGame);
                    }
                });
        mainMenu.addButton(TextKey.SAVE.translate(),
                ResourceManager.getSkinDrawable("icon-save-cloud"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Saving to the cloud needs a signed-in account; a guest only sees the
                        // login prompt.
                        if (ensureLoggedIn()) {
                            saveCurrentGame();
                        }
                    }
                });
        mainMenu.addButton(TextKey.SHARE.translate(),
                ResourceManager.getSkinDrawable("icon-share"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The whole game goes to the platform share sheet as PGN text.
                        ChessGame.platform.share(currentGame.toPgn());
                    }
                });
        mainMenu.addHeader(TextKey.ALIYAT.translate(),
                ResourceManager.getSkinDrawable("icon-aliyat"),
                true);
        mainMenu.addButton(TextKey.SETTINGS.translate(),
                ResourceManager.getSkinDrawable("icon-settings"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        ChessGame.settingsScreen.enter();
                    }
                });
        mainMenu.addButton(TextKey.ABOUT.translate(),
                ResourceManager.getSkinDrawable("icon-info-dialog"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        ChessGame.aboutScreen.enter();
                    }
                });
        mainMenu.addButton(TextKey.FEEDBACK.translate(),
                ResourceManager.getSkinDrawable("icon-feedback"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        FeedbackDialog.showFeedback(new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result, Exception e) {
                                // With no error, a true result thanks the user and a false one
                                // shows the try-again message; an error shows nothing.
                                if (e == null) {
                                    if (result) {
                                        MessageDialog.showMessage(TextKey.THANK_FEEDBACK.translate());
                                    } else {
                                        MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
                                    }
                                }
                            }
                        });
                    }
                });
        mainMenu.addButton(TextKey.QUIT.translate(),
                ResourceManager.getSkinDrawable("icon-exit"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        ChessGame.showExitDialog();
                    }
                });
    }

    private void buildDatabaseMenu() {
        // Both Search items reopen cached results when present and otherwise open the search
        // dialog; Browse always runs a fresh unfiltered query.
        databaseMenu = new SideMenu(skin);
        databaseMenu.addHeader(TextKey.ALIYAT_DB.translate(),
                ResourceManager.getSkinDrawable("icon-aliyat-database"),
                false);
        databaseMenu.addButton(TextKey.SEARCH.translate(),
                ResourceManager.getSkinDrawable("icon-search"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (lastSearchResult == null) {
                            openDatabase(SearchMode.SIMPLE, false);
                        } else {
                            ChessGame.gameListScreen.showDatabase(SearchMode.SIMPLE, lastSearchResult);
                        }
                    }
                });
       databaseMenu.addButton(TextKey.BROWSE.translate(),
                ResourceManager.getSkinDrawable("icon-browse"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // browse=true skips the dialog and queries with default SearchParams.
                        openDatabase(SearchMode.SIMPLE, true);
                    }
                });
        databaseMenu.addHeader(TextKey.PERSONAL_DB.translate(),
                ResourceManager.getSkinDrawable("icon-user-database"),
                true);
        databaseMenu.addButton(TextKey.SEARCH.translate(),
                ResourceManager.getSkinDrawable("icon-search"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (ensureLoggedIn()) {
                            // Personal search caches its results in lastPersonalResult, because
                            // searchDatabase stores every non-SIMPLE mode there.
                            if (lastPersonalResult == null) {
                                openDatabase(SearchMode.ADVANCED, false);
                            } else {
                                ChessGame.gameListScreen.showDatabase(SearchMode.ADVANCED, lastPersonalResult);
                            }
                        }
                    }
                });
        databaseMenu.addButton(TextKey.MY_GAMES.translate(),
                ResourceManager.getSkinDrawable("icon-my-games"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (ensureLoggedIn()) {
                            // Lists the user's personal databases; only offered after the login
                            // check.
                            DatabaseListDialog.openDialog(TextKey.MY_GAMES.translate());
                        }
                    }
                });
        databaseMenu.addButton(TextKey.IMPORT_LIBRARY.translate(),
                ResourceManager.getSkinDrawable("icon-import"),
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (ensureLoggedIn()) {
                            String title = TextKey.OPEN_PGN.translate();
                            // Import flow: pick a file, let the loading screen load it as a
                            // GameArray asset by absolute path, then show its games in the list
                            // screen.
                            ChessGame.platform.openFile(title, new ResultCallback<FileHandle>() {
                                        @Override
                                        public void onResult(final FileHandle result, Exception e) {
                                            if (e == null) {
                                                // Captured as final so the loading callbacks below
                                                // can use the same path.
                                                final String path = result.path();
                                                ChessGame.loadingScreen.start(Files.FileType.Absolute, new LoadingScreen.Listener() {
                                                    @Override
                                                    public void onShown() {
                                                        // onShown queues the load and onLoaded fetches the
                                                        // result; both must use the same path and the
                                                        // Absolute asset manager or the lookup fails.
                                                        ResourceManager.getInstance().getAssetManager(Files.FileType.Absolute)
                                                                .load(path, GameArray.class);
                                                    }

                                                    @Override
                                                    public void onLoaded() {
                                                        GameArray file = ResourceManager.getInstance()
                                                                .getAssetManager(Files.FileType.Absolute).get(path);
                                                        // Any exception while listing the games shows a
                                                        // check-the-file message and returns to this screen
                                                        // once dismissed.
                                                        try {
                                                            ChessGame.gameListScreen.showPgnGames(file);
                                                        } catch (Exception ex) {
                                                            MessageDialog.showMessage(TextKey.CHECK_PGN_FILE.translate(),
                                                                    new ResultCallback() {
                                                                        @Override
                                                                        public void onResult(Object result, Exception e) {
                                                                            ChessGame.analysisScreen.enter();
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    private void refreshMoves() {
        // Everything is rebuilt from scratch: button map, button group and content are cleared, a
        // new FlowGroup with spacing 5 fills the panel width minus 20, and the counters reset so
        // numbering restarts with the first move.
        movesView.nodes.clear();
        movesView.nodeGroup.clear();
        movesView.content.clearChildren();
        movesView.flow = new FlowGroup();
        movesView.flow.spacing = 5;
        movesView.content.add(movesView.flow).width(movesView.getWidth() - 20);
        movesView.nodeCount = 0;
        movesView.needsMoveNumber = true;
        // Only the side panel currently shown is refreshed, so book results and material counts
        // follow each move or undo while visible.
        if (contentView == bookView) {
            bookView.showResults(GameController.getState().getMoveNumber(),
                    GameController.getBoard());
        }
        if (contentView == capturesView) {
            capturesView.update(GameController.getBoard());
        }
        // traverse calls back in tree order; enterVariation and exitVariation bracket each side
        // line, and addMove carries the ply, annotation codes, comment, ply number and node index,
        // which the panel uses to key its buttons.
        GameController.getState().traverse(new PanelContent() {
            @Override
            public void enterVariation(int index) {
                movesView.enterVariation(index);
            }

            @Override
            public void addMove(Ply ply, short[] nags, String comment, int plyNumber, int index) {
                movesView.addMove(ply, nags, comment, plyNumber, index);
            }

            @Override
            public void exitVariation(int index) {
                movesView.exitVariation(index);
            }
        });
        // Checks the button for the current node; when no button exists for it, everything is
        // unchecked so no stale highlight remains.
        int index = GameController.getState().currentNode;
        MoveNodeButton button = movesView.nodes.get(index);
        if (button != null) {
            button.setChecked(true);
        } else {
            movesView.nodeGroup.uncheckAll();
        }
    }

    @Override
    public void onStarted() {
        // Called when the engine begins work; the panel schedules its own refresh.
        if (engineView != null) engineView.postRefresh();
    }

    @Override
    public void onBestMove(BestMove bestMove) {
    }

    public final void searchDatabase(final int mode, SearchParams params) {
        // Shows a loading dialog; SIMPLE queries go through GameInfoCache.loadGame and every other
        // mode through GameQuery.fetchUserGames, both replying to the same listener.
        final WaitDialog loading = WaitDialog.showLoading();
        GamesListener callback = new GamesListener() {
            @Override
            public void onResult(final GamesResponse response, final Exception e) {
                // The reply is moved to the render thread with postRunnable, since dialogs and
                // scene2d actors are only changed there.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loading.hide();
                        if (e == null) {
                            // Only a result with at least one game is cached and opened; zero
                            // matches shows a message and leaves the previous cache untouched.
                            if (response.count > 0) {
                                // SIMPLE results go to lastSearchResult; every other mode goes to
                                // lastPersonalResult.
                                if (mode == SearchMode.SIMPLE) {
                                    lastSearchResult = response;
                                } else {
                                    lastPersonalResult = response;
                                }
                                ChessGame.gameListScreen.showDatabase(mode, response);
                            } else {
                                MessageDialog.showMessage(TextKey.NO_MATCHES_FOUND.translate());
                            }
                        } else {
                            MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
                        }
                    }
                });
            }
        };
        if (mode == SearchMode.SIMPLE) {
            GameApi.GameInfoCache.loadGame(params, callback);
        } else {
            GameApi.GameQuery.fetchUserGames(params, callback);
        }
    }

    public final void openDatabase(final int mode, boolean browse) {
        // browse=true searches immediately with empty params; otherwise the search dialog collects
        // params, and cancelling it (an error result) runs no search.
        if (browse) {
            searchDatabase(mode, new SearchParams());
        } else {
            AdvancedSearchDialog.open(mode, new ResultCallback<SearchParams>() {
                @Override
                public void onResult(SearchParams result, Exception e) {
                    if (e == null) {
                        searchDatabase(mode, result);
                    }
                }
            });
        }
    }

    @Override
    public void onHalfMoveClockChanged(int clock) {

    }

    @Override
    public void onError(Exception e) {
        // A null exception is the engine's ready signal, passed on to the panel; a real error is
        // only printed to standard output.
        if (e == null) {
            if (engineView != null) engineView.postReady();
        } else {
            System.out.println(e.getMessage());
        }
    }

    public final void initMode(GameMode newMode) {
        // The mode is stored first so the widgets built below match it.
        GameController.mode = newMode;
        // The changelog opens whenever the saved version differs from the string compared here;
        // showChangelog stores that same string on close, so it appears only until then.
        if (!Settings.getInstance().getLastChangelogVersion().equals("0.4.0")) {
            showChangelog();
        }
        // Example: with no prior rating, a display count of 4 shows nothing and a count of 5 or
        // more opens the rate dialog.
        if (!Settings.getInstance().values.getBoolean("alreadyRatedUs", false) && Settings.getInstance().getRateUsDisplayCount() >= 5) {
            RateUsDialog.open();
        }
        buildMainMenu();
        centerTable = new Table(skin);
        boardWidget = new BoardWidget();
        topBar = new TitleBar();
        boardToolbar = new BoardToolbar(this);
        buildDatabaseMenu();
        // addUnique keeps repeated initMode calls from registering this screen more than once.
        GameController.getListeners().addUnique(this);
        GameController.setPromotionSelector(this);
        // With nothing attached yet, the shared game is attached; otherwise the freshly created
        // board widget rebuilds its pieces from the attached board and refreshes which can be
        // touched.
        if (GameController.getState() == null) {
            GameController.attach(currentGame.model);
        } else {
            this.boardWidget.pieces.rebuild(GameController.getBoard());
            this.boardWidget.pieces.updateTouchable();
        }
        if (newMode.equals(GameMode.Analyze)) {
            // Analyze mode makes both sides human; in other modes the players set earlier by the
            // caller stay.
            GameController.setPlayers(Side.HUMAN, Side.HUMAN);
        }
        IconButton movesButton = new IconButton(ResourceManager.getSkinDrawable("icon-moves"), "", "viewer-button");
        movesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showMovesPanel();
            }
        });
        IconButton bookButton = new IconButton(ResourceManager.getSkinDrawable("icon-book"), "", "viewer-button");
        bookButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setContentView(bookView);
                bookView.showResults(GameController.getState().getMoveNumber(),
                        GameController.getBoard());
            }
        });
        IconButton engineButton = new IconButton(ResourceManager.getSkinDrawable("icon-engine"), "", "viewer-button");
        engineButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setContentView(engineView);
            }
        });
        IconButton materialButton = new IconButton(ResourceManager.getSkinDrawable("icon-captures"), "", "viewer-button");
        materialButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setContentView(capturesView);
                capturesView.update(GameController.getBoard());
            }
        });
        // The moves button starts checked to match the moves panel that addContent and
        // buildLandscapeLayout show.
        movesButton.setChecked(true);
        ButtonGroup viewButtons = null;
        // The engine view is offered only in Analyze mode; other modes get moves, book and
        // material buttons only.
        if (newMode.equals(GameMode.Analyze)) {
            viewButtons = new ButtonGroup<>(movesButton, bookButton, engineButton, materialButton);
        } else {
            viewButtons = new ButtonGroup<>(movesButton, bookButton, materialButton);
        }
        // Min and max of one makes the buttons act as radio tabs: exactly one stays checked.
        viewButtons.setMinCheckCount(1);
        viewButtons.setMaxCheckCount(1);
        sideButtons = new Table(skin);
        sideButtons.setBackground(skin.get(ScrollPane.ScrollPaneStyle.class).background);
        sideButtons.setColor(Palette.NAVY);
        // Every button is 48 wide and shares the column height evenly.
        sideButtons.defaults().width(48).growY();
        sideButtons.add(movesButton).row();
        sideButtons.add(bookButton).row();
        if (newMode.equals(GameMode.Analyze)) {
            sideButtons.add(engineButton).row();
        }
        sideButtons.add(materialButton).row();
        sideViewPanel = new Table(skin);
        sideViewPanel.setColor(Palette.DARK_GRAY);
        sideViewPanel.addListener(CenteredScrollPane.stopTouchListener);
        sideBarLayout = new Table(skin);
        sideBarLayout.add(sideViewPanel).grow();
        sideBarLayout.add(sideButtons).fillY();

        bookView = new BookViewer(skin);
        // Created after the attach above, so the move list is bound to the state GameController
        // now holds.
        movesView = new MoveListPanel(GameController.getState(), skin);
        capturesView = new MaterialPanel(skin);
        engineView = new AnalysisPanel(skin);
        topBar.addLeft(ResourceManager.getSkinDrawable("icon-menu"), true, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // When the board column is centered, or nothing is selected yet, slides to the
                // main menu; from any other panel it returns to the board. The right button does
                // the same with the database menu.
                if (mainScroll.selectedActor == null || mainScroll.selectedActor == centerTable) {
                    mainScroll.centerOn(mainMenu);
                } else {
                    showCenterPanel(false);
                }
            }
        });
        topBar.addRight(ResourceManager.getSkinDrawable("icon-aliyat-database"), true, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (mainScroll.selectedActor == null || mainScroll.selectedActor == centerTable) {
                    mainScroll.centerOn(databaseMenu);
                } else {
                    showCenterPanel(false);
                }
            }
        });
        // Runs last because it needs movesView and the controller state built above.
        refreshMoves();
    }

    /**
     * Shows the changelog. When it is closed, its version is saved and the new-game dialog opens.
     */
    public final void showChangelog() {
        ChangelogDialog.open(new ResultCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                // Stores the version initMode compares against, so the changelog won't reopen,
                // then starts the new-game setup on the shared analysis screen.
                Settings.getInstance().values.put("lastChangelogVersion", "0.4.0");
                Settings.getInstance().save();
                ChessGame.analysisScreen.newGame();
            }
        });
    }

    public final void setGame(PgnGame newGame) {
        // Swaps the shared game, attaches its model and then enters this screen, unlike
        // replaceGame, which stays on the screen and stops the player controls.
        currentGame = newGame;
        GameController.attach(newGame.model);
        enter();
    }

    @Override
    public void selectPromotion(ResultCallback<Short> callback) {
        // GameController reaches this through setPromotionSelector; the dialog passes the chosen
        // piece code to the callback.
        PromotionDialog dialog = PromotionDialog.open(callback);
        dialog.show(ChessGame.stage);
    }

    @Override
    public void onStopped() {
        // onStopped clears the engine error display and onFinished shows it; both tolerate a panel
        // not yet built.
        if (engineView != null) engineView.showEngineError(false);
    }

    @Override
    public void onFinished() {
        if (engineView != null) engineView.showEngineError(true);
    }

    @Override
    public void onGameRecordChanged(GameRecord game) {
        // A comment is edited away from the shown move; the list is rebuilt once the cursor is back.
        Gdx.app.postRunnable(this::refreshMoves);
    }

    @Override
    public void onPlyNumberChanged(int ply) {

    }

    @Override
    public void onPositionChanged(PositionView position) {
        // Keeps the engine output in step with the board when analysis is running.
        if (engineView != null) engineView.refreshIfAnalyzing();
    }

    @Override
    public void onMoveDone(PositionView position, short move) {
        // The move chooses the sound: the capture sound when Moves.isCapture(move) is true, otherwise the
        // default one.
        if (Moves.isCapture(move)) {
            SoundPlayer.play(ResourceManager.getInstance().captureSound);
        } else {
            SoundPlayer.playDefault();
        }
        // Speech runs only when the voices setting is true; it defaults to false.
        if (GameConfig.getInstance().settings.getBoolean("voices", false)) {
            // The move's target square is split into file and rank characters.
            int square = Moves.getTo(move);
            new StringBuffer().append(IgnoredSymbols.fileChar(IgnoredSymbols.colOf(square))).append(" ").append(IgnoredSymbols.rankChar(IgnoredSymbols.rowOf(square)));
            ChessGame.platform.speak();
        }
        // Uses engineView without a null check, so initMode must have run before any move arrives.
        refreshMoves();
        engineView.refreshIfAnalyzing();

    }

    @Override
    public void onSquareChanged(int square, int piece) {

    }

    @Override
    public void onSideToMoveChanged(int side) {

    }

    @Override
    public void onEnPassantChanged(int square) {

    }

    @Override
    public void onCastlingChanged(int castling) {

    }

    @Override
    public void onSearchInfo(SearchInfo info) {
        // Search lines are handed to the panel, which posts them for display.
        if (engineView != null) engineView.postSearchInfo(info);
    }

    @Override
    public void onMoveUndone(PositionView position) {
        // Undo needs the same rebuild as a move, so the highlight moves back and the engine panel
        // refreshes.
        refreshMoves();
        engineView.refreshIfAnalyzing();
    }

    final void setContentView(ScrollFormPanel panel) {
        // Selecting the panel already shown does nothing; otherwise the side area is emptied and
        // the new panel added to fill it.
        if (this.contentView != panel) {
            this.contentView = panel;
            this.sideViewPanel.clearChildren();
            this.sideViewPanel.add(this.contentView).fill().expand();
        }
    }

    @Override
    public final void addContent() {
        // Re-adds the current side panel; on the first call contentView may still be null until
        // showMovesPanel below sets it.
        sideViewPanel.clear();
        sideViewPanel.add(this.contentView).fill().expand();
        centerTable.clear();
        // The top bar and the toolbar take 72 units each; the side area fills the height left after
        // the board.
        centerTable.add(topBar).growX().height(72).row();
        centerTable.add(boardWidget).row();
        // The side area spans the full root width and takes whatever height the title bar, board
        // and toolbar leave.
        centerTable.add(sideBarLayout).width(root.getWidth()).growY().row();
        centerTable.add(boardToolbar).size(root.getWidth(), 72).row();
        mainScroll = new CenteredScrollPane();
        mainScroll.setHeight(root.getHeight());
        mainScroll.addChild(mainMenu);
        // The board column is sized to the whole root, so it fills one screen between the two
        // menus.
        mainScroll.addChild(centerTable).size(root.getWidth(), root.getHeight());
        mainScroll.addChild(databaseMenu);
        // Horizontal scrolling stays on and vertical is off, so the pane only slides between menus
        // and board; overscroll is off at both edges.
        mainScroll.setScrollingDisabled(false, true);
        mainScroll.setOverscroll(false, false);
        mainScroll.setFillParent(true);
        root.addActor(mainScroll);
        showMovesPanel();
        // Starts on the moves panel and centered on the board.
        showCenterPanel(true);
    }

    @Override
    public final void buildLandscapeLayout() {
        // Rebuilds both menus, centers the board in the root, pins the toolbar to the bottom left
        // across the virtual width, then lays menus and board column in one row table.
        buildMainMenu();
        buildDatabaseMenu();
        boardWidget.setPosition(root.getWidth() / 2, root.getHeight() / 2, Align.center);
        boardToolbar.setPosition(0, 0);
        boardToolbar.setWidth(ChessGame.virtualWidth);
        centerTable.addActor(boardWidget);
        centerTable.addActor(boardToolbar);
        rootTable = new Table(skin);
        rootTable.add(mainMenu);
        rootTable.add(centerTable).fill().expand();
        rootTable.add(databaseMenu);
        rootTable.setFillParent(true);
        showMovesPanel();
        contentTable.addActor(rootTable);
    }

    @Override
    public final void goBack() {
        // Back on this screen asks whether to leave the app.
        ChessGame.showExitDialog();
    }

    @Override
    public final void hide() {
        // Leaving the screen stops playback and the engine, so no analysis runs while it is
        // hidden.
        super.hide();
        boardToolbar.playerControls.performAction(PlayerControls.PlayerAction.stop);
        ChessGame.engineService.stop();
    }

    public final void newGame() {
        // A null settings result means setup was cancelled and nothing changes.
        GameSetupDialog.openGameSetup(new ResultCallback<GameSettings>() {
            @Override
            public void onResult(GameSettings settings, Exception e) {
                if (settings != null) {
                    ChessGame.engineService.stop();
                    currentGame = new PgnGame();
                    currentGame.model.gotoStart(false);
                    // Both sides start human; only Play mode hands one side to the computer.
                    int white = Side.HUMAN;
                    int black = Side.HUMAN;
                    if (settings.gameMode == GameMode.Play) {
                        // Reports the chosen color and the skill level's depth, parsed from its
                        // string form to an int.
                        AnalyticsTracker.sendEvent("Play|Engine",
                                settings.playerColor.value,
                                Integer.parseInt(SkillLevel.getDepth(settings.skillLevel)));
                        // The computer takes the side opposite the player's color: White player
                        // means computer Black, and the reverse.
                        if (settings.playerColor == PlayerColor.White) {
                            black = Side.COMPUTER;
                        } else {
                            white = Side.COMPUTER;
                        }
                        // Engine hash size and thread count come from the app config; a single
                        // principal variation is requested for play.
                        ChessGame.engineService.setHashAndThreads(GameConfig.getInstance().getEngineHash(),
                                GameConfig.getInstance().getEngineThreads());
                        ChessGame.engineService.setSkillLevel(settings.skillLevel);
                        ChessGame.engineService.setMultiPv(1);
                    }
                    GameController.attach(currentGame.model);
                    GameController.setPlayers(white, black);
                    initMode(settings.gameMode);
                    relayout();
                    // A Black choice flips the board so the player's pieces sit at the bottom, and
                    // starts the controller from the standard start position; this happens in any
                    // mode where the player picks Black.
                    if (settings.playerColor == PlayerColor.Black) {
                        flipBoard();
                        GameController.start("startpos", "");
                    }
                }
            }
        });
    }

    public final void flipBoard() {
        // Flipping is applied only when hasPosition() is false; then the pieces and the overlay
        // are redrawn.
        if (!boardWidget.hasPosition()) {
            boardWidget.flipped = !boardWidget.flipped;
            boardWidget.pieces.movePieces();
            boardWidget.markers.refresh();
        }
    }

    public final void showMovesPanel() {
        // The move list is the default side panel, used on layout and restored by addContent.
        setContentView(movesView);
    }

    @Override
    public final void show() {
        super.show();
        // Each show rebuilds every widget in Analyze mode and makes both players human, so a mode
        // set by newGame lasts only until the screen is shown again.
        initMode(GameMode.Analyze);
        ChessGame.hideBannerAd();
    }
}
