/*
 * Builds a modal search dialog that returns SearchParams to the callback, either from a free-text
 * form or from a structured game form. A check box decides which of the two form instances sits in
 * a holder table. Each toggle calls refreshForm, which swaps the form, refits the dialog and
 * animates it back to the stage center. The search button reads whichever form is active when it
 * is clicked, so the check box alone decides the shape of the query. Cancel dismisses without a
 * result.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.mivetix.app.ChessGame;
import net.mivetix.request.SearchParams;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.IconButton;
import net.mivetix.search.ui.FullSearchForm;
import net.mivetix.search.ui.GameSearchForm;
import net.mivetix.util.ChessUtils;
import net.mivetix.platform.ResultCallback;

@SuppressWarnings("ALL")
public final class AdvancedSearchDialog extends AppDialog {

	/**
	 * Both forms are built once and reused, so text typed into one is still there after toggling
	 * away and back.
	 */
	private GameSearchForm advancedForm;
	private FullSearchForm fullSearchForm;
	private CheckBox advancedCheck;
	private Table formTable;

	private AdvancedSearchDialog(final int searchType, final ResultCallback<SearchParams> callback) {
		super("", callback);
		
		advancedForm = new GameSearchForm(searchType);
		fullSearchForm = new FullSearchForm(searchType);

		advancedCheck = new CheckBox(TextKey.ADVANCED_SEARCH.translate(), skin);
		advancedCheck.getImageCell().padRight(5);
		advancedCheck.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				refreshForm();
			}
		});

		IconButton searchBtn = new IconButton(ResourceManager.getSkinDrawable("icon-search"), TextKey.SEARCH.translate());
		searchBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The check box state at click time picks the source: the structured form builds
				// its own query, otherwise a single fullSearch entry is made from the text field.
				if (advancedCheck.isChecked()) {
					finish(advancedForm.buildQuery());
				} else {
					SearchParams params = new SearchParams();
					// Commas become spaces, so an entry like "e4,d4" is sent as "e4 d4".
					String text = fullSearchForm.searchField.getText().toString().replace(",", " ");
					// Blank text adds no key, so finish then receives an empty SearchParams.
					if (!ChessUtils.isNullOrBlank(text)) {
						params.put("fullSearch", text);
					}
					finish(params);
				}
			}
		});

		IconButton cancelBtn = new IconButton(ResourceManager.getSkinDrawable("icon-cancel"), TextKey.CANCEL.translate());
		cancelBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dismiss();
			}
		});

		formTable = new Table();
		// formTable must already exist here, because refreshForm clears it and fills it with the
		// active form.
		refreshForm();

		Image separator = new Image(ResourceManager.getInstance().getWhiteDrawable());
		separator.getColor().a = 0.5f;

		getContentTable().add(advancedCheck).left().pad(5).colspan(2).row();
		getContentTable().add(formTable).width(650).colspan(2).row();
		getContentTable().add(separator).height(2).growX().colspan(2).pad(10).row();
		getContentTable().add(searchBtn).growX();
		getContentTable().add(cancelBtn).growX();

	}

	public static void open(final int searchType, final ResultCallback<SearchParams> callback) {
		AdvancedSearchDialog dialog = new AdvancedSearchDialog(searchType, callback);
		dialog.show(ChessGame.stage);
	}

	/**
	 * Shows only the form that matches the check box, then resizes and recenters the dialog.
	 */
	private void refreshForm() {
		formTable.clearChildren();

		if (advancedCheck.isChecked()) {
			formTable.add(advancedForm).grow();
		} else {
			formTable.add(fullSearchForm).grow();
		}

		float oldHeight = this.getHeight();
		this.pack();
		// Moving y down by the height gained keeps the top edge still: height 300 growing to 400
		// with y at 100 gives y 0, so the top stays at 400.
		this.setY(this.getY() - (this.getHeight() - oldHeight));
		// Centers on the stage over 0.4 seconds, rounding to whole pixels.
		this.addAction(Actions.moveTo(Math.round((ChessGame.getStage().getWidth() - this.getWidth()) / 2), Math.round((ChessGame.getStage().getHeight() - this.getHeight()) / 2), 0.4f, Interpolation.fade));
	}

}
