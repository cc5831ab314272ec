package net.mivetix.response;

import lib.json.data.JsonMap;
import org.json.simple.JSONArray;

import net.mivetix.model.Status;
import net.mivetix.pgn.PgnGame;
import net.mivetix.request.SearchParams;
import net.mivetix.game.GameArray;

/**
 * Wrapper for search games response.
 */
public final class GamesResponse extends ApiResponse {
    private Status status;
    private String error;
	
    public SearchParams params;
    
    /**
     * Total number of games found
     */
    public int count;
    public GameArray games;

    public GamesResponse(String json, SearchParams params) {
        super(json);
        // Status comes from the top-level "result" text; without one it is an error.
        status = Status.fromString(this.json.getString("result", "error"));
        // Becomes "" when the response has no "err" key.
        error = (this.json.containsKey("err")) ? this.json.getString("err") : "";
        this.params = params;
        
	// Read only when the status is Ok; an error leaves count at 0.
	count = status == Status.Ok ? ((JsonMap) this.json.get("data")).getInt("count") : 0;
	// Always non-null; it stays empty unless the status is Ok.
	games = new GameArray();

	if(status == Status.Ok) {
	    
	    JSONArray gamesArray = (JSONArray) ((JsonMap) this.json.get("data")).get("games");

	    for (int i = 0; i < gamesArray.size(); ++i) {
	        JsonMap game = (JsonMap) gamesArray.get(i);
	        // Each entry's "PGN" text is parsed into a game model.
	        games.add(PgnGame.fromJson(game));
	    }
	}	
    }
}
