/*
 * Plugin entry point that prepares config.yml and messages.yml and builds the death message
 * manager, the editor GUIs and the chat edit manager once. It registers those GUIs and the chat
 * edit manager as listeners, along with a death listener, and binds the lastwords command. The
 * single instances are exposed through getters, which is how the GUIs and ChatEditManager reach
 * each other. messages.yml is held in memory as messagesConfig; the reload and save methods reread
 * or write it. A static instance gives other code access to the enabled plugin.
 */
package me.Ghoul.LastWords;

import commands.LastWordsCommand;
import commands.LastWordsTabCompleter;

import death.DeathListener;
import death.DeathMessageManager;
import death.LastWordsCause;

import editor.ChatEditManager;

import gui.CauseListGUI;
import gui.CauseMessageGUI;
import gui.ConfirmRemoveGUI;
import gui.MainEditorGUI;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import utils.Metrics;
import utils.updatechecker;

public class Main extends JavaPlugin {

    /**
     * Set at the start of onEnable; null before then.
     */
    private static Main instance;
    /**
     * Console banner prefix, separate from the configurable chat prefix that ChatEditManager uses.
     */
    public static String prefix = ChatColor.WHITE+"["+ChatColor.AQUA+"Lw"+ChatColor.WHITE+"]";
    /**
     * Printed in the startup banner; the update check below compares the plugin.yml version
     * instead.
     */
    double pluginVersion = 1.0;

    private File messagesFile;
    private FileConfiguration messagesConfig;

    private DeathMessageManager deathMessageManager;

    private MainEditorGUI mainEditorGUI;
    private ConfirmRemoveGUI confirmRemoveGUI;
    private CauseListGUI causeListGUI;
    private CauseMessageGUI causeMessageGUI;
    private ChatEditManager chatEditManager;

    @Override
    public void onEnable() {
        instance = this;

        // Both files are on disk before any manager or GUI is constructed.
        saveDefaultConfig();
        setupMessagesFile();

        deathMessageManager = new DeathMessageManager(this);

        mainEditorGUI = new MainEditorGUI(this);
        causeListGUI = new CauseListGUI(this);
        causeMessageGUI = new CauseMessageGUI(this);
        confirmRemoveGUI = new ConfirmRemoveGUI(this);
        // Every instance must exist before registerListeners, which passes these fields to the
        // plugin manager.
        chatEditManager = new ChatEditManager(this);

        registerListeners();
        registerCommands();

        getLogger().info("LastWords has been enabled.");
        getLogger().info("Loaded " + LastWordsCause.values().length + " death causes.");

        int pluginId = 31574;
        new Metrics(this, pluginId);
        Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GOLD+"[-------------------------]");
        Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GOLD+this.getName()+": "+ChatColor.AQUA+"Was Enabled!");
        Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GOLD+"Plugin Version: "+ChatColor.AQUA+pluginVersion);
        Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GOLD+"Author: "+ChatColor.AQUA+"ExampleDev");
        Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GOLD+"[-------------------------]");

        // The callback compares the plugin.yml version with the value it receives, ignoring case;
        // any difference takes the out-of-date branch.
        new updatechecker(this, 135578).getVersion(version -> {
            if (this.getDescription().getVersion().equalsIgnoreCase(version)) {
                Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GOLD+"[---------------------------]");
                Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.AQUA+" ");
                Bukkit.getConsoleSender().sendMessage(prefix + " "+ChatColor.GRAY+"["+ChatColor.GREEN+"SUCCESS"+ChatColor.GRAY+"] "+ChatColor.GOLD+this.getName()+ChatColor.AQUA+" Is Up To Date!");
                Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.AQUA+" ");
                Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GOLD+"[---------------------------]");
            } else {
                Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GOLD+"[---------------------------]");
                Bukkit.getConsoleSender().sendMessage(prefix + " "+ChatColor.GRAY+"["+ChatColor.RED+"ERROR"+ChatColor.GRAY+"] "+ChatColor.GOLD+this.getName()+ChatColor.AQUA+" Is Out Of Date! Please Update");
                Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GOLD+"[---------------------------]");
            }
        });
    }

    @Override
    public void onDisable() {
        getLogger().info("LastWords has been disabled.");
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new DeathListener(this), this);
        getServer().getPluginManager().registerEvents(mainEditorGUI, this);
        getServer().getPluginManager().registerEvents(causeListGUI, this);
        getServer().getPluginManager().registerEvents(causeMessageGUI, this);
        getServer().getPluginManager().registerEvents(chatEditManager, this);
        getServer().getPluginManager().registerEvents(confirmRemoveGUI, this);
    }

    private void registerCommands() {
        // getCommand returns null when the command isn't declared in plugin.yml; registration is
        // skipped then so the plugin still enables.
        if (getCommand("lastwords") == null) {
            getLogger().warning("Command 'lastwords' was not found in plugin.yml.");
            return;
        }

        getCommand("lastwords").setExecutor(new LastWordsCommand(this));
        getCommand("lastwords").setTabCompleter(new LastWordsTabCompleter());
    }

    private void setupMessagesFile() {
        if (!getDataFolder().exists()) {
            // The folder must exist before the file is checked and loaded.
            getDataFolder().mkdirs();
        }

        messagesFile = new File(getDataFolder(), "messages.yml");

        if (!messagesFile.exists()) {
            // false leaves an existing file alone, though this only runs when none exists.
            saveResource("messages.yml", false);
        }

        // A missing or unreadable file yields an empty config rather than an exception.
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
    }

    public void reloadLastWords() {
        reloadConfig();
        reloadMessagesFile();

        // An existing manager is kept as is; a new one is built only if none exists yet.
        if (deathMessageManager == null) {
            deathMessageManager = new DeathMessageManager(this);
        }
    }

    public void reloadMessagesFile() {
        // Falls back to the default path if setupMessagesFile has not run.
        if (messagesFile == null) {
            messagesFile = new File(getDataFolder(), "messages.yml");
        }

        // Replaces the in-memory copy, discarding unsaved changes made through getMessagesConfig.
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
    }

    public void saveMessagesFile() {
        // Nothing is written before setupMessagesFile or reloadMessagesFile has set both fields.
        if (messagesConfig == null || messagesFile == null) {
            return;
        }

        try {
            messagesConfig.save(messagesFile);
        } catch (Exception ex) {
            getLogger().severe("Could not save messages.yml");
            ex.printStackTrace();
        }
    }

    public static Main getInstance() {
        return instance;
    }

    /**
     * Returns the live object, so edits made through it reach disk only after saveMessagesFile.
     */
    public FileConfiguration getMessagesConfig() {
        return messagesConfig;
    }

    public DeathMessageManager getDeathMessageManager() {
        return deathMessageManager;
    }

    public ConfirmRemoveGUI getConfirmRemoveGUI() {
        return confirmRemoveGUI;
    }

    public MainEditorGUI getMainEditorGUI() {
        return mainEditorGUI;
    }

    public CauseListGUI getCauseListGUI() {
        return causeListGUI;
    }

    public CauseMessageGUI getCauseMessageGUI() {
        return causeMessageGUI;
    }

    public ChatEditManager getChatEditManager() {
        return chatEditManager;
    }
}
