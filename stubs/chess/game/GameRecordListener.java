/*
 * Stand-in for the outside chess library's game listener (not served by any registry): own code
 * written from the callers.
 */
package chess.game;

public interface GameRecordListener {

    /** The game was edited (GameRecord.onChanged): a comment set or a token changed in place. */
    void onGameRecordChanged(GameRecord game);
}
