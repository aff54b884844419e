package death;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;

/**
 * What a death's placeholders are filled from. What the death had not, as in /lw test, is null.
 */
public record DeathContext(Player player, LastWordsCause cause, Entity killer, String killerName, ItemStack weapon,
                           String weaponName, DamageCause damageCause, Location location) {

    public Player getPlayer() {
        return player;
    }
}
