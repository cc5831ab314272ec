/*
 * Lists stored games as a paged, filterable scrolling list and passes the game the user taps to a
 * result callback. Three number fields filter the query. A change in any of them discards the
 * collected entries, resets the page to 1, scrolls to the top and rebuilds the list. refresh
 * fetches one page at a time, appends it to entries, then redraws every collected row, so the list
 * grows each time the "..." button advances pageIndex. All rows share one menu that offers only
 * the view-last-position action.
 */
package net.mivetix.screen.games;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import net.mivetix.game.GameArray;
import net.mivetix.pgn.PgnGame;
import net.mivetix.platform.ResultCallback;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;
import net.mivetix.ui.controls.GameListItem;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.ui.menu.GameMenu;

public final class GameBrowser extends Table {
    /**
     * Receives the tapped game together with a null error; the only call to it in this class
     * passes null as the error.
     */
    private ResultCallback<PgnGame> callback;

    /**
     * Accumulates every page fetched since the last filter change, because refresh appends to it
     * rather than replacing it.
     */
    GameArray entries = new GameArray();
    /**
     * Page number passed to the query; it starts at 1 and rises by one on each "..." click.
     */
    private int pageIndex = 1;
    private Skin skin = ResourceManager.getInstance().skin;

    Table filterTable;
    NumberField ecoField;
    NumberField nameField;
    NumberField variationField;
    Table listTable;
    ScrollPane scrollPane;
    GameMenu menu;

    public GameBrowser(ResultCallback<PgnGame> callback) {
        super(ResourceManager.getInstance().skin);
        this.callback = callback;

        this.filterTable = new Table(this.skin);
        this.filterTable.defaults().pad(5f);
        // Any filter change restarts the listing from the first page
        ChangeListener inputChangeListener = new ChangeListener() {
            public final void changed(ChangeEvent changeEvent, Actor actor) {
                GameBrowser.this.entries = new GameArray();
                GameBrowser.this.pageIndex = 1;
                // The listener fires only on user input after construction, so scrollPane is
                // already assigned when this runs.
                GameBrowser.this.scrollPane.setScrollY(0.0f);
                GameBrowser.this.refresh();
            }
        };
        this.ecoField = new NumberField();
        this.ecoField.addListener(inputChangeListener);
        this.ecoField.setMessageText(TextKey.ECO.translate());
        this.nameField = new NumberField();
        this.nameField.addListener(inputChangeListener);
        this.nameField.setMessageText(TextKey.NAME.translate());
        this.variationField = new NumberField();
        this.variationField.addListener(inputChangeListener);
        this.variationField.setMessageText(TextKey.VARIATION.translate());
        this.filterTable.add(this.ecoField).grow().row();
        this.filterTable.add(this.nameField).grow().row();
        this.filterTable.add(this.variationField).grow().row();

        this.listTable = new Table(this.skin);
        net.cloud.client.AccountService client = net.cloud.client.Privacy.account;
        this.scrollPane = new ScrollPane(this.listTable);
        defaults().pad(10f);
        add(this.filterTable).growX().row();
        add(this.scrollPane).grow().row();

        Array<GameMenu.GameAction> actions = new Array<>();
        actions.add(GameMenu.GameAction.ViewLastPosition);
        // This single menu instance is shared by every list item built in refresh.
        this.menu = new GameMenu(actions);

        // Loads page 1 using whatever text the three fields hold at construction.
        refresh();
    }

    private void refresh() {
        // Every row is rebuilt from entries, so clearing first keeps earlier pages from appearing
        // twice.
        this.listTable.clearChildren();
        // The first query argument is always an empty string; the three field texts and the
        // current page select the results, which are appended after the earlier pages.
        this.entries.addAll(ResourceManager.getInstance().queryGames("", this.ecoField.getText(), this.nameField.getText(), this.variationField.getText(), this.pageIndex));
        for (int i = 0; i < this.entries.size; i++) {
            // Each row's click listener captures its own final copy of the game.
            final PgnGame game = this.entries.get(i);
            this.listTable.add(new GameListItem(game, this.menu, new ClickListener() {
                public final void clicked(InputEvent event, float x, float y) {
                    GameBrowser.this.callback.onResult(game, null);
                }
            }, true)).growX().row();
            // A separator 2 pixels high, tinted with the light palette colour, follows each row.
            Image line = new Image(ResourceManager.getInstance().getWhiteDrawable());
            line.setColor(Palette.LIGHT);
            this.listTable.add(line).height(2.0f).growX().row();
        }
        TextButton moreButton = new TextButton("...", this.skin);
        moreButton.addListener(new ClickListener() {
            public final void clicked(InputEvent event, float x, float y) {
                GameBrowser.this.pageIndex++;
                GameBrowser.this.refresh();
            }
        });
        // Offer loading more only when at least a full page is listed
        if (this.entries.size >= 20) {
            this.listTable.add(moreButton).top().growX().row();
        }
        // An empty growing cell at the end pushes the rows to the top of the scroll pane.
        this.listTable.add().growY().row();
    }
}
