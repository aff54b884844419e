package death;

import java.util.Arrays;
import java.util.List;

import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

/**
 * The causes of death that have their own messages, each with the damage causes it covers. A player
 * killer makes it PLAYER; UNKNOWN takes the rest.
 */
public enum LastWordsCause {
    PLAYER,
    MOB(DamageCause.ENTITY_ATTACK, DamageCause.ENTITY_SWEEP_ATTACK, DamageCause.PROJECTILE),
    FALL(DamageCause.FALL),
    FIRE(DamageCause.FIRE, DamageCause.FIRE_TICK),
    LAVA(DamageCause.LAVA),
    DROWNING(DamageCause.DROWNING),
    EXPLOSION(DamageCause.BLOCK_EXPLOSION, DamageCause.ENTITY_EXPLOSION),
    VOID(DamageCause.VOID),
    UNKNOWN;

    private final List<DamageCause> damageCauses;

    LastWordsCause(DamageCause... damageCauses) {
        this.damageCauses = Arrays.asList(damageCauses);
    }

    public static LastWordsCause fromDamageCause(DamageCause damageCause) {
        return Arrays.stream(values()).filter(cause -> cause.damageCauses.contains(damageCause)).findFirst().orElse(UNKNOWN);
    }

    /**
     * Matches a constant's name in any case; anything else gives UNKNOWN.
     */
    public static LastWordsCause fromString(String name) {
        return Arrays.stream(values()).filter(cause -> cause.name().equalsIgnoreCase(name)).findFirst().orElse(UNKNOWN);
    }
}
