/*
 * Maps each named colour to a single shared libGDX Color whose red, green, blue and alpha
 * components are floats from 0 to 1. Most constants build a fresh Color from 0 to 255 channel
 * values divided by 255f, while a few wrap libGDX's own static Color instances. Static arrays
 * after the constants sort every constant except TRANSPARENT into hue families, each listed in
 * declaration order. Nothing here computes at run time: callers read the color field of a
 * constant, or walk one of the family arrays.
 */
package net.mivetix.util;

import com.badlogic.gdx.graphics.Color;

/**
 * CSS3 default colours, plus Facebook blues.
 */
public enum NamedColor {
    /**
     * Each channel is written as a byte over 255f so the division happens in float; written as 192
     * / 255 it would be integer division and give 0. Alpha 1 means fully opaque. Worked example:
     * PINK is red 255/255f = 1.0, green 192/255f ≈ 0.753, blue 203/255f ≈ 0.796.
     */
    PINK(new Color(255 / 255f, 192 / 255f, 203 / 255f, 1)),
    LIGHT_PINK(new Color(255 / 255f, 182 / 255f, 193 / 255f, 1)),
    HOT_PINK(new Color(255 / 255f, 105 / 255f, 180 / 255f, 1)),
    DEEP_PINK(new Color(255 / 255f, 20 / 255f, 147 / 255f, 1)),
    PALE_VIOLET_RED(new Color(219 / 255f, 112 / 255f, 147 / 255f, 1)),
    MEDIUM_VIOLET_RED(new Color(199 / 255f, 21 / 255f, 133 / 255f, 1)),
    LIGHT_SALMON(new Color(255 / 255f, 160 / 255f, 122 / 255f, 1)),
    SALMON(new Color(250 / 255f, 128 / 255f, 114 / 255f, 1)),
    DARK_SALMON(new Color(233 / 255f, 150 / 255f, 122 / 255f, 1)),
    LIGHT_CORAL(new Color(240 / 255f, 128 / 255f, 128 / 255f, 1)),
    INDIAN_RED(new Color(205 / 255f, 92 / 255f, 92 / 255f, 1)),
    CRIMSON(new Color(220 / 255f, 20 / 255f, 60 / 255f, 1)),
    FIRE_BRICK(new Color(178 / 255f, 34 / 255f, 34 / 255f, 1)),
    /**
     * Channels that are zero are passed as the literal 0 rather than 0 / 255f. The value is the
     * same, since 0 / 255f is 0.0.
     */
    DARK_RED(new Color(139 / 255f, 0, 0, 1)),
    /**
     * RED, YELLOW, LIME, AQUA, CYAN, BLUE, FUCHSIA, MAGENTA, WHITE and BLACK store libGDX's static
     * Color objects themselves, not copies. libGDX Color has public mutable r, g, b and a fields.
     * Changing one of these through the enum would therefore also change the matching Color
     * constant everywhere else in the program.
     */
    RED(Color.RED),
    ORANGE_RED(new Color(255 / 255f, 69 / 255f, 0, 1)),
    TOMATO(new Color(255 / 255f, 99 / 255f, 71 / 255f, 1)),
    CORAL(new Color(255 / 255f, 127 / 255f, 80 / 255f, 1)),
    DARK_ORANGE(new Color(255 / 255f, 140 / 255f, 0, 1)),
    ORANGE(new Color(255 / 255f, 165 / 255f, 0, 1)),
    GOLD(new Color(255 / 255f, 215 / 255f, 0, 1)),
    YELLOW(Color.YELLOW),
    LIGHT_YELLOW(new Color(255 / 255f, 255 / 255f, 224 / 255f, 1)),
    LEMON_CHIFFON(new Color(255 / 255f, 250 / 255f, 205 / 255f, 1)),
    LIGHT_GOLDENROD_YELLOW(new Color(250 / 255f, 250 / 255f, 210 / 255f, 1)),
    PAPAYA_WHIP(new Color(255 / 255f, 239 / 255f, 213 / 255f, 1)),
    MOCCASIN(new Color(255 / 255f, 228 / 255f, 181 / 255f, 1)),
    PEACH_PUFF(new Color(255 / 255f, 218 / 255f, 185 / 255f, 1)),
    PALE_GOLDENROD(new Color(238 / 255f, 232 / 255f, 170 / 255f, 1)),
    KHAKI(new Color(240 / 255f, 230 / 255f, 140 / 255f, 1)),
    DARK_KHAKI(new Color(189 / 255f, 183 / 255f, 107 / 255f, 1)),
    CORNSILK(new Color(255 / 255f, 248 / 255f, 220 / 255f, 1)),
    BLANCHED_ALMOND(new Color(255 / 255f, 235 / 255f, 205 / 255f, 1)),
    BISQUE(new Color(255 / 255f, 228 / 255f, 196 / 255f, 1)),
    NAVAJO_WHITE(new Color(255 / 255f, 222 / 255f, 173 / 255f, 1)),
    WHEAT(new Color(245 / 255f, 222 / 255f, 179 / 255f, 1)),
    BURLY_WOOD(new Color(222 / 255f, 184 / 255f, 135 / 255f, 1)),
    TAN(new Color(210 / 255f, 180 / 255f, 140 / 255f, 1)),
    ROSY_BROWN(new Color(188 / 255f, 143 / 255f, 143 / 255f, 1)),
    SANDY_BROWN(new Color(244 / 255f, 164 / 255f, 96 / 255f, 1)),
    GOLDENROD(new Color(218 / 255f, 165 / 255f, 32 / 255f, 1)),
    DARK_GOLDENROD(new Color(184 / 255f, 134 / 255f, 11 / 255f, 1)),
    PERU(new Color(205 / 255f, 133 / 255f, 63 / 255f, 1)),
    CHOCOLATE(new Color(210 / 255f, 105 / 255f, 30 / 255f, 1)),
    SADDLE_BROWN(new Color(139 / 255f, 69 / 255f, 19 / 255f, 1)),
    SIENNA(new Color(160 / 255f, 82 / 255f, 45 / 255f, 1)),
    BROWN(new Color(165 / 255f, 42 / 255f, 42 / 255f, 1)),
    MAROON(new Color(128 / 255f, 0, 0, 1)),
    DARK_OLIVE_GREEN(new Color(85 / 255f, 107 / 255f, 47 / 255f, 1)),
    OLIVE(new Color(128 / 255f, 128 / 255f, 0, 1)),
    OLIVE_DRAB(new Color(107 / 255f, 142 / 255f, 35 / 255f, 1)),
    YELLOW_GREEN(new Color(154 / 255f, 205 / 255f, 50 / 255f, 1)),
    LIME_GREEN(new Color(50 / 255f, 205 / 255f, 50 / 255f, 1)),
    /**
     * LIME wraps libGDX Color.GREEN, which is (0, 1, 0). The constant named GREEN below is only
     * (0, 128/255f ≈ 0.502, 0). The two must not be swapped when porting colour names.
     */
    LIME(Color.GREEN),
    LAWN_GREEN(new Color(124 / 255f, 252 / 255f, 0, 1)),
    CHARTREUSE(new Color(127 / 255f, 255 / 255f, 0, 1)),
    GREEN_YELLOW(new Color(173 / 255f, 255 / 255f, 47 / 255f, 1)),
    SPRING_GREEN(new Color(0, 255 / 255f, 127 / 255f, 1)),
    MEDIUM_SPRING_GREEN(new Color(0, 250 / 255f, 154 / 255f, 1)),
    LIGHT_GREEN(new Color(144 / 255f, 238 / 255f, 144 / 255f, 1)),
    PALE_GREEN(new Color(152 / 255f, 251 / 255f, 152 / 255f, 1)),
    DARK_SEA_GREEN(new Color(143 / 255f, 188 / 255f, 143 / 255f, 1)),
    MEDIUM_SEA_GREEN(new Color(60 / 255f, 179 / 255f, 113 / 255f, 1)),
    SEA_GREEN(new Color(46 / 255f, 139 / 255f, 87 / 255f, 1)),
    FOREST_GREEN(new Color(34 / 255f, 139 / 255f, 34 / 255f, 1)),
    /**
     * GREEN has half-intensity green, not full, so it is darker than LIME even though the name
     * suggests a primary colour.
     */
    GREEN(new Color(0, 128 / 255f, 0, 1)),
    DARK_GREEN(new Color(0, 100 / 255f, 0, 1)),
    MEDIUM_AQUAMARINE(new Color(102 / 255f, 205 / 255f, 170 / 255f, 1)),
    /**
     * AQUA and CYAN hold the very same Color.CYAN object. A lookup keyed on the Color, or on its
     * components, cannot tell them apart, and the first match depends on iteration order. FUCHSIA
     * and MAGENTA share Color.MAGENTA in the same way.
     */
    AQUA(Color.CYAN),
    CYAN(Color.CYAN),
    LIGHT_CYAN(new Color(224 / 255f, 255 / 255f, 255 / 255f, 1)),
    PALE_TURQUOISE(new Color(175 / 255f, 238 / 255f, 238 / 255f, 1)),
    AQUAMARINE(new Color(127 / 255f, 255 / 255f, 212 / 255f, 1)),
    TURQUOISE(new Color(64 / 255f, 224 / 255f, 208 / 255f, 1)),
    MEDIUM_TURQUOISE(new Color(72 / 255f, 209 / 255f, 204 / 255f, 1)),
    DARK_TURQUOISE(new Color(0, 206 / 255f, 209 / 255f, 1)),
    LIGHT_SEA_GREEN(new Color(32 / 255f, 178 / 255f, 170 / 255f, 1)),
    CADET_BLUE(new Color(95 / 255f, 158 / 255f, 160 / 255f, 1)),
    DARK_CYAN(new Color(0, 139 / 255f, 139 / 255f, 1)),
    TEAL(new Color(0, 128 / 255f, 128 / 255f, 1)),
    LIGHT_STEEL_BLUE(new Color(176 / 255f, 196 / 255f, 222 / 255f, 1)),
    POWDER_BLUE(new Color(176 / 255f, 224 / 255f, 230 / 255f, 1)),
    LIGHT_BLUE(new Color(173 / 255f, 216 / 255f, 230 / 255f, 1)),
    SKY_BLUE(new Color(135 / 255f, 206 / 255f, 235 / 255f, 1)),
    LIGHT_SKY_BLUE(new Color(135 / 255f, 206 / 255f, 250 / 255f, 1)),
    /**
     * A channel written as the literal 1 equals 255/255f, so DEEP_SKY_BLUE has full blue.
     * DODGER_BLUE and GHOST_WHITE use the same shorthand.
     */
    DEEP_SKY_BLUE(new Color(0, 191 / 255f, 1, 1)),
    DODGER_BLUE(new Color(30 / 255f, 144 / 255f, 1, 1)),
    CORNFLOWER_BLUE(new Color(100 / 255f, 149 / 255f, 237 / 255f, 1)),
    STEEL_BLUE(new Color(70 / 255f, 130 / 255f, 180 / 255f, 1)),
    ROYAL_BLUE(new Color(65 / 255f, 105 / 255f, 225 / 255f, 1)),
    BLUE(Color.BLUE),
    MEDIUM_BLUE(new Color(0, 0, 205 / 255f, 1)),
    DARK_BLUE(new Color(0, 0, 139 / 255f, 1)),
    NAVY(new Color(0, 0, 128 / 255f, 1)),
    MIDNIGHT_BLUE(new Color(25 / 255f, 25 / 255f, 112 / 255f, 1)),
    LAVENDER(new Color(230 / 255f, 230 / 255f, 250 / 255f, 1)),
    THISTLE(new Color(216 / 255f, 191 / 255f, 216 / 255f, 1)),
    PLUM(new Color(221 / 255f, 160 / 255f, 221 / 255f, 1)),
    VIOLET(new Color(238 / 255f, 130 / 255f, 238 / 255f, 1)),
    ORCHID(new Color(218 / 255f, 112 / 255f, 214 / 255f, 1)),
    FUCHSIA(Color.MAGENTA),
    MAGENTA(Color.MAGENTA),
    MEDIUM_ORCHID(new Color(186 / 255f, 85 / 255f, 211 / 255f, 1)),
    MEDIUM_PURPLE(new Color(147 / 255f, 112 / 255f, 219 / 255f, 1)),
    BLUE_VIOLET(new Color(138 / 255f, 43 / 255f, 226 / 255f, 1)),
    DARK_VIOLET(new Color(148 / 255f, 0 / 255f, 211 / 255f, 1)),
    DARK_ORCHID(new Color(153 / 255f, 50 / 255f, 204 / 255f, 1)),
    DARK_MAGENTA(new Color(139 / 255f, 0, 139 / 255f, 1)),
    PURPLE(new Color(128 / 255f, 0, 128 / 255f, 1)),
    INDIGO(new Color(75 / 255f, 0, 130 / 255f, 1)),
    DARK_SLATE_BLUE(new Color(72 / 255f, 61 / 255f, 139 / 255f, 1)),
    SLATE_BLUE(new Color(106 / 255f, 90 / 255f, 205 / 255f, 1)),
    MEDIUM_SLATE_BLUE(new Color(123 / 255f, 104 / 255f, 238 / 255f, 1)),
    WHITE(Color.WHITE),
    SNOW(new Color(255 / 255f, 250 / 255f, 250 / 255f, 1)),
    HONEYDEW(new Color(240 / 255f, 255 / 255f, 240 / 255f, 1)),
    MINT_CREAM(new Color(245 / 255f, 255 / 255f, 250 / 255f, 1)),
    AZURE(new Color(240 / 255f, 255 / 255f, 255 / 255f, 1)),
    ALICE_BLUE(new Color(240 / 255f, 248 / 255f, 255 / 255f, 1)),
    GHOST_WHITE(new Color(248 / 255f, 248 / 255f, 1, 1)),
    WHITE_SMOKE(new Color(245 / 255f, 245 / 255f, 245 / 255f, 1)),
    SEASHELL(new Color(255 / 255f, 245 / 255f, 238 / 255f, 1)),
    BEIGE(new Color(245 / 255f, 245 / 255f, 220 / 255f, 1)),
    OLD_LACE(new Color(253 / 255f, 245 / 255f, 230 / 255f, 1)),
    FLORAL_WHITE(new Color(255 / 255f, 250 / 255f, 240 / 255f, 1)),
    IVORY(new Color(255 / 255f, 255 / 255f, 240 / 255f, 1)),
    ANTIQUE_WHITE(new Color(250 / 255f, 235 / 255f, 215 / 255f, 1)),
    LINEN(new Color(250 / 255f, 240 / 255f, 230 / 255f, 1)),
    LAVENDER_BLUSH(new Color(255 / 255f, 240 / 255f, 245 / 255f, 1)),
    MISTY_ROSE(new Color(255 / 255f, 228 / 255f, 225 / 255f, 1)),
    GAINSBORO(new Color(220 / 255f, 220 / 255f, 220 / 255f, 1)),
    LIGHT_GRAY(new Color(211 / 255f, 211 / 255f, 211 / 255f, 1)),
    SILVER(new Color(192 / 255f, 192 / 255f, 192 / 255f, 1)),
    DARK_GRAY(new Color(169 / 255f, 169 / 255f, 169 / 255f, 1)),
    GRAY(new Color(128 / 255f, 128 / 255f, 128 / 255f, 1)),
    DIM_GRAY(new Color(105 / 255f, 105 / 255f, 105 / 255f, 1)),
    LIGHT_SLATE_GRAY(new Color(119 / 255f, 136 / 255f, 153 / 255f, 1)),
    SLATE_GRAY(new Color(112 / 255f, 128 / 255f, 144 / 255f, 1)),
    DARK_SLATE_GRAY(new Color(47 / 255f, 79 / 255f, 79 / 255f, 1)),
    BLACK(Color.BLACK),
    /**
     * TRANSPARENT is white with alpha 0, so blending it contributes nothing, but interpolating
     * towards it fades to white rather than black. It is the only constant left out of every
     * family array below.
     */
    TRANSPARENT(new Color(1, 1, 1, 0)),
    /**
     * The four FACEBOOK_ constants are ordinary opaque colours built the same way as the others.
     * They come last in declaration order, so adding constants before them shifts their ordinal()
     * values.
     */
    FACEBOOK_BLUE(new Color(59 / 255f, 89 / 255f, 152 / 255f, 1)),
    FACEBOOK_MEDIUM_BLUE(new Color(109 / 255f, 132 / 255f, 180 / 255f, 1)),
    FACEBOOK_LIGHTER_BLUE(new Color(175 / 255f, 189 / 255f, 212 / 255f, 1)),
    FACEBOOK_LIGHTEST_BLUE(new Color(216 / 255f, 223 / 255f, 234 / 255f, 1));

