// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.*;

public interface Player extends HumanEntity, CommandSender {
    UUID getUniqueId();
    boolean isOnline();
    Location getLocation();
    Player getKiller();
    EntityDamageEvent getLastDamageCause();
    PlayerInventory getInventory();
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void playSound(Location location, Sound sound, float volume, float pitch);
}
