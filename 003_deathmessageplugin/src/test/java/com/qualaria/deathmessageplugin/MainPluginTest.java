/*
 * Starts the plug-in in a temporary plugins folder, writes keyword files and fires deaths,
 * checking the distinct messages each can end with. It also counts this JVM's open file
 * descriptors before and after 200 deaths, so that a keyword file left unclosed on each death
 * shows up as a rise.
 */
package com.qualaria.deathmessageplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.sun.management.UnixOperatingSystemMXBean;

import org.bukkit.plugin.java.ConsoleServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Joins 003's MainPlugin as the stand-in server does, and fires deaths through it. */
public class MainPluginTest {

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

    /** Counts the files this JVM holds open. */
    private static long openFiles() {
        // The cast succeeds only on a JVM whose bean is the Unix one; elsewhere it throws
        // ClassCastException.
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    @Test
    public void enableMakesTwentyFiveEmptyKeywordFiles() throws Exception {
        File data = ConsoleServer.start(plugins.getRoot(), getClass().getClassLoader()).get(0).getDataFolder();
        // Enable writes 25 keyword files, all empty, and nothing else.
        assertEquals(25, data.listFiles(file -> file.length() == 0).length);
        assertEquals(25, data.list().length);
    }

    @Test
    public void keywordDeathUsesTheLaterKeywordSkipsBlankLinesAndClosesTheFile() throws Exception {
        File data = ConsoleServer.start(plugins.getRoot(), getClass().getClassLoader()).get(0).getDataFolder();
        Files.write(new File(data, "creeper.txt").toPath(), List.of("went boom"));
        Files.write(new File(data, "wither.txt").toPath(), List.of("met the wither"));
        // "withered away" contains both "wither" and "withered"; the expected set holds only
        // withered.txt's lines, never wither.txt's.
        Files.write(new File(data, "withered.txt").toPath(), List.of("faded away", "", "left the world"));
        // Counted after the writes, so only the deaths below can raise the count; allowing fewer
        // than 100 extra tolerates some other open files but not one per death.
        long open = openFiles();
        assertEquals(Set.of("Alpha went boom", "Alpha was blown up by Creeper"),
                messages("Alpha - Alpha was blown up by Creeper"));
        // the 200 deaths leave no file open
        assertTrue(openFiles() < open + 100);
        assertEquals(Set.of("Alpha faded away", "Alpha left the world", "Alpha withered away"),
                messages("Alpha - Alpha withered away"));
        assertEquals(Set.of("Alpha died"), messages("Alpha - Alpha died"));
    }
}
