/*
 * Shows a board widget for a BoardState loaded with the standard chess starting position. show()
 * creates the state and widget, and addContent() then places the widget in the content table at
 * full width; the landscape and back hooks do nothing.
 */
package net.mivetix.screens;

import chess.position.BoardState;
import chess.position.FenCodec;

import net.mivetix.app.ChessGame;
import net.mivetix.game.board.hints.BoardWidget;

public final class BoardScreen extends BaseScreen {
    private BoardWidget board;
    private BoardState boardState;

    @Override
    public final void addContent() {
        // board is null until show() has run, so this depends on relayout() following show().
        this.contentTable.add(this.board).growX();
    }

    @Override
    public final void buildLandscapeLayout() {
    }

    public BoardScreen(ChessGame chessGame) {
        super(chessGame);
    }

    @Override
    public final void show() {
        super.show();
        this.boardState = new BoardState();
        FenCodec.loadFen(this.boardState, "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", true);
        this.board = new BoardWidget(this.boardState);
    }

    @Override
    public final void goBack() {
    }
}
