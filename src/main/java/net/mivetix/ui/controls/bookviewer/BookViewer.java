/*
 * Opening-book panel with a header row of five sortable columns above a scrolling list of book
 * moves, one row each with count, frequency, score and average rating. showResults clears the
 * list, shows a loading image, disables touch and asks GameApi for the book of a position.
 * loadCallback stores the response in book, and populateRows builds the rows and turns touch back
 * on. Tapping a row parses the move's algebraic notation into a move code and plays it through
 * GameController; a long press opens a statistics dialog. The header listeners sort book.moves and
 * rebuild the rows.
 */
package net.mivetix.ui.controls.bookviewer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Comparator;

import chess.IgnoredSymbols;
import chess.game.GameRecord;
import chess.move.InvalidMoveException;
import chess.move.Moves;
import chess.position.PositionView;
import chesslib.move.Ply;

import net.cloud.client.AccountService;
import net.cloud.client.Privacy;
import net.mivetix.app.ChessGame;
import net.mivetix.analytics.AnalyticsTracker;
import net.mivetix.api.GameApi;
import net.mivetix.listener.ExplorerListener;
import net.mivetix.request.PositionParams;
import net.mivetix.response.ExplorerResponse;
import net.mivetix.game.ErrorCallback;
import net.mivetix.game.GameController;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;
import net.mivetix.ui.controls.ScrollFormPanel;
import net.mivetix.ui.controls.TextIconRow;
import net.mivetix.ui.dialog.BookStatisticsDialog;
import net.mivetix.util.ChessUtils;

public final class BookViewer extends ScrollFormPanel {
    /**
     * Created once in the constructor and reused for each search.
     */
    private Image loadingImage;
    private Label createLabel(Object o) {
        Label label = new Label(o.toString(), this.skin, "small");
        label.setAlignment(Align.center);
        return label;
    }
    private Label createSortHeader(String text, SortClickListener listener) {
        Label label = new Label(text, this.skin, "small-bold");
        label.setAlignment(Align.center);
        label.addListener(listener);
        return label;
    }

