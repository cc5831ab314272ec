/*
 * Edits a PGN game's header tags in place: players with ratings, site, event, round, result, date
 * and ECO code, each field prefilled from the game. Nothing is written to the game until OK. OK
 * copies every field back, some through setters and the ratings and round straight into the tag
 * map, then calls finish(true). Cancel calls dismiss and leaves the game unchanged. The ECO button
 * opens EcoPickerDialog but only updates its own text, which is copied on OK. Because the class is
 * in AppDialog's name list, the banner ad shows while it is open.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.mivetix.app.ChessGame;
import net.mivetix.model.GameResult;
import net.mivetix.pgn.PgnGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.DateSelector;
import net.mivetix.ui.controls.IconButton;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.platform.ResultCallback;

public final class EditGameInfoDialog extends AppDialog {
    private EditGameInfoDialog(PgnGame game, ResultCallback<Boolean> callback) {
        super("", callback);

        NumberField whiteField = new NumberField(game.getWhitePlayer(), NumberField.FieldKind.SIGNED);
        whiteField.setMessageText(TextKey.WHITE.translate());

        // Builds a numeric field holding the current rating, with the localized ELO text as its
        // hint.
        final NumberField whiteEloField = NumberField.newNumberField(game.getWhiteElo(), TextKey.ELO.translate());

        Table whiteTable = new Table(skin);
        whiteTable.defaults().left().pad(5f);
        whiteTable.add(whiteField).growX();
        whiteTable.add(whiteEloField).width(200f).row();

        NumberField blackField = new NumberField(game.getBlackPlayer(), NumberField.FieldKind.SIGNED);
        blackField.setMessageText(TextKey.BLACK.translate());

        final NumberField blackEloField = NumberField.newNumberField(game.getBlackElo(), TextKey.ELO.translate());

        Table blackTable = new Table(skin);
        blackTable.defaults().left().pad(5f);
        blackTable.add(blackField).growX();
        blackTable.add(blackEloField).width(200f).row();

        NumberField siteField = new NumberField(game.getSite(), NumberField.FieldKind.SIGNED);
        siteField.setMessageText(TextKey.SITE.translate());

        // A missing event is shown as an empty field instead of passing null to the field.
        final NumberField eventField = new NumberField(game.getEvent() == null ? "" : game.getEvent(), NumberField.FieldKind.SIGNED);
        eventField.setMessageText(TextKey.EVENT.translate());

        Table siteTable = new Table(skin);

        siteTable.defaults().left().pad(5f);
        siteTable.add(siteField).width(300);
        siteTable.add(eventField).width(300f);

        Label roundLabel = new Label(TextKey.ROUND.translate(), skin);
        final NumberField roundField = new NumberField(game.model.getRound(), NumberField.FieldKind.YEAR);
        roundField.setMessageText(TextKey.ROUND.translate());

        Label resultLabel = new Label(TextKey.RESULT.translate(), skin);
        final SelectBox<GameResult> resultBox = new SelectBox<>(skin);
        resultBox.setItems(GameResult.getSelectable());
        // Removes Any from the box's item list after filling it, so Any can never be chosen as the
        // game's result.
        resultBox.getItems().removeValue(GameResult.Any, false);
        // Preselects the game's current result so that pressing OK without touching the box keeps
        // it.
        resultBox.setSelected(game.getResult());

        Table roundTable = new Table(skin);
        roundTable.defaults().left().pad(5f);
        roundTable.add(roundLabel);
        roundTable.add(resultLabel).row();
        roundTable.add(roundField).growX();
        roundTable.add(resultBox).growX();

        Label ecoLabel = new Label(TextKey.ECO.translate(), skin);
        final TextButton ecoButton = new TextButton(game.getEco(), skin);
        ecoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The callback is raw. A cancelled picker delivers a null result, and casting null
                // succeeds, so the exception check alone decides whether the button text changes.
                EcoPickerDialog.open(new ResultCallback() {
                    @Override
                    public void onResult(Object result, Exception exception) {
                        PgnGame opening = (PgnGame) result;
                        if (exception == null) {
                            ecoButton.setText(opening.getEco());
                        }
                    }
                });
            }
        });

        Table ecoTable = new Table(skin);
        ecoTable.defaults().left().pad(5f);
        ecoTable.add(ecoLabel);
        ecoTable.add(ecoButton).growX();

        // Prefilled from the game's separate year, month and day strings. These are read back as
        // three parts on OK.
        final DateSelector dateSelector = new DateSelector(game.getYear(), game.getMonth(), game.getDay(), true, skin);

        Table infoTable = new Table(skin);
        infoTable.defaults().pad(5f).grow();

        infoTable.add(whiteTable).row();
        infoTable.add(blackTable).row();
        infoTable.add(siteTable).growX().row();
        infoTable.add(roundTable).growX().row();
        infoTable.add(dateSelector).growX().row();
        infoTable.add(ecoTable).growX().row();

        IconButton cancelBtn = new IconButton(ResourceManager.getSkinDrawable("icon-cancel"), TextKey.CANCEL.translate());
        cancelBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dismiss();
            }
        });

        IconButton okBtn = new IconButton(ResourceManager.getSkinDrawable("icon-ok"), TextKey.OK.translate());
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Every write to the game happens inside this handler, which is why dismiss leaves
                // the game exactly as it was.
                game.setWhitePlayer(whiteField.getText());
                // Parsing and printing back normalises the number, e.g. "0150" is stored as "150";
                // a cleared field is stored as 0, as a game without a rating shows it.
                game.model.tags.put("WhiteElo", String.valueOf(whiteEloField.getText().isEmpty() ? 0 : Integer.parseInt(whiteEloField.getText())));

                game.setBlackPlayer(blackField.getText());
                // Uses the same normalisation as the white rating, with an empty field stored as
                // 0.
                game.model.tags.put("BlackElo", String.valueOf(blackEloField.getText().isEmpty() ? 0 : Integer.parseInt(blackEloField.getText())));

                game.setSite(siteField.getText());

                game.setEvent(eventField.getText());

                // Taken from the button text, so it keeps the original code unless the picker
                // returned a new one.
                game.setEco(ecoButton.getText().toString());

                // Unlike the ratings, the round text is stored exactly as typed, without parsing.
                game.model.tags.put("Round", roundField.getText());
                game.setResult(resultBox.getSelected());

                game.setDate(
                        dateSelector.yearField.getText(),
                        dateSelector.getSelectedMonth(),
                        dateSelector.getSelectedDay()
                );

                // Runs after all the writes, so the callback sees the game already updated.
                finish(true);
            }
        });

        // Spans two columns because the OK and cancel buttons share the bottom row of the content
        // table.
        getContentTable().add(infoTable).colspan(2).row();

        Image separator = new Image(ResourceManager.getInstance().getWhiteDrawable());
        separator.getColor().a = 0.5f;
        getContentTable().add(separator).height(2f).growX().colspan(2).pad(10).row();
        // The buttons sit in the content table rather than the button table, and uniform gives
        // both of them the same width.
        getContentTable().add(okBtn).growX().uniform();
        getContentTable().add(cancelBtn).growX().uniform();
    }

    /**
     * Passes no callback, so finish and dismiss only hide the dialog.
     */
    public static void open(PgnGame game) {
        open(game, null);
    }

    public static void open(PgnGame game, ResultCallback<Boolean> callback) {
        new EditGameInfoDialog(game, callback).show(ChessGame.stage);
    }


}
