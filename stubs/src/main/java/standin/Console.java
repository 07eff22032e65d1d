// Stand-in server: the console, one line an action, that plays the players' part; main starts the server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Console {
    private final StandInServer server;
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            server.print("[console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public Console(StandInServer server) {
        this.server = server;
    }

    /** Starts the server on a folder with a plugin jar, then reads console lines until stop or the end of input. */
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.out.println("usage: java -jar bukkit-stand-in.jar SERVER_FOLDER PLUGIN_JAR");
            return;
        }
        StandInServer server = new StandInServer(new File(args[0]), System.out);
        server.load(new File(args[1]));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
            System.out.println("> " + (line == null ? "stop" : line));
            console.run(line == null ? "stop" : line);
        } while (line != null && !line.trim().equals("stop"));
    }

    /** Carries out one console line; a line it cannot read gets a one-line answer. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (line.trim().isEmpty() || words[0].startsWith("#")) {
            return;
        }
        try {
            if (words.length > 1 && words[1].startsWith("/")) {
                command(words);
            } else {
                action(words);
            }
        } catch (IllegalStateException e) {
            server.print(e.getMessage());
        } catch (RuntimeException e) {
            server.print("cannot read: " + line);
        }
    }

    private void command(String[] words) {
        CommandSender sender = words[0].equals("console") ? consoleSender : player(words[0]);
        String label = words[1].substring(1);
        PluginCommand command = server.plugin.getCommand(label);
        if (command == null) {
            throw new IllegalStateException("Unknown command /" + label);
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(words, 2, words.length));
        } catch (RuntimeException e) {
            server.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin " + server.plugin.getName(), e);
        }
    }

    private void action(String[] w) {
        switch (w[0]) {
            case "join":
                server.join(w[1]);
                break;
            case "quit":
                player(w[1]).online = false;
                break;
            case "op":
                player(w[1]).op = true;
                break;
            case "perm":
                player(w[1]).permissions.add(w[2]);
                break;
            case "give":
                leftOver(player(w[1]).inventory.addItem(new ItemStack(material(w[2]), number(w[3]))).size());
                break;
            case "hold":
                if (number(w[2]) < 0 || number(w[2]) > 8) {
                    throw new IllegalStateException("the hand holds a hotbar slot, 0 to 8");
                }
                player(w[1]).inventory.heldSlot = number(w[2]);
                break;
            case "set":
                server.world.setBlock(number(w[1]), number(w[2]), number(w[3]), material(w[4]), w.length > 5 ? BlockFace.valueOf(w[5]) : BlockFace.DOWN);
                break;
            case "fill":
                leftOver(container(w[1], w[2], w[3], null).addItem(new ItemStack(material(w[4]), number(w[5]))).size());
                break;
            case "place":
                place(player(w[1]), block(w[2], w[3], w[4]), block(w[5], w[6], w[7]));
                break;
            case "sign":
                sign(player(w[1]), block(w[2], w[3], w[4]), BlockFace.valueOf(w[5]), String.join(" ", Arrays.copyOfRange(w, 6, w.length)));
                break;
            case "break":
                StandInBlock broken = block(w[2], w[3], w[4]);
                if (!call(new BlockBreakEvent(broken, player(w[1])))) {
                    // A block broken without cancellation only turns to air: nothing is dropped,
                    // neither the block's item nor a container's contents, unlike on a real
                    // server.
                    server.world.setBlock(broken.x, broken.y, broken.z, Material.AIR, null);
                }
                break;
            case "click":
                click(player(w[1]), w[2].equals("air") ? null : block(w[2], w[3], w[4]));
                break;
            case "slot":
                slot(player(w[1]), number(w[2]), ClickType.valueOf(w[3]));
                break;
            case "drag":
                Set<Integer> raw = new LinkedHashSet<>();
                for (int i = 2; i < w.length; i++) {
                    raw.add(number(w[i]));
                }
                // The drag event is only called, so no item moves whether or not it is cancelled,
                // whereas a real server spreads the cursor stack over the dragged slots.
                call(new InventoryDragEvent(view(player(w[1])), raw));
                break;
            case "close":
                if (!player(w[1]).closeView()) {
                    throw new IllegalStateException(w[1] + " has no window open");
                }
                break;
            case "pickup":
                pickup(player(w[1]), new ItemStack(material(w[2]), number(w[3])));
                break;
            case "xp":
                PlayerExpChangeEvent exp = new PlayerExpChangeEvent(player(w[1]), number(w[2]));
                call(exp);
                player(w[1]).giveExp(exp.getAmount());
                break;
            case "hopper":
                ItemStack moved = new ItemStack(material(w[4]), number(w[5]));
                Inventory hopper = container(w[1], w[2], w[3], Material.HOPPER);
                if (!call(new InventoryMoveItemEvent(moved, hopper))) {
                    hopper.addItem(moved);
                }
                break;
            case "wait":
                server.scheduler.advance(number(w[1]));
                break;
            case "show":
                show(player(w[1]));
                break;
            case "block":
                showBlock(block(w[1], w[2], w[3]));
                break;
            case "stop":
                server.getPluginManager().disablePlugin(server.plugin);
                break;
            default:
                throw new IllegalArgumentException(w[0]);
        }
    }

    /** Calls the event; says and returns whether the plugin cancelled it. */
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
        if (cancelled) {
            server.print("cancelled");
        }
        return cancelled;
    }

    private void place(StandInPlayer player, StandInBlock where, StandInBlock against) {
        ItemStack hand = player.inventory.getItemInMainHand();
        if (hand.getType() == Material.AIR) {
            throw new IllegalStateException(player.getName() + " holds nothing to place");
        }
        StandInBlock placed = server.world.setBlock(where.x, where.y, where.z, hand.getType(), face(where, against));
        if (call(new BlockPlaceEvent(placed, against, hand, player))) {
            server.world.put(where);
        } else {
            hand.setAmount(hand.getAmount() - 1);
            player.inventory.setItemInMainHand(hand);
        }
    }

    private void sign(StandInPlayer player, StandInBlock where, BlockFace facing, String text) {
        Block behind = where.getRelative(facing.getOppositeFace());
        StandInBlock sign = server.world.setBlock(where.x, where.y, where.z, Material.WALL_SIGN, facing);
        // The sign comes from a fresh one-item stack, so nothing leaves the player's hand, unlike
        // a real server, which uses up a sign from the hand.
        if (call(new BlockPlaceEvent(sign, behind, new ItemStack(Material.WALL_SIGN), player))) {
            server.world.put(where);
            return;
        }
        SignChangeEvent change = new SignChangeEvent(sign, player, new String[] {text, "", "", ""});
        if (!call(change)) {
            sign.lines = change.getLines();
        }
    }

    /** A right-click on a block other than a chest does nothing for the main hand on the client, so it tries the off hand too. */
    private void click(StandInPlayer player, StandInBlock block) {
        InventoryView before = player.view;
        PlayerInteractEvent event = new PlayerInteractEvent(player, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND);
        if (!call(event) && block != null && block.type == Material.CHEST && player.view == before) {
            player.openInventory(block.inventory);
        } else if (block != null && block.type != Material.CHEST) {
            call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.OFF_HAND));
        }
    }

    private void slot(StandInPlayer player, int raw, ClickType click) {
        InventoryView view = view(player);
        if (raw < 0 || raw >= view.getTopInventory().getSize() + player.inventory.getSize()) {
            throw new IllegalStateException("no raw slot " + raw + " in this window");
        }
        InventoryClickEvent event = new InventoryClickEvent(view, raw, click);
        // Only an uncancelled left click changes anything, and then cursor and slot are always
        // swapped; a real server would merge a similar cursor stack into the slot up to the stack
        // limit, and it also acts on other click types.
        if (!call(event) && click == ClickType.LEFT) {
            ItemStack current = event.getClickedInventory().getItem(event.getSlot());
            event.getClickedInventory().setItem(event.getSlot(), player.getItemOnCursor());
            player.setItemOnCursor(current);
        }
    }

    private void pickup(StandInPlayer player, ItemStack stack) {
        if (!call(new EntityPickupItemEvent(player, new ItemEntity(stack, player.getLocation())))) {
            // Items that do not fit are lost, with a message, where a real server leaves the rest
            // lying on the ground.
            leftOver(player.inventory.addItem(stack).size());
        }
    }

    private void leftOver(int stacks) {
        if (stacks > 0) {
            server.print("no room for all of it; the rest was not added");
        }
    }

    private void show(StandInPlayer player) {
        ItemStack cursor = player.getItemOnCursor();
        server.print(player.getName() + ": hand slot " + player.inventory.heldSlot + ", cursor " + (cursor.getType() == Material.AIR ? "empty" : describe(cursor))
                + ", level " + player.getLevel() + " and " + player.points + " points");
        showSlots("slot", player.inventory);
        if (player.view != null) {
            server.print("window \"" + ChatColor.stripColor(player.view.getTopInventory().getTitle()) + "\":");
            showSlots("window slot", player.view.getTopInventory());
        }
    }

    private void showBlock(StandInBlock block) {
        server.print("block " + block.x + " " + block.y + " " + block.z + ": " + block.type
                + (block.type == Material.WALL_SIGN || block.type == Material.HOPPER ? " facing " + block.facing : "")
                + (block.type == Material.WALL_SIGN ? ", lines " + ChatColor.stripColor(String.join(" | ", block.lines)) : ""));
        if (block.inventory != null) {
            showSlots("slot", block.inventory);
        }
    }

    private void showSlots(String what, Inventory inventory) {
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) {
                server.print("  " + what + " " + i + ": " + describe(inventory.getItem(i)));
            }
        }
    }

    /** A stack as the console shows it: type, amount, then display name and lore when it has them. */
    static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        return item.getType() + " x" + item.getAmount()
                + (meta.getDisplayName() == null ? "" : " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"")
                + (meta.getLore() == null ? "" : " " + ChatColor.stripColor(meta.getLore().toString()));
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = server.players.get(name);
        if (player == null || !player.online) {
            throw new IllegalStateException("no player " + name + " online");
        }
        return player;
    }

    private InventoryView view(StandInPlayer player) {
        if (player.view == null) {
            throw new IllegalStateException(player.getName() + " has no window open");
        }
        return player.view;
    }

    private StandInBlock block(String x, String y, String z) {
        return server.world.getBlockAt(number(x), number(y), number(z));
    }

    private Inventory container(String x, String y, String z, Material type) {
        StandInBlock block = block(x, y, z);
        if (block.inventory == null || type != null && block.type != type) {
            throw new IllegalStateException("no " + (type == null ? "container" : type.toString()) + " at " + x + " " + y + " " + z);
        }
        return block.inventory;
    }

    private static BlockFace face(StandInBlock from, StandInBlock to) {
        for (BlockFace face : BlockFace.values()) {
            if (from.x + face.getModX() == to.x && from.y + face.getModY() == to.y && from.z + face.getModZ() == to.z) {
                return face;
            }
        }
        throw new IllegalStateException("a block is placed against a block beside it");
    }

    private static int number(String word) {
        return Integer.parseInt(word);
    }

    private static Material material(String name) {
        Material material = Material.getMaterial(name.toUpperCase());
        if (material == null) {
            throw new IllegalStateException("no material " + name);
        }
        return material;
    }
}
