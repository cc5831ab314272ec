package net.mivetix.response;

import b.a.a.a_2;
import b.a.a.c;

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
	public Move(c json) {
	    // Keys are case-sensitive, e.g. "AvELO" and "freq". A missing key fails in the getter.
	    avgWhite = (float) json.e("AvWhite");
	    avgDraws = (float) json.e("AvDraws");
	    avgBlack = (float) json.e("AvBlack");
	    avgElo = json.f("AvELO");
	    count = json.f("count");
	    frequency = (float) json.e("freq");
	    score = (float) json.e("score");
	    move = json.g("move");
	}
    }

    public ExplorerResponse(String json) {
        super(json);
        // Status comes from the top-level "result" text, not from the HTTP layer.
        status = Status.fromString(this.json.g("result"));
        
        // Moves are parsed only when the status is Ok and data holds "count". Otherwise count
        // stays 0 and moves stays empty.
        if ((status == Status.Ok) && (((c) this.json.get("data")).containsKey("count"))) {
            
    	count = ((c) this.json.get("data")).f("count");
    	a_2 movesArray = (a_2) ((c) this.json.get("data")).get("moves");
    	
    	// Keeps the server order of moves; nothing here sorts them.
    	for (int i = 0; i < movesArray.size(); ++i) {
    	    Move move = new Move((c) movesArray.get(i));
    	    moves.add(move);
    	}
        }
    }
}
