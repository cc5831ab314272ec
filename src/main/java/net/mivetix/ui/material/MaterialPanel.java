package net.mivetix.ui.material;

import chess.position.BoardState;
import chesslib.move.Ply;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;
import net.mivetix.game.board.hints.PieceImage;
import net.mivetix.ui.controls.ScrollFormPanel;

/**
 * Starting number of each piece type per side; the board counts are subtracted from these to get
 * the captured material.
 */
public final class MaterialPanel extends ScrollFormPanel {
    private static short pawnCount = 8;
    private static short bishopCount = 2;
    private static short knightCount = 2;
    private static short rookCount = 2;
    private static short queenCount = 1;

    private Table whiteTable;
    private Table blackTable;

    public MaterialPanel(Skin skin) {
        super(skin);

        // Drops whatever the base panel laid out, so the four rows below are the only content.
        clear();

        Table whiteHeader = new Table(skin);
        whiteHeader.setBackground(skin.getDrawable("toolbar"));
        whiteHeader.setColor(Palette.NAVY);
        whiteHeader.add(new Label(TextKey.WHITE.translate(), skin, "small")).growX().left().padLeft(10);

        whiteTable = new Table(skin);
        whiteTable.setColor(Palette.NAVY);

        Table blackHeader = new Table(skin);
        blackHeader.setBackground(skin.getDrawable("toolbar"));
        blackHeader.setColor(Palette.NAVY);
        blackHeader.add(new Label(TextKey.BLACK.translate(), skin, "small")).growX().left().padLeft(10);

        blackTable = new Table(skin);
        blackTable.setColor(Palette.NAVY);

        // Headers are 48 high and piece rows 100, with white always above black.
        add(whiteHeader).growX().height(48).row();
        add(whiteTable).grow().height(100).row();

        add(blackHeader).growX().height(48).row();
        add(blackTable).grow().height(100);
    }

    /**
     * Fills one side's row with six cells of width 110: five piece slots, then the evaluation
     * slot. Empty cells keep the columns aligned between the two rows.
     */
    private void addMaterialRow(BoardState boardState, final int color) {
        Table table = (color == 0) ? whiteTable : blackTable;

        Map<Short, Short> pieceCount = new HashMap<>();

        // Color 0 selects the white table and whitePieces; any other value black and blackPieces.
        long colorBitmap = (color == 0) ? boardState.whitePieces : boardState.blackPieces;
        Map<Short, Short> pieceValues = pieceValues(color);
        // queens are set in both the bishop and the rook boards
        pieceCount.put(pieceValues.get((short) 5), (short) (pawnCount - Long.bitCount(boardState.pawns & colorBitmap)));
        // Following the note above, the overlap is added back, so a square in both boards
        // does not lower the bishop figure. The rook line does the same, and only the queen line
        // subtracts the overlap.
        pieceCount.put(pieceValues.get((short) 2), (short) (bishopCount - Long.bitCount(boardState.bishops & colorBitmap) + Long.bitCount(boardState.rooks & boardState.bishops & colorBitmap)));
        pieceCount.put(pieceValues.get((short) 1), (short) (knightCount - Long.bitCount(boardState.knights & colorBitmap)));
        pieceCount.put(pieceValues.get((short) 3), (short) (rookCount - Long.bitCount(boardState.rooks & colorBitmap) + Long.bitCount(boardState.rooks & boardState.bishops & colorBitmap)));
        pieceCount.put(pieceValues.get((short) 4), (short) (queenCount - Long.bitCount(colorBitmap & (boardState.rooks & boardState.bishops))));

        pieceValues = pieceValues(color);
        // Display order is fixed: code 5, 2, 1, 3, then 4. It must use the same signed codes as
        // the keys put into pieceCount, or the get below returns null and unboxing fails.
        short[] piecesCodes = {
                pieceValues.get((short) 5),
                pieceValues.get((short) 2),
                pieceValues.get((short) 1),
                pieceValues.get((short) 3),
                pieceValues.get((short) 4)
        };

        for (int i = 0; i < 5; i++) {
            short pieceCode = piecesCodes[i];
            short pieceQty = pieceCount.get(pieceCode);
            // Zero or negative quantities get an empty cell rather than an image.
            if (pieceQty > 0) {
                Table container = new Table(skin);

                // The "Nx" prefix appears only for two or more, so a single piece shows just its
                // image.
                if (pieceQty > 1) {
                    container.add(new Label(pieceQty + "x", skin));
                }

                container.add(new PieceImage(pieceCode)).size(50);
                table.add(container).width(110);
            } else {
                table.add().width(110);
            }
        }

        // Scales getMaterial() down by 100; for example, 150 becomes 1.5.
        Float evaluation = boardState.getMaterial() / 100.0F;
        // The value is shown on only one of the two rows: the row of the side to move when it
        // is positive, or the other row when it is negative. It is always printed as a positive
        // number with "+", so -250 gives "+2.5".
        if ((evaluation > 0 && color == boardState.sideToMove())
                || (evaluation < 0 && color != boardState.sideToMove())) {
            evaluation = evaluation > 0 ? evaluation : -evaluation;
            Label lblEvaluation = new Label("+" + evaluation.toString(), skin);
            lblEvaluation.setAlignment(Align.right);
            table.add(lblEvaluation).width(110);
        } else {
            table.add().width(110);
        }
    }

    // white pieces use negative codes, black pieces positive ones
    private static Map<Short, Short> pieceValues(int color) {
        final Map<Short, Short> pieces = new HashMap<>();
        if (color == 0) {
            pieces.put((short) 5, (short) -5);
            pieces.put((short) 2, (short) -2);
            pieces.put((short) 1, (short) -1);
            pieces.put((short) 3, (short) -3);
            pieces.put((short) 4, (short) -4);
        } else {
            pieces.put((short) 5, (short) 5);
            pieces.put((short) 2, (short) 2);
            pieces.put((short) 1, (short) 1);
            pieces.put((short) 3, (short) 3);
            pieces.put((short) 4, (short) 4);
        }
        return pieces;
    }

    /**
     * Children are cleared first so that repeated updates replace the rows instead of appending to
     * them.
     */
    public void update(BoardState boardState) {
        whiteTable.clearChildren();
        blackTable.clearChildren();

        addMaterialRow(boardState, 0);
        addMaterialRow(boardState, 1);
    }

    @Override
    public void enterVariation(int index) {
    }

    @Override
    public void exitVariation(int index) {
    }

    @Override
    public void addMove(Ply ply, short[] nags, String comment, int plyNumber, int index) {
    }
}