    private void populateRows() {
        // With no book loaded nothing is built and touch is left as it is.
        if (this.book != null) {
            // Side 0 is read as white; the flag picks the piece code and is passed, negated, to
            // TextIconRow.
            boolean white = GameController.getBoard().sideToMove() == 0;

            for (int ri = 0; ri < this.book.moves.size; ++ri) {
                final ExplorerResponse.Move moveData = this.book.moves.get(ri);
                // Row styles alternate, starting with row-b: index 0 gives (0 + 1) % 2 = 1.
                Button moveRow = new Button(this.skin, (ri + 1) % 2 == 0 ? "book-viewer-row-a" : "book-viewer-row-b");
                moveRow.defaults().center().growX().uniformX();
                int piece = ChessUtils.getPieceCode(moveData.move, white);
                // The shown move drops what stripIgnoredSymbols removes; the raw moveData.move is
                // kept for the tap handler.
                String move = ChessUtils.stripIgnoredSymbols(moveData.move);
                TextIconRow miniMove = new TextIconRow(piece, move, !white, this.skin);
                moveRow.add(miniMove);
                moveRow.add(this.createLabel(String.valueOf(moveData.count)));
                moveRow.add(this.createLabel(moveData.frequency + "%"));
                moveRow.add(this.createLabel(moveData.score + "%"));
                moveRow.add(this.createLabel(moveData.avgElo));
                // Tap square half-size 20, tap interval 0.4 s, long press after 0.4 s, fling delay
                // 0.15 s.
                moveRow.addListener(new ActorGestureListener(20.0F, 0.4F, 0.4F, 0.15F) {
                    public final boolean longPress(Actor actor, float x, float y) {
                        BookStatisticsDialog.open(moveData).show(ChessGame.stage);
                        return true;
                    }

                    // Turns the move's algebraic notation into the position's move code and plays it.
                    public final void tap(InputEvent event, float x, float y, int count, int button) {
                        String san = moveData.move;
                        GameRecord state = GameController.getState();
                        char[] chars = san.toCharArray();
                        int start = 0;
                        int length = san.length();
                        int last = length - 1;
                        // A trailing check or mate sign is skipped by moving last back one; chars
                        // itself is unchanged.
                        if (chars[last] == '+') {
                            --last;
                        } else if (chars[last] == '#') {
                            --last;
                        }

                        short moveCode;
                        // Letter-O castling: O-O-O is long, O-O is short.
                        if (chars[0] == 'O' && chars[1] == '-' && chars[2] == 'O') {
                            if (chars.length > 3 && chars[3] == '-' && chars[4] == 'O') {
                                moveCode = Moves.longCastle(state.board.sideToMove());
                            } else if (length >= 3) {
                                moveCode = Moves.shortCastle(state.board.sideToMove());
                            } else {
                                moveCode = 1;
                            }
                        } else if (chars[0] == '0' && chars[1] == '-' && chars[2] == '0') {
                            if (length >= 5 && chars[3] == '-' && chars[4] == '0') {
                                moveCode = Moves.longCastle(state.board.sideToMove());
                            } else if (length >= 3) {
                                moveCode = Moves.shortCastle(state.board.sideToMove());
                            } else {
                                moveCode = 1;
                            }
                        } else {
                            char first = chars[start];
                            // A leading file letter means a pawn move. For exd5 the x sets
                            // fromFile to e and skips two characters, and the target comes from
                            // d5. start ends at 4, past last = 3, so there is no promotion; a
                            // plain push such as e4 leaves fromFile at -1.
                            if (first >= 'a' && first <= 'h') {
                                int fromFile = -1;
                                if (chars[start + 1] == 'x') {
                                    fromFile = IgnoredSymbols.fileIndex(chars[start]);
                                    start += 2;
                                }

                                int target = IgnoredSymbols.squareIndex(chars[start], chars[start + 1]);
                                start += 2;
                                int promotion = 0;
                                // A promotion needs '=' plus a following piece letter: for e8=Q,
                                // index 2 holds '=' and 2 < last 3, so the piece comes from Q.
                                if (start <= last && chars[start] == '=' && start < last) {
                                    promotion = IgnoredSymbols.pieceIndex(chars[start + 1]);
                                }

                                moveCode = state.board.pawnMove(fromFile, target, promotion);
                            } else {
                                // Piece moves take the target from the last two characters after
                                // any check sign, then read the disambiguation backwards.
                                int movedPiece = IgnoredSymbols.pieceIndex(first);
                                int target = IgnoredSymbols.squareIndex(chars[last - 1], chars[last]);
                                int index = last - 2;
                                if (chars[index] == 'x') {
                                    --index;
                                }

                                int fromRank = -1;
                                int fromFile = -1;

                                // Scans back to index 1, never index 0 where the piece letter is.
                                // For Nbxd7+, last is 4 and the target is d7; index 2 holds x, so
                                // scanning starts at 1 and b becomes fromFile. A symbol is taken
                                // as a file only when rankIndex gives -1.
                                for (int ci = index; ci > 0; --ci) {
                                    char symbol = chars[ci];
                                    int rank = IgnoredSymbols.rankIndex(symbol);
                                    if (rank == -1) {
                                        int file = IgnoredSymbols.fileIndex(symbol);
                                        if (file != -1) {
                                            fromFile = file;
                                        }
                                    } else {
                                        fromRank = rank;
                                    }
                                }

                                // The board turns the piece, the origin file and rank (-1 when not
                                // given) and the target into a move code.
                                moveCode = state.board.pieceMove(movedPiece, fromFile, fromRank, target);
                            }
                        }

                        // Plays the move with an empty second argument; onError has an empty body,
                        // so a rejected move leaves no trace in this panel.
                        GameController.playMove(moveCode, "", new ErrorCallback() {
                            public final void onError(InvalidMoveException error) {
                            }
                        });
                    }
                });
                this.content.add(moveRow).growX().height(50.0F).row();
            }

            // An empty growing cell after the rows pushes them to the top of the scroll area.
            this.content.add().grow().row();
            // Undoes the touch lock set by showResults.
            this.setTouchable(Touchable.enabled);
        }
    }

    public BookViewer(Skin skin) {
        super(skin);
        // Only vertical scrolling; horizontal scrolling is off.
        this.scrollPane.setScrollingDisabled(true, false);
        Table table = new Table(skin);
        table.setBackground(skin.getDrawable("toolbar"));
        table.setColor(Palette.NAVY);
        // uniformX gives the five headers equal width.
        table.defaults().center().growX().uniformX();
        String moveText = TextKey.BOOK_MOVE.translate();
        table.add(this.createSortHeader(moveText, new SortClickListener(SortColumn.move)));
        String gamesText = TextKey.BOOK_GAMES.translate();
        table.add(this.createSortHeader(gamesText, new SortClickListener(SortColumn.games)));
        String frequencyText = TextKey.BOOK_FREQUENCY.translate();
        table.add(this.createSortHeader(frequencyText, new SortClickListener(SortColumn.frequency)));
        String scoreText = TextKey.BOOK_SCORE.translate();
        table.add(this.createSortHeader(scoreText, new SortClickListener(SortColumn.score)));
        String averageEloText = TextKey.BOOK_AV_ELO.translate();
        table.add(this.createSortHeader(averageEloText, new SortClickListener(SortColumn.averageElo)));
        // Drops whatever the panel laid out before, so only the header and the scroll pane remain,
        // the pane filling the space below the 48-high header.
        this.clear();
        this.add(table).growX().height(48.0F).uniformX().row();
        this.add(this.scrollPane).fill().expand().row();
        this.loadingImage = ResourceManager.getInstance().createLoadingImage();
    }

    /**
     * Move and variation callbacks are ignored; this panel changes only through showResults, its
     * load callback and sorting.
     */
    @Override
    public final void enterVariation(int index) {
    }

    @Override
    public final void exitVariation(int index) {
    }

    @Override
    public final void addMove(Ply ply, short[] nags, String comment, int plyNumber, int index) {
    }

