/*
 * Shared UI colours: the base colours are parsed from hex, and the shaded variants scale a copy so
 * that the base stays unchanged.
 */
package net.mivetix.theme;

import com.badlogic.gdx.graphics.Color;

public final class Palette {
  public static Color DARK_GRAY = Color.valueOf("373737");
  public static Color NAVY = Color.valueOf("2f4053");
  public static Color LIGHT = Color.valueOf("F4F4F0");
  public static Color LIGHT_SHADE = new Color(LIGHT).mul(0.5f, 0.5f, 0.5f, 1.0f);
  public static Color DARK_GRAY_SHADE = Color.valueOf("373737").mul(0.75f, 0.75f, 0.75f, 1.0f);
  /**
   * mul with a single value scales alpha too, so this colour is half transparent, unlike the other
   * shades.
   */
  public static Color DARK_GRAY_DEEP = new Color(DARK_GRAY_SHADE).mul(0.5f);
  public static Color MID_GRAY = Color.valueOf("414141");
  public static Color DARK_GRAY_ALT = new Color(DARK_GRAY);
  public static Color NAVY_ALT = new Color(NAVY);
  public static Color DARK_GRAY_ALT_SHADE = new Color(DARK_GRAY_ALT).mul(0.75f, 0.75f, 0.75f, 1.0f);
  public static Color NAVY_ALT_SHADE = new Color(NAVY_ALT).mul(0.75f, 0.75f, 0.75f, 1.0f);
}
