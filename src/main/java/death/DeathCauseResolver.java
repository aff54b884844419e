package death;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Works out a death from the player's last damage. A player killer makes it PLAYER, with the item in
 * their main hand as the weapon; otherwise the damage cause decides.
 */
public class DeathCauseResolver {

    public DeathContext resolve(Player player) {
        EntityDamageEvent lastDamage = player.getLastDamageCause();
        DamageCause damageCause = lastDamage == null ? null : lastDamage.getCause();

        Entity killer = player.getKiller();
        if (killer == null && lastDamage instanceof EntityDamageByEntityEvent byEntity) {
            killer = byEntity.getDamager();
        }

        ItemStack weapon = killer instanceof Player killerPlayer ? killerPlayer.getInventory().getItemInMainHand() : null;
        String weaponName = null;
        if (weapon != null && weapon.getType() != Material.AIR) {
            // Unnamed items go by their material, e.g. "diamond sword".
            ItemMeta meta = weapon.getItemMeta();
            weaponName = meta.hasDisplayName() ? meta.getDisplayName() : weapon.getType().name().toLowerCase().replace('_', ' ');
        }

        LastWordsCause cause = killer instanceof Player ? LastWordsCause.PLAYER : LastWordsCause.fromDamageCause(damageCause);

        return new DeathContext(player, cause, killer, killer == null ? null : killer.getName(), weapon, weaponName,
                damageCause, player.getLocation());
    }
}
