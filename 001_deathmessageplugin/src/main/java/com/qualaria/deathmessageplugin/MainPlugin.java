/*
 * Replaces death messages with random lines taken from per-cause text files in the plugin's data
 * folder. On enable, it builds the keyword list, creates an empty .txt file for each keyword and
 * registers itself for death events. onPlayerDeath picks a file, either pvp.txt when there is a
 * player killer or the file of a keyword found in the message. getDeathMessage then reads that
 * file, fills the placeholders, colors each line through findColor and returns a random candidate.
 */
package com.qualaria.deathmessageplugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MainPlugin extends JavaPlugin implements Listener {

    /**
     * Each keyword is a substring searched for in the lowercased death message and is also the
     * stem of its file name, so "cave spider" maps to cave spider.txt.
     */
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
    private final String PVP = "pvp";
    private final String WOLF = "wolf";
    private final String SILVERFISH = "silverfish";
    private final String SLIME = "slime";
    private final String MAGMA_CUBE = "magma cube";
    private final String ENDERMAN = "enderman";
    private final String ENDER_DRAGON = "ender dragon";
    private final String CAVE_SPIDER = "cave spider";
    private final String IRON_GOLEM = "iron golem";
    private final String GIANT = "giant";
    private final String TNT = "blew up";

    /**
     * These placeholders are recognized in file lines. %killer% is filled only in pvp.txt, and a
     * line starting with ### is used as written, without the player's name put in front.
     */
    private final String PLAYER = "%player%";
    private final String KILLER = "%killer%";
    private final String KILLER_WEAPON = "%weapon%";
    private final String CUSTOM_MESSAGE = "###";
    private final String NO_DEFAULT = "%no-default%";
    private final String COLOR = "%&COLOR&%";

    /**
     * Order matters, because with no killer every matching keyword overwrites the result. A
     * message containing "withered" matches WITHER and then WITHERED, so WITHERED wins.
     */
    private String[] deaths;

    @Override
    public void onEnable() {
        // This must be filled before makeDataFolder, which iterates it. PVP is not listed, so
        // pvp.txt is not created, and until it exists getDeathMessage returns the original
        // message.
        deaths = new String[]{CREEPER, ZOMBIE, PIGMEN, SKELETON, GHAST, GROUND, DROWNED, VOID,
                SPIDER, CAVE_SPIDER, FELL, BLAZE, MAGIC, WITCH, LAVA, ANVIL, ARROW, PRICKED, FLAMES
                , BURNED, FIREBALLED, STARVED, WITHER, WITHERED, WORLD, SUFFOCATED, WOLF, SILVERFISH,
                SLIME, MAGMA_CUBE, ENDERMAN, ENDER_DRAGON, IRON_GOLEM, GIANT, TNT};
        makeDataFolder();
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // The lowercased copy, without the player's name, is used only for keyword matching. The
        // original text, with its case, stays the fallback message.
        String message = event.getDeathMessage().replaceFirst(Pattern.quote(player.getName()), "").toLowerCase();
        String newMessage = event.getDeathMessage();

        for (int i = 0; i < deaths.length; i++) {
            String s = deaths[i];
            if (player.getKiller() == null) {
                // A match does not end the loop, so "cave spider" (listed after "spider") leaves
                // cave spider.txt as the result, even though spider.txt was read first.
                if (message.contains(s)) {
                    newMessage = getDeathMessage(event, new File(getDataFolder(), s + ".txt"));
                }
            } else {
                // killed by a player: use the pvp file and stop looking
                newMessage = getDeathMessage(event, new File(getDataFolder(), PVP + ".txt"));
                i = deaths.length;
            }
        }
        event.setDeathMessage(newMessage);
    }

    /**
     * Returns the event's message unchanged when the file is missing, on an IOException, or when
     * no candidate remains.
     */
    public String getDeathMessage(PlayerDeathEvent event, File file) {
        Player player = event.getEntity();
        String deathMessage = event.getDeathMessage();
        if (file.exists()) {
            try {
                FileInputStream fs = new FileInputStream(file);
                BufferedReader br = new BufferedReader(new InputStreamReader(fs));
                // every added line gets its color tags resolved
                ArrayList<String> lines = new ArrayList<String>() {
                    @Override
                    public boolean add(String s) {
                        return super.add(findColor(s));
                    }
                };
                boolean noDefault = false;
                // Index 0 holds the original message as a candidate. The pvp branch replaces it
                // and %no-default% removes it.
                lines.add(deathMessage);
                String lineText;
                while ((lineText = br.readLine()) != null) {
                    boolean addLine = true;
                    if (!lineText.equals("")) {
                        // The line must equal the tag exactly. It sets the flag and is not itself
                        // a candidate.
                        if (lineText.equals(NO_DEFAULT)) {
                            noDefault = true;
                            continue;
                        }
                        if (lineText.contains(KILLER_WEAPON)) {
                            // A line that needs a weapon is dropped when the death message has no
                            // '['.
                            String weapon = getWeapon(deathMessage);
                            if (weapon == null) {
                                addLine = false;
                            } else {
                                lineText = lineText.replace(KILLER_WEAPON, weapon);
                            }
                        }
                        if (lineText.contains(KILLER) && file.getName().equals(PVP + ".txt")) {
                            // onPlayerDeath picks pvp.txt only when getKiller() is non-null, so
                            // the killer exists here.
                            lineText = lineText.replaceAll(KILLER, player.getKiller().getName());
                        }
                        if (lineText.contains(PLAYER)) lineText = lineText.replaceAll(PLAYER, player.getName());
                        if (addLine) {
                            // For player Steve, "was eaten" becomes "Steve was eaten", while
                            // "###Bye %player%" becomes "Bye Steve".
                            if (!lineText.startsWith(CUSTOM_MESSAGE)) lines.add(player.getName() + " " + lineText);
                            else lines.add(lineText.replaceFirst(CUSTOM_MESSAGE, ""));
                        }
                    }
                }
                br.close();
                if(file.getName().equals(PVP + ".txt")) {
                    // Every "using" gets the aqua color code appended, which tints the weapon text
                    // after it.
                    deathMessage = deathMessage.replaceAll("using", "using"+ChatColor.AQUA);
                    lines.remove(0);
                    lines.add(0, deathMessage);
                }
                if (noDefault) lines.remove(0);
                // The list is empty only when %no-default% is set and no line survives. In that
                // case the original message, recolored if this is pvp, is returned.
                if (lines.size() != 0) {
                    Random random = new Random();
                    // Each candidate is equally likely, so the two example lines above with
                    // %no-default% each have probability 1/2.
                    int ranInt = random.nextInt(lines.size());
                    return lines.get(ranInt);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return deathMessage;
    }

    public void makeDataFolder() {
        File dataFolder = getDataFolder();
        if (!dataFolder.exists()) dataFolder.mkdirs();

        for (String s : deaths) {
            try {
                File deathFile = new File(dataFolder, s + ".txt");
                // createNewFile leaves an existing file untouched, so edited files survive
                // restarts. A failure on one file is printed and the remaining files are still
                // tried.
                deathFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getKillerName(Player player) {
        Player killer = player.getKiller();
        if (killer != null) return killer.getName();
        return null;
    }

    /**
     * Replaces words of the form %&NAME&% with the matching chat color and
     * collapses the spacing around them.
     */
    public String findColor(String text) {
        // split drops trailing empty strings, and a double space yields an empty token, which is
        // appended as a single space.
        String[] textArray = text.split(" ");
        StringBuilder builder = new StringBuilder("");
        for (String s : textArray) {
            ChatColor color = null;
            if (s.startsWith("%&") && s.endsWith("&%")) {
                try {
                    // The name is uppercased, so %&red&% and %&RED&% both give RED. An unknown
                    // name, or a token too short such as %&%, throws, and the token is kept as
                    // written.
                    color = ChatColor.valueOf(s.substring(2, s.length() - 2).toUpperCase());
                } catch (Exception e) {
                    System.out.println("Un-identified Chat Color found! Fix it! ---> " + s);
                }
            }
            // A color is appended with no trailing space, so it attaches to the next word.
            builder.append(color == null ? s + " " : color);
        }
        // For "a  b", the tokens are a, empty and b, the builder holds "a  b ", the pieces are "a"
        // and "b ", and joining them gives "a b  ", which the loop below trims to "a b".
        String[] spaceChecker = builder.toString().split("  ");
        StringBuilder singleSpace = new StringBuilder("");
        for(String s: spaceChecker){
            singleSpace.append(s+" ");
        }
        String returnValue = singleSpace.toString();
        // strip trailing spaces
        for (int i = returnValue.length() - 1; i >= 0; i--) {
            if (returnValue.charAt(i) != ' ') {
                i = -1;
            } else {
                returnValue = returnValue.substring(0, returnValue.length() - 1);
            }
        }
        return returnValue;
    }

    /**
     * Returns the text from the first '[' to the end, or null if there is none.
     */
    public String getWeapon(String text) {
        try {
            // With no '[', indexOf gives -1 and substring throws, which becomes null. For "x using
            // [Sword]", the result is "[Sword]".
            return text.substring(text.indexOf("["), text.length());
        } catch (Exception ex) {
            return null;
        }
    }
}
