// Stands in for the Minecraft server: it loads the plug-in jars in plugins/ and fires the deaths
// typed on its input. It is no rebuild of the server, only what starting the plug-ins needs.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginManager;

public final class ConsoleServer {

    private ConsoleServer() {
    }

    /** Started in a server folder: loads plugins/*.jar, then reads one death a line. */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        File plugins = new File("plugins");
        File[] jars = plugins.listFiles((folder, name) -> name.endsWith(".jar"));
        List<ClassLoader> loaders = new ArrayList<>();
        for (File jar : jars == null ? new File[0] : jars) {
            loaders.add(new URLClassLoader(new URL[]{jar.toURI().toURL()}, ConsoleServer.class.getClassLoader()));
        }
        for (JavaPlugin plugin : start(plugins, loaders.toArray(new ClassLoader[0]))) {
            System.out.println("Enabled " + plugin.getDataFolder().getName());
        }
        System.out.println("Type a death: <player> <killer, or -> <death message>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println(death(line));
        }
    }

    /**
     * With a fresh plugin manager, loads the plug-in that each class loader holds: reads its
     * plugin.yml, creates its main class, gives it the data folder plugins/name and enables it.
     */
    public static List<JavaPlugin> start(File plugins, ClassLoader... loaders)
            throws IOException, ReflectiveOperationException {
        Bukkit.setPluginManager(new PluginManager());
        List<JavaPlugin> started = new ArrayList<>();
        for (ClassLoader loader : loaders) {
            Properties description = new Properties();
            try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
                description.load(yml);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getProperty("main"))
                    .getDeclaredConstructor().newInstance();
            plugin.dataFolder = new File(plugins, description.getProperty("name"));
            plugin.onEnable();
            started.add(plugin);
        }
        return started;
    }

    /** Fires "player killer-or-- message" as a death and returns the message it ends with. */
    public static String death(String line) {
        String[] parts = line.split(" ", 3);
        if (parts.length < 3) {
            return "Type: <player> <killer, or -> <death message>";
        }
        Player killer = parts[1].equals("-") ? null : new Player(parts[1], null);
        PlayerDeathEvent event = new PlayerDeathEvent(new Player(parts[0], killer), parts[2]);
        Bukkit.getPluginManager().callEvent(event);
        return event.getDeathMessage();
    }
}
