/*
 * Base table for search forms: keeps the mode and the shared skin, and makes every added cell grow
 * horizontally with padding 5.
 */
package net.mivetix.search.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.mivetix.app.resources.ResourceManager;

public abstract class SearchFormBase extends Table {
	protected Skin skin = ResourceManager.getInstance().skin;

	protected int mode;

	public SearchFormBase(int mode) {
		super(ResourceManager.getInstance().skin);
		this.mode = mode;
		defaults().growX().pad(5);
	}
}
