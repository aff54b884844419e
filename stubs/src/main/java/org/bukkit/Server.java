// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    ConsoleCommandSender getConsoleSender();
    BukkitScheduler getScheduler();
    PluginManager getPluginManager();
    Collection<? extends Player> getOnlinePlayers();
    Inventory createInventory(InventoryHolder owner, int size, String title);
}
