/*
 * Lays out a game's PGN header fields in a centred modal. It shows both players, with their rating
 * when known, separated by an "against" label, then site, event, round, result, ECO code and date,
 * each prefixed by its translated caption. An OK icon button below a faint separator dismisses it.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.mivetix.pgn.PgnGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.IconButton;

public final class GameInfoDialog extends AppDialog {
	public GameInfoDialog(PgnGame game) {
		super("", null);

		Table table = new Table(skin);
		table.defaults().pad(5);
		// A rating of zero or less counts as unknown, so only the bare name is shown. For example,
		// Elo 0 gives just the name, while Elo 2400 goes through the PLAYER_WITH_ELO format with
		// the name and 2400.
		table.add((game.getWhiteElo() > 0) ? TextKey.PLAYER_WITH_ELO.format(game.getWhitePlayer(),	game.getWhiteElo()) : game.getWhitePlayer())
				.center().row();
		table.add(TextKey.AGAINST.translate()).center().row();
		table.add((game.getBlackElo() > 0) ? TextKey.PLAYER_WITH_ELO.format(game.getBlackPlayer(), game.getBlackElo()) : game.getBlackPlayer())
				.center().row();
		// An empty cell 25 units high separates the players from the details.
		table.add().height(25).row();

		table.add(TextKey.SITE.translateWithPrefix() + game.getSite()).growX().row();
		String eventName = game.getEvent();
		// Without this check, a null event would print as the word null after the caption.
		table.add(TextKey.EVENT.translateWithPrefix() + (eventName == null ? "" : eventName)).growX().row();
		table.add(TextKey.ROUND.translateWithPrefix() + game.model.getRound()).growX().row();
		table.add(TextKey.RESULT.translateWithPrefix() + game.getResult().notation).growX().row();
		table.add(TextKey.ECO.translateWithPrefix() + game.getEco()).growX().row();
		table.add(TextKey.DATE.translateWithPrefix() + game.model.getDate()).growX().row();

		IconButton okButton = new IconButton(ResourceManager.getSkinDrawable("icon-ok"), TextKey.OK.translate());
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dismiss();
			}
		});

		getContentTable().add(table).width(550).row();

		Image separator = new Image(ResourceManager.getInstance().getWhiteDrawable());
		// Half alpha turns the white image into a faint rule.
		separator.getColor().a = 0.5f;

		getContentTable().add(separator).height(2).growX().pad(10).row();
		getContentTable().add(okButton).growX().uniform();
	}
}
