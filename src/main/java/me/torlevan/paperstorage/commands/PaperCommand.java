/*
 * Handles the /paper command for players: it hands out PaperStore papers for a named material or
 * experience, stores each player's xp setting in the plugin's shared xpsetting map, prints help
 * and restarts the plugin. The number of arguments picks the branch, then the first word picks the
 * action; any other input does nothing and sends no message.
 */
package me.torlevan.paperstorage.commands;

import java.util.ArrayList;
import java.util.List;

import me.torlevan.paperstorage.Main;
import me.torlevan.paperstorage.utils.Utils;
import me.torlevan.paperstorage.xp.XpConversions;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PaperCommand implements CommandExecutor{
	private Main plugin;
	private Main main;
	/**
	 * Both arguments are the same plugin instance: plugin is used to register the command and to
	 * reload, and main is used to reach the shared maps.
	 */
	public PaperCommand(Main plugin, Main main) {
		this.plugin = plugin;
		this.main = main;
		plugin.getCommand("paper").setExecutor(this);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console and command blocks are refused because every branch below needs a player's
		// inventory, location or UUID.
		if(!(sender instanceof Player)) {
			sender.sendMessage(Utils.chat("&cOnly players may execute this command!"));
			return true;
		}
		Player p = (Player) sender;
		if(args.length == 2) {
			if(args[0].equals("create")) {
				if(p.hasPermission("paperstorage.create")) {
					// The name is upper-cased before lookup, so "/paper create stone" matches
					// STONE; the word "experience" is also accepted and is stored as EXPERIENCE in
					// the lore.
					if(Material.getMaterial(args[1].toUpperCase()) != null || args[1].equalsIgnoreCase("experience")) {
						ItemStack item = new ItemStack(Material.PAPER, 1);
						ItemMeta meta = item.getItemMeta();
						meta.setDisplayName(Utils.chat("&d[&4PaperStore&d]"));
						// Lore line one is the material name and line two is the count, which
						// starts at 0.
						List<String> lore = new ArrayList<>();
						lore.add(Utils.chat("&6"+args[1].toUpperCase()));
						lore.add(Utils.chat("&60"));
						meta.setLore(lore);
						item.setItemMeta(meta);
						Inventory inv = p.getInventory();
						// firstEmpty returns -1 when no slot is empty, so the paper is dropped at
						// the player's location rather than lost.
						if(inv.firstEmpty() == -1) {
							p.getWorld().dropItem(p.getLocation(), item);
							p.sendMessage(Utils.chat("&2The paper of &b"+args[1].toUpperCase()+"&2 was dropped at your feet because your &dinventory was &4full!"));
						}else {
							p.getInventory().addItem(item);
							p.sendMessage(Utils.chat("&dPaper of &b"+args[1].toUpperCase()+" &2successfully added!"));
							}
					}else {
						p.sendMessage(Utils.chat("&cYou entered an invalid material type!"));
						}
				}else {
					p.sendMessage(Utils.chat("&cYou do not have access to this command!"));
					}
				}
			
			}
		if(args.length == 3) {
			if(args[0].equals("xp")) {
				if(p.hasPermission("paperstorage.create")) {
					if(args[1].equals("set")) {
						// Only arguments that pass isInt reach parseInt; any others get the
						// integer message instead.
						if(XpConversions.isInt(args[2])) {
							// Both branches leave the same value stored under the player's UUID.
							if(main.xpsetting.containsKey(p.getUniqueId())) {
								main.xpsetting.replace(p.getUniqueId(), Integer.parseInt(args[2]));
								p.sendMessage(Utils.chat("&4Xp &2setting of &a"+args[2]+" &4set!"));
							}else {
								main.xpsetting.put(p.getUniqueId(), Integer.parseInt(args[2]));
								p.sendMessage(Utils.chat("&4Xp &2setting of &a"+args[2]+" &4set!"));
							}
						}else {
							p.sendMessage(Utils.chat("&cPlease enter an integer argument!"));
						}
					}
				}else {
					p.sendMessage(Utils.chat("&cYou do not have permission to execute this command!"));
				}
			}
		}
		if(args.length == 1) {
			if(args[0].equals("help")) {
				p.sendMessage(Utils.chat("&2/paper create <bukkit material name> &ccreates a paper for storing items of that material."));
				p.sendMessage(Utils.chat("&2/paper xp set <setting> &cthis sets the levels retrieved per right click on xp paper."));
				p.sendMessage(Utils.chat("&2/paper reload &creloads entire plugin."));
			}
			if(args[0].equals("reload")) {
				if(p.hasPermission("paperstorage.reload")) {
					// Disabling runs onDisable, which writes the chests and storages to their
					// files, and enabling runs onEnable, which reads them back.
					Bukkit.getServer().getPluginManager().disablePlugin(plugin);
					Bukkit.getServer().getPluginManager().enablePlugin(plugin);
					Bukkit.getServer().broadcastMessage(Utils.chat("&dPaperStorage &2has been &areloaded"));
				}else {
					p.sendMessage(Utils.chat("&cYou do not have access to that command!"));
				}
			}
		}
		// Returning true means Bukkit never prints the command's usage text, even for unknown
		// arguments.
		return true;
	}
	

}
