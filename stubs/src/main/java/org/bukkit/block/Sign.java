// Stand-in for Bukkit 1.13.2's org.bukkit.block.Sign.
package org.bukkit.block;

public interface Sign extends BlockState {
    String getLine(int index);
}
