/*
 * Two player colors, each with a lowercase string value, plus an ordered map from each color to
 * its translated label.
 */
package net.mivetix.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.mivetix.app.resources.locale.TextKey;

/**
 * Model class representing a player color.
 */
public enum PlayerColor {
    White("white"),
    Black("black");

    public String value;

    PlayerColor(String value) {
	this.value = value;
    }

    public static Map<Enum, String> getLabels() {
	LinkedHashMap<Enum, String> labels = new LinkedHashMap<Enum, String>();
	labels.put(White, TextKey.WHITE.translate());
	labels.put(Black, TextKey.BLACK.translate());

	return labels;
    }
}
