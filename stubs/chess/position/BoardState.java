/*
 * Stand-in for the outside chess library's position (not served by any registry): own code written
 * from the callers. A board of stones (see chess.IgnoredSymbols) with side to move, castling rights
 * (1 White O-O-O, 2 White O-O, 4 Black O-O-O, 8 Black O-O), en passant square and clocks; legal
 * moves, SAN, and the listeners. A game's position overrides record() to put played moves in the
 * game.
 */
package chess.position;

import chess.IgnoredSymbols;
import chess.move.InvalidMoveException;
import chess.move.Moves;
import chesslib.move.Ply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoardState implements PositionView {

    private static final int KNIGHT = 1, BISHOP = 2, ROOK = 3, QUEEN = 4, PAWN = 5, KING = 6;
    private static final int[] VALUES = {0, 300, 300, 500, 900, 100, 0};
    /** (col, row) steps: orthogonal first, then diagonal. */
    private static final int[] LINES = {1, 0, 0, 1, -1, 0, 0, -1, 1, 1, -1, 1, -1, -1, 1, -1};
    private static final int[] JUMPS = {1, 2, 2, 1, 2, -1, 1, -2, -1, -2, -2, -1, -2, 1, -1, 2};

    /** Hash of the standard start position, kept by its users; 0 until they compute it. */
    public static long startHash;

    /** Bitboards (bit n = square n); queens are in both bishops and rooks. */
    public long whitePieces, blackPieces, pawns, knights, bishops, rooks;

    int[] stones = new int[64];
    int side;
    int castles;
    int ep = -1;
    int halfMoves;
    int ply;
    private short lastMove;
    private BoardState previous;
    private final List<PositionListener> positionListeners = new ArrayList<>();
    private final List<BoardListener> boardListeners = new ArrayList<>();

    public BoardState() {
    }

    public BoardState(String fen) {
        FenCodec.loadFen(this, fen, false);
    }

    public BoardState(PositionView position) {
        set(position);
    }

    /** Copies another position without telling the listeners. */
    public void set(PositionView position) {
        for (int i = 0; i < 64; i++) {
            stones[i] = position.pieceAt(i);
        }
        side = position.sideToMove();
        castles = position.getCastlingRights();
        ep = position.enPassantSquare();
        halfMoves = position.getHalfMoveClock();
        ply = position.plyCount();
        lastMove = 0;
        previous = null;
        recalculate();
    }

    public void applyMove(PositionView position) {
        set(position);
        firePositionChanged();
    }

    /** A new position listener is told the current position at once. */
    public void addListener(PositionListener listener) {
        positionListeners.add(listener);
        listener.onPositionChanged(this);
    }

    public void addListener(BoardListener listener) {
        boardListeners.add(listener);
    }

    public void firePositionChanged() {
        for (PositionListener listener : new ArrayList<>(positionListeners)) {
            listener.onPositionChanged(this);
        }
    }

    public void fireMoveDone(short move) {
        for (PositionListener listener : new ArrayList<>(positionListeners)) {
            listener.onMoveDone(this, move);
        }
    }

    public void fireMoveUndone() {
        for (PositionListener listener : new ArrayList<>(positionListeners)) {
            listener.onMoveUndone(this);
        }
    }

    @Override
    public int pieceAt(int square) {
        return stones[square];
    }

    public int pieceTypeAt(int square) {
        return Math.abs(stones[square]);
    }

    /** Colour of the stone on a square, -1 when it is empty. */
    public int colorAt(int square) {
        return stones[square] == 0 ? -1 : IgnoredSymbols.colorOf(stones[square]);
    }

    public boolean isEmpty(int square) {
        return stones[square] == 0;
    }

    @Override
    public int sideToMove() {
        return side;
    }

    @Override
    public int getCastlingRights() {
        return castles;
    }

    @Override
    public int enPassantSquare() {
        return ep;
    }

    @Override
    public int getHalfMoveClock() {
        return halfMoves;
    }

    @Override
    public int plyCount() {
        return ply;
    }

    /** Code of the move that led here, 0 for none. */
    public short getLastMove() {
        return lastMove;
    }

    public Ply lastMove() {
        return previous == null ? null : previous.toPly(lastMove);
    }

    /** Puts a stone (0 clears the square) and tells both kinds of listener. */
    public void setPiece(int square, int stone) {
        stones[square] = stone;
        recalculate();
        for (BoardListener listener : boardListeners) {
            listener.onSquareChanged(square, stone);
        }
        firePositionChanged();
    }

    public void setActiveColor(int color) {
        side = color;
        for (BoardListener listener : boardListeners) {
            listener.onSideToMoveChanged(side);
        }
    }

    /** The first move of the game belongs to this side. */
    public void setInitialTurn(int turn) {
        ply = turn;
        for (BoardListener listener : boardListeners) {
            listener.onPlyNumberChanged(ply);
        }
    }

    public void setCastlingRights(int rights) {
        castles = rights;
        for (BoardListener listener : boardListeners) {
            listener.onCastlingChanged(castles);
        }
    }

    public void addCastlingRight(int right) {
        setCastlingRights(castles | right);
    }

    public void setEnPassantSquare(int square) {
        ep = square;
        for (BoardListener listener : boardListeners) {
            listener.onEnPassantChanged(ep);
        }
    }

    public void clear() {
        Arrays.fill(stones, 0);
        side = 0;
        castles = 0;
        ep = -1;
        halfMoves = 0;
        ply = 0;
        lastMove = 0;
        previous = null;
        recalculate();
        firePositionChanged();
    }

    public void setInitialPosition() {
        FenCodec.loadFen(this, FenCodec.START, false);
    }

    /** Rebuilds the bitboards from the stones. */
    public void recalculate() {
        whitePieces = blackPieces = pawns = knights = bishops = rooks = 0;
        for (int i = 0; i < 64; i++) {
            long bit = 1L << i;
            if (stones[i] < 0) {
                whitePieces |= bit;
            } else if (stones[i] > 0) {
                blackPieces |= bit;
            }
            switch (Math.abs(stones[i])) {
                case PAWN: pawns |= bit; break;
                case KNIGHT: knights |= bit; break;
                case BISHOP: bishops |= bit; break;
                case ROOK: rooks |= bit; break;
                case QUEEN: bishops |= bit; rooks |= bit; break;
                default: break;
            }
        }
    }

    /** Throws when the position is not one a game can reach: kings, pawns on the last rows, check. */
    public void finishLoad() {
        int whiteKings = 0, blackKings = 0;
        for (int i = 0; i < 64; i++) {
            whiteKings += stones[i] == -KING ? 1 : 0;
            blackKings += stones[i] == KING ? 1 : 0;
            if (Math.abs(stones[i]) == PAWN && (i < 8 || i >= 56)) {
                throw new IllegalStateException("Pawn on " + IgnoredSymbols.coordinateName(i));
            }
        }
        if (whiteKings != 1 || blackKings != 1 || attacked(king(1 - side), side)) {
            throw new IllegalStateException("Illegal position");
        }
    }

    /** Material balance in centipawns, seen from the side to move. */
    public int getMaterial() {
        int sum = 0;
        for (int stone : stones) {
            sum -= Integer.signum(stone) * VALUES[Math.abs(stone)];
        }
        return side == 0 ? sum : -sum;
    }

    public long getHashCode() {
        long hash = side * 31L + castles * 131L + (ep + 1) * 1000003L;
        for (int stone : stones) {
            hash = hash * 0x9E3779B97F4A7C15L + stone + 7;
        }
        return hash;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BoardState)) {
            return false;
        }
        BoardState position = (BoardState) other;
        return Arrays.equals(stones, position.stones) && side == position.side && castles == position.castles
                && ep == position.ep;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getHashCode());
    }

    /** Legal moves; those that give check carry Moves.CHECK. */
    public short[] getAllMoves() {
        List<Short> moves = new ArrayList<>();
        for (int from = 0; from < 64; from++) {
            if (colorAt(from) == side) {
                pieceMoves(from, moves);
            }
        }
        short[] legal = new short[moves.size()];
        int count = 0;
        for (short move : moves) {
            BoardState after = copy();
            after.move(move);
            if (!after.attacked(after.king(side), 1 - side)) {
                legal[count++] = after.attacked(after.king(1 - side), side) ? (short) (move | Moves.CHECK) : move;
            }
        }
        return Arrays.copyOf(legal, count);
    }

    /** Legal pawn move to a square; fromCol -1 for a move along the file. 0 when there is none. */
    public short pawnMove(int fromCol, int to, int promotion) {
        for (short move : getAllMoves()) {
            int from = Moves.getFrom(move);
            if (pieceTypeAt(from) == PAWN && Moves.getTo(move) == to && Moves.getPromotionPiece(move) == promotion
                    && (from & 7) == (fromCol < 0 ? to & 7 : fromCol)) {
                return move;
            }
        }
        return 0;
    }

    /** Legal move of a piece type to a square, from the given col and row unless -1. 0 for none. */
    public short pieceMove(int piece, int fromCol, int fromRow, int to) {
        for (short move : getAllMoves()) {
            int from = Moves.getFrom(move);
            if (pieceTypeAt(from) == piece && Moves.getTo(move) == to && !Moves.isCastling(move)
                    && (fromCol < 0 || (from & 7) == fromCol) && (fromRow < 0 || from >> 3 == fromRow)) {
                return move;
            }
        }
        return 0;
    }

    /** Plays a legal move matching the given one (squares and promotion piece) and tells listeners. */
    public void doMove(short move) throws InvalidMoveException {
        short legal = 0;
        for (short candidate : Moves.isNullMove(move) ? new short[0] : getAllMoves()) {
            if (Moves.getFrom(candidate) == Moves.getFrom(move) && Moves.getTo(candidate) == Moves.getTo(move)
                    && Moves.getPromotionPiece(candidate) == Moves.getPromotionPiece(move)) {
                legal = candidate;
            }
        }
        if (legal == 0) {
            throw new InvalidMoveException("Illegal move " + IgnoredSymbols.coordinateName(Moves.getFrom(move))
                    + IgnoredSymbols.coordinateName(Moves.getTo(move)) + " in " + FenCodec.toFen(this));
        }
        record(legal);
        play(legal);
        fireMoveDone(legal);
    }

    /** Called by doMove before the move is played; a game's position records it here. */
    protected void record(short move) {
    }

    /** Plays a legal move without telling anyone. */
    public void play(short move) {
        previous = copy();
        move(move);
        recalculate();
    }

    /** The move from this position with its SAN. */
    public Ply toPly(short move) {
        int from = Moves.getFrom(move), to = Moves.getTo(move), type = pieceTypeAt(from);
        StringBuilder san = new StringBuilder();
        if (Moves.isCastling(move)) {
            san.append(to > from ? "O-O" : "O-O-O");
        } else {
            if (type == PAWN && Moves.isCapture(move)) {
                san.append(IgnoredSymbols.fileChar(from & 7));
            } else if (type != PAWN) {
                san.append(" NBRQPK".charAt(type));
                boolean other = false, sameCol = false, sameRow = false;
                for (short rival : type == KING ? new short[0] : getAllMoves()) {
                    int rivalFrom = Moves.getFrom(rival);
                    if (Moves.getTo(rival) == to && rivalFrom != from && pieceTypeAt(rivalFrom) == type) {
                        other = true;
                        sameCol |= (rivalFrom & 7) == (from & 7);
                        sameRow |= rivalFrom >> 3 == from >> 3;
                    }
                }
                if (other && (!sameCol || sameRow)) {
                    san.append(IgnoredSymbols.fileChar(from & 7));
                }
                if (sameCol) {
                    san.append(IgnoredSymbols.rankChar(from >> 3));
                }
            }
            san.append(Moves.isCapture(move) ? "x" : "").append(IgnoredSymbols.coordinateName(to));
            if (Moves.isPromotion(move)) {
                san.append('=').append(" NBRQ".charAt(Moves.getPromotionPiece(move)));
            }
        }
        if (Moves.isCheck(move)) {
            BoardState after = copy();
            after.move(move);
            san.append(after.getAllMoves().length == 0 ? '#' : '+');
        }
        return new Ply(move, type, side == 0, san.toString());
    }

    private BoardState copy() {
        BoardState copy = new BoardState();
        copy.stones = stones.clone();
        copy.side = side;
        copy.castles = castles;
        copy.ep = ep;
        copy.halfMoves = halfMoves;
        copy.ply = ply;
        return copy;
    }

    private void move(short move) {
        int from = Moves.getFrom(move), to = Moves.getTo(move), stone = stones[from], type = Math.abs(stone);
        halfMoves = type == PAWN || stones[to] != 0 ? 0 : halfMoves + 1;
        if (type == PAWN && to == ep && (from & 7) != (to & 7)) {
            stones[to - (side == 0 ? 8 : -8)] = 0;
        }
        if (type == KING && Math.abs(to - from) == 2) {
            int rook = to > from ? from + 3 : from - 4;
            stones[(from + to) / 2] = stones[rook];
            stones[rook] = 0;
        }
        stones[to] = Moves.isPromotion(move) ? Integer.signum(stone) * Moves.getPromotionPiece(move) : stone;
        stones[from] = 0;
        ep = type == PAWN && Math.abs(to - from) == 16 ? (from + to) / 2 : -1;
        castles &= rightsKept(from) & rightsKept(to);
        side = 1 - side;
        ply++;
        lastMove = move;
    }

    private static int rightsKept(int square) {
        switch (square) {
            case 0: return ~1;
            case 4: return ~3;
            case 7: return ~2;
            case 56: return ~4;
            case 60: return ~12;
            case 63: return ~8;
            default: return ~0;
        }
    }

    /** Square a (col, row) step away, -1 off the board. */
    private static int step(int square, int col, int row) {
        col += square & 7;
        row += square >> 3;
        return col < 0 || col > 7 || row < 0 || row > 7 ? -1 : row * 8 + col;
    }

    private void pieceMoves(int from, List<Short> moves) {
        switch (pieceTypeAt(from)) {
            case PAWN: pawnMoves(from, moves); break;
            case KNIGHT: steps(from, JUMPS, 0, 16, false, moves); break;
            case BISHOP: steps(from, LINES, 8, 16, true, moves); break;
            case ROOK: steps(from, LINES, 0, 8, true, moves); break;
            case QUEEN: steps(from, LINES, 0, 16, true, moves); break;
            default:
                steps(from, LINES, 0, 16, false, moves);
                castlings(from, moves);
        }
    }

    private void steps(int from, int[] lines, int first, int end, boolean slide, List<Short> moves) {
        for (int i = first; i < end; i += 2) {
            for (int to = step(from, lines[i], lines[i + 1]); to >= 0; to = step(to, lines[i], lines[i + 1])) {
                if (colorAt(to) == side) {
                    break;
                }
                moves.add(Moves.encodeMove(from, to, stones[to] != 0));
                if (stones[to] != 0 || !slide) {
                    break;
                }
            }
        }
    }

    private void pawnMoves(int from, List<Short> moves) {
        int dir = side == 0 ? 1 : -1;
        int to = step(from, 0, dir);
        if (to >= 0 && stones[to] == 0) {
            pawnMove(from, to, false, moves);
            int two = step(to, 0, dir);
            if (from >> 3 == (side == 0 ? 1 : 6) && stones[two] == 0) {
                moves.add(Moves.encodeMove(from, two, false));
            }
        }
        for (int col = -1; col <= 1; col += 2) {
            to = step(from, col, dir);
            if (to >= 0 && (colorAt(to) == 1 - side || to == ep)) {
                pawnMove(from, to, true, moves);
            }
        }
    }

    private static void pawnMove(int from, int to, boolean capture, List<Short> moves) {
        if (to < 8 || to >= 56) {
            for (int piece = QUEEN; piece >= KNIGHT; piece--) {
                moves.add(Moves.encodePawnMove(from, to, capture, piece));
            }
        } else {
            moves.add(Moves.encodeMove(from, to, capture));
        }
    }

    private void castlings(int from, List<Short> moves) {
        int home = side * 56 + 4, rook = side == 0 ? -ROOK : ROOK;
        if (from != home || attacked(home, 1 - side)) {
            return;
        }
        if ((castles & (side == 0 ? 2 : 8)) != 0 && stones[home + 1] == 0 && stones[home + 2] == 0
                && stones[home + 3] == rook && !attacked(home + 1, 1 - side)) {
            moves.add(Moves.shortCastle(side));
        }
        if ((castles & (side == 0 ? 1 : 4)) != 0 && stones[home - 1] == 0 && stones[home - 2] == 0
                && stones[home - 3] == 0 && stones[home - 4] == rook && !attacked(home - 1, 1 - side)) {
            moves.add(Moves.longCastle(side));
        }
    }

    private int king(int color) {
        for (int i = 0; i < 64; i++) {
            if (stones[i] == IgnoredSymbols.colorize(KING, color)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether a piece of the given colour attacks a square (false for square -1). */
    private boolean attacked(int square, int by) {
        if (square < 0) {
            return false;
        }
        for (int i = 0; i < 16; i += 2) {
            int to = step(square, JUMPS[i], JUMPS[i + 1]);
            if (to >= 0 && stones[to] == IgnoredSymbols.colorize(KNIGHT, by)) {
                return true;
            }
            for (to = step(square, LINES[i], LINES[i + 1]); to >= 0; to = step(to, LINES[i], LINES[i + 1])) {
                int type = colorAt(to) == by ? pieceTypeAt(to) : 0;
                boolean near = to == step(square, LINES[i], LINES[i + 1]);
                if (type == QUEEN || type == (i < 8 ? ROOK : BISHOP) || near && type == KING
                        || near && type == PAWN && i >= 8 && LINES[i + 1] == (by == 0 ? -1 : 1)) {
                    return true;
                }
                if (stones[to] != 0) {
                    break;
                }
            }
        }
        return false;
    }
}
