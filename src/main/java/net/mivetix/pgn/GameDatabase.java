package net.mivetix.pgn;

import lib.json.data.JsonMap;
import org.json.simple.JSONArray;

import com.badlogic.gdx.utils.Array;

import net.mivetix.api.ApiResponse;

/**
 * Represents a game database; a list built from a response
 * holds one child per database entry.
 */
public final class GameDatabase implements Comparable {
	public Array<GameDatabase> children = new Array<GameDatabase>();
	public String id;
	public String name;
	
	/**
	 * Builds a child node from one database entry.
	 */
	private GameDatabase(JsonMap entry) {
		id = entry.getString("id");
		name = entry.getString("name");
	}

	/**
	 * Builds a root node whose id and name stay null. Only its children carry values, one per
	 * entry, in response order.
	 */
	public GameDatabase(ApiResponse response) {
		JSONArray databases = (JSONArray) ((JsonMap) response.body.get("data")).get("databases");
	
		for (int i = 0; i < databases.size(); ++i) {
		    JsonMap database = (JsonMap) databases.get(i);
		    GameDatabase node = new GameDatabase(database);
		    children.add(node);
		}
	}

	/**
	 * Orders by name. Passing an object that is not a GameDatabase throws ClassCastException.
	 */
	@Override
	public final int compareTo(Object another) {
	    GameDatabase other = (GameDatabase) another;
	    return name.compareTo(other.name);
	}
}
