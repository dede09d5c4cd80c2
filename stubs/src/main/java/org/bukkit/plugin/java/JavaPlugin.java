// Stands in for the Bukkit server API: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;

public abstract class JavaPlugin {

    /** Set by the stand-in console when it loads the plug-in. */
    File dataFolder;

    public void onEnable() {
    }

    /** The folder that the server gives the plug-in: plugins/its name in plugin.yml. */
    public File getDataFolder() {
        return dataFolder;
    }
}
