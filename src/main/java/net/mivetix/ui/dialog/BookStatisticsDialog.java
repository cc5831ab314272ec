/*
 * Shows opening-explorer statistics for a single book move. The display covers the move with its
 * piece icon, play count, frequency and average rating, a three-colour bar for white wins, draws
 * and black wins, and the same shares as text. The dialog is built with a null callback, and both
 * the OK button and cancel only hide it, so nothing is reported back. open returns the dialog
 * without showing it, so the caller must call show.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.mivetix.response.ExplorerResponse;
import net.mivetix.game.GameController;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.TextIconRow;
import net.mivetix.util.ChessUtils;
import net.mivetix.util.NamedColor;

public final class BookStatisticsDialog extends AppDialog {
    private BookStatisticsDialog(ExplorerResponse.Move move) {
        super("", null);

        // The piece code comes from the move text and the side to move, and picks the icon for the
        // header row.
        int code = ChessUtils.getPieceCode(move.move, GameController.isWhiteTurn());

        // result bar
        ResultBar resultBar = new ResultBar(move);

        Table resultTable = new Table(skin);
        resultTable.defaults().pad(10f);
        // The header row spans both columns of the label/value layout, and the move is shown with
        // ignored symbols stripped.
        resultTable.add(new TextIconRow(code, ChessUtils.stripIgnoredSymbols(move.move), false, true, true, skin)).colspan(2).row();
        resultTable.add(TextKey.BOOK_DIALOG_TOTAL_PLAYS.translate()).right();
        resultTable.add(String.valueOf(move.count)).left().row();
        resultTable.add(TextKey.BOOK_DIALOG_FREQUENCY.translate()).right();
        resultTable.add(String.valueOf(move.frequency) + "%").left().row();
        resultTable.add(TextKey.BOOK_DIALOG_AVERAGE_ELO.translate()).right();
        resultTable.add(String.valueOf(move.avgElo)).left().row();
        resultTable.add(resultBar).colspan(2).row();
        // Uses the skin's "small" label style for the three averaged shares.
        resultTable.add(TextKey.BOOK_DIALOG_STATISTICS.format(move.avgWhite, move.avgDraws, move.avgBlack), "small").colspan(2).row();
        getContentTable().add(resultTable).width(600).height(600).row();
        TextButton okButton = new TextButton(TextKey.OK.translate(), skin);

        // ok button closes the dialog
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Calls hide rather than finish because there is no result to report.
                hide();
            }
        });

        getButtonTable().add(okButton).width(500f).row();
    }

    public static BookStatisticsDialog open(ExplorerResponse.Move move) {
        return new BookStatisticsDialog(move);
    }

    /**
     * Replaces the base cancel, which would call finish(null); here it only hides the dialog.
     */
    @Override
    public void cancel() {
        hide();
    }

    /**
     * An 8-high horizontal bar whose three segments are sized by the move's white, draw and black
     * shares.
     */
    public final class ResultBar extends Table {
        private Image whiteBar;
        private Image blackBar;
        private Image grayBar;

        public ResultBar(ExplorerResponse.Move move) {
            whiteBar = new Image(ResourceManager.getInstance().getWhiteDrawable());
            whiteBar.setColor(NamedColor.WHITE.color);
            blackBar = new Image(ResourceManager.getInstance().getWhiteDrawable());
            blackBar.setColor(NamedColor.BLACK.color);
            grayBar = new Image(ResourceManager.getInstance().getWhiteDrawable());
            grayBar.setColor(NamedColor.GRAY.color);

            // add stats elements to table
            defaults().height(8f);
            // Each share is treated as a percentage of a 500-wide bar. Shares of 45, 30 and 25
            // give widths of 225, 150 and 125, which total 500 when the shares add up to 100.
            add(whiteBar).width(move.avgWhite * 500f / 100f);
            add(grayBar).width(move.avgDraws * 500f / 100f);
            add(blackBar).width(move.avgBlack * 500f / 100f);
        }
    }

}
