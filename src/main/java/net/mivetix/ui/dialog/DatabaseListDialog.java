/*
 * Shows the user's game databases, fetched from the server, in a scrolling list and lets the user
 * add, rename and delete them or open one. reloadDatabases sends a Get request to "user.database"
 * and, when the reply arrives, rebuilds listTable with one row per database. Add, edit and delete
 * requests go to the same endpoint and call reloadDatabases again on success. Clicking a database
 * either finishes the dialog with it (MANAGE mode) or replaces the list with that database's
 * games, each of which opens the analysis screen. listTable and placeholderIcon are shared by
 * every handler, so each reply clears the table before filling it.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import lib.json.data.JsonMap;
import net.mivetix.app.ChessGame;
import net.mivetix.api.AddDatabaseCallback;
import net.mivetix.api.DatabaseCallback;
import net.mivetix.api.GameApi;
import net.mivetix.api.ResultSilentCallback;
import net.mivetix.api.SuccessSilentCallback;
import net.mivetix.listener.GamesListener;
import net.mivetix.model.GameMode;
import net.mivetix.pgn.GameDatabase;
import net.mivetix.pgn.PgnGame;
import net.mivetix.request.SearchParams;
import net.mivetix.response.GamesResponse;
import net.mivetix.game.GameArray;
import net.mivetix.game.GameController;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.app.ui.analysis.AnalysisScreen;
import net.mivetix.ui.controls.IconButton;
import net.mivetix.ui.controls.GameListItem;
import net.mivetix.ui.menu.ActionDialog;
import net.mivetix.ui.menu.GameMenu;
import net.mivetix.util.ChessUtils;
import net.mivetix.platform.ResultCallback;
import net.mivetix.platform.SilentCallback;

/**
 * The constructor is private, so instances are made only through the openDialog factories. It
 * builds the layout and starts the first load.
 */
public final class DatabaseListDialog extends AppDialog {
    /**
     * Holds whatever the dialog currently lists: the loading image, the database rows or one
     * database's game rows. It is cleared before each refill.
     */
    Table listTable;
    /**
     * One Image is reused as the loading indicator; clearChildren takes it out of listTable, so it
     * can be added again on the next load.
     */
    Image placeholderIcon;
    /**
     * Either DialogMode.PICK or DialogMode.MANAGE; it decides what a click on a database row does.
     */
    int mode;
    /**
     * Action menu handed to every GameListItem in the games view.
     */
    GameMenu menu;