    public final void showResults(int moveNumber, PositionView position) {
        // Reports the search to analytics with the move number.
        AnalyticsTracker.sendEvent("AliyatBook|Search", "Move number: " + moveNumber, -1);
        // Collapses the old rows before the loading image goes in.
        this.content.clearChildren();
        this.content.layout();
        this.content.pack();
        AccountService account = Privacy.account;
        // The loading image keeps its own size rather than filling the cell.
        this.content.add(this.loadingImage).fill(false, false).expand(false, false);
        PositionParams params = new PositionParams(position);
        // Touch stays off until the callback builds rows or reports an error.
        this.setTouchable(Touchable.disabled);
        GameApi.GameInfoCache.loadBook(params, this.loadCallback);
    }

    private ExplorerListener loadCallback = new ExplorerListener() {
        @Override
        public final void onResult(final ExplorerResponse response, final Exception exception) {
            // The response may arrive off the render thread, so UI work is posted. The book is
            // replaced and content cleared even on error, but rows are built only when no
            // exception came back; an error gives touch back at once.
            Gdx.app.postRunnable(new Runnable() {
                public final void run() {
                    BookViewer.this.book = response;
                    BookViewer.this.content.clear();
                    if (exception == null) {
                        BookViewer.this.populateRows();
                    } else {
                        BookViewer.this.setTouchable(Touchable.enabled);
                    }

                }
            });
        }
    };
    /**
     * Last response from the book service; null until one arrives, and populateRows draws every
     * row from it.
     */
    ExplorerResponse book;

    /**
     * Each header keeps its own direction flag, flipped before sorting. With ascending true the
     * comparators keep their natural sign, so a header's first click sorts lowest first and each
     * later click reverses the order.
     */
    public final class SortClickListener extends ClickListener {
        private boolean ascending;
        /**
         * A SortColumn code that picks the comparator in clicked.
         */
        private final int sortKey;
        private final Comparator<? super ExplorerResponse.Move> byMove = new Comparator<ExplorerResponse.Move>() {
            public int compare(ExplorerResponse.Move move1, ExplorerResponse.Move move2) {
                // String order of the notation, so capitals sort before small letters: Nf3 comes
                // before e4.
                int compare = move1.move.compareTo(move2.move);
                if (!SortClickListener.this.ascending) {
                    compare *= -1;
                }

                return compare;
            }
        };
        private final Comparator<? super ExplorerResponse.Move> byGames = new Comparator<ExplorerResponse.Move>() {
            public int compare(ExplorerResponse.Move move1, ExplorerResponse.Move move2) {
                // Difference of game counts; a negative result puts move1 first.
                int compare = move1.count - move2.count;
                if (!SortClickListener.this.ascending) {
                    compare *= -1;
                }

                return compare;
            }
        };
        private final Comparator<? super ExplorerResponse.Move> byScore = new Comparator<ExplorerResponse.Move>() {
            public int compare(ExplorerResponse.Move move1, ExplorerResponse.Move move2) {
                // The score difference is cast to int, so a gap below 1 counts as equal.
                int compare = (int) (move1.score - move2.score);
                if (!SortClickListener.this.ascending) {
                    compare *= -1;
                }

                return compare;
            }
        };
        private Comparator<? super ExplorerResponse.Move> byRating = new Comparator<ExplorerResponse.Move>() {
            public int compare(ExplorerResponse.Move move1, ExplorerResponse.Move move2) {
                // Difference of average ratings, same sign rule as the others.
                int compare = move1.avgElo - move2.avgElo;
                if (!SortClickListener.this.ascending) {
                    compare *= -1;
                }

                return compare;
            }
        };

        public SortClickListener(int sortKey) {
            this.sortKey = sortKey;
        }

        public final void clicked(InputEvent event, float x, float y) {
            this.ascending = !this.ascending;
            Comparator comparator;
            switch (this.sortKey) {
                case SortColumn.move:
                    comparator = this.byMove;
                    break;
                case SortColumn.games:
                // Any other key uses the game-count order.
                default:
                    comparator = this.byGames;
                    break;
                case SortColumn.frequency:
                    comparator = this.byGames;
                    break;
                case SortColumn.score:
                    comparator = this.byScore;
                    break;
                case SortColumn.averageElo:
                    comparator = this.byRating;
            }

            // Sorts the loaded moves in place and rebuilds every row, so row colours follow the
            // new order. Without a loaded book there is nothing to sort.
            if (BookViewer.this.book != null)
                BookViewer.this.book.moves.sort(comparator);
            BookViewer.this.content.clear();
            BookViewer.this.populateRows();
        }
    }

    public static final class SortColumn {
        public static final int move = 1;
        public static final int games = 2;
        public static final int frequency = 3;
        public static final int averageElo = 4;
        public static final int score = 5;
        private static final int[] all = new int[]{move, games, frequency, averageElo, score};

        /**
         * Returns a copy, so callers can't change the shared array.
         */
        public static int[] values() {
            return all.clone();
        }
    }
}
