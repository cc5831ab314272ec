package net.mivetix.pgn;

import a.b.a_2;
import a.b.d;
import a.d.e;
import a.d.e$1;
import a.e.g;
import a.e.k;

import lib.json.data.JsonMap;

import java.util.Date;

import net.mivetix.model.GameResult;
import net.mivetix.util.ChessUtils;

/**
 * Represents a game backed by a chess game model.
 */
public final class Game2 implements Comparable {
	
	public String id;
	public String databaseId;

	public a_2 model;
	private String pgn;

	/**
	 * Fills every header this class writes, so a new game exports with empty players and result
	 * "*".
	 */
	public Game2() {
		this(new a_2());
		setWhitePlayer("");
		setBlackPlayer("");
		setSite("Aliyat Chess");
		setEvent("");
		Date date = new Date();
		// Date months are zero-based, hence the +1. Parts are not zero-padded, so month 3 day 5
		// becomes "3" and "5".
		setDate(String.valueOf(date.getYear() + 1900), String.valueOf(date.getMonth() + 1), String.valueOf(date.getDate()));
		setResult(GameResult.Other);
	}

	/**
	 * Wraps the given model without copying it; setters write straight into its headers.
	 */
	public Game2(a_2 model) {
		this.model = model;
	}

	public Game2(a_2 model, String pgn) {
		this.model = model;
		this.pgn = pgn;
	}

	/**
	 * Convert JSON to a Game object.
	 * 
	 * @return Game
	 */
	public static Game2 fromJson(JsonMap json) {
		   
	    Game2 game = new Game2(ChessUtils.parsePgn(json.getString("PGN")));
		
	    // A missing id becomes "", which hasId treats as no id.
	    game.id = json.getString("id", "");
		
	    return game;
	}

	/**
	 * Get white player name.
	 * 
	 * @return Player name
	 */
	public final String getWhitePlayer() {
		// A missing header is returned as "" so callers never get null.
		String white = model.g();
		
		if (white == null)
			white = "";

		return white;
	}

	public final Game2 setWhitePlayer(String str) {
		model.a_5.a.a("White", str);
		return this;
	}

	/**
	 * Set game date.
	 * 
	 * @return this game for method chaining
	 */
	public final Game2 setDate(String year, String month, String day) {
		model.a_5.a.a("Date", year + "." + month + "." + day);
		return this;
	}

	public final Game2 setResult(GameResult result) {
		model.a_5.a.a("Result", result.notation);
		return this;
	}

	/**
	 * Get white player ELO rating.
	 * 
	 * @return player rating
	 */
	public final int getWhiteElo() {
		  // Returns the model's white rating value as is.
		  return model.b.a();
	}

	public final Game2 setBlackPlayer(String str) {
		model.a_5.a.a("Black", str);
		return this;
	}

	/**
	 * Get black player name.
	 * 
	 * @return Player name
	 */
	public final String getBlackPlayer() {
		String black = model.h();

		if (black == null)
			black = "";

		return black;
	}

	public final Game2 setSite(String str) {
		model.a_5.a.a("Site", str);
		return this;
	}

	/**
	 * Orders by white player name only, with a missing name treated as "". Games with the same
	 * white player compare equal.
	 */
	@Override
	public final int compareTo(Object another) {
		Game2 other = (Game2) another;
		return getWhitePlayer().compareTo(other.getWhitePlayer());
	}

	/**
	 * Get black player ELO rating.
	 * 
	 * @return player rating
	 */
	public final int getBlackElo() {
		return model.b.b();
	}

	public final Game2 setEvent(String str) {
		model.a_5.a.a("Event", str);
		return this;
	}

	/**
	 * Get the place where the game took place.
	 * 
	 * @return Site
	 */
	public final String getSite() {
		String val = model.d();

		if (val == null)
			val = "";

		return val;
	}

	public final Game2 setEco(String str) {
		model.a_5.a.a("ECO", str);
		return this;
	}

	/**
	 * Get the event where this game was played.
	 * 
	 * @return Event name.
	 */
	public final String getEvent() {
		String val = model.c();

		if (val == null)
			val = "";

		return val;
	}

	/**
	 * Get game result.
	 * 
	 * @return Game result
	 */
	public final GameResult getResult() {
		return GameResult.fromNotation(model.i());
	}

	/**
	 * Get eco code.
	 * 
	 * @return ECO
	 */
	public final String getEco() {
		String val = model.k();

		if (val == null)
			val = "";

		return val;
	}

	/**
	 * Return the year part of the date.
	 * 
	 * @return The year
	 */
	public final String getYear() {
		String year = "????";

		try {
			// Dates are "year.month.day". A missing or unreadable part leaves the placeholder:
			// "????" for the year, "??" for month and day.
			year = model.e().split("\\.")[0];
		} catch (Exception e) {
			// Leave as it is.
		}

		return year;
	}

