/*
 * Lets the user build a chess position and returns it to a callback as a FEN string. The dialog
 * loads the given FEN into its own game record, shows it on a board widget, and keeps five
 * checkboxes for side to move and castling rights. A piece palette, drag and drop, and tool
 * buttons (clear, initial position, mirror, FEN entry) change the shared board, and
 * updateFromState copies the board's turn and castling bits back into the checkboxes. On OK the
 * checkbox values are written to the board and the position is checked by reloading its FEN into a
 * throwaway record; an exception shows an error and keeps the dialog open.
 */
package net.mivetix.signup.dialog;

import chess.IgnoredSymbols;
import chess.game.GameRecord;
import chess.position.BoardListener;
import chess.position.BoardState;
import chess.position.FenCodec;
import chess.position.PositionListener;
import chess.position.PositionView;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.utils.Scaling;

import net.mivetix.app.ChessGame;
import net.mivetix.analytics.AnalyticsTracker;
import net.mivetix.game.GameListener;
import net.mivetix.platform.ResultCallback;
import net.mivetix.platform.SuccessCallback;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.audio.SoundPlayer;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.game.board.hints.BoardWidget;
import net.mivetix.game.board.hints.PieceImage;
import net.mivetix.ui.controls.IconButton;
import net.mivetix.ui.dialog.AppDialog;
import net.mivetix.ui.dialog.MessageDialog;

/**
 * Built only through open(). It registers itself as board, position and game listener, but every
 * callback below is empty, so board edits reach the checkboxes only through explicit
 * updateFromState calls.
 */
public final class PositionDialog extends AppDialog implements GameListener {

  /**
   * Owns the board every tool edits; the OK check loads the FEN into a separate record and leaves
   * this one alone.
   */
  GameRecord session;

