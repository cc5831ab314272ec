/*
 * Shows a chess engine's running analysis as one row per principal variation, under a toolbar with
 * play, add-line and drop-line buttons. Button handlers change the line count and call
 * refreshLines. That method stops the engine, reconfigures it for the current board and the wanted
 * number of lines, resizes the row list to match, and starts an infinite search. Engine events
 * arrive through the post methods, which queue ResumePlayRunnable, ResetPanelRunnable or
 * UpdateSearchRunnable on the render thread; those runnables read and write the panel's
 * package-private fields. The lines array and lineTable's children stay in step because each
 * LineRow adds itself to the table, and refreshLines detaches a row when it pops it.
 */
package net.mivetix.analysis.ui.engine;

import chess.IgnoredSymbols;
import chess.move.InvalidMoveException;
import chess.move.Moves;
import chess.position.BoardState;
import chess.position.FenCodec;
import chesslib.move.Ply;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import net.mivetix.app.ChessGame;
import net.mivetix.app.GameConfig;
import net.mivetix.analytics.AnalyticsTracker;
import net.mivetix.engine.Move;
import net.mivetix.engine.info.SearchInfo;
import net.mivetix.game.ErrorCallback;
import net.mivetix.game.GameController;
import net.mivetix.model.GameMode;
import net.mivetix.model.SkillLevel;
import net.mivetix.platform.SuccessCallback;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;
import net.mivetix.ui.controls.IconButton;
import net.mivetix.ui.controls.ScrollFormPanel;
import net.mivetix.ui.movelist.MoveNodeButton;
import net.mivetix.ui.dialog.EngineOptionsDialog;

public final class AnalysisPanel extends ScrollFormPanel {
   /**
    * One row per requested line, in multi-PV order: entry i shows the engine line numbered i+1.
    */
   Array<AnalysisPanel.LineRow> lines = new Array<>();
   /**
    * Number of lines asked of the engine; the drop button keeps it at 1 or more.
    */
   private Integer lineCount = 1;
   IconButton playButton;
   private TextButton moreButton;
   IconButton addButton;
   IconButton dropButton;
   Table headerTable;
   Label titleLabel;
   Label depthLabel;
   Label speedLabel;
   Table lineTable;
   private ScrollPane lineScrollPane;

   public AnalysisPanel(Skin skin) {
      super(skin);
      this.content.defaults().grow().center().align(Align.topLeft);
      this.playButton = new IconButton(ResourceManager.getSkinDrawable("icon-play"));
      this.playButton.addListener(new ClickListener() {
         @Override
         public final void clicked(InputEvent event, float x, float y) {
            // All three buttons stay untouchable until a posted runnable or showEngineError
            // re-enables them, which blocks further clicks while the engine is stopping or
            // starting.
            AnalysisPanel.this.addButton.setTouchable(Touchable.disabled);
            AnalysisPanel.this.dropButton.setTouchable(Touchable.disabled);
            AnalysisPanel.this.playButton.setTouchable(Touchable.disabled);
            // Acts as a toggle: a running search is stopped, otherwise a new one is configured and
            // started.
            if (ChessGame.engineService.searching) {
               ChessGame.engineService.stop();
            } else {
               AnalysisPanel.this.refreshLines();
            }

         }
      });
      this.moreButton = new TextButton("...", skin);
      this.moreButton.addListener(new ClickListener() {
         @Override
         public final void clicked(InputEvent event, float x, float y) {
            EngineOptionsDialog.open(new SuccessCallback() {
               @Override
               public final void onSuccess(Object result) {
               }
            }).show(ChessGame.getStage());
         }
      });
      this.addButton = new IconButton(ResourceManager.getSkinDrawable("icon-plus"));
      this.addButton.addListener(new ClickListener() {
         @Override
         public final void clicked(InputEvent event, float x, float y) {
            AnalyticsTracker.sendEvent("Analysis|Engine", "Add line", -1);
            // The new count reaches the engine through setMultiPv in refreshLines, and one row is
            // added.
            AnalysisPanel.this.lineCount++;
            AnalysisPanel.this.refreshLines();
         }
      });
      this.dropButton = new IconButton(ResourceManager.getSkinDrawable("icon-minus"));
      this.dropButton.addListener(new ClickListener() {
         @Override
         public final void clicked(InputEvent event, float x, float y) {
            AnalyticsTracker.sendEvent("Analysis|Engine", "Drop line", -1);
            // Keeps at least one line; at 1 the click only sends the analytics event.
            if (AnalysisPanel.this.lineCount != 1) {
               AnalysisPanel.this.lineCount--;
               AnalysisPanel.this.refreshLines();
            }

         }
      });
      this.headerTable = new Table();
      // The header first holds only the engine name; UpdateSearchRunnable later swaps it for the
      // depth and speed labels.
      this.titleLabel = new Label(ChessGame.engineService.name, skin, "node-bold");
      this.depthLabel = new Label("", skin, "node-bold");
      this.speedLabel = new Label("", skin, "node-bold");
      this.headerTable.add(this.titleLabel).growX().left();
      this.lineTable = new Table(skin);
      this.lineTable.top();
      this.lineScrollPane = new ScrollPane(this.lineTable);
      Table toolbar = new Table(skin);
      toolbar.defaults().pad(10.0F);
      toolbar.add(this.playButton);
      toolbar.add(this.headerTable).growX();
      toolbar.add(this.addButton);
      toolbar.add(this.dropButton);
      // Drops what the superclass laid out, so the panel holds just the toolbar row with the
      // scrolling line table below it.
      this.clearChildren();
      this.add(toolbar).growX().row();
      this.add(this.lineScrollPane).fill().expand();
   }

