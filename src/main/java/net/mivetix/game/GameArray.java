package net.mivetix.game;

import com.badlogic.gdx.utils.Array;

/**
 * Array of PgnGame items under its own type; adds no behaviour.
 */
public class GameArray extends Array<net.mivetix.pgn.PgnGame> {
}
