/*
 * Holds the engine's chosen move and, optionally, the reply it expects.
 */
package net.mivetix.engine;

public final class BestMove {
  public Move best;
  public Move ponder;
}
