// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material { AIR, ARROW, BOOK, DIAMOND_SWORD, EMERALD, LIME_WOOL, PAPER, RED_WOOL }
