// Stand-in for Bukkit 1.13.2's org.bukkit.Material: the constants the plugin names and a few common ones to store.
package org.bukkit;

public enum Material {
    AIR, PAPER, CHEST, WALL_SIGN, DRIED_KELP_BLOCK, BLACK_CONCRETE, BLUE_CONCRETE, HOPPER,
    STONE, COBBLESTONE, DIRT, DIAMOND, IRON_INGOT, OAK_LOG, ENDER_PEARL(16);

    private final int maxStack;

    Material() {
        this(64);
    }

    Material(int maxStack) {
        this.maxStack = maxStack;
    }

    public int getMaxStackSize() {
        return maxStack;
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
