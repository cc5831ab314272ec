/*
 * Choices for a new game; mode starts as Analyze, while player color and skill level stay null
 * until set.
 */
package net.mivetix.pgn;

import net.mivetix.model.PlayerColor;
import net.mivetix.model.GameMode;
import net.mivetix.model.SkillLevel;

/**
 * Settings for a new game
 */
public final class GameSettings {
	public GameMode gameMode = null;
	public PlayerColor playerColor = null;
	public SkillLevel skillLevel = null;

	public GameSettings() {
		gameMode = GameMode.Analyze;
	}
}
