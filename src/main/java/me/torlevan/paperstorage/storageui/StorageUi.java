/*
 * Builds chest-style inventories of 54 slots, titled with a player's name in gold or with the
 * configured comm_term_title. Their contents come from that player's main.commstore entry or from
 * a given item array. Every GUI overload first clears the static inv and overwrites the static
 * inventory_name, so initialize must run before any GUI call or inv.clear() throws a
 * NullPointerException. Each call returns a new inventory. The shared inv is never handed out.
 */
package me.torlevan.paperstorage.storageui;

import java.util.UUID;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StorageUi
{

    /**
     * Shared by all instances and created only by initialize; every GUI call empties it.
     */
    public static Inventory inv;
    /**
     * Holds the title of the inventory built by the most recent GUI call.
     */
    public static String inventory_name;
    /**
     * Six rows of nine slots, the largest chest layout.
     */
    public static int size = 54;

    private Main main;
    private Main plugin;

    public StorageUi(Main main, Main plugin)
    {
        this.main = main;
        this.plugin = plugin;
    }

    public static void initialize()
    {
        inv = Bukkit.createInventory(null, size);
    }

    public Inventory GUI(Player p)
    {
        inv.clear();
        inventory_name = Utils.chat("&6" + p.getName());
        // A new inventory on every call, so two callers never get the same object.
        Inventory toReturn = Bukkit.createInventory(null, size, inventory_name);
        if (main.commstore.containsKey(p.getUniqueId()))
        {
            // The stored inventory must not hold more than size slots, or setContents throws.
            toReturn.setContents(main.commstore.get(p.getUniqueId()).getInventory().getContents());
        }
        return toReturn;
    }

    public Inventory GUI(OfflinePlayer p)
    {
        inv.clear();
        inventory_name = Utils.chat("&6" + p.getName());
        Inventory toReturn = Bukkit.createInventory(null, size, inventory_name);
        if (main.commstore.containsKey(p.getUniqueId()))
        {
            toReturn.setContents(main.commstore.get(p.getUniqueId()).getInventory().getContents());
        }
        return toReturn;
    }

    public Inventory GUI(UUID uuid)
    {
        inv.clear();
        // The title is read from the config key comm_term_title and its & codes translated, since
        // only a UUID is given here.
        inventory_name = Utils.chat(plugin.getConfig().getString("comm_term_title"));
        Inventory toReturn = Bukkit.createInventory(null, size, inventory_name);
        if (main.commstore.containsKey(uuid))
        {
            toReturn.setContents(main.commstore.get(uuid).getInventory().getContents());
        }
        return toReturn;
    }

    public Inventory GUI(Player p, ItemStack[] items)
    {
        inv.clear();
        inventory_name = Utils.chat("&6" + p.getName());
        Inventory toReturn = Bukkit.createInventory(null, size, inventory_name);
        // A null array leaves the new inventory empty, while an array longer than size makes
        // setContents throw.
        if (items != null)
        {
            toReturn.setContents(items);
        }
        return toReturn;
    }

    public Inventory GUI(OfflinePlayer p, ItemStack[] items)
    {
        inv.clear();
        inventory_name = Utils.chat("&6" + p.getName());
        Inventory toReturn = Bukkit.createInventory(null, size, inventory_name);
        if (items != null)
        {
            toReturn.setContents(items);
        }
        return toReturn;
    }

    public Inventory GUI(UUID uuid, ItemStack[] items)
    {
        inv.clear();
        inventory_name = Utils.chat(plugin.getConfig().getString("comm_term_title"));
        Inventory toReturn = Bukkit.createInventory(null, size, inventory_name);
        if (items != null)
        {
            toReturn.setContents(items);
        }
        return toReturn;
    }

    /**
     * Ignores all of its arguments and returns at once.
     */
    public static void clicked(Player p, int slot, ItemStack clicked, Inventory inv, Main main, Main plugin)
    {
        return;
    }
}
