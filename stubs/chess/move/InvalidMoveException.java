/*
 * Stand-in for the outside chess library's illegal-move exception (not served by any registry): own
 * code written from the callers.
 */
package chess.move;

public class InvalidMoveException extends Exception {

    public InvalidMoveException(String message) {
        super(message);
    }
}
