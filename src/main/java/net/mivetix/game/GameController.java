/*
 * Static controller for one chess game that holds the attached GameRecord, who plays each side,
 * and the hand-off to the engine. Human input enters through playMove, which checks whose turn it
 * is and which squares were chosen, resolves promotions through the PromotionSelector, and ends in
 * makeMove. makeMove records fen and lastMove, applies the move and, if the side now to move is
 * the computer, calls start to ask the engine for a reply. The engine's answer arrives in
 * engineCallback, which puts the earlier engine listener back. All state is static, so attach must
 * run before any method that reads state.
 */
package net.mivetix.game;

import chess.IgnoredSymbols;
import chess.game.GameRecord;
import chess.move.InvalidMoveException;
import chess.move.Moves;
import chess.position.BoardListener;
import chess.position.BoardState;
import chess.position.FenCodec;
import chess.position.PositionListener;
import chess.position.PositionView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import net.mivetix.app.ChessGame;
import net.mivetix.model.GameMode;
import net.mivetix.engine.BestMove;
import net.mivetix.engine.info.SearchInfo;
import net.mivetix.engine.listener.EngineListener;
import net.mivetix.util.ChessUtils;
import net.mivetix.platform.ResultCallback;

public final class GameController implements GameListener {

    /**
     * A single group shared by every game; attach registers it on the record and the board, so
     * each game event reaches all of its members.
     */
    private static GameListenerGroup listeners = new GameListenerGroup();

    private static int whitePlayer;
    private static int blackPlayer;
    private static GameRecord state;

    public static GameMode mode;
    public static String fen;
    public static String lastMove;
    public static boolean thinking;

    private static Array<Integer> history;
    private static Array<Short> candidateMoves = new Array<Short>();
    private static PromotionSelector promotionSelector;

