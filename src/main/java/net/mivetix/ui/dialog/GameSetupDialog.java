/*
 * Walks the user through a short new-game wizard inside one dialog: game type first, then colour
 * and difficulty for Play only. showStep rebuilds the content table for one step, with one button
 * per entry of that step's label map. Each button either moves on by calling showStep again or
 * ends the dialog with finish(settings). settings is the single object filled in across the steps,
 * and the constructor starts at GAME_TYPE.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.mivetix.app.ChessGame;
import net.mivetix.model.PlayerColor;
import net.mivetix.model.GameMode;
import net.mivetix.model.SkillLevel;
import net.mivetix.pgn.GameSettings;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;
import net.mivetix.platform.ResultCallback;

public final class GameSetupDialog extends AppDialog {
    /**
     * Filled in step by step and passed to the callback when the wizard ends.
     */
    GameSettings settings = new GameSettings();
    private Table optionsTable;

    private GameSetupDialog(ResultCallback<GameSettings> callback) {
        super("", callback);

        showStep(Step.GAME_TYPE);
    }

    public static void openGameSetup(ResultCallback<GameSettings> callback) {
        new GameSetupDialog(callback).show(ChessGame.stage);
    }

    /**
     * Replaces the whole content table on each call, so the buttons of earlier steps are gone. An
     * unknown step keeps the empty map and blank title, which gives a dialog with no options.
     */
    final void showStep(int step) {
        String title = "";
        Map<?, String> options = new LinkedHashMap<Object, String>();

        if (step == Step.GAME_TYPE) {
            title = TextKey.NEW_GAME.translate();
            options = GameMode.getLabels();
        } else if (step == Step.COLOR) {
            title = TextKey.CHOOSE_COLOR.translate();
            options = PlayerColor.getLabels();
        } else if (step == Step.DIFFICULTY) {
            title = TextKey.CHOOSE_DIFFICULTY.translate();
            options = SkillLevel.getLabels();
            // The difficulty list gets a fixed height and is recentred on the stage, rounded to
            // whole pixels; for example, a 1280 by 720 stage with a 600 by 500 dialog puts it at
            // (340, 110).
            setHeight(500);
            setPosition(Math.round((getStage().getWidth() - getWidth()) / 2), Math.round((getStage().getHeight() - getHeight()) / 2));
        }

        Label lblTitle = new Label(title, skin);
        lblTitle.setAlignment(Align.center);

        optionsTable = new Table(skin);
        optionsTable.clearChildren();

        Image imgDivider = new Image(ResourceManager.getInstance().getWhiteDrawable());
        imgDivider.setColor(Palette.LIGHT);

        // Buttons appear in the map's iteration order; each listener captures its own entry and
        // the step it was built for.
        Iterator iterator = options.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, String> entry = (Map.Entry) iterator.next();

            TextButton optionButton = new TextButton(entry.getValue().toString(), skin);
            optionButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Object value = entry.getKey();

                    if (step == Step.GAME_TYPE) {
                        // Only Play goes on to colour and difficulty; any other mode finishes at
                        // once, with nothing assigned to settings.
                        if (value == GameMode.Play) {
                            settings.gameMode = GameMode.Play;
                            showStep(Step.COLOR);
                        } else { // we are done
                            finish(settings);
                        }
                    } else if (step == Step.COLOR) {
                        // Keys of the colour and skill maps must be PlayerColor and SkillLevel
                        // instances, or these casts throw.
                        settings.playerColor = (PlayerColor) value;
                        showStep(Step.DIFFICULTY);
                    } else if (step == Step.DIFFICULTY) {
                        settings.skillLevel = (SkillLevel) value;
                        finish(settings);
                    }

                }
            });

            optionsTable.add(optionButton).grow().padTop(20).row();
        }

        getContentTable().clearChildren();

        getContentTable().add(lblTitle).growX().row();
        getContentTable().add(imgDivider).height(2).padTop(20).growX().row();
        getContentTable().add(optionsTable).width(500).row();
    }

    /**
     * Step numbers passed to showStep.
     */
    private static final class Step {
        public static final int GAME_TYPE = 1;
        public static final int COLOR = 2;
        public static final int DIFFICULTY = 3;
    }
}
