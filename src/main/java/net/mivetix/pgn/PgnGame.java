package net.mivetix.pgn;

import chess.game.GameRecord;
import chess.pgn.PgnWriter;
import chess.position.BoardState;
import chess.position.FenCodec;

import lib.json.data.JsonMap;

import java.util.Date;

import net.mivetix.model.GameResult;
import net.mivetix.util.ChessUtils;

/**
 * Represents a game backed by a chess game model.
 */
public final class PgnGame implements Comparable {
	
	public String id;
	public String databaseId;

	public GameRecord model;
	private String pgn;

	/**
	 * Fills every header this class writes, so a new game exports with empty players and result
	 * "*".
	 */
	public PgnGame() {
		this(new GameRecord());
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
	public PgnGame(GameRecord model) {
		this.model = model;
	}

	public PgnGame(GameRecord model, String pgn) {
		this.model = model;
		this.pgn = pgn;
	}

	/**
	 * Convert JSON to a Game object.
	 * 
	 * @return Game
	 */
	public static PgnGame fromJson(JsonMap json) {
		   
	    PgnGame game = new PgnGame(ChessUtils.parseFirstGame(json.getString("PGN")));
		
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
		String white = model.getWhite();
		
		if (white == null)
			white = "";

		return white;
	}

	public final PgnGame setWhitePlayer(String white) {
		model.setTag("White", white);
		return this;
	}

	/**
	 * Set game date.
	 * 
	 * @return this game for method chaining
	 */
	public final PgnGame setDate(String year, String month, String day) {
		model.setTag("Date", year + "." + month + "." + day);
		return this;
	}

	public final PgnGame setResult(GameResult result) {
		model.setTag("Result", result.notation);
		return this;
	}

	/**
	 * Get white player ELO rating.
	 * 
	 * @return player rating
	 */
	public final int getWhiteElo() {
		  // Returns the model's white rating value as is.
		  return model.getWhiteElo();
	}

	public final PgnGame setBlackPlayer(String black) {
		model.setTag("Black", black);
		return this;
	}

	/**
	 * Get black player name.
	 * 
	 * @return Player name
	 */
	public final String getBlackPlayer() {
		String black = model.getBlack();

		if (black == null)
			black = "";

		return black;
	}

	public final PgnGame setSite(String site) {
		model.setTag("Site", site);
		return this;
	}

	/**
	 * Orders by white player name only, with a missing name treated as "". Games with the same
	 * white player compare equal.
	 */
	@Override
	public final int compareTo(Object another) {
		PgnGame other = (PgnGame) another;
		return getWhitePlayer().compareTo(other.getWhitePlayer());
	}

	/**
	 * Get black player ELO rating.
	 * 
	 * @return player rating
	 */
	public final int getBlackElo() {
		return model.getBlackElo();
	}

	public final PgnGame setEvent(String event) {
		model.setTag("Event", event);
		return this;
	}

	/**
	 * Get the place where the game took place.
	 * 
	 * @return Site
	 */
	public final String getSite() {
		String val = model.getSite();

		if (val == null)
			val = "";

		return val;
	}

	public final PgnGame setEco(String eco) {
		model.setTag("ECO", eco);
		return this;
	}

	/**
	 * Get the event where this game was played.
	 * 
	 * @return Event name.
	 */
	public final String getEvent() {
		String val = model.getEvent();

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
		return GameResult.fromNotation(model.getResult());
	}

	/**
	 * Get eco code.
	 * 
	 * @return ECO
	 */
	public final String getEco() {
		String val = model.getEco();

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
			year = model.getDate().split("\\.")[0];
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
			month = model.getDate().split("\\.")[1];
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
			day = model.getDate().split("\\.")[2];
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
		PgnWriter writer = new PgnWriter(buffer);

		GameRecord cursor = new GameRecord(model);

		writer.out.append("[Event \"" + cursor.getEvent() + "\"]").append('\n');
		writer.out.append("[Site \"" + cursor.getSite() + "\"]").append('\n');
		writer.out.append("[Date \"" + cursor.getDate() + "\"]").append('\n');
		writer.out.append("[Round \"" + cursor.getRound() + "\"]").append('\n');
		writer.out.append("[White \"" + cursor.getWhite() + "\"]").append('\n');
		writer.out.append("[Black \"" + cursor.getBlack() + "\"]").append('\n');
		writer.out.append("[Result \"" + cursor.getResult() + "\"]").append('\n');

		// WhiteElo is written only when that header entry is non-null; BlackElo below works the
		// same way.
		if (cursor.tags.get("WhiteElo") != null) {
			writer.out.append("[WhiteElo \"" + cursor.getWhiteElo() + "\"]").append('\n');
		}

		if (cursor.tags.get("BlackElo") != null) {
			writer.out.append("[BlackElo \"" + cursor.getBlackElo() + "\"]").append('\n');
		}

		if (cursor.getEventDate() != null) {
			writer.out.append("[EventDate \"" + cursor.getEventDate() + "\"]").append('\n');
		}

		if (cursor.getEco() != null) {
			writer.out.append("[ECO \"" + cursor.getEco() + "\"]").append('\n');
		}

		// A FEN tag is needed only when the game does not begin from the standard position.
		long hash = cursor.board.getHashCode();
		// Compute and cache the hash of the standard start position on first use
		if (BoardState.startHash == 0L) {
			BoardState startPosition = new BoardState();
			FenCodec.loadFen(startPosition, FenCodec.START, true);
			BoardState.startHash = new BoardState(startPosition).getHashCode();
		}
		// The cached value 0 means the hash has not been computed yet.
		boolean isStandardStart = hash == BoardState.startHash;
		if (!isStandardStart) {
			String fen = FenCodec.toFen(cursor.board);
			writer.out.append("[FEN \"" + fen + "\"]").append('\n');
		}

		// A blank line separates headers from movetext, as PGN requires.
		writer.out.append('\n');
		// Reset before movetext; the closing newline depends on this count after the moves are
		// written.
		writer.lineLength = 0;
		String comment = cursor.getComment();
		if (comment != null) {
		    // Braces mark a PGN comment placed before the first move.
		    writer.print("{" + comment + "}", true);
		}
		
		cursor.traverse(writer);

		// The result is written again after the moves as the game's termination marker.
		writer.print(cursor.getResult(), false);
		if (writer.lineLength > 0) {
			writer.out.append('\n');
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

		json.put("round", model.getRound());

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
		return getWhitePlayer() + " - " + getBlackPlayer() + "\n" + getResult().notation + "\n" + getEco()
				+ " - " + getEvent() + " - " + model.getDate().replace(".??", "").replace(".", "/");
	}
}