    private static EngineListener engineListener;
    /**
     * One shared instance is passed to the callback whenever a move is tried on the computer's
     * turn, so callers can recognise it by identity.
     */
    public static final InvalidMoveException computerTurnMessage = new InvalidMoveException("Computer's turn");
    /**
     * Installed as the engine listener only while start's search runs; onBestMove is the only
     * callback with a body.
     */
    public static EngineListener engineCallback = new EngineListener() {

        @Override
        public void onStarted() {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onSearchInfo(SearchInfo info) {
        }

        @Override
        public void onBestMove(final BestMove bestMove) {
            if ((GameController.isWhiteTurn() || whitePlayer != Side.COMPUTER) && (!GameController.isWhiteTurn() || blackPlayer != Side.COMPUTER)) {
                short move = 1;
                // The scan stops at the first legal move whose from and to squares match the
                // engine's best move, so the promotion piece is not compared.
                short[] moves = getBoard().getAllMoves();
                for (int i = 0; i < moves.length; i++) {
                    move = moves[i];
                    if (Moves.getFrom(move) == bestMove.best.from && Moves.getTo(move) == bestMove.best.to) {
                        break;
                    }
                }
                // A final copy is needed so the anonymous Runnable can capture the chosen move.
                final short selected = move;
                // postRunnable applies the move on the libGDX render thread rather than on the
                // thread that called onBestMove.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        GameController.makeMove(selected, "", new ErrorCallback() {
                            @Override
                            public void onError(InvalidMoveException error) {
                                // makeMove calls onError with null on success as well, so thinking
                                // is cleared and the saved listener restored whether or not the
                                // move was applied.
                                GameController.thinking = false;
                                ChessGame.engineService.setListener(engineListener);
                            }
                        }, state);
                    }
                });
                return;
            }
            // In the other branch no move is played; only the listener saved by start is
            // reinstated.
            ChessGame.engineService.setListener(engineListener);
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onFinished() {
        }

    };

    public static GameListenerGroup getListeners() {
        return listeners;
    }

    /**
     * Saves the current engine listener so onBestMove can restore it, then searches the position for
     * 3000 ms.
     */
    public static void start(String fen, String lastMove) {
        thinking = true;
        // The current listener must be read before setListener replaces it, because onBestMove
        // restores this saved value.
        engineListener = ChessGame.engineService.getListener();
        ChessGame.engineService.setListener(engineCallback);
        ChessGame.engineService.setPosition(fen, lastMove);
        ChessGame.engineService.go("movetime 3000");
    }

    public static void playMove(int from, int to, final String comment, final ErrorCallback callback) {
        // Since && binds tighter than ||, this is true when white is to move with white set to
        // COMPUTER, or black is to move with black set to COMPUTER.
        if (isWhiteTurn() && whitePlayer == Side.COMPUTER || !isWhiteTurn() && blackPlayer == Side.COMPUTER) {
            callback.onError(computerTurnMessage);
            return;
        }
        // candidateMoves is a static buffer reused on each call; the promotion callback reads it
        // later, so it holds this call's candidates until the next playMove.
        candidateMoves.clear();
        short[] moves = state.board.getAllMoves();
        for (int i = 0; i < moves.length; i++) {
            short move = moves[i];
            if (Moves.getFrom(move) == from && Moves.getTo(move) == to) {
                candidateMoves.add(move);
            }
        }
        if (candidateMoves.size == 0) {
            callback.onError(new InvalidMoveException(""));
        } else if (Moves.isPromotion(candidateMoves.first())) {
            promotionSelector.selectPromotion(new ResultCallback() {
                @Override
                public void onResult(Object result, Exception e) {
                    Short selected = (Short)result;
                    short move = 1;
                    for (int i = 0; i < candidateMoves.size; i++) {
                        // The Short result is unboxed here and compared with each candidate's
                        // promotion piece code.
                        if (Moves.getPromotionPiece(candidateMoves.get(i)) == selected) {
                            move = candidateMoves.get(i);
                            break;
                        }
                    }
                    GameController.makeMove(move, comment, callback, state);
                }
            });
        } else {
            makeMove(candidateMoves.get(0), comment, callback, state);
        }
    }

    public static void playMove(short move, String comment, ErrorCallback callback) {
        playMove(Moves.getFrom(move), Moves.getTo(move), comment, callback);
    }

    private static void makeMove(short move, String comment, ErrorCallback callback, GameRecord state) {
        try {
            // fen is taken before doMove, so it describes the position the move is played from;
            // start sends it to the engine together with lastMove.
            fen = FenCodec.toFen(state.board);
            // lastMove is built as the from-square name, the to-square name and, for a promotion,
            // the piece character.
            StringBuilder lastMove = new StringBuilder();
            lastMove.append(IgnoredSymbols.coordinateName(Moves.getFrom(move)));
            lastMove.append(IgnoredSymbols.coordinateName(Moves.getTo(move)));
            if (Moves.isPromotion(move)) {
                lastMove.append(IgnoredSymbols.pieceToChar(Moves.getPromotionPiece(move)));
            }
            GameController.lastMove = lastMove.toString();
            state.board.doMove(move);
            if (!ChessUtils.isNullOrBlank(comment)) {
                state.setComment(comment);
            }
            // This check runs after doMove, so isWhiteTurn already reflects the side that now has
            // to move.
            if (isWhiteTurn() && whitePlayer == Side.COMPUTER || !isWhiteTurn() && blackPlayer == Side.COMPUTER) {
                start(GameController.fen, GameController.lastMove);
            }
            // A null argument tells the callback that the move succeeded.
            callback.onError(null);
        } catch (InvalidMoveException e) {
            callback.onError(e);
        }
    }

    public static BoardState getBoard() {
        return state.board;
    }

    public static boolean isWhiteTurn() {
        // Side value 0 counts as white; any other value counts as black.
        return state.board.sideToMove() == 0;
    }

    /**
     * Returns a new array holding the legal moves that start on the given square; it is empty when
     * none do.
     */
    public static Array<Short> movesFrom(int from) {
        Array<Short> moves = new Array<Short>();
        short[] all = state.board.getAllMoves();
        for (int i = 0; i < all.length; i++) {
            short move = all[i];
            if (Moves.getFrom(move) == from) {
                moves.add(move);
            }
        }
        return moves;
    }

    public static void setPlayers(int whitePlayer, int blackPlayer) {
        // Setting players clears thinking, so a newly configured game starts with no pending
        // engine reply.
        thinking = false;
        GameController.whitePlayer = whitePlayer;
        GameController.blackPlayer = blackPlayer;
    }

    public static void setPromotionSelector(PromotionSelector promotionSelector) {
        GameController.promotionSelector = promotionSelector;
    }

    public static void attach(GameRecord state) {
        GameController.state = state;
        state.addListener(listeners);
        // The casts pick the board's addListener overload for each listener interface, so
        // addListener is called once per interface.
        GameController.state.board.addListener((PositionListener)listeners);
        GameController.state.board.addListener((BoardListener)listeners);
        // Each attach starts with a fresh empty history and an empty lastMove, and fen is read
        // from the newly attached board.
        history = new Array<Integer>();
        fen = FenCodec.toFen(state.board);
        lastMove = "";
    }

    public static GameRecord getState() {
        return state;
    }

    /**
     * Jumps to the given node and then notifies position listeners. Does nothing when that node is
     * already current.
     */
    public static void gotoNode(int node) {
        if (state.currentNode != node) {
            state.gotoNode(node);
            state.board.firePositionChanged();
        }
    }

    /**
     * Every listener callback in this class has an empty body, so an instance receives events and
     * ignores them.
     */
    @Override
    public final void onSideToMoveChanged(int side) {
    }

    @Override
    public final void onSquareChanged(int square, int piece) {
    }

    @Override
    public final void onGameRecordChanged(GameRecord game) {
    }

    @Override
    public final void onPositionChanged(PositionView position) {
    }

    @Override
    public final void onMoveDone(PositionView position, short move) {
    }

    @Override
    public final void onCastlingChanged(int castling) {
    }

    @Override
    public final void onMoveUndone(PositionView position) {
    }

    @Override
    public final void onEnPassantChanged(int square) {
    }

    @Override
    public final void onPlyNumberChanged(int ply) {
    }

    @Override
    public final void onHalfMoveClockChanged(int clock) {
    }

}
