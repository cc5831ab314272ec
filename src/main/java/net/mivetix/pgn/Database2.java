package net.mivetix.pgn;

import lib.json.data.JsonMap;
import org.json.simple.JSONArray;

import com.badlogic.gdx.utils.Array;

import net.mivetix.api.ApiResponse;

/**
 * Represents a game database; a list built from a response
 * holds one child per database entry.
 */
public final class Database2 implements Comparable {
	public Array<Database2> children = new Array<Database2>();
	public String id;
	public String name;
	
	/**
	 * Builds a child node from one database entry.
	 */
	private Database2(JsonMap one) {
		id = one.getString("id");
		name = one.getString("name");
	}

	/**
	 * Builds a root node whose id and name stay null. Only its children carry values, one per
	 * entry, in response order.
	 */
	public Database2(ApiResponse response) {
		JSONArray databases = (JSONArray) ((JsonMap) response.body.get("data")).get("databases");
	
		for (int i = 0; i < databases.size(); ++i) {
		    JsonMap database = (JsonMap) databases.get(i);
		    Database2 node = new Database2(database);
		    children.add(node);
		}
	}

	/**
	 * Orders by name. Passing an object that is not a Database2 throws ClassCastException.
	 */
	@Override
	public final int compareTo(Object another) {
	    Database2 other = (Database2) another;
	    return name.compareTo(other.name);
	}
}
