/*
 * Builds the settings page: a language selector, board and piece theme pickers, checkbox and
 * slider options, and engine sliders. Each is a small table of caption, control and hint, added
 * with addRow between separators. Controls take their starting value from GameConfig's settings
 * map and write back as soon as they change, so there is no separate save step. The header back
 * button also calls uploadConfig before returning to the analysis screen. Theme buttons open a
 * picker dialog and store the chosen name only when the dialog reports no error, and changing the
 * language also persists it in LocaleManager's preferences and switches the active locale.
 */
package net.mivetix.screen.settings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import net.mivetix.app.ChessGame;
import net.mivetix.app.GameConfig;
import net.mivetix.platform.ResultCallback;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.Language;
import net.mivetix.app.resources.locale.LocaleManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.screens.ScrollableScreen;
import net.mivetix.ui.dialog.PieceSkinDialog;
import net.mivetix.ui.dialog.BoardSkinDialog;

public final class SettingsScreen extends ScrollableScreen {
    /**
     * Integer tags passed to addThemeSetting to choose which dialog the button opens; any other
     * value makes the click do nothing.
     */
    static final class ThemeKind {
        public static final int BOARD = 1;
        public static final int PIECES = 2;
        private static final int[] options = {BOARD, PIECES};

        protected ThemeKind() { }
    }

    public SettingsScreen(ChessGame app) {
        super("icon-settings", TextKey.SETTINGS.translate(), app);
    }

    /**
     * Builds a caption-and-checkbox row with the description spanning both columns underneath; key
     * names the boolean entry in the GameConfig settings.
     */
    private void addCheckboxSetting(String caption, String description, final String key) {
        Table settingsTable = newSettingsTable();
        Label captionLabel = new Label(caption, this.skin);
        final CheckBox checkBox = new CheckBox("", this.skin);
        GameConfig config = GameConfig.getInstance();
        // Unset options default to enabled
        checkBox.setChecked(config.settings.containsKey(key) ? config.settings.getBoolean(key) : true);
        checkBox.addListener(new ChangeListener() {
            public final void changed(ChangeEvent changeEvent, Actor actor) {
                // Writes through setValue on every toggle, so the stored value follows the box
                // immediately.
                GameConfig.getInstance().setValue(key, Boolean.valueOf(checkBox.isChecked()));
            }
        });
        settingsTable.add(captionLabel).growX();
        settingsTable.add(checkBox).row();
        settingsTable.add(createSmallLabel(description)).growX().colspan(2);
        addRow(settingsTable);
    }

    /**
     * Builds a caption row, then the slider and value label side by side, then the description.
     * For example, the engine-hash call gives a range of 32 to 8192 in steps of 32, starting at 32
     * when nothing is stored.
     */
    private void addSliderSetting(String caption, String description, final String key, float min, float max, float increment, float defaultValue) {
        Table settingsTable = newSettingsTable();
        Label captionLabel = new Label(caption, this.skin);
        final Slider slider = new Slider(min, max, increment, false, this.skin);
        GameConfig config = GameConfig.getInstance();
        // A stored number takes precedence over defaultValue; it is read as a number and narrowed
        // to float.
        slider.setValue(config.settings.containsKey(key) ? (float) config.settings.getNumber(key) : defaultValue);
        // With showPrecision fixed at false, both format calls use "%.0f", so a value of 2.0 shows
        // as "2".
        final boolean showPrecision = false;
        final Label valueLabel = new Label(String.format(showPrecision ? "%.1f" : "%.0f", Float.valueOf(slider.getValue())), this.skin);
        slider.addListener(new ChangeListener() {
            public final void changed(ChangeEvent changeEvent, Actor actor) {
                valueLabel.setText(String.format(showPrecision ? "%.1f" : "%.0f", Float.valueOf(slider.getValue())));
                // The value is stored as a Float even for whole-number settings such as
                // engine-threads.
                GameConfig.getInstance().setValue(key, Float.valueOf(slider.getValue()));
            }
        });
        settingsTable.add(captionLabel).growX().row();
        settingsTable.add(slider).growX();
        // The fixed 150-pixel width keeps the label column steady as its text changes length,
        // while the slider takes the remaining width.
        settingsTable.add(valueLabel).width(150.0f).left().row();
        settingsTable.add(createSmallLabel(description)).growX().colspan(2);
        addRow(settingsTable);
    }

    /**
     * value is the already-translated name of the current theme shown on the button; kind selects
     * BoardSkinDialog or PieceSkinDialog.
     */
    private void addThemeSetting(String caption, String value, String description, final int kind) {
        // The table is built inline with the same 10-pixel padding that newSettingsTable applies.
        Table settingsTable = new Table(this.skin);
        settingsTable.defaults().pad(10f);
        Label captionLabel = new Label(caption, this.skin);
        final TextButton button = new TextButton(value, this.skin);
        button.addListener(new ClickListener() {
            public final void clicked(InputEvent inputEvent, float x, float y) {
                switch (kind) {
                    case ThemeKind.BOARD:
                        // On success the button shows the looked-up theme name and "board-theme"
                        // is written straight into the settings map rather than through setValue;
                        // an error leaves both unchanged.
                        BoardSkinDialog.open(new ResultCallback<String>() {
                            public final void onResult(String str, Exception exc) {
                                if (exc == null) {
                                    button.setText(TextKey.lookup(str));
                                    GameConfig.getInstance().settings.put("board-theme", str);
                                    return;
                                }
                                return;
                            }
                        });
                        return;
                    case ThemeKind.PIECES:
                        // Same flow for pieces, storing the chosen name under "pieces-theme".
                        PieceSkinDialog.open(new ResultCallback<String>() {
                            public final void onResult(String str, Exception exc) {
                                if (exc != null) {
                                    return;
                                }
                                button.setText(TextKey.lookup(str));
                                GameConfig.getInstance().settings.put("pieces-theme", str);
                            }
                        });
                        return;
                    default:
                        return;
                }
            }
        });
        settingsTable.add(captionLabel).growX();
        settingsTable.add(button).growX().row();
        settingsTable.add(createSmallLabel(description)).fillX().colspan(2);
        addRow(settingsTable);
    }

