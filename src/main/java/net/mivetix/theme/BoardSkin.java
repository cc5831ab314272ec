/*
 * Fixed set of board skins, each known by its label; the private constructor keeps these five the
 * only instances, and VALUES lists them as blue, silver, minimalistic, wood, marble.
 */
package net.mivetix.theme;

public final class BoardSkin extends NamedStyle {

  public static final BoardSkin BLUE = new BoardSkin("blue");
  public static final BoardSkin MINIMALISTIC = new BoardSkin("minimalistic");
  public static final BoardSkin SILVER = new BoardSkin("silver");
  public static final BoardSkin WOOD = new BoardSkin("wood");
  public static final BoardSkin MARBLE = new BoardSkin("marble");

  public static BoardSkin[] VALUES = {BLUE, SILVER, MINIMALISTIC, WOOD, MARBLE};

  private BoardSkin(String label) {
    super(label);
  }
}
