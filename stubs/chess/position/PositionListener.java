/*
 * Stand-in for the outside chess library's position listener (not served by any registry): own
 * code written from the callers.
 */
package chess.position;

public interface PositionListener {

    void onPositionChanged(PositionView position);

    void onMoveDone(PositionView position, short move);

    void onMoveUndone(PositionView position);
}
