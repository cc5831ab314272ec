/*
 * Parses long algebraic text such as "e7e8q": characters 0-1 give from, 2-3 give to, and an
 * optional fifth character gives promotion, which is otherwise 0.
 */
package net.mivetix.engine;

import chess.IgnoredSymbols;

public final class Move {
  public String text;
  public int from;
  public int to;
  public int promotion = 0;

  public Move(String text) {
    this.text = text;
    this.from = IgnoredSymbols.squareIndex(text.substring(0, 2));
    this.to = IgnoredSymbols.squareIndex(text.substring(2, 4));
    if (text.length() > 4) {
      this.promotion = IgnoredSymbols.promotionIndex(Character.toLowerCase(text.charAt(4)));
    }
  }
}
