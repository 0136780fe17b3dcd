// Stand-in for Bukkit's Server, and the stand-in Minecraft server itself; neither is Bukkit's
// or Minecraft's code. It loads each plugins/*.jar, ticks a main thread 20 times a second, keeps
// one in-memory world named "world" and runs the console lines that README.md lists.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File pluginsFolder;
    private final PrintStream out;
    private final World world = new World("world");
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final CountDownLatch stopped = new CountDownLatch(1);

    public Server(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
        new Thread(this::tickLoop, "Server thread").start();
    }

    /**
     * Started from a folder whose plugins/ holds the plug-in jars; console lines come on standard
     * input, and its end stops the server.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out);
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                server.loadPlugin(jar);
            }
        }
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    server.console(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            server.console("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        server.awaitStop();
        System.exit(0);
    }

    private void tickLoop() {
        while (stopped.getCount() > 0) {
            long next = System.currentTimeMillis() + 50;
            scheduler.tick();
            long wait = next - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Loads a plug-in jar (or a folder laid out like one) and enables it on the main thread.
     */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
        description.getCommands().forEach(name -> commands.put(name.toLowerCase(), new PluginCommand(name)));
        plugins.add(plugin);
        CompletableFuture<Void> enabled = new CompletableFuture<>();
        scheduler.runTask(null, () -> {
            print("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
            try {
                plugin.onEnable();
            } finally {
                enabled.complete(null);
            }
        });
        enabled.get();
        return plugin;
    }

    /**
     * Runs a console line on the main thread at its next tick.
     */
    public void console(String line) {
        scheduler.runTask(null, () -> handle(line.trim()));
    }

    public void awaitStop() throws InterruptedException {
        stopped.await();
    }

    private void handle(String line) {
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "join" -> {
                    players.put(words[1], new Player(words[1], at(words, 2)));
                    print(words[1] + " joined the game");
                }
                case "deop" -> {
                    player(words[1]).setOp(false);
                    print(words[1] + " is no longer an operator");
                }
                case "as" -> {
                    Player player = player(words[1]);
                    if (!runCommand(player, line.split("\\s+", 3)[2])) {
                        player.sendMessage("Unknown command.");
                    }
                }
                case "step" -> {
                    Player player = player(words[1]);
                    Location location = at(words, 2);
                    player.teleport(location);
                    pluginManager.callEvent(new PlayerInteractEvent(player, Action.PHYSICAL, location.getBlock()));
                }
                case "where" -> print(words[1] + " is at " + player(words[1]).getLocation());
                case "block" -> print("Block " + words[1] + " " + words[2] + " " + words[3] + ": " + at(words, 1).getBlock().getType());
                case "map" -> print(map(words));
                case "stop" -> stop();
                default -> {
                    if (!runCommand(console, line)) {
                        print("Unknown command: " + words[0]);
                    }
                }
            }
        } catch (RuntimeException e) {
            print("Error in \"" + line + "\": " + e);
            e.printStackTrace();
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name);
        }
        return player;
    }

    private Location at(String[] words, int first) {
        return new Location(world, Double.parseDouble(words[first]), Double.parseDouble(words[first + 1]),
                Double.parseDouble(words[first + 2]));
    }

    /**
     * One line per x from x1 to x2, one character per z from z1 to z2: '.' for AIR, else the
     * material's first letter.
     */
    private String map(String[] words) {
        int y = Integer.parseInt(words[1]);
        int x1 = Integer.parseInt(words[2]);
        int z1 = Integer.parseInt(words[3]);
        int x2 = Integer.parseInt(words[4]);
        int z2 = Integer.parseInt(words[5]);
        StringBuilder map = new StringBuilder("Map of y " + y + ", x " + Math.min(x1, x2) + " to " + Math.max(x1, x2)
                + " down, z " + Math.min(z1, z2) + " to " + Math.max(z1, z2) + " across:");
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            map.append('\n');
            for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                Material material = world.getType(x, y, z);
                map.append(material == Material.AIR ? '.' : material.name().charAt(0));
            }
        }
        return map.toString();
    }

    private boolean runCommand(CommandSender sender, String line) {
        String[] words = line.split("\\s+");
        String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
        // Only the names under plugin.yml's commands are known here, and aliases are not, though
        // Bukkit registers aliases too.
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null || command.getExecutor() == null) {
            return false;
        }
        // Unlike Bukkit, this checks no permission from plugin.yml and sends no usage text when
        // the executor returns false; a command that has an executor counts as handled either way.
        command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    private void stop() {
        if (stopped.getCount() == 0) {
            return;
        }
        // Plug-ins are disabled in load order and their listeners stay registered, whereas Bukkit
        // disables them in reverse load order and unregisters each one's listeners.
        for (JavaPlugin plugin : plugins) {
            print("[" + plugin.getDescription().getName() + "] Disabling " + plugin.getDescription().getName());
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        scheduler.shutdown();
        stopped.countDown();
    }

    /**
     * Prints to the server's output without colour codes.
     */
    public void print(String text) {
        synchronized (out) {
            out.println(ChatColor.stripColor(text));
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Bukkit does not print the dispatched command line; this echo lets the output show what a
        // plug-in dispatched.
        print("> " + commandLine);
        return runCommand(sender, commandLine);
    }

    public World getWorld(String name) {
        // Only the exact name "world" finds the single world, whereas Bukkit matches world names
        // without regard to case.
        return world.getName().equals(name) ? world : null;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
