/*
 * Integer codes for who plays a side, HUMAN 1 and COMPUTER 2, which GameController compares
 * against its players.
 */
package net.mivetix.game;

public final class Side {

    public static final int HUMAN = 1;
    public static final int COMPUTER = 2;

    private static final int[] allSides = new int[] {HUMAN, COMPUTER};

}