   /**
    * Inclusive on both ends; formatEvaluation uses it to pick a glyph from bands of pawn values.
    */
   static boolean isInRange(double value, double min, double max) {
      return min <= value && value <= max;
   }

   private void refreshLines() {
      AnalyticsTracker.sendEvent("Analysis|Engine", "Lines: " + this.lineCount, -1);
      // The engine is stopped before its hash, threads, skill, line count and position change, and
      // it is restarted only at the end.
      ChessGame.engineService.stop();
      ChessGame.engineService.setHashAndThreads(GameConfig.getInstance().getEngineHash(), GameConfig.getInstance().getEngineThreads());
      ChessGame.engineService.setSkillLevel(SkillLevel.Elite);
      ChessGame.engineService.setMultiPv(this.lineCount);
      // Analyses the board currently held by GameController, passed as FEN.
      ChessGame.engineService.setPosition(FenCodec.toFen(GameController.getBoard()), "");

      // After an engine error the table holds only its message, which new rows replace.
      if (this.lines.size == 0) {
         this.lineTable.clearChildren();
      }

      // Trims or grows rows to match lineCount. For example, going from 3 to 2 pops the last row
      // and detaches it, and going from 2 to 3 appends one new row, which adds itself to
      // lineTable.
      while(this.lines.size > this.lineCount) {
         this.lines.pop().remove();
      }

      for(int index = this.lines.size; index < this.lineCount; ++index) {
         this.lines.add(new AnalysisPanel.LineRow());
      }

      ChessGame.engineService.startInfinite();
   }

   /**
    * Restarts the search with fresh settings and position, but only in Analyze mode while a search
    * is already running; otherwise nothing happens.
    */
   public final void refreshIfAnalyzing() {
      if (GameController.mode.equals(GameMode.Analyze) && ChessGame.engineService.searching) {
         this.refreshLines();
      }

   }

   /** Shows the running search on the render thread. */
   public final void postRefresh() {
      Gdx.app.postRunnable(new ResumePlayRunnable(this));
   }

   /** Resets the header once the engine is ready, on the render thread. */
   public final void postReady() {
      Gdx.app.postRunnable(new ResetPanelRunnable(this));
   }

   /**
    * Queues the update so SearchInfo can be handed over from any thread while the label changes
    * run on the render thread.
    */
   public final void postSearchInfo(SearchInfo info) {
      Gdx.app.postRunnable(new UpdateSearchRunnable(this, info));
   }

   /**
    * Variation navigation has no effect on this panel.
    */
   @Override
   public final void enterVariation(int index) {
   }

