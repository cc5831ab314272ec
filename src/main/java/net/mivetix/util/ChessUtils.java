/*
 * Static helpers for a libGDX chess app: screen-shape queries, rewriting move text into figurine
 * symbols and piece codes, email and username checks, small conversions, and PGN parsing that logs
 * exceptions through Log instead of throwing them. The only shared state is the validators' static
 * pattern fields, and no call order is required.
 */
package net.mivetix.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import chess.IgnoredSymbols;
import chess.game.GameRecord;
import chess.pgn.PgnReader;
import net.mivetix.game.GameArray;
import net.mivetix.pgn.PgnGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.theme.Palette;

public final class ChessUtils
{
	public static float getAspectRatio()
	{
		// Divides the longer side by the shorter, so the result is at least 1 in either
		// orientation; 1920x1080 and 1080x1920 both give about 1.78.
		return isLandscape() ? Gdx.graphics.getWidth() / (float)Gdx.graphics.getHeight()
				: Gdx.graphics.getHeight() / (float)Gdx.graphics.getWidth();
	}
	
	// Replaces piece letters that start a move with Unicode chess symbols; a move after '.' gets the black symbol
	public static String toFigurineNotation(String str)
	{
		String result = "";
		
		for(int i=0; i < str.length() - 1; i++)
		{
			switch(str.charAt(i))
			{
				case 'P':
				case 'N':
				case 'B':
				case 'R':
				case 'Q':
				case 'K':
					
					// A piece letter is replaced only when it starts a word and a letter follows
					// it, so "Nf3" and "Nxe5" change but a lone trailing "K" or the "B" inside
					// "AB" do not.
					if(Character.isLetter(str.charAt(i+1)) && (i == 0 || !Character.isLetter(str.charAt(i-1))))
					{
						char c;
						// In "e4 Nf6" the N follows a space and becomes the white knight; directly
						// after a '.' it becomes the black one.
						boolean isBlackMove = i > 0 && str.charAt(i-1) == '.' ? true : false;
						
						switch(str.charAt(i))
						{
							case 'K':
								c = isBlackMove ? '\u265a' : '\u2654';
								break;
							case 'Q':
								c = isBlackMove ? '\u265b' : '\u2655';
								break;
							case 'R':
								c = isBlackMove ? '\u265c' : '\u2656';
								break;
							case 'B':
								c = isBlackMove ? '\u265d' : '\u2657';
								break;
							case 'N':
								c = isBlackMove ? '\u265e' : '\u2658';
								break;
							case 'P':
								c = isBlackMove ? '\u265f' : '\u2659';
								break;
							default:
								c = '?';
								break;
						}
						
						result += c;
					}
					else
					{
						result += str.charAt(i);
					}
					break;
				default:
					result += str.charAt(i);
			}
		}
		
		// The loop stops before the last character, which it keeps as it is.
		return result + str.substring(result.length());
	}
	
	// Piece code of the moved piece, negative for white; 0 for castling
	public static int getPieceCode(String move, boolean isWhite)
	{
		// Letters are tested in the order N, B, R, Q, K, and the first one present decides: "Nxe5"
		// for white gives -1, while "e4" falls through to the pawn code, -5.
		if(move.contains("N"))
		{
			return isWhite ? -1 : 1;
		}
		else if(move.contains("B"))
		{
			return isWhite ? -2 : 2;
		}
		else if(move.contains("R"))
		{
			return isWhite ? -3 : 3;
		}
		else if(move.contains("Q"))
		{
			return isWhite ? -4 : 4;
		}
		else if(move.contains("K"))
		{
			return isWhite ? -6 : 6;
		}
		else if(move.contains("0-0") || move.toUpperCase().contains("O-O"))
		{
			return 0;
		}
		else
		{
			return isWhite ? -5 : 5;
		}
	}
	
