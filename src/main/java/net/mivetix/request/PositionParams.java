/*
 * Request parameters for a position: its FEN text under "position" and the side to move under
 * "color".
 */
package net.mivetix.request;

import chess.position.FenCodec;
import chess.position.PositionView;

import lib.json.data.JsonMap;

import net.mivetix.model.PlayerColor;

public final class PositionParams extends JsonMap {

    public PositionParams(PositionView position) {
	put("position", FenCodec.toFen(position, true));

	// 1 means black to move
	if(position.sideToMove() == 1)
	    setColor(PlayerColor.Black);
	else
	    setColor(PlayerColor.White);
    }

    /**
     * Skips the key when color is null.
     */
    private void setColor(PlayerColor color) {
	if(color != null)
	    put("color", color.value);
    }
}
