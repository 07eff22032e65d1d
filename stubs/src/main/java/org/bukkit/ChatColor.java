// Stand-in for Bukkit 1.13.2's org.bukkit.ChatColor: hands its work to bungeecord-chat's ChatColor.
package org.bukkit;

public enum ChatColor {
    ;

    public static String stripColor(String input) {
        return net.md_5.bungee.api.ChatColor.stripColor(input);
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
    }
}
