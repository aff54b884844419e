/*
 * End-to-end tests that load the plugin into a StandInServer rooted in a fresh temporary folder,
 * feed it script lines, and check the text written to one output buffer. Each test gets a new
 * server from start and loses it in stop. Because run clears the buffer, its result holds only
 * what those lines produced, while startup text stays in the buffer until the first run. The
 * static block sets system properties before any server loads.
 */
package me.Ghoul.LastWords;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import death.LastWordsCause;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.List;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class LastWordsTest {
    static {
        // bStats skips its package relocation check when this property is false.
        System.setProperty("bstats.relocatecheck", "false");
        // Every update check goes to this local address unless a test changes the property; the
        // update test expects a refused connection here.
        System.setProperty("lastwords.update-url", "http://127.0.0.1:9");
    }

    @TempDir
    File folder;
    /**
     * One buffer serves the whole test, and every server built in start prints into it through an
     * autoflushing PrintStream.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder, new PrintStream(output, true));
        server.load(getClass().getClassLoader());
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    /**
     * The buffer is reset first, so the returned text holds only the output of these lines.
     */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString();
    }

    /**
     * A missing part fails the test with that part as the message.
     */
    private static void assertPrinted(String printed, String... parts) {
        for (String part : parts) {
            assertTrue(printed.contains(part), part);
        }
    }

    @Test
    void enablesAndAnswersHelpAndCauses() {
        // The buffer is read directly, without run, because the startup lines are only there from
        // start.
        assertPrinted(output.toString(), "[LastWords] INFO: LastWords has been enabled.", "[Lw]LastWords: Was Enabled!");
        assertPrinted(run("lw help", "lastwords causes"), "/lw causes - View all death causes.\n",
                "\nPLAYER, MOB, FALL, FIRE, LAVA, DROWNING, EXPLOSION, VOID, UNKNOWN\n");
    }

    @Test
    void deathsBroadcastTheirCauseMessageAndSendTheRecap() throws Exception {
        String printed = run("die Bob ENTITY_ATTACK Zombie", "hold Steve DIAMOND_SWORD &bExcalibur", "die Carl ENTITY_ATTACK Steve",
                "die Dan FALL", "die Dan FALL");
        assertPrinted(printed, "[broadcast] Bob was killed by a Zombie.", "[broadcast] Carl was slain by Steve using Excalibur.",
                "[Carl] Killer: Steve Weapon: Excalibur", "[Dan] Location: world 0, 64, 0");
        // split(...).length - 1 counts occurrences when the text does not end with the phrase:
        // Dan's two FALL deaths print the broadcast once but the recap twice.
        assertEquals(1, printed.split("Dan hit the ground").length - 1);
        assertEquals(2, printed.split("You died: FALL").length - 1);
        assertFalse(printed.contains(" title]"));

        Path config = folder.toPath().resolve("plugins/LastWords/config.yml");
        // Every ": false" in config.yml becomes true, and the reload that follows makes the plugin
        // read those options again.
        Files.writeString(config, Files.readString(config).replace(": false", ": true"));
        printed = run("lw reload", "perm Eve lastwords.bypass", "die Eve LAVA", "die Alex LAVA");
        assertPrinted(printed, "[broadcast] Eve died", "[Alex title] You Died | LAVA", "[Alex sound] ENTITY_WITHER_DEATH 1.0 1.0");
        // Eve holds the bypass permission, so her death is still broadcast but nothing is sent to
        // her.
        assertFalse(printed.contains("[Eve]"));
    }

    @Test
    void commandsManageTheMessagesForAdminsOnly() throws Exception {
        String printed = run("as Alex lw list FALL", "perm Alex lastwords.admin", "as Alex lw add fall %player% tripped",
                "as Alex lw set FALL 1 &e%player% fell", "as Alex lw remove FALL 2", "as Alex lw test FALL", "as Alex lw list NOPE",
                "as Alex lw remove FALL", "as Alex lw set FALL x hi", "as Alex lw remove FALL 9");
        assertPrinted(printed, "[Alex] You do not have permission.", "Added message to FALL", "Updated message #1 for FALL",
                "Removed message #2 from FALL", "[Alex] Alex fell", "cause: NOPE", "Usage: /lw remove", "must be a number", "index 9.");
        // No raw & may remain, so every reply must have its colour codes translated.
        assertFalse(printed.contains("&"));

        File messages = new File(folder, "plugins/LastWords/messages.yml");
        assertTrue(Files.readString(messages.toPath()).contains("FALL:\n- '&e%player% fell'\n"));
        // The file is rewritten outside the plugin, so the listed entry after reload shows that
        // reload reads messages.yml again.
        Files.writeString(messages.toPath(), "FALL: [reloaded]");
        assertPrinted(run("lw reload", "lw list FALL"), "1. reloaded");
    }

    @Test
    void tabCompletesSubcommandsCausesAndMessageNumbers() {
        // The first line gives FALL a second message, so the completion for "remove FALL " is "1
        // 2".
        assertPrinted(run("lw add FALL again", "tab Alex lw re", "tab Alex lw list f", "tab Alex lw remove FALL "),
                "\nreload remove\nFALL FIRE\n1 2\n");
    }

    @Test
    void editorAddsReplacesAndRemovesMessages() {
        String printed = run("perm Alex lastwords.admin", "as Alex lw editor", "click Alex 4", "click Alex 2", "click Alex 49",
                "chat Alex %player% slipped", "click Alex 0", "chat Alex %player% fell", "click Alex 1 right", "click Alex 5",
                "click Alex 1 right", "click Alex 3", "click Alex 49", "chat Alex cancel",
                "as Alex lw editor", "click Alex 4", "click Alex 2", "click Alex 49", "chat Alex  ");
        assertPrinted(printed, "2: PAPER FALL Messages: 1", "Added new message to FALL", "Updated message #1", "Removed message #2",
                "editing cancelled", "cannot be empty");
        // The prompt for #2 opens twice: once kept with slot 5, then confirmed with slot 3.
        assertEquals(2, printed.split("opens\\] Remove FALL #2\\?").length - 1);
        // The slipped line added through slot 49 was later removed through the prompt, and message
        // #1 was replaced. The cancelled and the blank additions stored nothing, so only the
        // replacement is left.
        assertEquals(List.of("%player% fell"), Main.getInstance().getDeathMessageManager().getMessages(LastWordsCause.FALL));
        assertFalse(printed.contains(" takes]") || printed.contains("[broadcast]"));
    }

    @Test
    void updateCheckPrintsTheBannerOfTheVersion() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back later.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The value sits in a one-element array so the handler lambda sees the change made later
        // in the test.
        String[] version = {"1.0"};
        http.createContext("/legacy/update.php", exchange -> {
            byte[] body = version[0].getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        assertPrinted(restart(), "[LastWords] WARNING: Unable to check for updates: java.net.ConnectException");
        System.setProperty("lastwords.update-url", "http://127.0.0.1:" + http.getAddress().getPort());
        // With the property now pointing at this server, an answer of 1.0 gives the up-to-date
        // banner, and 1.1 below gives the out-of-date one.
        assertPrinted(restart(), "[Lw] [SUCCESS] LastWords Is Up To Date!");
        version[0] = "1.1";
        assertPrinted(restart(), "[Lw] [ERROR] LastWords Is Out Of Date! Please Update");
        http.stop(0);
        // bStats writes its own config under plugins/bStats when Metrics starts.
        assertTrue(new File(folder, "plugins/bStats/config.yml").exists());
    }

    /**
     * Stops the running server, clears the buffer, and builds and stops a fresh one, so the
     * returned text covers one load and shutdown.
     */
    private String restart() throws Exception {
        stop();
        output.reset();
        start();
        server.stop();
        return output.toString();
    }
}
