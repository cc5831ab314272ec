/*
 * Base for screens made of a title header above a scroll pane whose inner content table subclasses
 * fill. show() creates the table and pane, so the row helpers only work after super.show().
 * addContent() puts the header and pane into the outer content table each time a relayout happens.
 */
package net.mivetix.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.theme.Palette;

/**
 * {@link ScrollableScreen} base class for {@link BaseScreen} that contains some scrollable components
 */
public abstract class ScrollableScreen extends BaseScreen {
    public Table content;
    protected ScrollPane scrollPane;
    private final String title;
    private final String icon;

    public ScrollableScreen(String icon, String title, ChessGame chessGame) {
        super(chessGame);
        this.title = title;
        this.icon = icon;
    }

    /**
     * A 2-unit-high white image tinted with the light palette colour, spanning the full width as
     * its own row.
     */
    public final void addSeparator() {
        Image separator = new Image(ResourceManager.getInstance().getWhiteDrawable());
        separator.setColor(Palette.LIGHT);
        this.content.add(separator).height(2.0f).growX().row();
    }

    public final void addRow(Actor row) {
        // Every row ends with row(), so each addition starts a new line in the single-column
        // content table.
        this.content.add(row).center().growX().row();
    }

    /**
     * The wrapped, centred label sits inside its own table, which is then added as a full-width
     * row.
     */
    public final void addLabel(String s) {
        Table table = new Table(this.skin);
        Label label = new Label(s, this.skin);
        label.setAlignment(Align.center);
        label.setWrap(true);
        table.add(label).center().width(table.getWidth()).row();
        addRow(table);
    }

    public final Label createSmallLabel(String s) {
        // Uses the skin's label style named "small"; wrapping is on, so the caller's cell must
        // give it a width.
        Label smallText = new Label(s, this.skin, "small");
        smallText.setWrap(true);
        return smallText;
    }

    @Override
    public final void addContent() {
        // The header gets a fixed 72-unit height and the scroll pane takes all remaining space.
        this.contentTable.add(this.header).growX().height(72.0f).row();
        this.contentTable.add(this.scrollPane).fill().expand();
    }

    @Override
    public final void buildLandscapeLayout() {
    }

    @Override
    public void show() {
        super.show();
        ChessGame.showBannerAd();
        this.contentTable.setBackground(this.skin.newDrawable("toolbar", Palette.DARK_GRAY));
        this.header.setTitle(this.title);
        this.content = new Table(this.skin);
        // These defaults give every later content cell top alignment and 5-unit padding unless the
        // cell overrides them.
        this.content.defaults().align(Align.top).pad(5.0f);
        this.scrollPane = new ScrollPane(this.content, this.skin);
        this.scrollPane.setFillParent(false);
        // With cancelTouchFocus off, buttons inside keep their touch focus when the pane starts
        // scrolling.
        this.scrollPane.setCancelTouchFocus(false);
    }
}
