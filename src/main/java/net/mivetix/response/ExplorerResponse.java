package net.mivetix.response;

import lib.json.data.JsonMap;
import org.json.simple.JSONArray;

import com.badlogic.gdx.utils.Array;

import net.mivetix.model.Status;

/**
 * Parses an opening explorer response: statistics for each
 * move available in a position.
 */
public final class ExplorerResponse extends ApiResponse {
    private Status status;
    private int count;
    public Array<Move> moves = new Array<Move>();
  
    /**
     * Move model class represents a move given a position.
     *
     */
     public final class Move {
	 
         /**
          * Average white win percentage
          */
	public float avgWhite;
	 
	   /**
	    * Average draw percentage
	    */
	public float avgDraws;
 
	/**
	 * Average black win percentage
	 * 
	 */
	public float avgBlack;

	/**
	 * Average elo rating
	 */
	public int avgElo;

	/**
	 * Frequency of occurrence of this move
	 */
	public float frequency;

	/**
	 * Total number of game that contains this move
	 * 
	 */
	public int count;
	
	/**
	 * Read as a double and narrowed to float, like the other decimal fields here.
	 */
	public float score;
	
	/**
	 * Move as it would be notated in algebric notation
	 */
	public String move;

	/**
	 * Create a Move from a json object
	 */
	public Move(JsonMap json) {
	    // Keys are case-sensitive, e.g. "AvELO" and "freq". A missing key fails in the getter.
	    avgWhite = (float) json.getNumber("AvWhite");
	    avgDraws = (float) json.getNumber("AvDraws");
	    avgBlack = (float) json.getNumber("AvBlack");
	    avgElo = json.getInt("AvELO");
	    count = json.getInt("count");
	    frequency = (float) json.getNumber("freq");
	    score = (float) json.getNumber("score");
	    move = json.getString("move");
	}
    }

    public ExplorerResponse(String json) {
        super(json);
        // Status comes from the top-level "result" text, not from the HTTP layer.
        status = Status.fromString(this.json.getString("result", "error"));
        
        // Moves are parsed only when the status is Ok and data holds "count". Otherwise count
        // stays 0 and moves stays empty.
        if ((status == Status.Ok) && (((JsonMap) this.json.get("data")).containsKey("count"))) {
            
    	count = ((JsonMap) this.json.get("data")).getInt("count");
    	JSONArray movesArray = (JSONArray) ((JsonMap) this.json.get("data")).get("moves");
    	
    	// Keeps the server order of moves; nothing here sorts them.
    	for (int i = 0; i < movesArray.size(); ++i) {
    	    Move move = new Move((JsonMap) movesArray.get(i));
    	    moves.add(move);
    	}
        }
    }
}