    private DatabaseListDialog(String title, int mode, ResultCallback<GameDatabase> callback) {
        super("", callback);

        this.mode = mode;

        placeholderIcon = ResourceManager.getInstance().createLoadingImage();

        Label lblTitle = new Label(title, skin);
        lblTitle.setAlignment(Align.center);

        listTable = new Table(skin);
        listTable.setBackground(skin.get(Button.ButtonStyle.class).up);
        listTable.defaults().pad(10);

        ScrollPane listPane = new ScrollPane(listTable);
        // Only vertical scrolling is allowed, so the list scrolls up and down but never sideways.
        listPane.setScrollingDisabled(true, false);

        IconButton btnAdd = new IconButton(ResourceManager.getSkinDrawable("icon-user-add-database"), TextKey.ADD_DATABASE.translate());
        btnAdd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Asks for a name and, unless the input dialog reports an exception, sends an Add
                // request with that name; the list reloads only after the server reports success.
                InputDialog.showInput(TextKey.DATABASE_NAME.translate(), "", new ResultCallback<String>() {
                    @Override
                    public void onResult(String databaseName, Exception e) {
                        if (e != null) { return; }
                        SilentCallback callback = new SilentCallback() {
                            @Override
                            public void onResult(final Object result, Exception e) {
                                if (e == null) {
                                    reloadDatabases();
                                } else if(e != net.cloud.client.Privacy.ERROR_CAPACITY) {
                                    MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
                                }
                            }
                        };

                        JsonMap jsonDatabase = new JsonMap();
                        jsonDatabase.put("name", databaseName);

                        // The new database is sent as a JSON string nested under "database" rather
                        // than as a nested object; edit uses the same shape with an id added.
                        JsonMap js = GameApi.createPayload(GameApi.RequestOperation.Add);
                        js.put("database", JsonMap.toJson(jsonDatabase));
                        GameApi.sendRequest("user.database", JsonMap.toJson(js), new AddDatabaseCallback(callback));
                    }
                });
            }
        });

        IconButton btnCancel = new IconButton(ResourceManager.getSkinDrawable("icon-cancel"), TextKey.CLOSE.translate());
        btnCancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                DatabaseListDialog.this.dismiss();
            }
        });

        getContentTable().add(lblTitle).growX().row();
        // The list area is 600 wide and 500 high and takes up any spare room in the dialog.
        getContentTable().add(listPane).width(600).height(500).fill().expand().row();

        Table tbLower = new Table(skin);
        tbLower.defaults().growX();
        tbLower.add(btnAdd).growX();
        tbLower.add(btnCancel).growX();
        getContentTable().add(tbLower).expandX().fillX().row();

        // The loading image shows until the list arrives. menu is assigned after this call,
        // but it is read only in handlers started by a user click, which cannot run before the
        // constructor returns.
        reloadDatabases();

        // setup menu items
        menu = new GameMenu(new Array<GameMenu.GameAction>(new GameMenu.GameAction[]{GameMenu.GameAction.Info,
                GameMenu.GameAction.Share, GameMenu.GameAction.ViewLastPosition,
                GameMenu.GameAction.Separator, GameMenu.GameAction.Delete}));
    }

    /**
     * Opens in PICK mode with a callback that does nothing, so clicking a database shows its games
     * instead of returning it.
     */
    public static void openDialog(String title) {
        new DatabaseListDialog(title, DialogMode.PICK, new ResultCallback<GameDatabase>() {
            @Override
            public void onResult(GameDatabase result, Exception exception) {

            }
        }).show(ChessGame.stage);
    }

    /**
     * Opens in MANAGE mode; clicking a database hands it to callback through finish.
     */
    public static void openDialog(String title, ResultCallback<GameDatabase> callback) {
        new DatabaseListDialog(title, DialogMode.MANAGE, callback).show(ChessGame.stage);
    }

    /**
     * Swaps the list for the loading image, then requests all databases; the reply replaces the
     * image with one row per child of the returned root, in sorted order. On an error the callback
     * does nothing, so the loading image stays and no message appears. It is called from the
     * constructor, after each successful add, edit or delete, and from the "..." row of the games
     * view.
     */
    public void reloadDatabases() {
        listTable.clearChildren();
        listTable.add(placeholderIcon);

        SilentCallback callback = new SilentCallback() {
            @Override
            public void onResult(final Object result, Exception e) {
                // The reply's root database; its children are the rows to show.
                GameDatabase root = (GameDatabase) result;

                if (e == null) {
                    listTable.clearChildren();
                    // Sorts the children in place by their natural order, so GameDatabase must be
                    // comparable. The rows follow this order.
                    root.children.sort();
                    // Each row has two cells: the database button, which grows across, and its
                    // "more" button. The row() call after the second cell closes the row.
                    for(int i = 0; i < root.children.size; i++) {


                        final GameDatabase database = root.children.get(i);

                        Button btnDatabase = new Button(skin);
                        btnDatabase.defaults().pad(10);

                        Image imgIcon = new Image(ResourceManager.getSkinDrawable("icon-aliyat-database"));
                        btnDatabase.add(imgIcon);
                        btnDatabase.add(database.name).fillX().expandX();
                        btnDatabase.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // MANAGE returns the database to the caller; PICK loads its games
                                // in place of the list.
                                if (mode == DialogMode.MANAGE) {
                                    finish(database);
                                } else { // load this database games

                                    SearchParams params = new SearchParams();
                                    String databaseId = database.id;
                                    // A null or blank id adds no databaseId filter to the query.
                                    if (!ChessUtils.isNullOrBlank(databaseId)) {
                                        params.put("databaseId", databaseId);
                                    }

                                    // Shows the loading image while the games load.
                                    listTable.clearChildren();
                                    listTable.add(placeholderIcon);

                                    GameApi.GameQuery.fetchUserGames(params, new GamesListener() {
                                        @Override
                                        public void onResult(GamesResponse response, Exception e) {
                                            // The table is cleared on both outcomes, so after an
                                            // error it stays empty apart from the message dialog.
                                            listTable.clearChildren();
                                            if (e == null) {
                                                // The "..." row at the top goes back to the database
                                                // list by reloading it.
                                                Button btnGotoPrevPage = new Button(skin);
                                                btnGotoPrevPage.defaults().pad(10);
                                                btnGotoPrevPage.add("...").fillX().expandX();
                                                btnGotoPrevPage.addListener(new ClickListener() {
                                                    @Override
                                                    public void clicked(InputEvent event, float x, float y) {
                                                        reloadDatabases();
                                                    }
                                                });
                                                listTable.add(btnGotoPrevPage).top().growX().row();

                                                GameArray games = response.games;
                                                for (int i = 0; i < games.size; i++) {
                                                    final PgnGame game = games.get(i);
                                                    // Every item shares the dialog's menu; clicking an
                                                    // item opens that game for analysis.
                                                    GameListItem gameItem = new GameListItem(game, menu, new ClickListener() {
                                                        @Override
                                                        public void clicked(InputEvent event, float x, float y) {
                                                            // Order matters: the ad is shown and this dialog
                                                            // closed first, then the game becomes current with
                                                            // its modified flag cleared, its model is attached
                                                            // to the controller, and the analysis screen is
                                                            // shown and laid out.
                                                            ChessGame.showInterstitialAd();

                                                            dismiss();
                                                            AnalysisScreen.currentGame = game;
                                                            AnalysisScreen.currentGame.model.setModified(false);
                                                            GameController.attach(game.model);
                                                            ChessGame.analysisScreen.show();
                                                            ChessGame.analysisScreen.relayout();
                                                        }
                                                    });
                                                    listTable.add(gameItem).growX().row();
                                                }

                                                // An empty cell takes the remaining space and keeps
                                                // the game rows at the top of the pane.
                                                listTable.add().expand().fill().row();
                                            } else {
                                                MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
                                            }
                                        }
                                    });

                                }
                            }
                        });

                        listTable.add(btnDatabase).growX();

                        // The more button opens a small menu with edit, delete and close for this
                        // database.
                        IconButton btnMore = new IconButton(ResourceManager.getSkinDrawable("icon-more"));
                        btnMore.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, final float x, final float y) {

                                // show action options
                                ActionDialog actionDialog = new ActionDialog() {
                                    @Override
                                    protected void result(Object object) {
                                        // Item values are 0 for edit, 1 for delete and -1 for
                                        // close; -1 matches no branch, so choosing close sends
                                        // nothing.
                                        int option = Integer.parseInt(object.toString());
                                        if (option == 0) { // edit
                                            // The input is prefilled with the current name; the
                                            // Edit request carries the id plus the new name, and
                                            // the list reloads on success.
                                            InputDialog.showInput(TextKey.ENTER_NEW_DATABASE_NAME.translate(), database.name, new ResultCallback<String>() {
                                                @Override
                                                public void onResult(String databaseName, Exception e) {
                                                    if (e != null) { return; }

                                                    SilentCallback callback = new SilentCallback() {
                                                        @Override
                                                        public void onResult(final Object result, Exception e) {
                                                            if (e == null) {
                                                                reloadDatabases();
                                                            } else {
                                                                MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
                                                            }
                                                        }
                                                    };

                                                    JsonMap jsonDatabase = new JsonMap();
                                                    jsonDatabase.put("id", database.id);
                                                    jsonDatabase.put("name", databaseName);

                                                    JsonMap js = GameApi.createPayload(GameApi.RequestOperation.Edit);
                                                    js.put("database", JsonMap.toJson(jsonDatabase));
                                                    GameApi.sendRequest("user.database", JsonMap.toJson(js), new SuccessSilentCallback(callback));
                                                }
                                            });
                                        } else if (option == 1) { // delete
                                            // Asks for confirmation; the Delete request is sent
                                            // when the confirm callback arrives without an
                                            // exception.
                                            ConfirmDialog.openConfirm(TextKey.REMOVE_ITEM.format(database.name), TextKey.YES.translate(), TextKey.NO.translate(), new ResultCallback() {
                                                @Override
                                                public void onResult(Object confirm, Exception e) {
                                                    if (e == null) {
                                                        SilentCallback callback = new SilentCallback() {
                                                            @Override
                                                            public void onResult(final Object result, Exception e) {
                                                                if (e == null) {

                                                                    // Holds the databaseId of the game open on the
                                                                    // analysis screen; null is mapped to "" so that
                                                                    // equals can be called on it below.
                                                                    String gameId = AnalysisScreen.currentGame.databaseId;
                                                                    if (gameId == null) {
                                                                        gameId = "";
                                                                    }

                                                                    // If the open game belongs to the deleted database,
                                                                    // it is replaced by a new PgnGame in Analyze mode
                                                                    // before the list reloads.
                                                                    if (gameId.equals(database.id)) {
                                                                        AnalysisScreen.currentGame = new PgnGame();
                                                                        AnalysisScreen.currentGame.model.setModified(false);
                                                                        GameController.attach(AnalysisScreen.currentGame.model);
                                                                        ChessGame.analysisScreen.initMode(GameMode.Analyze);
                                                                        ChessGame.analysisScreen.relayout();
                                                                    }

                                                                    reloadDatabases();

                                                                } else {
                                                                    MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
                                                                }
                                                            }
                                                        };

                                                        // Delete sends only the id, as a plain field rather
                                                        // than inside a nested JSON string.
                                                        JsonMap js = GameApi.createPayload(GameApi.RequestOperation.Delete);
                                                        js.put("databaseId", database.id);
                                                        GameApi.sendRequest("user.database", JsonMap.toJson(js), new ResultSilentCallback(callback));
                                                    }
                                                }
                                            });

                                        }
                                    }
                                }.addItem(ResourceManager.getSkinDrawable("icon-edit"), TextKey.EDIT.translate(), 0)
                                        .addItem(ResourceManager.getSkinDrawable("icon-delete"), TextKey.DELETE.translate(), 1);
                                ChessUtils.addSeparator(actionDialog);
                                // Edit and delete come first, then a separator and close, and the
                                // menu opens at the point that was clicked.
                                actionDialog.addItem(ResourceManager.getSkinDrawable("icon-cancel"), TextKey.CLOSE.translate(), -1).showAt(x, y);
                            }
                        });

                        listTable.add(btnMore).row();
                    }

                    // The same filler as in the games view, pushing the database rows to the top.
                    listTable.add().expand().fill().row();
                }
            }
        };

        // The Get payload carries nothing beyond what createPayload adds; DatabaseCallback wraps
        // the handler above.
        JsonMap js = GameApi.createPayload(GameApi.RequestOperation.Get);
        GameApi.sendRequest("user.database", JsonMap.toJson(js), new DatabaseCallback(callback));
    }

    /**
     * Integer constants for the mode field; each openDialog overload picks one.
     */
    public static final class DialogMode {
        public static final int PICK = 1;
        public static final int MANAGE = 2;
    }
}
