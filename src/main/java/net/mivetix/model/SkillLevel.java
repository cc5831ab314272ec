/*
 * Skill levels, each with a lowercase value, that map to search depths as text and to translated
 * labels in declaration order.
 */
package net.mivetix.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.mivetix.app.resources.locale.TextKey;

/**
 * Model class identifying skill level.
 * Used mainly to identify computers skill according to search depth.
 */
public enum SkillLevel {
    Beginner("beginner"),
    Amateur("amateur"),
    SemiProfessional("semiprofessional"),
    Professional("professional"),
    Elite("elite");

    private String value;

    SkillLevel(String value) {
        this.value = value;
    }

    /**
     * Compute search depth depending on skill level.
     * 
     * @param level SkillLevel
     * @return Search depth
     */
    public static String getDepth(SkillLevel level) {
        // Stays "0" when level is null, because no branch below matches it.
        String out = "0";
        
        // Depth rises with level: Beginner 1, Amateur 3, SemiProfessional 7, Professional 10,
        // Elite 20.
        if (level == SkillLevel.Beginner) out = "1";
        else if (level == SkillLevel.Amateur) out = "3";
        else if (level == SkillLevel.SemiProfessional) out = "7";
        else if (level == SkillLevel.Professional) out = "10";
        else if (level == SkillLevel.Elite) out = "20";
        
        return out;
    }
    
    /**
     * LinkedHashMap keeps the order from Beginner to Elite for display.
     */
    public static Map<Enum, String> getLabels() {
	LinkedHashMap<Enum, String> labels = new LinkedHashMap<Enum, String>();
	labels.put(Beginner, TextKey.GAME_DIFFICULTY_BEGINNER.translate());
	labels.put(Amateur, TextKey.GAME_DIFFICULTY_AMATEUR.translate());
	labels.put(SemiProfessional, TextKey.GAME_DIFFICULTY_SEMIPROFESSIONAL.translate());
	labels.put(Professional, TextKey.GAME_DIFFICULTY_PROFESSIONAL.translate());
	labels.put(Elite, TextKey.GAME_DIFFICULTY_ELITE.translate());

	return labels;
    }
}
