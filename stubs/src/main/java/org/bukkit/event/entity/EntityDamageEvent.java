// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

public class EntityDamageEvent {
    private final DamageCause cause;

    public EntityDamageEvent(DamageCause cause) { this.cause = cause; }

    public DamageCause getCause() { return cause; }

    /**
     * Fewer causes than Bukkit's enum, which also has SUFFOCATION.
     */
    public enum DamageCause {
        BLOCK_EXPLOSION, CUSTOM, DROWNING, ENTITY_ATTACK, ENTITY_EXPLOSION, ENTITY_SWEEP_ATTACK, FALL, FIRE, FIRE_TICK, LAVA,
        PROJECTILE, VOID
    }
}
