// Stands in for the Bukkit server API: only what the plug-ins and the stand-in console call.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    private static PluginManager pluginManager = new PluginManager();

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Called by the stand-in console at each start. */
    public static void setPluginManager(PluginManager manager) {
        pluginManager = manager;
    }
}
