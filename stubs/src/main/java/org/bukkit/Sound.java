// Stand-in for the Bukkit API: only the 1.8 sound names that the plug-in's config.yml uses.
package org.bukkit;

public enum Sound {
	CHEST_OPEN, CLICK, NOTE_PLING, LEVEL_UP, ORB_PICKUP, VILLAGER_NO
}
