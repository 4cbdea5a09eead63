// Stand-in for the Bukkit API: the owner of an inventory (the plug-in's menus have none).
package org.bukkit.inventory;

public interface InventoryHolder {
}
