/* Stand-in for the Hytale server's console, playing the server's part; not the server. */
package com.hypixel.hytale.standin;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.movement.MovementManager;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.Invulnerable;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Reads lines and plays the server's part: players join, leave, chat, type commands and click on
 * pages; the console itself runs commands too. Type "help" for the lines it takes.
 */
public final class Console implements CommandSender {
    private static final String HELP = """
            join <name> [x y z [world]]  a player joins (asked of every access provider first)
            leave <name>                 a player leaves
            say <name> <text>            a player chats
            as <name> /<command> ...     a player types a command
            /<command> ...               the console types a command
            perm <name> <node>           grants a node ("*" grants all); unperm takes it back
            click <name> <selector> [Field=Text ...]  types into fields #Field, then clicks a bound element
            rightclick <name> <selector> [Field=Text ...]   the same with a right click
            pos <name> <x> <y> <z>       sets a position
            give <name> <item> <durability> <max>     puts an item in the active hotbar slot
            show <name>                  position, health, flight, god mode, inventory
            stop                         stops the server""";

    private final HytaleServer server;
    private List<String> captured = new ArrayList<>();

    private Console(Path mod, Path data, boolean echo) throws Exception {
        server = HytaleServer.boot(mod, data, line -> {
            captured.add(line);
            if (echo) {
                System.out.println(line);
            }
        });
    }

    /** Starts a server with the mod (a jar or a folder) and a console for it. */
    public static Console start(Path mod, Path data, boolean echo) throws Exception {
        return new Console(mod, data, echo);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: java -jar stand-in-server.jar <plugin.jar> [data folder]");
            return;
        }
        Console console = start(Path.of(args[0]), Path.of(args.length > 1 ? args[1] : "run"), true);
        System.out.println("Type help for the console's lines.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            console.run(line);
        }
        console.stop();
    }

    /** Runs one line, then the worlds' tasks; returns what was printed meanwhile. */
    public List<String> run(String line) {
        captured = new ArrayList<>();
        try {
            interpret(line.trim());
        } catch (RuntimeException e) {
            server.print("[console] " + e.getMessage());
        }
        server.tick();
        return captured;
    }

    public void stop() {
        server.shutdown();
    }

    private void interpret(String line) {
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("/")) {
            server.command(this, line);
            return;
        }
        List<String> words = CommandRegistry.split(line);
        String verb = words.get(0);
        if (verb.equals("help")) {
            server.print(HELP);
            return;
        }
        if (words.size() < 2) {
            throw new IllegalArgumentException("Type help for the console's lines.");
        }
        String name = words.get(1);
        if (verb.equals("join")) {
            server.join(name, words.size() >= 5 ? vector(words, 2) : new Vector3d(0, 64, 0),
                    words.size() >= 6 ? words.get(5) : "default");
            return;
        }
        PlayerRef player = server.getPlayer(name);
        switch (verb) {
            case "perm" -> server.setPermission(name, words.get(2), true);
            case "unperm" -> server.setPermission(name, words.get(2), false);
            case "leave" -> server.leave(name);
            default -> {
                if (player == null) {
                    throw new IllegalArgumentException(name + " is not online.");
                }
                playerLine(verb, player, words, line);
            }
        }
    }

    private void playerLine(String verb, PlayerRef player, List<String> words, String line) {
        Ref<EntityStore> ref = player.getReference();
        Store<EntityStore> store = ref.getStore();
        Player component = store.getComponent(ref, Player.getComponentType());
        switch (verb) {
            case "say" -> server.chat(player, line.substring(line.indexOf(words.get(1)) + words.get(1).length()).trim());
            case "as" -> server.command(player, line.substring(line.indexOf('/')));
            case "click", "rightclick" -> {
                Map<String, String> fields = new LinkedHashMap<>();
                for (String pair : words.subList(3, words.size())) {
                    String[] keyValue = pair.split("=", 2);
                    fields.put(keyValue[0], keyValue[1]);
                }
                component.getPageManager().click(words.get(2), verb.equals("click") ? CustomUIEventBindingType.Activating
                        : CustomUIEventBindingType.RightClicking, fields);
            }
            case "pos" -> store.getComponent(ref, TransformComponent.getComponentType()).setPosition(vector(words, 2));
            case "give" -> component.getInventory().getHotbar().setItemStackForSlot(
                    component.getInventory().getActiveHotbarSlot(),
                    new ItemStack(words.get(2), Double.parseDouble(words.get(3)), Double.parseDouble(words.get(4))), true);
            case "show" -> server.print("[show " + player.getUsername() + "] position "
                    + store.getComponent(ref, TransformComponent.getComponentType()).getPosition()
                    + ", health " + store.getComponent(ref, EntityStatMap.getComponentType()).getStatValue(0)
                    + ", canFly " + store.getComponent(ref, MovementManager.getComponentType()).getSettings().canFly
                    + ", god " + (store.getComponent(ref, Invulnerable.getComponentType()) != null)
                    + ", hotbar " + component.getInventory().getHotbar().describe()
                    + ", storage " + component.getInventory().getStorage().describe()
                    + ", world " + player.getWorld().getName());
            default -> throw new IllegalArgumentException("Unknown line. Type help for the console's lines.");
        }
    }

    private static Vector3d vector(List<String> words, int from) {
        return new Vector3d(Double.parseDouble(words.get(from)), Double.parseDouble(words.get(from + 1)),
                Double.parseDouble(words.get(from + 2)));
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }

    @Override
    public UUID getUuid() {
        return new UUID(0, 0);
    }

    @Override
    public void sendMessage(Message message) {
        server.print("[console] " + message.getText());
    }
}
