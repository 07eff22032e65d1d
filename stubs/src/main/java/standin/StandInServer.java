// Stand-in server: not Minecraft; one world, players, the scheduler and the plugin manager, with a plugin loaded from its jar or folder.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {
    private final File folder;
    private final PrintStream out;
    final StandInWorld world = new StandInWorld(this, "world");
    final StandInScheduler scheduler = new StandInScheduler(this);
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final Logger logger = Logger.getAnonymousLogger();
    /** Everyone who has joined since the start, online or not. */
    final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    /** Everyone who has ever joined, kept in players.txt in the server's folder. */
    private final Map<UUID, String> known = new LinkedHashMap<>();
    JavaPlugin plugin;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print(record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        try {
            for (String line : knownFile().exists() ? Files.readAllLines(knownFile().toPath()) : Collections.<String>emptyList()) {
                String[] parts = line.split(" ");
                known.put(UUID.fromString(parts[0]), parts[1]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Bukkit.setServer(this);
    }

    private File knownFile() {
        return new File(folder, "players.txt");
    }

    /** Loads the plugin that plugin.yml in a jar or class folder names, with a class loader of its own, and enables it. */
    public void load(File pluginPath) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginPath.toURI().toURL()}, getClass().getClassLoader());
        YamlConfiguration description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins" + File.separator + description.getString("name")), description);
        pluginManager.enablePlugin(plugin);
    }

    void print(String line) {
        out.println(line);
    }

    StandInPlayer join(String name) {
        StandInPlayer player = players.computeIfAbsent(name, n -> new StandInPlayer(this, n));
        player.online = true;
        if (known.put(player.getUniqueId(), name) == null) {
            try {
                Files.write(knownFile().toPath(), Collections.singleton(player.getUniqueId() + " " + name), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return player;
    }

    @Override
    public World getWorld(String name) {
        // Names must match exactly here, while Bukkit looks worlds up ignoring case.
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public int broadcastMessage(String message) {
        // Bukkit sends the message to each player with the broadcast permission and returns that
        // count; this stub only prints it and counts the online players.
        print("[everyone] " + ChatColor.stripColor(message));
        return (int) players.values().stream().filter(player -> player.online).count();
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (StandInPlayer player : players.values()) {
            if (player.online && player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        if (online != null) {
            return online;
        }
        String name = known.get(id);
        return new OfflinePlayer() {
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
                return name != null;
            }
        };
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, "Chest");
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        }
        // The owner argument is not used here, unlike Bukkit, whose inventory keeps it as its
        // holder.
        return new StandInInventory(size, title, null);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
