/*
 * Builds a 500-wide side menu as tall as ChessGame.virtualHeight, whose entries are rows of one
 * top-aligned Table inside a ScrollPane. addItem appends any actor as a full-width row, and
 * addButton and addHeader build icon-and-label rows before appending them the same way, so rows
 * appear in call order below a 48-high blank row.
 */
package net.mivetix.ui.menu2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.mivetix.app.ChessGame;
import net.mivetix.theme.Palette;
import net.mivetix.ui.controls.CenteredScrollPane;
import net.mivetix.util.ChessUtils;

public final class SideMenu extends Group {

	private Skin skin;
	private Table content;
	private ScrollPane scrollPane;

	public SideMenu(Skin skin) {
		this.skin = skin;
		content = new Table(skin);
		content.top();
		content.setFillParent(true);
		scrollPane = new ScrollPane(content, skin, "sidemenu");
		scrollPane.setupFadeScrollBars(0, 0);
		// Dragging the pane does not cancel touch focus, so a button under a scroll gesture still
		// gets its events.
		scrollPane.setCancelTouchFocus(false);
		setSize(500, ChessGame.virtualHeight);
		// Must come after setSize so the pane takes the group's size; any earlier and the group
		// would still report zero size.
		scrollPane.setSize(getWidth(), getHeight());
		content.defaults().pad(2);
		content.add().height(48).row();
		addActor(scrollPane);
	}

	public void addItem(Actor actor) {
		content.add(actor).center().growX().row();
	}

	public void addButton(String text, Drawable iconDrawable, ClickListener listener) {
		Label label = new Label(text, skin);
		Image image = new Image(iconDrawable);
		image.setColor(Palette.LIGHT);
		Button button = new Button(skin);
		button.add(image).pad(5).padRight(15);
		button.add(label).growX();
		// Listeners run in the order added, so the shared stop-touch listener sees each event
		// before the caller's listener.
		button.addListener(CenteredScrollPane.stopTouchListener);
		button.addListener(listener);
		addItem(button);
	}

	public void addHeader(String text, Drawable iconDrawable, boolean addPadding) {
		Label label = new Label(text, skin, "bold");
		Image image = new Image(iconDrawable);
		image.setColor(Palette.LIGHT);
		Table table = new Table(skin);
		table.setBackground(skin.getDrawable("toolbar"));
		table.setColor(Palette.DARK_GRAY);
		table.add(image).pad(5).padRight(20);
		table.add(label).growX();
		// addPadding puts a 15-high empty row above the header to set it apart from the rows
		// before it.
		if (addPadding) content.add().center().height(15).row();
		content.add(table).center().growX().row();
		ChessUtils.addSeparator(content);
	}

}
