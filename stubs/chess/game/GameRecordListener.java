/*
 * Stand-in for the outside chess library's game listener (not served by any registry): own code
 * written from the callers.
 */
package chess.game;

public interface GameRecordListener {

    /** The move tree or its comments changed. */
    void onGameRecordChanged(GameRecord game);
}