   /**
    * Moves added to the game are not listed here.
    */
   @Override
   public final void addMove(Ply ply, short[] nags, String comment, int plyNumber, int index) {
   }

   /**
    * Restores the play icon and makes only play clickable, leaving add and drop disabled. When
    * failed is true, the rows are replaced by the translated error text and lines is emptied,
    * which makes the next refreshLines clear that message.
    */
   public final void showEngineError(final boolean failed) {
      Gdx.app.postRunnable(new Runnable() {
         @Override
         public final void run() {
            AnalysisPanel.this.playButton.setIcon(ResourceManager.getSkinDrawable("icon-play"));
            AnalysisPanel.this.playButton.setTouchable(Touchable.enabled);
            AnalysisPanel.this.addButton.setTouchable(Touchable.disabled);
            AnalysisPanel.this.dropButton.setTouchable(Touchable.disabled);
            if (failed) {
               Label label = new Label(TextKey.ENGINE_ERROR.translate(), AnalysisPanel.this.skin, "small");
               label.setWrap(true);
               label.setAlignment(Align.center);
               AnalysisPanel.this.lineTable.clearChildren();
               AnalysisPanel.this.lines.clear();
               AnalysisPanel.this.lineTable.add(label).grow().center();
            }

         }
      });
   }

   @Override
   public final void exitVariation(int index) {
   }

   /**
    * One analysis line: a label with the formatted score and moves above a thin separator, holding
    * the last SearchInfo shown in it.
    */
   public final class LineRow extends Table {
      /**
       * Null until the first info for this line arrives; tap does nothing before that.
       */
      SearchInfo evaluation;
      Label moveLabel;
      private Image separator;
      private boolean wrapped;

      public LineRow() {
         this.top();
         // Shows a loading text until UpdateSearchRunnable fills in the first evaluation.
         this.moveLabel = new Label(TextKey.LOADING_PLEASE_WAIT.translate(), AnalysisPanel.this.skin, "code");
         this.moveLabel.setEllipsis(true);
         this.separator = new Image(ResourceManager.getInstance().getWhiteDrawable());
         this.separator.setColor(Palette.LIGHT);
         this.wrapped = false;
         this.relayout();
         // A long press toggles between one ellipsized line and wrapped text; a tap plays the
         // line's first move on the game board.
         this.moveLabel.addListener(new ActorGestureListener(20.0F, 0.4F, 0.4F, 0.15F) {
            @Override
            public final boolean longPress(Actor actor, float x, float y) {
               LineRow.this.wrapped = !LineRow.this.wrapped;
               LineRow.this.relayout();
               return true;
            }

            @Override
            public final void tap(InputEvent event, float x, float y, int count, int button) {
               if (LineRow.this.evaluation != null) {
                  // Only from and to of the first PV move are passed, and an InvalidMoveException
                  // is ignored.
                  GameController.playMove(LineRow.this.evaluation.pv.moves.first().from, LineRow.this.evaluation.pv.moves.get(0).to, "", new ErrorCallback() {
                     @Override
                     public final void onError(InvalidMoveException error) {
                     }
                  });
               }

            }
         });
         // The row attaches itself to lineTable, so callers only construct it.
         AnalysisPanel.this.lineTable.add(this).row();
      }

