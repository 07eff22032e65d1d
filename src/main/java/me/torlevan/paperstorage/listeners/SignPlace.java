/*
 * Stops a player from placing a wall sign against a chest that main.chests maps to another
 * player's UUID, cancelling the place and warning them in red chat. The constructor registers the
 * listener with the plugin manager, so building one instance is enough for onSignPlace to run on
 * every block place.
 */
package me.torlevan.paperstorage.listeners;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class SignPlace implements Listener
{

    private Main main;
    private Main plugin;

    public SignPlace(Main main, Main plugin)
    {
        this.main = main;
        this.plugin = plugin;

        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onSignPlace(BlockPlaceEvent e)
    {
        Player p = e.getPlayer();
        Block block = e.getBlockPlaced();
        if(block.getType() == Material.WALL_SIGN)
        {
            // For a wall sign this is the block it hangs on, so only signs fixed to a chest face
            // are checked.
            Block other = e.getBlockAgainst();
            if (other.getType() == Material.CHEST)
            {
                Chest chest = (Chest) other.getState();
                // Chests missing from the map have no owner, so anyone may put a sign on them.
                if (main.chests.containsKey(chest.getLocation()))
                {
                    if (!main.chests.get(chest.getLocation()).equals(p.getUniqueId()))
                    {
                        e.setCancelled(true);
                        p.sendMessage(Utils.chat("&cYou do not own this chest!"));
                    }
                }
            }
        }
    }

}