  private PositionDialog(String fen, ResultCallback<String> callback) {
    super("", callback);
    AnalyticsTracker.sendEvent("Config position|Open", null, -1);

    session = new GameRecord();
    // The casts pick which addListener overload registers this dialog, once as BoardListener and
    // once as PositionListener.
    session.board.addListener((BoardListener) this);
    session.board.addListener((PositionListener) this);
    session.addListener(this);
    FenCodec.loadFen(session.board, fen, true);

    mainTable = new Table(skin);
    playWhiteCheck = new CheckBox("  " + TextKey.PLAY_WHITE.translate(), skin);
    // Each castling label is the first character of the translated color name followed by the
    // castling notation.
    whiteKingsideCheck = new CheckBox("  " + TextKey.WHITE.translate().substring(0, 1) + " 0-0", skin);
    whiteQueensideCheck = new CheckBox("  " + TextKey.WHITE.translate().substring(0, 1) + " 0-0-0", skin);
    blackKingsideCheck = new CheckBox("  " + TextKey.BLACK.translate().substring(0, 1) + " 0-0", skin);
    blackQueensideCheck = new CheckBox("  " + TextKey.BLACK.translate().substring(0, 1) + " 0-0-0", skin);
    // Must run after all five checkboxes exist, because it sets each of them from the freshly
    // loaded board.
    updateFromState(session.board);

    Table casTable = new Table();
    casTable.add(whiteKingsideCheck).growX();
    casTable.add(whiteQueensideCheck).growX().row();
    casTable.add(blackKingsideCheck).growX().padTop(10);
    casTable.add(blackQueensideCheck).growX().padTop(10).row();

    boardWidget = new BoardWidget(session.board);
    // scaleBy adds to the default scale of 1, so the board is drawn at 0.8 of its size.
    boardWidget.scaleBy(-0.2f);

    toolRow = new Table(skin);
    toolRow.defaults().pad(5);

    fileButton = new IconButton(ResourceManager.getSkinDrawable("icon-file"));
    fileButton.addListener(new ClickListener() {
      @Override public void clicked(InputEvent event, float x, float y) {
        // Clearing unchecks every castling box, but the side-to-move box keeps its value.
        whiteKingsideCheck.setChecked(false);
        whiteQueensideCheck.setChecked(false);
        blackKingsideCheck.setChecked(false);
        blackQueensideCheck.setChecked(false);
        session.board.clear();
      }
    });

    initialButton = new IconButton(ResourceManager.getSkinDrawable("icon-initial-position"));
    initialButton.addListener(new ClickListener() {
      @Override public void clicked(InputEvent event, float x, float y) {
        whiteKingsideCheck.setChecked(true);
        whiteQueensideCheck.setChecked(true);
        blackKingsideCheck.setChecked(true);
        blackQueensideCheck.setChecked(true);
        session.board.setInitialPosition();
      }
    });

    invertButton = new IconButton(ResourceManager.getSkinDrawable("icon-invert"));
    invertButton.addListener(new ClickListener() {
      @Override public void clicked(InputEvent event, float x, float y) {
        BoardState board = session.board;
        // Temporary buffer for mirrored pieces
        int[] buf = new int[64];
        for (int i = 0; i < 64; i++) {
          buf[i] = board.pieceAt(i);
          board.setPiece(i, 0); // Clear original
        }
        // Set mirrored piece positions with color flipped
        for (int i = 0; i < 64; i++) {
          int file = IgnoredSymbols.colOf(i);
          int rank = IgnoredSymbols.rowOf(i);
          // Same column, row mirrored: row r takes the piece from row 7 - r, so the first rank
          // swaps with the eighth.
          int mirrorIdx = IgnoredSymbols.square(file, 8 - rank - 1);
          int piece = buf[mirrorIdx];
          int flipped = IgnoredSymbols.flipColor(piece);
          board.setPiece(i, flipped);
        }
        // Update other board state
        int ep = board.enPassantSquare();
        // -1 means no en passant square. Otherwise the square is mirrored by row like the
        // pieces.
        if (ep != -1) board.setEnPassantSquare(IgnoredSymbols
            .square(IgnoredSymbols.colOf(ep), 8 - IgnoredSymbols.rowOf(ep) - 1));
        // Each right moves to the other color on the same wing: 2 (white 0-0) becomes 8 (black
        // 0-0), 1 becomes 4, 8 becomes 2 and 4 becomes 1, so rights 3 become 12.
        int rights = board.getCastlingRights();
        board.setCastlingRights(0);
        if ((rights & 2) != 0) {
          board.addCastlingRight(8);
        }
        if ((rights & 1) != 0) {
          board.addCastlingRight(4);
        }
        if ((rights & 8) != 0) {
          board.addCastlingRight(2);
        }
        if ((rights & 4) != 0) {
          board.addCastlingRight(1);
        }
        // Derived board state is recomputed from the new pieces before listeners are notified, and
        // the checkboxes then show the remapped castling bits.
        board.recalculate();
        session.board.firePositionChanged();
        updateFromState(board);
      }
    });

    fenButton = new TextButton(TextKey.FEN.translate(), skin);
    fenButton.addListener(new ClickListener() {
      @Override public void clicked(InputEvent event, float x, float y) {
        // The current board, as FEN, seeds the text dialog.
        String fen = FenCodec.toFen(session.board);
        FenDialog.create(fen, new SuccessCallback() {
          @Override public void onSuccess(Object result) {
            // The FenDialog result is cast to PositionView; any other result type throws
            // ClassCastException. The checkboxes are refreshed afterwards from the changed board.
            session.board.applyMove((PositionView) result);
            updateFromState(session.board);
          }
        }).show(ChessGame.getStage());
      }
    });

    toolRow.add(fileButton);
    toolRow.add(initialButton);
    toolRow.add(invertButton);
    toolRow.add(fenButton);

    pieceTable = new Table(skin);
    dragAndDrop = new DragAndDrop();

    // Piece palette; 0 starts a new row
    short[] pieces = {
      -5,
      -1,
      -2,
      -3,
      -4,
      -6,
      0,
      5,
      1,
      2,
      3,
      4,
      6,
    };

    for (final short piece : pieces) {
      if (piece == 0) {
        pieceTable.row();
        continue;
      }
      final PieceImage pieceImage = new PieceImage(piece);
      pieceImage.setScaling(Scaling.fit);
      // Each palette cell is 64 by 64, and Scaling.fit keeps the piece image's aspect ratio inside
      // it.
      pieceTable.add(pieceImage).size(64.0f);
      // Drag & drop source
      dragAndDrop.addSource(new DragAndDrop.Source(pieceImage) {
        @Override public DragAndDrop.Payload dragStart(InputEvent event, float x,
            float y, int pointer) {
          DragAndDrop.Payload payload = new DragAndDrop.Payload();
          // The payload carries the PieceImage itself, and drop reads its piece code back from it.
          payload.setObject(pieceImage);
          Image dragImage = new Image(ResourceManager.getInstance()
              .getPieceDrawable(pieceImage.piece));
          // libGDX subtracts the actor height from the y offset, so these offsets centre the drag
          // image on the pointer.
          dragAndDrop.setDragActorPosition(-dragImage.getWidth() / 2.0f,
              dragImage.getHeight() / 2.0f);
          payload.setDragActor(dragImage);
          // The same image is used for valid and invalid targets, so the drag looks the same over
          // and off the board.
          payload.setValidDragActor(dragImage);
          payload.setInvalidDragActor(dragImage);
          return payload;
        }
      });
    }

    // Drop target
    dragAndDrop.addTarget(new DragAndDrop.Target(boardWidget) {
      @Override public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x,
          float y, int pointer) {
        // cellAt turns the drop point into a square, taking a flipped board into account; -1 means
        // the point is off the board and the drop is ignored.
        int cell = BoardWidget.cellAt(x, y, boardWidget.flipped);
        if (cell != -1) {
          PieceImage data = (PieceImage) payload.getObject();
          // Overwrites any piece already on the square. Castling checkboxes are not updated here.
          session.board.setPiece(cell, data.piece);
          SoundPlayer.playDefault();
        }
      }

      @Override public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload,
          float x, float y, int pointer) {
        int targetSquare = BoardWidget.cellAt(x, y, boardWidget.flipped);
        // Returning false marks the pointer as off any target while it is outside the board.
        return targetSquare != -1;
      }
    });

    // Layout is one column, top to bottom: turn box, castling grid, board, palette, tools.
    mainTable.add(playWhiteCheck).growX().row();
    mainTable.add(casTable).growX().padTop(20).padBottom(20).row();
    mainTable.add(boardWidget).fill().expand().row();
    mainTable.add(pieceTable).growX().row();
    mainTable.add(toolRow).growX().row();

    getContentTable().add(mainTable).fill().expand();

    TextButton okButton = new TextButton(TextKey.OK.translate(), skin);
    okButton.addListener(new ClickListener() {
      @Override public void clicked(InputEvent event, float x, float y) {
        try {
          // Veriyi güncelle
          if (playWhiteCheck.isChecked()) {
            // A checked box means 0 for both the active color and the initial turn, matching
            // updateFromState, which checks the box when sideToMove() is 0.
            session.board.setActiveColor(0);
            session.board.setInitialTurn(0);
          } else {
            session.board.setActiveColor(1);
            session.board.setInitialTurn(1);
          }
          if (!whiteKingsideCheck.isChecked() && !whiteQueensideCheck.isChecked()
              && !blackKingsideCheck.isChecked() && !blackQueensideCheck.isChecked()) {
            session.board.setCastlingRights(0);
          } else {
            // Starts from all four rights and clears each unchecked one; with only white 0-0
            // checked, 15 loses 1, 8 and 4 and leaves 2.
            int rights = 15;
            if (!whiteKingsideCheck.isChecked()) {
              rights &= ~2;
            }
            if (!whiteQueensideCheck.isChecked()) {
              rights &= ~1;
            }
            if (!blackKingsideCheck.isChecked()) {
              rights &= ~8;
            }
            if (!blackQueensideCheck.isChecked()) {
              rights &= ~4;
            }
            session.board.setCastlingRights(rights);
          }
          // The session board has already been changed at this point, even if the check below
          // fails.
          String fen = FenCodec.toFen(session.board);
          // Geçerli bir pozisyon mu
          GameRecord check = new GameRecord();
          FenCodec.loadFen(check.board, fen, true);
          check.board.finishLoad();
          AnalyticsTracker.sendEvent("Config position|Pick", null, -1);
          // Closes the dialog and hands the FEN to the callback; Cancel hands it null instead.
          finish(fen);
        } catch (Exception ex) {
          MessageDialog.showMessage(TextKey.INVALID_POSITION.translate());
        }
      }
    });

    TextButton cancelButton = new TextButton(TextKey.CANCEL.translate(), skin);
    cancelButton.addListener(new ClickListener() {
      @Override public void clicked(InputEvent event, float x, float y) {
        finish(null);
      }
    });

    getButtonTable().add(cancelButton).growX();
    getButtonTable().add(okButton).growX();
  }

  /**
   * Bit 2 is white 0-0, 1 is white 0-0-0, 8 is black 0-0 and 4 is black 0-0-0; the same mapping is
   * used by the mirror and OK handlers.
   */
  private void updateFromState(BoardState state) {
    playWhiteCheck.setChecked(state.sideToMove() == 0);
    int castle = state.getCastlingRights();
    whiteKingsideCheck.setChecked((castle & 2) != 0);
    whiteQueensideCheck.setChecked((castle & 1) != 0);
    blackKingsideCheck.setChecked((castle & 8) != 0);
    blackQueensideCheck.setChecked((castle & 4) != 0);
  }

  /**
   * The only way to build the dialog; it is shown on the game's stage at once.
   */
  public static void open(String fen, ResultCallback<String> callback) {
    new PositionDialog(fen, callback).show(ChessGame.stage);
  }

  /**
   * Listener callbacks required by the interfaces; none reacts to board events.
   */
  @Override public void onPlyNumberChanged(int ply) {
  }

  @Override public void onEnPassantChanged(int square) {
  }

  @Override public void onCastlingChanged(int rights) {
  }

  @Override public void onGameRecordChanged(GameRecord game) {
  }

  @Override public void onPositionChanged(PositionView position) {
  }

  @Override public void onMoveDone(PositionView position, short move) {
  }

  @Override public void onMoveUndone(PositionView position) {
  }

  @Override public void onHalfMoveClockChanged(int clock) {
  }

  @Override public void onSideToMoveChanged(int side) {
  }

  @Override public void onSquareChanged(int square, int piece) {
  }

  private Table mainTable;
  CheckBox playWhiteCheck;
  CheckBox whiteKingsideCheck;
  CheckBox whiteQueensideCheck;
  CheckBox blackKingsideCheck;
  CheckBox blackQueensideCheck;
  private BoardWidget boardWidget;
  private Table toolRow;
  private IconButton fileButton;
  private IconButton initialButton;
  private IconButton invertButton;
  private TextButton fenButton;
  private Table pieceTable;
  private DragAndDrop dragAndDrop;
}
