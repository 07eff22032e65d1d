// Stand-in for Bukkit 1.13.2's org.bukkit.material.MaterialData: the legacy data of a block state.
package org.bukkit.material;

public class MaterialData {
}