    /**
     * Shared by the checkbox and slider rows so that they get the same padding.
     */
    private Table newSettingsTable() {
        Table settingsTable = new Table(this.skin);
        settingsTable.defaults().pad(10f);
        return settingsTable;
    }

    /**
     * Unlike the header back button, this path returns to the analysis screen without calling
     * uploadConfig.
     */
    @Override
    public final void goBack() {
        ChessGame.analysisScreen.enter();
    }

    @Override
    public final void show() {
        super.show();
        // The header back button uploads the configuration before leaving, so changes made on this
        // screen are sent along.
        this.header.addLeft(ResourceManager.getSkinDrawable("icon-back"), false, new ClickListener() {
            public final void clicked(InputEvent inputEvent, float x, float y) {
                GameConfig.getInstance().uploadConfig();
                ChessGame.analysisScreen.enter();
            }
        });
        addLabel(TextKey.LANGUAGE.translate());
        addSeparator();
        String caption = TextKey.LANGUAGE.translate();
        GameConfig config = GameConfig.getInstance();
        // A missing language entry falls back to English's code, and fromCode turns the stored
        // code into a Language.
        Language language = Language.fromCode(config.settings.getString("language", Language.English.code));
        String description = TextKey.LANGUAGE_HINT.translate();
        Array<Language> languages = Language.getAll();
        ChangeListener listener = new ChangeListener() {
            public final void changed(ChangeEvent changeEvent, Actor actor) {
                // The actor is cast to SelectBox because this listener is attached only to the
                // language box.
                SelectBox box = (SelectBox) actor;
                // The code is written both into the GameConfig settings and into LocaleManager's
                // preferences, which are flushed right away.
                GameConfig.getInstance().settings.put("language", ((Language) box.getSelected()).code);
                LocaleManager localeManager = LocaleManager.getInstance();
                Language selectedLanguage = (Language) box.getSelected();
                LocaleManager.preferences.putString("language", selectedLanguage.code);
                LocaleManager.preferences.flush();
                // Fall back to English when no bundle exists for the selection
                if (localeManager.bundles.containsKey(selectedLanguage)) {
                    localeManager.language = selectedLanguage;
                } else {
                    localeManager.language = Language.English;
                }
            }
        };
        Table settingsTable = new Table(this.skin);
        settingsTable.defaults().pad(10f);
        Label captionLabel = new Label(caption, this.skin);
        SelectBox<Language> languageSelectBox = new SelectBox<Language>(this.skin);
        languageSelectBox.setItems(languages);
        // Selecting before addListener keeps this initial selection from firing the listener and
        // rewriting the stored language.
        languageSelectBox.setSelected(language);
        languageSelectBox.addListener(listener);
        settingsTable.add(captionLabel).growX();
        settingsTable.add(languageSelectBox).growX().row();
        settingsTable.add(createSmallLabel(description)).fillX().colspan(2);
        addRow(settingsTable);

        addLabel(TextKey.BOARD.translate());
        addSeparator();
        // The button label is the looked-up name of the currently configured theme.
        addThemeSetting(TextKey.BOARD.translate(), TextKey.lookup(GameConfig.getInstance().getBoardTheme()), TextKey.BOARD_EXPLANATION.translate(), ThemeKind.BOARD);
        addSeparator();
        addThemeSetting(TextKey.PIECES.translate(), TextKey.lookup(GameConfig.getInstance().getPiecesTheme()), TextKey.PIECES_EXPLANATION.translate(), ThemeKind.PIECES);
        addSeparator();
        // Sounds, one-touch play and indicators are checkboxes that count as enabled until first
        // turned off.
        addCheckboxSetting(TextKey.SOUNDS.translate(), TextKey.SOUNDS_EXPLANATION.translate(), "sounds");
        addSeparator();
        addCheckboxSetting(TextKey.ONE_TOUCH_PLAY.translate(), TextKey.ONE_TOUCH_PLAY_EXPLANATION.translate(), "one-touch-play");
        addSeparator();
        // Player speed runs from 1 to 10 in whole steps and starts at 2 when unset.
        addSliderSetting(TextKey.PLAYER_SPEED.translate(), TextKey.PLAYER_SPEED_EXPLANATION.translate(), "player-speed", 1.0f, 10.0f, 1.0f, 2.0f);
        addSeparator();
        addCheckboxSetting(TextKey.INDICATORS.translate(), TextKey.INDICATORS_EXPLANATION.translate(), "indicators");
        addSeparator();
        addLabel(TextKey.ENGINE.translate());
        addSeparator();
        addSliderSetting(TextKey.ENGINE_HASH.translate(), TextKey.ENGINE_HASH_EXPLANATION.translate(), "engine-hash", 32.0f, 8192.0f, 32.0f, 32.0f);
        addSeparator();
        // Engine threads run from 1 to 8 and default to 1.
        addSliderSetting(TextKey.ENGINE_THREADS.translate(), TextKey.ENGINE_THREADS_EXPLANATION.translate(), "engine-threads", 1.0f, 8.0f, 1.0f, 1.0f);
        addSeparator();
    }
}
