/*
 * Turns & colour codes into chat colours, so "&6" gives gold text.
 */
package me.torlevan.paperstorage.utils;

import org.bukkit.ChatColor;

public class Utils
{
    public static String chat(String s)
    {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
