package net.mivetix.request;

import chess.position.FenCodec;
import chess.position.PositionView;

import lib.json.data.JsonMap;

import net.mivetix.model.Color2;

public final class PositionParams extends JsonMap {

    public PositionParams(PositionView position) {
	// Any side-to-move value other than 1 is sent as white.
	put("position", FenCodec.toFen(position, true));

	// 1 means black to move
	if(position.sideToMove() == 1)
	    setColor(Color2.Black);
	else
	    setColor(Color2.White);
    }

    private void setColor(Color2 color) {
	if(color != null)
	    put("color", color.value);
    }
}