	public final static class EmailValidator 
	{
		  	/**
		  	 * Both fields are overwritten on every call, so they hold only the last pattern and
		  	 * matcher used.
		  	 */
		  	private static Pattern emailPattern;
		  	private static Matcher emailMatcher;
	 
	        public static boolean isValidEmail(String email)
	        {
	                boolean valid;
	        	
	                // Null or empty input is rejected before any pattern runs.
	                valid = (email == null || email.equals("")) ? false : true;
	                
	                if(valid)
	                {
	                	emailPattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	                	emailMatcher = emailPattern.matcher(email);
	                	boolean condition1 = emailMatcher.matches();
	                	// The second pattern accepts the same shape with the literal "_AT_" in
	                	// place of '@'.
	                	emailPattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*_AT_[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	                	emailMatcher = emailPattern.matcher(email);
	                	boolean condition2 = emailMatcher.matches(); 
	                	
	    				valid = condition1 || condition2; 
	                }
	                
	                return valid;
	        }
	}
		 
	public final static class UsernameValidator 
	{
		  	private static Pattern usernamePattern;
		  	private static Matcher usernameMatcher;
	 
	        public static boolean isValidUsername(String username)
	        {
	        	if(username == null || username.equals(""))
	        	{
	        		return false;
	        	}
	        	
	        	// An optional leading '@' is followed by 4 to 15 word characters, so "@abcd"
	        	// passes and "abc" fails.
	        	usernamePattern = Pattern.compile("^@?(\\w){4,15}$");
	        	usernameMatcher = usernamePattern.matcher(username);
	        	
	            return usernameMatcher.matches();
	        }
	}
	
	public static void addSeparator(Table table)
	{
		Image separator = new Image(ResourceManager.getInstance().getWhiteDrawable());
		separator.setColor(Palette.LIGHT);
		
		// The 2-pixel-tall image stretches across the table, and row() ends the row so later cells
		// start below it.
		table.add(separator).height(2.0f).growX().row();
	}
	
	public static boolean toBoolean(Object obj)
	{
		boolean result = false;
		
		try
		{
			// Boolean.valueOf gives true only for "true" in any case; a null obj throws inside the
			// try, and the method returns false.
			result = Boolean.valueOf(obj.toString());
		}
		catch(Exception ex)
		{
		}
		
		return result;
	}
	
	public static boolean isNullOrBlank(String str)
	{
		// The literal text "null" also counts as blank, while whitespace such as " " does not.
		return str == null || str.equals("") || str.equals("null") ? true : false;
	}
	
	public static String stripIgnoredSymbols(final String input)
	{
		String result = input;
		
		for(int i=0; i < IgnoredSymbols.symbols.length; i++)
		{
			result = result.replace(String.valueOf(IgnoredSymbols.symbols[i]), "");
		}
		
		return result;
	}
	
	public static boolean isLandscape()
	{
		// A square screen counts as landscape.
		return Gdx.graphics.getWidth() >= Gdx.graphics.getHeight() ? true : false;
	}
	
	public static GameRecord parseFirstGame(final String notation)
	{
		GameRecord game;
		
		try
		{
			final PgnReader pgn = new PgnReader(notation);
			// Only one record is read, so any later games in the text are not parsed.
			game = pgn.readMove();
		}
		catch(Exception ex)
		{
			Log.log(ex.getMessage());
			// A parse failure yields an empty GameRecord instead of null.
			game = new GameRecord();
		 }
		
		 return game;
	}
	
	public static GameArray parseAllGames(final String notation)
	{
		final GameArray games = new GameArray();
		 
		try
		{
			final PgnReader pgn = new PgnReader(notation);
			GameRecord game = null;
			
			do 
			{
				// Reading stops at the first null game. If an exception occurs, the games read
				// before it are kept.
				if((game = pgn.readMove()) != null)
				{
					games.add(new PgnGame(game));
				}
			} 
			while(game != null);
		}
		catch(Exception ex)
		{
			Log.log(ex.getMessage());
		}
		
        return games;
	}
}
