// Stand-in for the Bukkit API: a player; the stand-in server implements it.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;

public interface Player extends HumanEntity {
	UUID getUniqueId();

	Location getLocation();

	void playSound(Location location, Sound sound, float volume, float pitch);
}
