// Stand-in for a Minecraft server: it loads the jars in ./plugins and plays the console lines of README.md.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
    private static final BukkitTask TASK = new BukkitTask() {};
    private final File folder;
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<Thread> workers = new ArrayList<>();

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.handle(line);
        }
        server.stop();
    }

    public void load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.add(plugin);
        print("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + description.getVersion());
        plugin.setEnabled(true);
        runTasks();
    }

    /** Waits for the asynchronous tasks, then disables the plug-ins. */
    public void stop() throws InterruptedException {
        for (Thread worker : workers) {
            worker.join(10000);
        }
        runTasks();
        plugins.forEach(plugin -> plugin.setEnabled(false));
    }

    /** Plays one console line, then runs the tasks that it gave the main thread. */
    public void handle(String line) {
        String[] words = line.split(" ", -1);
        try {
            switch (words[0]) {
                case "perm" -> player(words[1]).permissions.add(words[2]);
                case "as" -> dispatch(player(words[1]), rest(words, 2));
                case "chat" -> chat(player(words[1]), rest(words, 2));
                case "hold" -> {
                    ItemStack item = player(words[1]).mainHand = new ItemStack(Material.valueOf(words[2]));
                    item.getItemMeta().setDisplayName(words.length > 3 ? ChatColor.translateAlternateColorCodes('&', rest(words, 3)) : null);
                }
                case "die" -> die(player(words[1]), DamageCause.valueOf(words[2]), words.length > 3 ? words[3] : null);
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right"));
                case "tab" -> {
                    String[] command = rest(words, 2).split(" ", -1);
                    String[] args = Arrays.copyOfRange(command, 1, command.length);
                    print(String.join(" ", command(command[0]).tabComplete(player(words[1]), command[0], args)));
                }
                default -> dispatch(this, line);
            }
        } catch (RuntimeException ex) {
            print("Error in '" + line + "': " + ex);
        }
        runTasks();
    }

    private void chat(StandInPlayer player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        // Called on the console thread, where Bukkit fires chat from a separate thread.
        callEvent(event);
        if (!event.isCancelled()) {
            print("[broadcast] <" + player.name + "> " + message);
        }
    }

    /** A click that no handler cancels takes what is in the slot. */
    private void click(StandInPlayer player, int slot, boolean right) {
        InventoryClickEvent event = new InventoryClickEvent(player, Objects.requireNonNull(player.open), slot, right);
        callEvent(event);
        if (!event.isCancelled()) {
            print("[" + player.name + " takes] slot " + slot);
        }
    }

    /** The killer is the player of that name, else a mob of that name. */
    private void die(StandInPlayer player, DamageCause cause, String killerName) {
        Entity killer = killerName == null ? null : players.containsKey(killerName) ? players.get(killerName) : () -> killerName;
        player.lastDamageCause = killer == null ? new EntityDamageEvent(cause) : new EntityDamageByEntityEvent(killer, cause);
        player.killer = killer instanceof Player ? (Player) killer : null;
        PlayerDeathEvent event = new PlayerDeathEvent(player, player.name + " died");
        callEvent(event);
        if (event.getDeathMessage() != null) {
            print("[broadcast] " + event.getDeathMessage());
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        command(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private PluginCommand command(String label) {
        return plugins.stream().map(plugin -> plugin.getCommand(label)).filter(Objects::nonNull).findFirst().orElse(null);
    }

    private StandInPlayer player(String name) { return players.computeIfAbsent(name, StandInPlayer::new); }

    private static String rest(String[] words, int from) { return String.join(" ", Arrays.asList(words).subList(Math.min(from, words.length), words.length)); }

    private void runTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }

    private void print(String line) { out.println(ChatColor.stripColor(line)); }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, including inherited ones, where Bukkit also takes
        // non-public handlers declared in the listener's own class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    private void callEvent(Object event) {
        // Handlers run in registration order with no priorities; an exception thrown inside a
        // handler is printed and the rest still run.
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException ex) {
                    print("Could not pass " + event + ": " + ex.getCause());
                }
            }
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // Runs once the current console line or plug-in load finishes, not on the next tick; every
        // call returns the same task object.
        tasks.add(task);
        return TASK;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // Starts a new thread per task instead of using Bukkit's pool; stop waits at most ten
        // seconds on each.
        Thread worker = new Thread(task);
        workers.add(worker);
        worker.start();
        return TASK;
    }

    /**
     * No check that the size is a multiple of 9, which Bukkit requires.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Chest(title, new ItemStack[size]); }
    public ConsoleCommandSender getConsoleSender() { return this; }
    public BukkitScheduler getScheduler() { return this; }
    public PluginManager getPluginManager() { return this; }
    /**
     * Every player a console line has named, all counted online and never removed.
     */
    public Collection<? extends Player> getOnlinePlayers() { return players.values(); }
    public void sendMessage(String message) { print(message); }
    public boolean hasPermission(String name) { return true; }
    public String getName() { return "CONSOLE"; }

    private record Chest(String title, ItemStack[] items) implements Inventory {
        public void setItem(int index, ItemStack item) { items[index] = item; }
    }

    /** An online player in world "world" at 0 64 0, who is also their own inventory's main hand. */
    private class StandInPlayer implements Player, PlayerInventory {
        private final String name;
        private final Location location = new Location(() -> "world", 0, 64, 0);
        private final Set<String> permissions = new HashSet<>();
        private ItemStack mainHand = new ItemStack(Material.AIR);
        private EntityDamageEvent lastDamageCause;
        private Player killer;
        private Chest open;

        StandInPlayer(String name) { this.name = name; }

        public String getName() { return name; }
        public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
        public boolean isOnline() { return true; }
        /**
         * Only nodes added by a perm line count; no op status or permission defaults apply as in
         * Bukkit.
         */
        public boolean hasPermission(String node) { return permissions.contains(node); }
        public Location getLocation() { return location; }
        public Player getKiller() { return killer; }
        public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
        public PlayerInventory getInventory() { return this; }
        public ItemStack getItemInMainHand() { return mainHand; }
        public void sendMessage(String message) { print("[" + name + "] " + message); }
        public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { print("[" + name + " title] " + title + " | " + subtitle); }
        public void playSound(Location at, Sound sound, float volume, float pitch) { print("[" + name + " sound] " + sound + " " + volume + " " + pitch); }

        public InventoryView openInventory(Inventory inventory) {
            open = (Chest) inventory;
            print("[" + name + " opens] " + open.title);
            for (int slot = 0; slot < open.items.length; slot++) {
                if (open.items[slot] != null) {
                    ItemMeta meta = open.items[slot].getItemMeta();
                    String lore = meta.getLore() == null ? "" : String.join(" / ", meta.getLore());
                    print("  " + slot + ": " + open.items[slot].getType() + " " + meta.getDisplayName() + " " + lore);
                }
            }
            // Returns null, where Bukkit returns the opened view.
            return null;
        }

        /**
         * No close event is fired, unlike Bukkit.
         */
        public void closeInventory() {
            if (open != null) {
                open = null;
                print("[" + name + " closes]");
            }
        }
    }
}