	/**
	 * Return the month part of the date.
	 * 
	 * @return The month.
	 */
	public final String getMonth() {
		String month = "??";

		try {
			month = model.e().split("\\.")[1];
		} catch (Exception e) {
			// Leave as it is.
		}

		return month;
	}

	/**
	 * Return the day part of the date.
	 * 
	 * @return The day.
	 */
	public final String getDay() {
		String day = "??";

		try {
			day = model.e().split("\\.")[2];
		} catch (Exception e) {
			// Leave as it is.
		}

		return day;
	}

	/**
	 * Writes headers in PGN's fixed order: Event, Site, Date, Round, White, Black, Result.
	 * Optional tags follow only when present.
	 */
	public final String toPgn() {
		StringBuffer buffer = new StringBuffer();
		e writer = new e(buffer);

		d headers = model.a_5;
		a_2 selectedNode = new a_2(headers);

		writer.a_5.append("[Event \"" + selectedNode.c() + "\"]").append('\n');
		writer.a_5.append("[Site \"" + selectedNode.d() + "\"]").append('\n');
		writer.a_5.append("[Date \"" + selectedNode.e() + "\"]").append('\n');
		writer.a_5.append("[Round \"" + selectedNode.f() + "\"]").append('\n');
		writer.a_5.append("[White \"" + selectedNode.g() + "\"]").append('\n');
		writer.a_5.append("[Black \"" + selectedNode.h() + "\"]").append('\n');
		writer.a_5.append("[Result \"" + selectedNode.i() + "\"]").append('\n');

		// WhiteElo is written only when that header entry is non-null; BlackElo below works the
		// same way.
		if (selectedNode.b.a[7] != null) {
			writer.a_5.append("[WhiteElo \"" + selectedNode.b.a() + "\"]").append('\n');
		}

		if (selectedNode.b.a[8] != null) {
			writer.a_5.append("[BlackElo \"" + selectedNode.b.b() + "\"]").append('\n');
		}

		if (selectedNode.j() != null) {
			writer.a_5.append("[EventDate \"" + selectedNode.j() + "\"]").append('\n');
		}

		if (selectedNode.k() != null) {
			writer.a_5.append("[ECO \"" + selectedNode.k() + "\"]").append('\n');
		}

		// A FEN tag is needed only when the game does not begin from the standard position.
		long hash = selectedNode.d.k();
		// Compute and cache the hash of the standard start position on first use
		if (a.e.c.k == 0L) {
			g startPosition = new g();
			a.e.d.a(startPosition, "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", true);
			a.e.c.k = new k(startPosition).k();
		}
		// The cached value 0 means the hash has not been computed yet.
		boolean isStandardStart = hash == a.e.c.k;
		if (!isStandardStart) {
			String fen = a.e.d.a(selectedNode.d);
			writer.a_5.append("[FEN \"" + fen + "\"]").append('\n');
		}

		// A blank line separates headers from movetext, as PGN requires.
		writer.a_5.append('\n');
		// Reset before movetext; the closing newline depends on this count after the moves are
		// written.
		writer.b = 0;
		String comment = selectedNode.l();
		if (comment != null) {
		    // Braces mark a PGN comment placed before the first move.
		    writer.a("{" + comment + "}", true);
		}
		
		selectedNode.a(new e$1(writer));

		// The result is written again after the moves as the game's termination marker.
		writer.a(selectedNode.i(), false);
		if (writer.b > 0) {
			writer.a_5.append('\n');
		}

		return buffer.toString();
	}

	/**
	 * Convert the object to a JSON string.
	 * 
	 * @return JSON string
	 */
	public final String toJson() {
		JsonMap json = new JsonMap();

		if (id != null) {
			json.put("id", id);
		}

		// databaseId is always written, even when it is null.
		json.put("databaseId", databaseId);

		json.put("whitePlayer", getWhitePlayer());

		json.put("whiteELO", getWhiteElo());
		json.put("blackPlayer", getBlackPlayer());
		json.put("blackELO", getBlackElo());

		json.put("event", getEvent());
		json.put("site", getSite());
		// Only the year is sent, so an unknown year goes out as "????".
		json.put("year", getYear());

		json.put("round", model.f());

		// Uses the lowercase name, e.g. "white", rather than the notation "1-0".
		json.put("result", getResult().name);
		json.put("PGN", toPgn());
		json.put("ECO", getEco());
		

		return JsonMap.toJson(json);
	}

	public final boolean hasId() {
		// Both null and "" count as not yet stored.
		return (id != null && !id.equals(""));
	}

	@Override
	public final String toString() {
		// When converting game to string, only include useful fields.
		String str = getWhitePlayer() + " - " + getBlackPlayer() + "\n" + getResult().notation + "\n" + getEco()
				+ " - " + getEvent() + " - " + model.e().replace(".??", "").replace(".", "/");

		return str;
	}
}
