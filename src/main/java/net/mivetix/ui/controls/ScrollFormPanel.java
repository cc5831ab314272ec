/*
 * Base panel for forms: a table whose only cell is a scroll pane wrapping the public content
 * table, which subclasses fill. It takes the skin's scroll pane background tinted dark gray, turns
 * off overscroll on both axes and adds the shared stopTouchListener from CenteredScrollPane.
 */
package net.mivetix.ui.controls;

import core.panel.PanelContent;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.mivetix.theme.Palette;

public abstract class ScrollFormPanel extends Table implements PanelContent {

    public Skin skin;

    public Table content;

    public ScrollPane scrollPane;

    public ScrollFormPanel(Skin skin) {
        super(skin);
        addListener(CenteredScrollPane.stopTouchListener);
        this.skin = skin;

        setBackground(skin.get(ScrollPane.ScrollPaneStyle.class).background);
        setColor(Palette.DARK_GRAY);

        content = new Table(skin);

        scrollPane = new ScrollPane(content, skin);
        scrollPane.setOverscroll(false, false);
        scrollPane.setColor(Palette.DARK_GRAY);

        add(scrollPane).grow();
    }

}
