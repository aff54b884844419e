// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    public static void setServer(Server server) { Bukkit.server = server; }
    public static Server getServer() { return server; }
    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    /**
     * Always false in this stub, whereas Bukkit asks the server whether it runs in online mode.
     */
    public static boolean getOnlineMode() { return false; }
    public static String getVersion() { return "stand-in"; }
    public static String getName() { return "StandIn"; }
    public static Inventory createInventory(InventoryHolder owner, int size, String title) { return server.createInventory(owner, size, title); }
}
