package net.mivetix.app.ui.list;

import static net.mivetix.GameHarness.click;
import static net.mivetix.GameHarness.find;
import static net.mivetix.GameHarness.until;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import net.mivetix.GameHarness;
import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.board.controls.TitleBar;
import net.mivetix.ui.controls.IconButton;
import net.mivetix.ui.controls.GameListItem;

/** A user's steps through the database screens, on what is shown (hidden screens are skipped). */
final class Steps {
    private Steps() {
    }

    /** Starts the game and closes the first start's dialogs (changelog, then new game: analyse). */
    static void start() throws Exception {
        GameHarness.boot();
        answersOnRenderThread();
        GameHarness.start();
        click(top(TextKey.CLOSE));
        until(() -> top(TextKey.GAME_TYPE_ANALYZE) != null);
        click(top(TextKey.GAME_TYPE_ANALYZE));
        closed();
    }

    /**
     * The server client calls back on the network thread, and the list dialogs rebuild themselves
     * in those callbacks; here the answers are read there but handed to the game between frames,
     * so a test's frames and those rebuilds don't overlap.
     */
    static void answersOnRenderThread() {
        Net net = Gdx.net;
        Gdx.net = mock(Net.class, delegatesTo(net));
        doAnswer(call -> {
            Net.HttpResponseListener listener = call.getArgument(1);
            net.sendHttpRequest(call.getArgument(0), new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse response) {
                    Net.HttpResponse read = mock(Net.HttpResponse.class);
                    doReturn(response.getResultAsString()).when(read).getResultAsString();
                    Gdx.app.postRunnable(() -> listener.handleHttpResponse(read));
                }

                @Override
                public void failed(Throwable t) {
                    Gdx.app.postRunnable(() -> listener.failed(t));
                }

                @Override
                public void cancelled() {
                }
            });
            return null;
        }).when(Gdx.net).sendHttpRequest(any(), any());
    }

    static boolean shown(Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (!a.isVisible()) {
                return false;
            }
        }
        return actor.getStage() != null;
    }

    /** The last shown actor of the type that the test accepts: on the topmost dialog or screen. */
    static <T extends Actor> T top(Class<T> type, java.util.function.Predicate<T> test) {
        Object[] last = {null};
        find(type, a -> shown(a) && test.test(a) && (last[0] = a) == null);
        return type.cast(last[0]);
    }

    static Label top(String text) {
        return top(Label.class, l -> l.getText().toString().trim().equals(text));
    }

    static Label top(TextKey key) {
        return top(key.translate());
    }

    /** Frames until no dialog is shown. */
    static void closed() {
        until(() -> top(Dialog.class, d -> true) == null);
    }

    /** The icon of the shown screen's title bar on the left (0) or on the right (2). */
    static Actor icon(int side) {
        Group icons = (Group) top(TitleBar.class, b -> true).getChildren().get(side);
        return side == 0 ? icons.getChildren().peek() : icons.getChildren().first();
    }

    /** Frames until screen changes and dialogs are done fading (a user can't tap before). */
    static void settled() {
        until(() -> {
            for (Actor a : ChessGame.stage.getRoot().getChildren()) {
                if (a.getActions().size > 0) {
                    return false;
                }
            }
            return true;
        });
    }

    static boolean onScreen(Actor actor) {
        float x = actor.localToStageCoordinates(new Vector2()).x;
        return x >= 0 && x < ChessGame.stage.getWidth();
    }

    /** Taps the nth entry of the analysis screen's side menus (0 = main, 2 = databases), sliding the menu in first. */
    static void menu(int side, TextKey entry, int nth) {
        settled();
        if (GameHarness.game.getScreen() != ChessGame.analysisScreen) {
            click(icon(0)); // back
            settled();
        }
        int[] seen = {0};
        Label item = find(Label.class, l -> shown(l) && l.getText().toString().equals(entry.translate()) && seen[0]++ == nth);
        // A title icon slides its menu in from the board, or slides back to the board from a menu.
        for (int i = 0; i < 2 && !onScreen(item); i++) {
            click(onScreen(icon(side)) ? icon(side) : icon(2 - side));
            float[] x = {-1};
            until(() -> x[0] == (x[0] = item.localToStageCoordinates(new Vector2()).x));
        }
        click(item);
        settled();
    }

    /** The opening book's row of a move (its text without the piece letter), once shown. */
    static Label bookMove(String move) {
        click(find(IconButton.class, b -> shown(b)
                && ((Image) b.getChildren().first()).getDrawable() == ResourceManager.getSkinDrawable("icon-book")));
        until(() -> top(move) != null);
        return top(move);
    }

    /** Taps an actor of a scrolled list, scrolling it into view first. */
    static void tapInList(Actor actor) {
        Actor pane = actor;
        while (!(pane instanceof ScrollPane)) {
            pane = pane.getParent();
        }
        ScrollPane list = (ScrollPane) pane;
        Vector2 at = actor.localToActorCoordinates(list.getActor(), new Vector2());
        list.scrollTo(at.x, at.y, actor.getWidth(), actor.getHeight());
        list.updateVisualScroll();
        GameHarness.frame();
        click(actor);
    }

    /** Waits for the list screen to show that many games (the harness fails on a timeout). */
    static void listed(int games) {
        GameHarness.frame();
        int[] n = {0};
        until(() -> {
            n[0] = 0;
            find(GameListItem.class, i -> shown(i) && n[0]++ < 0);
            return GameHarness.game.getScreen() == ChessGame.gameListScreen && n[0] == games;
        });
        settled();
    }

    /** Taps an entry of the first listed game's menu. */
    static void gameMenu(TextKey entry) {
        closed();
        click(find(GameListItem.class, Steps::shown).getChildren().get(1));
        click(top(entry));
    }
}
