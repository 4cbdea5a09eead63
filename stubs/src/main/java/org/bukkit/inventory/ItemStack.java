// Stand-in for the Bukkit API: a stack of items by numeric 1.8 id and data value.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final int typeId;
	private final int amount;
	private final short durability;
	private ItemMeta meta;

	public ItemStack(int typeId, int amount, short durability) {
		this.typeId = typeId;
		this.amount = amount;
		this.durability = durability;
	}

	public ItemStack(Material type, int amount, short durability) {
		this(type.getId(), amount, durability);
	}

	public int getTypeId() {
		return typeId;
	}

	public short getDurability() {
		return durability;
	}

	/** A copy, as in Bukkit: changes reach the stack only through setItemMeta. */
	public ItemMeta getItemMeta() {
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.equals(new ItemMeta());
	}

	/** Equal but for the amount. */
	public boolean isSimilar(ItemStack other) {
		return other != null && typeId == other.typeId && durability == other.durability
				&& getItemMeta().equals(other.getItemMeta());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ItemStack && isSimilar((ItemStack) other) && amount == ((ItemStack) other).amount;
	}

	@Override
	public int hashCode() {
		return typeId * 31 + durability;
	}
}
