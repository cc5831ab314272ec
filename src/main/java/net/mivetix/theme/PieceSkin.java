/*
 * Fixed set of piece skins known by label; the private constructor limits instances to the two in
 * VALUES.
 */
package net.mivetix.theme;

public final class PieceSkin extends NamedStyle {

  public static final PieceSkin MINIMALISTIC = new PieceSkin("minimalistic");
  public static final PieceSkin WOOD = new PieceSkin("wood");

  public static PieceSkin[] VALUES = {MINIMALISTIC, WOOD};

  private PieceSkin(String label) {
    super(label);
  }
}