    /**
     * This is the Color object shared by every user of the constant. final only fixes the
     * reference, not the components, so callers that need to tint or animate a colour should work
     * on a copy, for example via color.cpy().
     */
    public final Color color;

    /**
     * The family arrays are declared after all constants. Java initialises enum constants first,
     * so every element here is already non-null when the array is built. Each array is public and
     * final, but its slots can still be reassigned by any caller, which would change the family
     * for everyone.
     */
    public static final NamedColor[] PINKS = new NamedColor[] {PINK, LIGHT_PINK, HOT_PINK, DEEP_PINK, PALE_VIOLET_RED, MEDIUM_VIOLET_RED};
    /**
     * Families follow declaration order exactly: PINKS covers PINK through MEDIUM_VIOLET_RED, and
     * REDS picks up at LIGHT_SALMON and ends at RED. A constant added to the enum must also be
     * added by hand to a family, or it will appear in values() but in no array.
     */
    public static final NamedColor[] REDS = new NamedColor[] {LIGHT_SALMON, SALMON, DARK_SALMON, LIGHT_CORAL, INDIAN_RED, CRIMSON, FIRE_BRICK,
        DARK_RED, RED};
    public static final NamedColor[] ORANGES = new NamedColor[] {ORANGE_RED, TOMATO, CORAL, DARK_ORANGE, ORANGE, GOLD};
    public static final NamedColor[] YELLOWS = new NamedColor[] {YELLOW, LIGHT_YELLOW, LEMON_CHIFFON, LIGHT_GOLDENROD_YELLOW, PAPAYA_WHIP, MOCCASIN,
        PEACH_PUFF, PALE_GOLDENROD, KHAKI, DARK_KHAKI};
    public static final NamedColor[] BROWNS = new NamedColor[] {CORNSILK, BLANCHED_ALMOND, BISQUE, NAVAJO_WHITE, WHEAT, BURLY_WOOD, TAN, ROSY_BROWN,
        SANDY_BROWN, GOLDENROD, DARK_GOLDENROD, PERU, CHOCOLATE, SADDLE_BROWN, SIENNA, BROWN, MAROON};
    public static final NamedColor[] GREENS = new NamedColor[] {DARK_OLIVE_GREEN, OLIVE, OLIVE_DRAB, YELLOW_GREEN, LIME_GREEN, LIME, LAWN_GREEN,
        CHARTREUSE, GREEN_YELLOW, SPRING_GREEN, MEDIUM_SPRING_GREEN, LIGHT_GREEN, PALE_GREEN, DARK_SEA_GREEN, MEDIUM_SEA_GREEN, SEA_GREEN,
        FOREST_GREEN, GREEN, DARK_GREEN};
    public static final NamedColor[] CYANS = new NamedColor[] {MEDIUM_AQUAMARINE, AQUA, CYAN, LIGHT_CYAN, PALE_TURQUOISE, AQUAMARINE, TURQUOISE,
        MEDIUM_TURQUOISE, DARK_TURQUOISE, LIGHT_SEA_GREEN, CADET_BLUE, DARK_CYAN, TEAL};
    public static final NamedColor[] BLUES = new NamedColor[] {LIGHT_STEEL_BLUE, POWDER_BLUE, LIGHT_BLUE, SKY_BLUE, LIGHT_SKY_BLUE, DEEP_SKY_BLUE,
        DODGER_BLUE, CORNFLOWER_BLUE, STEEL_BLUE, ROYAL_BLUE, BLUE, MEDIUM_BLUE, DARK_BLUE, NAVY, MIDNIGHT_BLUE};
    public static final NamedColor[] PURPLES = new NamedColor[] {LAVENDER, THISTLE, PLUM, VIOLET, ORCHID, FUCHSIA, MAGENTA, MEDIUM_ORCHID,
        MEDIUM_PURPLE, BLUE_VIOLET, DARK_VIOLET, DARK_ORCHID, DARK_MAGENTA, PURPLE, INDIGO, DARK_SLATE_BLUE, SLATE_BLUE, MEDIUM_SLATE_BLUE};
    /**
     * NEUTRALS runs from WHITE to BLACK and holds 27 entries, the most of any family. It also
     * includes tinted near-whites such as HONEYDEW and MISTY_ROSE, and slate greys with a blue
     * cast.
     */
    public static final NamedColor[] NEUTRALS = new NamedColor[] {WHITE, SNOW, HONEYDEW, MINT_CREAM, AZURE, ALICE_BLUE, GHOST_WHITE, WHITE_SMOKE,
        SEASHELL, BEIGE, OLD_LACE, FLORAL_WHITE, IVORY, ANTIQUE_WHITE, LINEN, LAVENDER_BLUSH, MISTY_ROSE, GAINSBORO, LIGHT_GRAY, SILVER, DARK_GRAY,
        GRAY, DIM_GRAY, LIGHT_SLATE_GRAY, SLATE_GRAY, DARK_SLATE_GRAY, BLACK};
    /**
     * FACEBOOK_BLUES is kept apart from BLUES, so code that walks BLUES never yields these four
     * constants.
     */
    public static final NamedColor[] FACEBOOK_BLUES = new NamedColor[] {FACEBOOK_BLUE, FACEBOOK_MEDIUM_BLUE, FACEBOOK_LIGHTER_BLUE,
        FACEBOOK_LIGHTEST_BLUE};


    /**
     * Runs once per constant during class initialisation. It stores the given Color as is, without
     * checking for null and without copying.
     */
    private NamedColor(final Color color) {
        this.color = color;
    }
}
