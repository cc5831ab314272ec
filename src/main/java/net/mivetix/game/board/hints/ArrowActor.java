/*
 * Builds a non-interactive arrow from a head image and a body image. It starts hidden and fully
 * transparent; ArrowLayer sizes, rotates, tints and fades it in.
 */
package net.mivetix.game.board.hints;

import net.mivetix.app.resources.ResourceManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public final class ArrowActor extends Group {
	public Image head;
	public Image body;
	public int fromCell;
	public int toCell;

	public ArrowActor() {
		setTouchable(Touchable.disabled);
		getColor().a = 0f;
		head = new Image(ResourceManager.getThemedDrawable("arrow-head"));
		setSize(head.getWidth(), head.getHeight());
		// A left origin makes rotation pivot at the arrow's tail, which ArrowLayer places on the
		// source cell's center.
		setOrigin(Align.left);
		body = new Image(ResourceManager.getThemedDrawable("arrow-body"));
		body.setPosition(0, getHeight() / 2f, Align.left);
		addActor(body);
		addActor(head);
		setVisible(false);
	}

	@Override
	public void setColor(Color color) {
		// Both child images get the same tint, so recoloring the group recolors the whole arrow.
		super.setColor(color);
		head.setColor(color);
		body.setColor(color);
	}
}
