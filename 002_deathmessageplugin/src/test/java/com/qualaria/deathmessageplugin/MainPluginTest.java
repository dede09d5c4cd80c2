/*
 * Starts the plug-in through ConsoleServer.start in a temporary plugins folder, writes keyword
 * files into its data folder, then fires deaths and checks every distinct message each can end
 * with. Each test starts its own copy, so no state is shared.
 */
package com.qualaria.deathmessageplugin;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.plugin.java.ConsoleServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Joins 002's MainPlugin as the stand-in server does, and fires deaths through it. */
public class MainPluginTest {

    /**
     * A new folder per test keeps files from carrying over.
     */
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();

    /** Fires the death often enough to see every message it may end with. */
    private static Set<String> messages(String death) {
        Set<String> messages = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            messages.add(ConsoleServer.death(death));
        }
        return messages;
    }

    @Test
    public void enableMakesTenEmptyKeywordFiles() throws Exception {
        File data = ConsoleServer.start(plugins.getRoot(), getClass().getClassLoader()).get(0).getDataFolder();
        assertEquals(10, data.listFiles(file -> file.length() == 0).length);
        assertEquals(10, data.list().length);
    }

    @Test
    public void keywordDeathUsesTheLaterKeywordAndSkipsBlankLines() throws Exception {
        File data = ConsoleServer.start(plugins.getRoot(), getClass().getClassLoader()).get(0).getDataFolder();
        Files.write(new File(data, "zombie.txt").toPath(), List.of("was eaten"));
        // The blank middle line must never be chosen.
        Files.write(new File(data, "pigman.txt").toPath(), List.of("met a pigman", "", "angered a pigman"));
        assertEquals(Set.of("Alpha was eaten", "Alpha was slain by Zombie"), messages("Alpha - Alpha was slain by Zombie"));
        // "Zombie Pigman" also holds "zombie", but only the pigman lines and the server message
        // appear.
        assertEquals(Set.of("Alpha met a pigman", "Alpha angered a pigman", "Alpha was slain by Zombie Pigman"),
                messages("Alpha - Alpha was slain by Zombie Pigman"));
        assertEquals(Set.of("Alpha died"), messages("Alpha - Alpha died"));
    }
}
