/*
 * Builds a game search form from player, rating, site, event, year, result and ECO inputs, and
 * turns what the user entered into SearchParams. The constructor lays out six sub-tables, one per
 * row, and the ECO button keeps a code picked in a dialog as its own text. buildQuery reads each
 * control and adds a parameter only for a non-blank entry, so an empty form yields params holding
 * just the ignore-colors flag. In simple mode an extra checkbox adds the FEN of the analysis
 * screen's current game.
 */
package net.mivetix.search.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import chess.position.FenCodec;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.app.ui.analysis.AnalysisScreen;
import net.mivetix.model.Flag;
import net.mivetix.model.GameResult;
import net.mivetix.pgn.PgnGame;
import net.mivetix.platform.ResultCallback;
import net.mivetix.request.SearchParams;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.ui.dialog.EcoPickerDialog;
import net.mivetix.util.ChessUtils;

public final class GameSearchForm extends SearchFormBase {

	private CheckBox ignoreColorsCheck = new CheckBox(" " + TextKey.IGNORE_COLORS.translate(), skin);

	private CheckBox currentPositionCheck = new CheckBox(" " + TextKey.CURRENT_POSITION.translate(), skin);

	private NumberField whiteNameField;

	private NumberField whiteEloField;

	private NumberField blackNameField;

	private NumberField blackEloField;

	private NumberField siteField;

	private NumberField eventField;

	private NumberField yearFromField;

	private NumberField yearToField;

	private SelectBox<GameResult> resultBox;

	private TextButton ecoButton;

