// Stand-in for the Bukkit API: only the item ids that the plug-in's config.yml uses.
package org.bukkit;

public enum Material {
	STAINED_GLASS_PANE(160), BARRIER(166), ARROW(262), PAPER(339), BOOK(340);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Unlisted ids give null here; Bukkit's 1.8 Material knows every id.
	 */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) return material;
		}
		return null;
	}
}
