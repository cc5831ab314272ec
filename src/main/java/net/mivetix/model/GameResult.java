/*
 * Game outcomes, each pairing a lowercase name with its result notation, with lookups for
 * selectable results and for parsing notation text.
 */
package net.mivetix.model;

import com.badlogic.gdx.utils.Array;

/**
 * Model class for identifying game result.
 */
public enum GameResult {
  White("white", "1-0"),
  Black("black", "0-1"),
  Draw("draw", "1/2-1/2"),
  Other("*", "*"),
  Any("-", "-");

  /**
   * Lowercase name, as written to JSON by PgnGame.toJson.
   */
  public String name;
  public String notation;
  
  GameResult(String name, String notation) {
    this.name = name;
    this.notation = notation;
  }
  

  /**
   * Copies all values in declaration order and drops Any, leaving White, Black, Draw and Other.
   */
  public static Array<GameResult> getSelectable() {
    Array<GameResult> array = new Array<GameResult>();
    GameResult[] results = values();
    array.addAll(results);
    array.removeValue(GameResult.Any, false);
    return array;
  }

  /**
   * Text that matches no notation, including "*", "-" or null, gives Other.
   */
  public static GameResult fromNotation(String notation) {
    return (White.notation.equals(notation))
      ? White
      :(Black.notation.equals(notation)) ? Black: (Draw.notation.equals(notation))? Draw: Other;
  }

 

  /**
   * Prints the notation, so Draw shows as 1/2-1/2.
   */
  @Override
  public final String toString() {
    return notation;
  }
}
