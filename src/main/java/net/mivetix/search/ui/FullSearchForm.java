/*
 * Search form with a single number field and, beneath it, a wrapping small-style label; both show
 * the advanced-search hint text, and each sits on its own row with the base form's defaults.
 */
package net.mivetix.search.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.NumberField;

public final class FullSearchForm extends SearchFormBase {

	public NumberField searchField = new NumberField();

	public FullSearchForm(int mode) {
		super(mode);
		searchField.setMessageText(TextKey.ADVANCED_SEARCH_HINT.translate());
		Label label = new Label(TextKey.ADVANCED_SEARCH_HINT.translate(), skin, "small");
		label.setWrap(true);
		add(searchField).row();
		add(label).row();
	}
}
