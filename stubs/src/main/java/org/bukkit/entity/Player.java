// Stands in for the Bukkit server API: a player, as the plug-ins see it.
package org.bukkit.entity;

public class Player {

    private final String name;
    private final Player killer;

    public Player(String name, Player killer) {
        this.name = name;
        this.killer = killer;
    }

    public String getName() {
        return name;
    }

    /** The player who killed this one, or null. */
    public Player getKiller() {
        return killer;
    }

    /** The stand-in console has no operators. */
    public boolean isOp() {
        return false;
    }
}
