// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	public int firstEmpty() {
		return Arrays.asList(slots).indexOf(null);
	}

	public void remove(ItemStack item) {
		// Clears only this very object; Bukkit removes every equal stack.
		slots[Arrays.asList(slots).indexOf(item)] = null;
	}
}
