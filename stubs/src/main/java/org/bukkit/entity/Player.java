// Stand-in for Bukkit's Player: a name, a location in the stand-in world, and operator rights,
// which hold every permission.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private Location location;
    private volatile boolean op = true;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * A fresh copy each call, as in Bukkit.
     */
    public synchronized Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public synchronized boolean teleport(Location to) {
        location = new Location(to.getWorld(), to.getX(), to.getY(), to.getZ());
        return true;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(("\n" + message).replace("\n", "\n[" + name + "] ").substring(1));
    }
}
