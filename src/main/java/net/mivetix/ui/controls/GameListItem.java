/*
 * Builds one list row for a PGN game: a wide button holding a wrapped label and, when a menu is
 * given, an icon button beside it that opens that menu for this game. In the short form the label
 * is the game's own string. In the detailed form it is the opening text built from the ECO code
 * and event plus the site, and a second label shows the moves in figurine notation. Passing no
 * click listener leaves the button visible but untouchable.
 */
package net.mivetix.ui.controls;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.mivetix.pgn.PgnGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.menu.GameMenu;
import net.mivetix.util.ChessUtils;

public final class GameListItem extends Table {

    public GameListItem(final PgnGame game, final GameMenu menu, final ClickListener listener) {
        this(game, menu, listener, false);
    }

    public GameListItem(final PgnGame game, final GameMenu menu, final ClickListener listener, final boolean showDetailedInfo) {
        Skin skin = ResourceManager.getInstance().skin;
        String rawText;
        if (showDetailedInfo) {
            rawText = TextKey.OPENING_NAME.format(game.getEco(), game.getEvent());
            String site = game.getSite();
            // Only a site containing "..." has its piece names swapped for their short forms,
            // using the translated list of "name|initial" pairs separated by ";"; an entry such as
            // "Knight|N" would turn "Knight" into "N".
            if (site.contains("...")) {
                String[] piecesList = TextKey.CHESS_PIECES_NAME.translate().split(";");

                for (String pieceItem : piecesList) {
                    String[] pieceAndInitial = pieceItem.split("\\|");
                    site = site.replace(pieceAndInitial[0], pieceAndInitial[1]);
                }
            }
            String value;
            // The site is appended after " - " only when the game's site is not null or blank.
            if (showDetailedInfo && !ChessUtils.isNullOrBlank(game.getSite())) {
                value = rawText + " - " + site;
            } else
                value = rawText;
            rawText = value;
        } else {
            rawText = game.toString();
        }
        Label label = new Label(rawText, skin, "small");
        label.setWrap(true);
        label.layout();

        Button button = new Button(skin);

        if (listener != null)
            button.addListener(listener);
        else
            button.setTouchable(Touchable.disabled);

        button.add(label).growX().row();

        if (showDetailedInfo) {
            // Moves are read from the "Moves" tag of the game model.
            label = new Label(ChessUtils.toFigurineNotation(game.model.tags.get("Moves")), skin, "code");
            label.setWrap(true);
            button.add(label).growX().row();
        }

        defaults().pad(5);

        add(button).growX();
        if (menu != null) {
            final IconButton moreButton = new IconButton(ResourceManager.getSkinDrawable("icon-more"));

            moreButton.addListener(new ClickListener() {
                @Override
                public final void clicked(final InputEvent event, final float x, final float y) {
                    // The menu object comes from the caller, so the clicked game is stored on it
                    // before it is shown.
                    menu.game = game;
                    menu.showAt(0, 0);
                }
            });
            add(moreButton).row();
        }
    }

}
