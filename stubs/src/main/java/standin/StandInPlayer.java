// Stand-in server: a player, with 36 slots, a cursor, experience, permissions and the window open.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    final StandInInventory inventory = new StandInInventory(36, "Inventory", null);
    final Set<String> permissions = new HashSet<>();
    boolean op;
    boolean online;
    private ItemStack cursor;
    private int level;
    /** Points gained towards the next level. */
    int points;
    InventoryView view;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPlayedBefore() {
        // Always true, where a real server answers whether the player has joined before.
        return true;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String node) {
        // Op grants every node here; with real Bukkit permissions, a node's declared default also
        // applies, and a node defaulting to false is not given to ops.
        return op || permissions.contains(node);
    }

    @Override
    public Location getLocation() {
        // A fixed point, not where the player stands.
        return new Location(server.world, 0, 64, 0);
    }

    @Override
    public World getWorld() {
        return server.world;
    }

    @Override
    public void remove() {
        // A player is not taken out of the world by a plugin; quit does that.
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        // No InventoryOpenEvent is called, so a plugin cannot cancel the opening as it can on a
        // real server.
        closeView();
        view = new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return top;
            }

            @Override
            public Inventory getBottomInventory() {
                return inventory;
            }

            @Override
            public HumanEntity getPlayer() {
                return StandInPlayer.this;
            }
        };
        server.print(name + " opened \"" + ChatColor.stripColor(top.getTitle()) + "\", " + top.getSize() + " slots");
        return view;
    }

    /** Closes the open window, if any, with its InventoryCloseEvent. */
    boolean closeView() {
        InventoryView open = view;
        view = null;
        if (open != null) {
            server.getPluginManager().callEvent(new InventoryCloseEvent(open));
        }
        return open != null;
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.getType() == Material.AIR ? null : item;
    }

    @Override
    public void updateInventory() {
        // Nothing is sent to a client: the stand-in has none.
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void giveExp(int amount) {
        points += amount;
        while (points >= pointsToNextLevel()) {
            points -= pointsToNextLevel();
            level++;
        }
    }

    private int pointsToNextLevel() {
        return level <= 15 ? 2 * level + 7 : level <= 30 ? 5 * level - 38 : 9 * level - 158;
    }
}
