// Stand-in for Bukkit's ConsoleCommandSender: its messages go to the stand-in server's output.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(message);
    }
}
