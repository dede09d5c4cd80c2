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
        Files.write(new File(data, "creeper.txt").toPath(), List.of("went boom"));
        Files.write(new File(data, "void.txt").toPath(), List.of("fell into the void", "", "left the world"));
        assertEquals(Set.of("Alpha went boom", "Alpha was blown up by Creeper"),
                messages("Alpha - Alpha was blown up by Creeper"));
        assertEquals(Set.of("Alpha fell into the void", "Alpha left the world", "Alpha was knocked into the void by Creeper"),
                messages("Alpha - Alpha was knocked into the void by Creeper"));
        assertEquals(Set.of("Alpha died"), messages("Alpha - Alpha died"));
    }
}
