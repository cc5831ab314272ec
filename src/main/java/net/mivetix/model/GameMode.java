/*
 * Two game modes, each holding a lowercase string value, with a map from each mode to its
 * translated label.
 */
package net.mivetix.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.mivetix.app.resources.locale.TextKey;

/**
 * Model class that represents game modes.
 */
public enum GameMode {
    Play("play"), 
    Analyze("analyze");

    private String value;

    GameMode(String value) {
	this.value = value;
    }

    /**
     * LinkedHashMap keeps insertion order, so Play comes before Analyze; labels are translated
     * again on every call.
     */
    public static Map<Enum, String> getLabels() {
	LinkedHashMap<Enum, String> labels = new LinkedHashMap<Enum, String>();
	labels.put(Play, TextKey.GAME_TYPE_PLAY.translate());
	labels.put(Analyze, TextKey.GAME_TYPE_ANALYZE.translate());

	return labels;
    }
}
