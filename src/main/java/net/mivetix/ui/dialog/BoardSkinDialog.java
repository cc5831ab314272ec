/*
 * Lets the user pick a board theme. There is one toggle button for each BoardSkin value, showing a
 * two-by-two preview of square drawables above the theme's localized name, laid out two per row.
 * The button whose label matches GameConfig's current theme starts checked. Clicking any button
 * closes the dialog at once and passes that skin's label to the callback, while a cancel reports
 * the cancellation exception instead.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.mivetix.app.ChessGame;
import net.mivetix.app.GameConfig;
import chess.IgnoredSymbols;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.BoardSkin;
import net.mivetix.platform.ResultCallback;

public final class BoardSkinDialog extends AppDialog {
    private BoardSkinDialog(ResultCallback<String> cb) {
        super("", cb);

        // Setting both the minimum and maximum check count to 1 makes the buttons act like radio
        // buttons, with exactly one shown as selected.
        ButtonGroup<Button> boardThemeGroup = new ButtonGroup<>();
        boardThemeGroup.setMinCheckCount(1);
        boardThemeGroup.setMaxCheckCount(1);

        getContentTable().defaults().pad(20f);
        for (int i = 0; i < BoardSkin.VALUES.length; i++) {
            final BoardSkin boardSkin = BoardSkin.VALUES[i];
            Button check = new Button(skin, "toggle");

            // Compares by label, the same string that the callback later receives.
            if (boardSkin.label.equals(GameConfig.getInstance().getBoardTheme()))
                check.setChecked(true);

            check.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // finish hides the dialog and reports the label straight away; there is no
                    // separate confirm step.
                    finish(boardSkin.label);
                }
            });

            // Each drawable name is a square key joined by a dash to the skin label, so every
            // theme needs these drawables present in the skin.
            Image whiteBoard10 = new Image(ResourceManager.getSkinDrawable(ResourceManager.joinWithDash(IgnoredSymbols.squareKey(0, 1), boardSkin.label)));
            Image whiteBoard11 = new Image(ResourceManager.getSkinDrawable(ResourceManager.joinWithDash(IgnoredSymbols.squareKey(1, 1), boardSkin.label)));
            Image whiteBoard00 = new Image(ResourceManager.getSkinDrawable(ResourceManager.joinWithDash(IgnoredSymbols.squareKey(0, 0), boardSkin.label)));
            Image whiteBoard01 = new Image(ResourceManager.getSkinDrawable(ResourceManager.joinWithDash(IgnoredSymbols.squareKey(0, 1), boardSkin.label)));

            Table boardTable = new Table(skin);
            boardTable.add(whiteBoard10).size(72f);
            boardTable.add(whiteBoard11).size(72f);
            boardTable.row();
            boardTable.add(whiteBoard00).size(72f);
            boardTable.add(whiteBoard01).size(72f);

            Label boardNameLabel = new Label(TextKey.lookup(boardSkin.label), skin);

            check.add(boardTable);
            check.row();
            check.add(boardNameLabel);

            boardThemeGroup.add(check);

            getContentTable().add(check).width(300f);

            // Starts a new row after each odd index: i = 1 ends the first row and i = 3 the
            // second, giving two columns.
            if (i > 0 && i % 2 == 1) {
                getContentTable().row();
            }
        }

    }

    /**
     * Builds the dialog and shows it immediately on ChessGame.stage.
     */
    public static void open(ResultCallback<String> cb) {
        new BoardSkinDialog(cb).show(ChessGame.stage);
    }
}