	// Create search form
	public GameSearchForm(int mode) {
		super(mode);

		// Just position
		Table justPositionTable = new Table(skin);
		justPositionTable.defaults().expandX().left().pad(5);
		justPositionTable.add(ignoreColorsCheck).row();
		// Only simple mode offers the current-position option, and buildQuery checks the mode
		// again before reading it.
		if (mode == SearchMode.SIMPLE)
			justPositionTable.add(currentPositionCheck).row();

		// White
		whiteNameField = new NumberField(NumberField.FieldKind.SIGNED);
		whiteNameField.setMessageText(TextKey.WHITE.translate());
		whiteEloField = NumberField.newHintNumberField(TextKey.ELO_GREATER_OR_EQUAL_THAN.translate());

		Table whiteTable = new Table(skin);
		whiteTable.defaults().left().pad(5);
		// The name field gets a fixed width of 400, and the rating field takes the rest of the
		// row.
		whiteTable.add(whiteNameField).width(400);
		whiteTable.add(whiteEloField).growX().row();

		// Black
		blackNameField = new NumberField(NumberField.FieldKind.SIGNED);
		blackNameField.setMessageText(TextKey.BLACK.translate());
		blackEloField = NumberField.newHintNumberField(TextKey.ELO_GREATER_OR_EQUAL_THAN.translate());

		Table blackTable = new Table(skin);
		blackTable.defaults().left().pad(5);
		blackTable.add(blackNameField).width(400);
		blackTable.add(blackEloField).growX().row();

		// Site, Event
		siteField = new NumberField(NumberField.FieldKind.SIGNED);
		siteField.setMessageText(TextKey.SITE.translate());
		eventField = new NumberField(NumberField.FieldKind.SIGNED);
		eventField.setMessageText(TextKey.EVENT.translate());

		Table eventSiteTable = new Table(skin);
		eventSiteTable.defaults().left().pad(5);
		eventSiteTable.add(siteField).width(320);
		eventSiteTable.add(eventField).width(320).row();

		// Dates
		yearFromField = NumberField.newHintNumberField(TextKey.YEAR_FROM.translate());
		Label label = new Label("-", skin);
		yearToField = NumberField.newHintNumberField(TextKey.YEAR_TO.translate());
		Table datesTable = new Table(skin);
		datesTable.defaults().left().pad(5);
		datesTable.add(yearFromField).growX();
		datesTable.add(label);
		datesTable.add(yearToField).growX().row();

		// Result & ECO
		Label resultLabel = new Label(TextKey.RESULT.translate(), skin);
		resultBox = new SelectBox<GameResult>(skin);
		resultBox.setItems(GameResult.values());
		// Any is preselected, and buildQuery leaves out the result parameter while it stays
		// selected.
		resultBox.setSelected(GameResult.Any);
		Label ecoLabel = new Label(TextKey.ECO.translate(), skin);
		// Starts with empty text, which buildQuery treats as no ECO filter; a pick from the dialog
		// replaces it.
		ecoButton = new TextButton("", skin);
		ecoButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				EcoPickerDialog.open(new ResultCallback() {
					@Override
					public void onResult(Object result, Exception e) {
						PgnGame game = (PgnGame) result;
						// On an error the button keeps its previous text.
						if (e == null) {
							ecoButton.setText(game.getEco());
						}
					}

				});
			}
		});

		Table resultECOTable = new Table(skin);
		resultECOTable.defaults().left().pad(5);
		resultECOTable.add(resultLabel);
		resultECOTable.add(ecoLabel).row();
		resultECOTable.add(resultBox).growX();
		resultECOTable.add(ecoButton).growX().row();

		// Rows in order: position options, White, Black, site and event, years, then result and
		// ECO.
		add(justPositionTable).row();
		add(whiteTable).row();
		add(blackTable).row();
		add(eventSiteTable).row();
		add(datesTable).row();
		add(resultECOTable).row();
	}

	// Build search parameters
	public SearchParams buildQuery() {
		SearchParams params = new SearchParams();

		// White
		if (!ChessUtils.isNullOrBlank(whiteNameField.getText())) {
			params.setWhitePlayer(whiteNameField.getText());
		}
		if (!ChessUtils.isNullOrBlank(whiteEloField.getText())) {
			// parseInt throws NumberFormatException on text that is not a plain integer. A value
			// of 0 or below is dropped, so "0" adds nothing while "2200" adds whiteELO 2200.
			int whiteElo = Integer.parseInt(whiteEloField.getText());
			if (whiteElo > 0) {
				params.put("whiteELO", whiteElo);
			}
		}

		// Black
		if (!ChessUtils.isNullOrBlank(blackNameField.getText())) {
			String name = blackNameField.getText();
			if (!ChessUtils.isNullOrBlank(name)) {
				params.put("blackPlayer", name);
			}
		}
		if (!ChessUtils.isNullOrBlank(blackEloField.getText())) {
			int blackElo = Integer.parseInt(blackEloField.getText());
			if (blackElo > 0) {
				params.put("blackELO", blackElo);
			}
		}

		// Unlike the other parameters, the ignore-colors flag is always set, as Yes or No.
		params.setIgnoreColors(ignoreColorsCheck.isChecked() ? Flag.Yes : Flag.No);
		if (mode == SearchMode.SIMPLE)
			if (currentPositionCheck.isChecked()) {
				// Reads the board of the static current game on the analysis screen; the FEN is
				// added only when it is non-blank.
				String fen = FenCodec.toFen(AnalysisScreen.currentGame.model.board, true);
				if (!ChessUtils.isNullOrBlank(fen))
					params.put("position", fen);
			}
		if (!ChessUtils.isNullOrBlank(siteField.getText())) {
			String site = siteField.getText();
			if (!ChessUtils.isNullOrBlank(site)) {
				params.put("site", site);
			}

		}
		if (!ChessUtils.isNullOrBlank(eventField.getText())) {
			String event = eventField.getText();
			if (!ChessUtils.isNullOrBlank(event)) {
				params.put("event", event);
			}
		}

		// Dates
		if (!ChessUtils.isNullOrBlank(yearFromField.getText())) {
			// Years are passed on as text without parsing.
			params.setDateYearFrom(yearFromField.getText());
		}
		if (!ChessUtils.isNullOrBlank(yearToField.getText())) {
			params.setDateYearTo(yearToField.getText());
		}

		// Result
		if (resultBox.getSelected() != GameResult.Any) {
			GameResult result = resultBox.getSelected();
			if (result != null) {
				// Sends the result's name field.
				params.put("result", result.name);
			}
		}

		// ECO
		if (!ChessUtils.isNullOrBlank(ecoButton.getText().toString())) {
			String eco = ecoButton.getText().toString();
			if (!ChessUtils.isNullOrBlank(eco)) {
				params.put("ECO", eco);
			}
		}

		return params;
	}

}
