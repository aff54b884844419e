// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.List;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta = new Meta();

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }
    /**
     * Gives the stored meta itself, where Bukkit gives a copy (null for AIR).
     */
    public ItemMeta getItemMeta() { return meta; }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    private static final class Meta implements ItemMeta {
        private String name;
        private List<String> lore;

        public boolean hasDisplayName() { return name != null; }
        public String getDisplayName() { return name; }
        public void setDisplayName(String name) { this.name = name; }
        public List<String> getLore() { return lore; }
        public void setLore(List<String> lore) { this.lore = lore; }
    }
}
