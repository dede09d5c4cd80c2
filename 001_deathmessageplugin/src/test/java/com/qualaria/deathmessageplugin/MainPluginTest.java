/*
 * Tests the plug-in end to end: each test enables it through ConsoleServer.start in a temporary
 * plugins folder, writes keyword text files into its data folder and fires deaths as "player
 * killer-or-dash message" lines. Since a death can end with any of several messages, messages()
 * repeats it and collects the distinct results. start() runs before every test, and calling it
 * again re-enables the plug-in over files that already exist.
 */
package com.qualaria.deathmessageplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.ConsoleServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Joins 001's MainPlugin as the stand-in server does, and fires deaths through it. */
public class MainPluginTest {

    /**
     * The pvp test expects this message back with the aqua code (section sign and b) placed right
     * after "using".
     */
    private static final String SLAIN = "Alpha was slain by Bravo using [Diamond Sword]";

    /**
     * A fresh folder for each test serves as plugins/, so keyword files never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();

    private MainPlugin plugin;

    @Before
    public void start() throws Exception {
        // Only the test class loader is passed, so get(0) is the one plug-in; each call installs a
        // new PluginManager, which drops the handlers of any earlier start.
        plugin = (MainPlugin) ConsoleServer.start(plugins.getRoot(), getClass().getClassLoader()).get(0);
    }

    private void write(String keyword, String... lines) throws IOException {
        // Each string becomes one line, and an empty string writes a blank line; an existing file
        // is overwritten.
        Files.write(new File(plugin.getDataFolder(), keyword + ".txt").toPath(), Arrays.asList(lines));
    }

    /** Fires the death often enough to see every message it may end with. */
    private static Set<String> messages(String death) {
        Set<String> messages = new HashSet<>();
        // 200 firings make a missed outcome unlikely if the plug-in picks at random, and the set
        // keeps each distinct message once.
        for (int i = 0; i < 200; i++) {
            messages.add(ConsoleServer.death(death));
        }
        return messages;
    }

    @Test
    public void enableMakesEmptyKeywordFilesAndKeepsFilledOnes() throws Exception {
        File[] files = plugin.getDataFolder().listFiles();
        // Enable leaves 35 keyword files, all empty, and no pvp.txt.
        assertEquals(35, files.length);
        for (File file : files) {
            assertEquals(file.getName(), 0, file.length());
        }
        assertFalse(new File(plugin.getDataFolder(), "pvp.txt").exists());
        write("creeper", "went boom");
        // The re-enable keeps the filled creeper.txt, and with no %no-default% the server's own
        // message stays one of the outcomes.
        start();
        assertEquals(Set.of("Alpha went boom", "Alpha was blown up by Creeper"),
                messages("Alpha - Alpha was blown up by Creeper"));
    }

    @Test
    public void keywordDeathUsesTheLaterKeywordOrKeepsTheServerMessage() throws Exception {
        write("spider", "met a spider");
        write("cave spider", "met a cave spider");
        // "Cave Spider" matches both files, yet only the cave spider line appears.
        assertEquals(Set.of("Alpha met a cave spider", "Alpha was slain by Cave Spider"),
                messages("Alpha - Alpha was slain by Cave Spider"));
        assertEquals(Set.of("Alpha died"), messages("Alpha - Alpha died"));
        // An empty keyword file leaves the server message unchanged.
        assertEquals(Set.of("Alpha was slain by Zombie"), messages("Alpha - Alpha was slain by Zombie"));
    }

    @Test
    public void lineMarkers() throws Exception {
        // %no-default% drops the server message, the blank line is never picked, and a ### line is
        // used as written with %player% filled in, not put after the name.
        write("creeper", "%no-default%", "", "###%player% met a creeper");
        assertEquals(Set.of("Alpha met a creeper"), messages("Alpha - Alpha was blown up by Creeper"));
        write("skeleton", "%no-default%", "fell to %weapon%", "was shot");
        assertEquals(Set.of("Alpha fell to [Bow]", "Alpha was shot"),
                messages("Alpha - Alpha was shot by Skeleton using [Bow]"));
        // Without "using [..]" there is no weapon, so the %weapon% line is skipped.
        assertEquals(Set.of("Alpha was shot"), messages("Alpha - Alpha was shot by Skeleton"));
    }

    @Test
    public void deathWithKillerUsesPvpFile() throws Exception {
        write("creeper", "%no-default%", "went boom");
        String creeper = "Alpha was blown up by Creeper whilst fighting Bravo";
        // A death with a killer ignores creeper.txt, and with no pvp.txt the message stays
        // unchanged.
        assertEquals(Set.of(creeper), messages("Alpha Bravo " + creeper));
        write("pvp", "fell to %killer%");
        // The pvp line fills %killer% with Bravo.
        assertEquals(Set.of("Alpha fell to Bravo", "Alpha was slain by Bravo using\u00a7b [Diamond Sword]"),
                messages("Alpha Bravo " + SLAIN));
        assertEquals(Set.of("Alpha fell to Bravo", creeper), messages("Alpha Bravo " + creeper));
    }

    @Test
    public void colourTagsJoinTheNextWordAndUnknownOnesStay() throws Exception {
        write("creeper", "%no-default%", "###%&red&% boom %&purple&% %&bold&% bang");
        // One firing suffices because only one line can be picked; red and bold become codes
        // joined to the next word, while purple is kept as written.
        assertEquals("\u00a7cboom %&purple&% \u00a7lbang", ConsoleServer.death("Alpha - Alpha was blown up by Creeper"));
    }

    @Test
    public void getKillerNameGivesTheKillersNameOrNull() {
        assertEquals("Bravo", plugin.getKillerName(new Player("Alpha", new Player("Bravo", null))));
        assertNull(plugin.getKillerName(new Player("Alpha", null)));
    }
}
