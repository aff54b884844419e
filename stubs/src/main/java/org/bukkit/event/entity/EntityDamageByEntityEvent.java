// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Takes no damagee or damage amount, unlike Bukkit's.
 */
public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, DamageCause cause) {
        super(cause);
        this.damager = damager;
    }

    public Entity getDamager() { return damager; }
}
