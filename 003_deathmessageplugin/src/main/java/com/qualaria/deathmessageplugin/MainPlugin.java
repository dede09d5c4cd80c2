/*
 * Replaces player death messages with lines picked at random from per-keyword text files in the
 * plugin's data folder. On enable it fills the keyword list, creates the folder and one file per
 * keyword, then registers itself for death events. On each death, the message without the player's
 * name is lowercased and searched for the keywords. A match swaps in a random line from that
 * keyword's file, and the name is put back in front.
 */
package com.qualaria.deathmessageplugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MainPlugin extends JavaPlugin implements Listener {

    private final String CREEPER = "creeper";
    private final String ZOMBIE = "zombie";
    private final String PIGMEN = "pigman";
    private final String SKELETON = "skeleton";
    private final String SPIDER = "spider";
    private final String GHAST = "ghast";
    private final String GROUND = "ground";
    private final String FELL = "fell";
    private final String DROWNED = "drowned";
    private final String VOID = "void";
    private final String WITHER_SKELETON = "wither skeleton";
    private final String BLAZE = "blaze";
    private final String MAGIC = "magic";
    private final String LAVA = "lava";
    private final String ANVIL = "anvil";
    private final String ARROW = "arrow";
    private final String PRICKED = "pricked";
    private final String FLAMES = "flames";
    private final String BURNED = "burned";
    private final String FIREBALLED = "fireballed";
    private final String STARVED = "starved";
    private final String WITHERED = "withered";
    private final String WITHER = "wither";
    private final String WORLD = "world";
    private final String SUFFOCATED = "suffocated";
    private final String WITCH = "witch";

    /**
     * Keywords searched for in death messages; each also names its file, keyword plus ".txt".
     * Array order matters because a later match overrides an earlier one.
     */
    private String[] deaths;

    public void onEnable() {
        deaths = new String[]{CREEPER, ZOMBIE, PIGMEN, SKELETON
                , GHAST, GROUND, DROWNED, VOID, SPIDER, FELL, BLAZE
                , MAGIC, WITCH, LAVA, ANVIL, ARROW, PRICKED, FLAMES
                , BURNED, FIREBALLED, STARVED, WITHER, WITHERED, WORLD
                , SUFFOCATED};

        // Must follow the array assignment, since makeDataFolder iterates over deaths.
        makeDataFolder();
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // Only the lowercased copy, without the player's name, is used for matching. newMessage
        // keeps the original casing.
        String message = event.getDeathMessage().substring(player.getName().length() + 1).toLowerCase();
        String newMessage = event.getDeathMessage();
        if(player.isOp()){
        }
        // the original death message without the leading player name
        String blankMessage = newMessage.substring(player.getName().length() + 1);

        // Every keyword is tested and each match overwrites newMessage, so the last match in array
        // order wins: for "was slain by Wither Skeleton" both skeleton and wither match, and the
        // wither file is used.
        for (int i = 0; i < deaths.length; i++) {
            String s = deaths[i];
            if (message.contains(s)) {
                // The file's lines hold text without the name, so the name and a space are
                // prefixed here.
                newMessage = player.getName() + " " + getDeathMessage(new File(getDataFolder(), s + ".txt"), blankMessage);
            }
        }
        event.setDeathMessage(newMessage);
    }

    public String getDeathMessage(File file, String originalDeathMessage) {
        if (file.exists()) {
            try (FileInputStream fs = new FileInputStream(file);
                 BufferedReader br = new BufferedReader(new InputStreamReader(fs))) {
                String lineText;
                ArrayList<String> lines = new ArrayList<String>();
                // The original message is always a candidate, so an empty file returns it
                // unchanged; with N nonblank lines each candidate, original included, has a 1 in
                // N+1 chance.
                lines.add(originalDeathMessage);
                while ((lineText = br.readLine()) != null) {
                    if (!lineText.equals("")) {
                        lines.add(lineText);
                    }
                }
                if (lines.size() != 0) {
                    Random random = new Random();
                    int ranInt = random.nextInt(lines.size());
                    return lines.get(ranInt);
                }
            } catch (IOException e) {
                System.out.println(e);
                return originalDeathMessage;
            }
        }
        // Reached when the keyword's file does not exist.
        return originalDeathMessage;
    }

    public void makeDataFolder() {
        File dataFolder = getDataFolder();
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        for (String s : deaths) {
            try {
                File deathFile = new File(dataFolder, s + ".txt");
                // createNewFile leaves an existing file untouched, so edited message lists survive
                // restarts.
                deathFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
