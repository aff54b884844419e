/*
 * Handles the /lw command, where the first argument picks a subcommand. Help is open to everyone,
 * and every other subcommand needs the lastwords.admin permission. Message subcommands parse a
 * cause name through parseCause, then read or change the plugin's death message manager. The
 * editor subcommand opens the plugin's GUI and reload calls the plugin's reload. Most replies
 * carry the configured prefix and pass through colour, which turns & codes into chat colours.
 */
package commands;

import death.DeathContext;
import death.LastWordsCause;

import java.util.Arrays;
import java.util.List;

import me.Ghoul.LastWords.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LastWordsCommand implements CommandExecutor {

    /**
     * Shared plugin instance, used for config lookups, the message manager, the editor GUI and
     * reloads.
     */
    private final Main plugin;

    public LastWordsCommand(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Every path returns true, so Bukkit never prints the command's usage text; bad input gets
     * this class's own usage or help lines instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercased so subcommands match in any case, e.g. RELOAD and reload both reach the
        // reload branch; later arguments keep their case.
        String sub = args[0].toLowerCase();

        // Keep help public
        if (sub.equals("help")) {
            sendHelp(sender);
            return true;
        }

        // Admin check for all other subcommands
        if (!sender.hasPermission("lastwords.admin")) {
            // A sender without permission gets this for any subcommand other than help, including
            // unrecognised ones.
            sender.sendMessage(colour(plugin.getConfig().getString("Formatting.No-Permission", "&cYou do not have permission.")));
            return true;
        }

        // Everything below this is admin-only
        if (sub.equals("editor") || sub.equals("gui")) {
            // The GUI needs a Player, so console senders get the refusal below instead.
            if (sender instanceof Player player) {
                plugin.getMainEditorGUI().open(player);
                return true;
            }

            sender.sendMessage(colour(prefix() + " &cOnly players can open the editor GUI."));
            return true;
        }

        if (sub.equals("reload")) {
            plugin.reloadLastWords();
            sender.sendMessage(prefix() + " " + colour(plugin.getConfig().getString("Formatting.Reloaded", "&aLastWords has been reloaded.")));
            return true;
        }

        if (sub.equals("causes")) {
            sendCauses(sender);
            return true;
        }

        if (sub.equals("test")) {
            handleTest(sender, args);
            return true;
        }
    
        if (sub.equals("list")) {
            handleList(sender, args);
            return true;
        }

        if (sub.equals("add")) {
            handleAdd(sender, args);
            return true;
        }

        if (sub.equals("remove")) {
            handleRemove(sender, args);
            return true;
        }

        if (sub.equals("set")) {
            handleSet(sender, args);
            return true;
        }

        // An admin typing an unrecognised subcommand lands here and is shown the help list.
        sendHelp(sender);
        return true;
    }

    /**
     * Previews the message the manager would pick for a cause, using a context built from the
     * sender alone; the result goes to that player only and is not broadcast.
     */
    private void handleTest(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(colour(prefix() + " &cOnly players can test death messages."));
            return;
        }

        if (args.length < 2) {
            player.sendMessage(colour(prefix() + " &cUsage: /lw test <cause>"));
            return;
        }

        LastWordsCause cause = parseCause(args[1]);
        if (cause == null) {
            player.sendMessage(colour(prefix() + " &cUnknown death cause: &f" + args[1]));
            return;
        }

        // Only the player, the cause and the player's current location are filled; the five middle
        // arguments stay null.
        DeathContext context = new DeathContext(
            player,
            cause,
            null,
            null,
            null,
            null,
            null,
            player.getLocation()
        );

        String message = plugin.getDeathMessageManager().getDeathMessage(context);

        if (message == null || message.isBlank()) {
            player.sendMessage(colour(prefix() + " &cNo messages found for &f" + cause.name()));
            return;
        }

        player.sendMessage(colour(prefix() + " &7Testing &f" + cause.name() + "&7:"));
        player.sendMessage(message);
    }

    private void handleList(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(colour(prefix() + " &cUsage: /lw list <cause>"));
            return;
        }

        LastWordsCause cause = parseCause(args[1]);
        if (cause == null) {
            sender.sendMessage(colour(prefix() + " &cUnknown death cause: &f" + args[1]));
            return;
        }

        List<String> messages = plugin.getDeathMessageManager().getMessages(cause);

        if (messages.isEmpty()) {
            sender.sendMessage(colour(prefix() + " &cNo messages found for &f" + cause.name()));
            return;
        }

        sender.sendMessage(colour(prefix() + " &7Messages for &f" + cause.name() + "&7:"));

        // Numbers shown start at 1, e.g. a three-entry list prints 1., 2. and 3.; &r resets colour
        // before each stored message.
        for (int i = 0; i < messages.size(); i++) {
            sender.sendMessage(colour("&8" + (i + 1) + ". &r" + messages.get(i)));
        }
    }

    private void handleAdd(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(colour(prefix() + " &cUsage: /lw add <cause> <message>"));
            return;
        }

        LastWordsCause cause = parseCause(args[1]);
        if (cause == null) {
            sender.sendMessage(colour(prefix() + " &cUnknown death cause: &f" + args[1]));
            return;
        }

        // Joins every word after the cause with single spaces, e.g. /lw add <cause> hello there
        // gives args {add, <cause>, hello, there} and the message hello there.
        String message = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        plugin.getDeathMessageManager().addMessage(cause, message);

        sender.sendMessage(colour(prefix() + " &aAdded message to &f" + cause.name() + "&a."));
    }

    private void handleRemove(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(colour(prefix() + " &cUsage: /lw remove <cause> <index>"));
            return;
        }

        LastWordsCause cause = parseCause(args[1]);
        if (cause == null) {
            sender.sendMessage(colour(prefix() + " &cUnknown death cause: &f" + args[1]));
            return;
        }

        int index;
        try {
            // The parsed number goes to the manager unchanged; a value that parses but matches no
            // message comes back as false below.
            index = Integer.parseInt(args[2]);
        } catch (NumberFormatException ex) {
            sender.sendMessage(colour(prefix() + " &cIndex must be a number."));
            return;
        }

        boolean removed = plugin.getDeathMessageManager().removeMessage(cause, index);
        if (!removed) {
            sender.sendMessage(colour(prefix() + " &cNo message found at index &f" + index + "&c."));
            return;
        }

        sender.sendMessage(colour(prefix() + " &aRemoved message &f#" + index + " &afrom &f" + cause.name() + "&a."));
    }

    private void handleSet(CommandSender sender, String[] args) {
        // Needs the cause, the index and at least one word of message, so four arguments counting
        // set itself.
        if (args.length < 4) {
            sender.sendMessage(colour(prefix() + " &cUsage: /lw set <cause> <index> <message>"));
            return;
        }

        LastWordsCause cause = parseCause(args[1]);
        if (cause == null) {
            sender.sendMessage(colour(prefix() + " &cUnknown death cause: &f" + args[1]));
            return;
        }

        int index;
        try {
            index = Integer.parseInt(args[2]);
        } catch (NumberFormatException ex) {
            sender.sendMessage(colour(prefix() + " &cIndex must be a number."));
            return;
        }

        // Words from the fourth argument on form the new message, joined the same way as in
        // handleAdd.
        String message = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
        boolean updated = plugin.getDeathMessageManager().setMessage(cause, index, message);

        if (!updated) {
            sender.sendMessage(colour(prefix() + " &cNo message found at index &f" + index + "&c."));
            return;
        }

        sender.sendMessage(colour(prefix() + " &aUpdated message &f#" + index + " &afor &f" + cause.name() + "&a."));
    }

    private void sendCauses(CommandSender sender) {
        sender.sendMessage(colour(prefix() + " &7Available death causes:"));

        StringBuilder builder = new StringBuilder();
        for (LastWordsCause cause : LastWordsCause.values()) {
            // The separator goes before every name except the first, so causes A, B and C come out
            // as A, B, C with no trailing comma.
            if (!builder.isEmpty()) {
                builder.append("&8, ");
            }

            builder.append("&f").append(cause.name());
        }

        sender.sendMessage(colour(builder.toString()));
    }

    /**
     * Fixed text, shown whatever the sender's permissions, so non-admins also see commands they
     * cannot run.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(colour("&8&m--------------------------------"));
        sender.sendMessage(colour("&c&lLastWords &7Commands"));
        sender.sendMessage(colour("&c/lw reload &8- &7Reload config and messages."));
        sender.sendMessage(colour("&c/lw causes &8- &7View all death causes."));
        sender.sendMessage(colour("&c/lw test <cause> &8- &7Preview a death message."));
        sender.sendMessage(colour("&c/lw list <cause> &8- &7List messages for a cause."));
        sender.sendMessage(colour("&c/lw add <cause> <message> &8- &7Add a message."));
        sender.sendMessage(colour("&c/lw editor &8- &7Open the LastWords GUI editor."));
        sender.sendMessage(colour("&c/lw remove <cause> <index> &8- &7Remove a message."));
        sender.sendMessage(colour("&c/lw set <cause> <index> <message> &8- &7Edit a message."));
        sender.sendMessage(colour("&8&m--------------------------------"));
    }

    /**
     * Returns null for blank input and for text that names no cause. When fromString yields
     * UNKNOWN, the input is accepted only if it literally spells UNKNOWN in any case, so a
     * mistyped name is reported as unknown instead of becoming the UNKNOWN cause.
     */
    private LastWordsCause parseCause(String input) {
        if (input == null || input.isBlank()) {
            return null;
        }

        LastWordsCause cause = LastWordsCause.fromString(input);

        if (cause != LastWordsCause.UNKNOWN) {
            return cause;
        }

        if (input.equalsIgnoreCase("UNKNOWN")) {
            return LastWordsCause.UNKNOWN;
        }

        return null;
    }

    private String prefix() {
        // Read on every call, so a reload changes the prefix without rebuilding this command.
        return colour(plugin.getConfig().getString("Formatting.Prefix", "&8[&cLastWords&8]"));
    }

    private String colour(String message) {
        // A null message becomes an empty string before translation, so a null value sends an
        // empty line rather than failing.
        return ChatColor.translateAlternateColorCodes('&', message == null ? "" : message);
    }
}
