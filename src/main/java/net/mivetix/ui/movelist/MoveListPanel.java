/*
 * Lays out a game's move list as a wrapping run of widgets in flow: addMove, enterVariation and
 * exitVariation append move buttons, move numbers, NAG and comment labels and bracket text in call
 * order. Move buttons are kept in nodes by their game index and in nodeGroup, and needsMoveNumber
 * carries from one call to the next whether the next move gets a number. flow is not created here
 * and must be set before addMove runs.
 */
package net.mivetix.ui.movelist;

import chess.IgnoredSymbols;
import chess.game.GameRecord;
import chesslib.move.Ply;
import chesslib.nag.NagText;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.ScrollFormPanel;
import net.mivetix.ui.dialog.MessageDialog;

public final class MoveListPanel extends ScrollFormPanel {

	private GameRecord game;
	public HashMap<Integer, MoveNodeButton> nodes;

	/**
	 * Counts moves and variation brackets alike. A button's node number is the game's own index of
	 * its move, which it passes to GameController.gotoNode and the game's gotoNode.
	 */
	public int nodeCount;
	public ButtonGroup<MoveNodeButton> nodeGroup;
	public FlowGroup flow;
	public boolean needsMoveNumber;

	public MoveListPanel(GameRecord game, Skin skin) {
		super(skin);
		content.defaults().grow().center().align(Align.topLeft);
		this.game = game;
		nodes = new HashMap<Integer, MoveNodeButton>();
		nodeGroup = new ButtonGroup<MoveNodeButton>();
		// With both counts at 1 exactly one move stays checked, and the first button added becomes
		// checked.
		nodeGroup.setMinCheckCount(1);
		nodeGroup.setMaxCheckCount(1);
		// Only vertical scrolling is allowed, so the content is held to the panel's width and the
		// flow wraps rather than growing sideways.
		scrollPane.setScrollingDisabled(true, false);
	}

	@Override
	public void addMove(final Ply ply, final short[] nags, final String comment, int plyNumber, final int index) {
		nodeCount++;

		if (needsMoveNumber) {
			String dots = ply.isWhite() ? "." : "...";
			// A white move gets a single dot and a black one three; every number except the one
			// for ply 0 is indented.
			addText(IgnoredSymbols.moveNumberText(plyNumber) + dots, plyNumber != 0);
		}
		MoveNodeButton node = new MoveNodeButton(ply, index, game);
		nodes.put(index, node);
		nodeGroup.add(node);
		flow.addActor(node);

		if (nags != null) {
			for (int i = 0; i < nags.length; i++) {
				final short nag = nags[i];
				String nagValue = NagText.symbol(nag);
				// An unknown NAG falls back to its code after a dollar sign, for example 200
				// becomes $200.
				if (nagValue == null) nagValue = "$" + String.valueOf(nag);
				addLabel(nagValue, Color.RED, new ActorGestureListener() {

					@Override
					public void tap(InputEvent event, float x, float y, int count, int button) {
						String extraInfo = TextKey.NAG_INFO.format(nag);
						String nagText = NagText.symbol(nag);
						if (nagText != null) extraInfo += " (" + nagText + ")\n";
						String explanation = NagText.description(nag);
						MessageDialog.showMessage(explanation == null ? extraInfo : (extraInfo
 + "\n" + explanation + "\n"));
					}

				}, false);
			}
		}

		if (comment != null) {
			// Comments under 50 characters show whole in braces; longer ones keep their first 47
			// characters and end in ..., while a tap shows the full text.
			addLabel(comment.length() < 50 ? "{" + comment + "}" : ("{"
				+ comment.substring(0, 47) + "...}"), Color.BLUE, new ActorGestureListener() {

				@Override
				public void tap(InputEvent event, float x, float y, int count, int button) {
					MessageDialog.showMessage(comment);
				}

			},
				false);
		}
		// The next move needs a number after a black move or after any comment.
		needsMoveNumber = !ply.isWhite() || comment != null;
	}

	@Override
	public void enterVariation(int index) {
		nodeCount++;
		addText("(", false);
		// The first move inside or after a bracket always gets its number, even a black one.
		needsMoveNumber = true;
	}

	@Override
	public void exitVariation(int index) {
		nodeCount++;
		addText(")", false);
		needsMoveNumber = true;
	}

	private void addLabel(String value, Color color, ActorGestureListener listener, boolean bullet) {
		Label label = new Label(bullet ? "  " + value : value, skin, "code");

		if (listener != null) {
			label.addListener(listener);
		}
		label.setColor(color);
		flow.addActor(label);
	}

	private void addText(String value, boolean bullet) {
		addLabel(value, Color.WHITE, null, bullet);
	}

}
