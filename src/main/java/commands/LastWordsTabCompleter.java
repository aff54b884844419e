/*
 * Builds the suggestions from how many arguments there are. With one, it offers all ten subcommand
 * names. With two, it offers every cause name, but only after test, list, add, remove or set. With
 * three, after remove or set only, it offers the numbers from 1 up to the cause's current message
 * count, read from the plugin's message manager. Any other position gives nothing, and the final
 * list keeps only the entries that start with the last argument, ignoring case.
 */
package commands;

import death.LastWordsCause;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.Ghoul.LastWords.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Completes /lw: the subcommands, the causes, then the message numbers for remove and set.
 */
public class LastWordsTabCompleter implements TabCompleter {

    private static final List<String> SUBCOMMANDS = Arrays.asList(
            "help", "reload", "causes", "test", "list", "add", "remove", "set", "editor", "gui");
    private static final List<String> CAUSE_SUBCOMMANDS = Arrays.asList("test", "list", "add", "remove", "set");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        String sub = args[0].toLowerCase();

        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (args.length == 2 && CAUSE_SUBCOMMANDS.contains(sub)) {
            for (LastWordsCause cause : LastWordsCause.values()) {
                options.add(cause.name());
            }
        } else if (args.length == 3 && (sub.equals("remove") || sub.equals("set"))) {
            // A name that matches no cause falls back to UNKNOWN, so the numbers offered are then
            // UNKNOWN's message numbers.
            LastWordsCause cause = LastWordsCause.fromString(args[1]);
            int count = Main.getInstance().getDeathMessageManager().getMessages(cause).size();
            for (int number = 1; number <= count; number++) {
                options.add(String.valueOf(number));
            }
        }

        String typed = args[args.length - 1].toLowerCase();
        // For "lw re" the typed word is "re", which leaves reload and remove.
        options.removeIf(option -> !option.toLowerCase().startsWith(typed));
        return options;
    }
}
