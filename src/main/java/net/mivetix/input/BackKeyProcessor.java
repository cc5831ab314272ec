/*
 * libGDX input processor for the back and menu keys. On key-up, escape and back close the dialog
 * at the top of openDialogs or else send the current screen back, while F1 and menu call
 * BaseScreen.prepare. Every touch, mouse and scroll event returns false, so it is left for other
 * processors.
 */
package net.mivetix.input;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;

import net.mivetix.app.ChessGame;
import net.mivetix.screens.BaseScreen;

public final class BackKeyProcessor implements InputProcessor {

    public ChessGame game;

    public BackKeyProcessor(ChessGame game) {
        this.game = game;
    }

    @Override
    public final boolean keyDown(int keycode) {
        // Returning true for every key-down marks all of them handled, including keys that keyUp
        // ignores.
        return true;
    }

    @Override
    public final boolean keyTyped(char character) {
        return false;
    }

    @Override
    public final boolean keyUp(int keycode) {
        switch (keycode) {
            case Keys.ESCAPE:
            case Keys.BACK:
                // An open entry in openDialogs is closed first. Only when none is open does
                // the current screen go back, and that screen must be a BaseScreen or the cast
                // throws.
                if (BaseScreen.openDialogs.size > 0) {
                    BaseScreen.openDialogs.peek().cancel();
                } else {
                    ((BaseScreen)game.getScreen()).goBack();
                }
                return true;
            case Keys.F1:
            case Keys.MENU:
                game.getScreen();
                BaseScreen.prepare();
                return true;
        }
        // For any other key, keyUp returns false, so the key-up event is passed on.
        return false;
    }

    @Override
    public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public final boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public final boolean scrolled(float amountX, float amountY) {
        return false;
    }

}