      /**
       * Builds "index. glyph (score):" plus " ..." when side 1 is to move, followed by the PV in
       * move notation. For example, index 1 with cp 45 and side 1 to move: 0.45 pawns flips to
       * -0.45, which falls in -0.6..-0.31, giving "1. <glyph> (-0.45): ...".
       */
      static String formatEvaluation(SearchInfo info) {
         double centipawns = info.score.cp;
         int mate = info.score.mate;
         int lineIndex = info.multiPv.index;
         String scoreText;
         String glyph;
         // A mate score shows as "#N" using its absolute value. The glyph is "+-" when mate is
         // positive with side 0 to move or negative with side 1 to move, and "-+" otherwise.
         if (mate != 0) {
            scoreText = "#" + Math.abs(mate);
            if (mate > 0 && GameController.getBoard().sideToMove() == 0 || mate < 0 && GameController.getBoard().sideToMove() == 1) {
               glyph = "+-";
            } else {
               glyph = "-+";
            }
         } else {
            // Score comes from the side to move; flip it to White's point of view
            Double pawns = centipawns / 100.0D;
            if (GameController.getBoard().sideToMove() == 1 && pawns != 0.0D) {
               pawns = pawns * -1.0D;
            }

            scoreText = pawns.toString();
            // Bands are tested in order; values that match none, such as 0.2 or -0.1, get "=".
            if (isInRange(pawns, 0.31D, 0.6D)) {
               glyph = "\u2a72";
            } else if (isInRange(pawns, 0.61D, 1.4D)) {
               glyph = "\u00b1";
            } else if (isInRange(pawns, 1.41D, 1000.0D)) {
               glyph = "+-";
            } else if (isInRange(pawns, -0.6D, -0.31D)) {
               glyph = "\u2a71";
            } else if (isInRange(pawns, -1.4D, -0.61D)) {
               glyph = "\u2213";
            } else if (isInRange(pawns, -1000.0D, -1.41D)) {
               glyph = "-+";
            } else {
               glyph = "=";
            }
         }

         String text = String.format("%d. %s:%s", lineIndex, String.format("%s (%s)", glyph, scoreText), GameController.getBoard().sideToMove() == 1 ? " ..." : "");
         // Moves are replayed on a separate BoardState built from the FEN, so the live board is
         // untouched.
         BoardState board = new BoardState(FenCodec.toFen(GameController.getBoard()));

         // Replay the principal variation on a copy of the board to get readable move names
         for(int i = 0; i < info.pv.moves.size; ++i) {
            // A move number goes before each move made by side 0. For example, with plyCount 10
            // and side 0 to move, i=0 gives " 6.", i=1 gives none and i=2 gives " 7.".
            int parity = (GameController.getBoard().sideToMove() + i) % 2;
            int moveNumber = (GameController.getBoard().plyCount() + i) / 2 + 1;
            if (parity == 0) {
               text = text + " " + moveNumber + ".";
            }

            Move move = info.pv.moves.get(i);

            try {
               int from = move.from;
               int to = move.to;
               int promotion = move.promotion;
               short code;
               // A from-square that does not hold a piece of the side to move gets code 1 instead
               // of an encoded move.
               if (board.colorAt(from) != board.sideToMove()) {
                  code = 1;
               } else {
                  int pieceType;
                  // Type 5 is encoded with encodePawnMove, which counts a change of column as a
                  // capture and carries the promotion along. Type 6 moving two squares either way
                  // becomes short or long castling. Anything else is a plain move, and it is a
                  // capture when the target square is occupied.
                  if ((pieceType = board.pieceTypeAt(from)) == 5) {
                     boolean capture = IgnoredSymbols.colOf(from) != IgnoredSymbols.colOf(to);
                     code = Moves.encodePawnMove(from, to, capture, promotion);
                  } else if (pieceType == 6 && to - from == 2) {
                     code = Moves.shortCastle(board.sideToMove());
                  } else if (pieceType == 6 && to - from == -2) {
                     code = Moves.longCastle(board.sideToMove());
                  } else {
                     code = Moves.encodeMove(from, to, !board.isEmpty(to));
                  }
               }

               // Each move is applied before it is named, so describeMove reads lastMove and the
               // next iteration sees the updated board.
               board.doMove(code);
               text = text + MoveNodeButton.describeMove(board.lastMove());
            } catch (InvalidMoveException e) {
               System.out.println(FenCodec.toFen(board) + " cant " + move.text);
            }
         }

         return text;
      }

      /**
       * Applies the wrap flag, so wrapped text drops the ellipsis. The label width is read from
       * lineTable at call time, less 10.
       */
      private void relayout() {
         this.moveLabel.setWrap(this.wrapped);
         this.moveLabel.setEllipsis(!this.wrapped);
         this.clearChildren();
         this.add(this.moveLabel).padTop(2.0F).width(AnalysisPanel.this.lineTable.getWidth() - 10.0F).row();
         this.add(this.separator).height(2.0F).padTop(2.0F).growX().colspan(2).row();
      }
   }
}
