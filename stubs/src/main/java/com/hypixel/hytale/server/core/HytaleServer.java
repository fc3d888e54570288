/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.movement.MovementManager;
import com.hypixel.hytale.server.core.event.EventRegistry;
import com.hypixel.hytale.server.core.event.events.player.PlayerChatEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.modules.accesscontrol.AccessControlModule;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The stand-in host: one universe with one world, the plug-in it loaded, the online players and
 * their permissions. Everything it tells anyone is printed through one output.
 */
public final class HytaleServer {
    private static HytaleServer instance;

    private final Universe universe = new Universe();
    private final CommandRegistry commands = new CommandRegistry();
    private final EventRegistry events = new EventRegistry();
    private final AccessControlModule accessControl = new AccessControlModule();
    private final Map<String, PlayerRef> players = new HashMap<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();
    private final Consumer<String> output;
    private ClassLoader pluginClassLoader = HytaleServer.class.getClassLoader();
    private boolean includesAssetPack;
    private JavaPlugin plugin;

    private HytaleServer(Consumer<String> output) {
        this.output = output;
    }

    public static HytaleServer get() {
        return instance;
    }

    /**
     * Starts a server that loads the mod at modPath (a jar or a folder) as the server loads a mod:
     * manifest.json names the main class, which gets dataRoot/&lt;Name&gt; as its data directory.
     */
    public static HytaleServer boot(Path modPath, Path dataRoot, Consumer<String> output) throws Exception {
        instance = new HytaleServer(output);
        instance.load(modPath, dataRoot);
        return instance;
    }

    private void load(Path modPath, Path dataRoot) throws Exception {
        pluginClassLoader = new URLClassLoader(new URL[] {modPath.toUri().toURL()}, HytaleServer.class.getClassLoader());
        JsonObject manifest;
        try (InputStream in = pluginClassLoader.getResourceAsStream("manifest.json")) {
            if (in == null) {
                throw new IllegalStateException("No manifest.json in " + modPath);
            }
            manifest = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String name = manifest.get("Name").getAsString();
        includesAssetPack = manifest.has("IncludesAssetPack") && manifest.get("IncludesAssetPack").getAsBoolean();
        Class<?> main = pluginClassLoader.loadClass(manifest.get("Main").getAsString());
        plugin = (JavaPlugin) main.getConstructor(JavaPluginInit.class)
                .newInstance(new JavaPluginInit(dataRoot.resolve(name)));
        plugin.enable();
        print("[server] loaded " + name);
    }

    public void shutdown() {
        for (String name : Set.copyOf(players.keySet())) {
            leave(name);
        }
        if (plugin != null) {
            plugin.disable();
        }
        print("[server] stopped");
    }

    public Universe getUniverse() {
        return universe;
    }

    public CommandRegistry getCommands() {
        return commands;
    }

    public EventRegistry getEvents() {
        return events;
    }

    public AccessControlModule getAccessControl() {
        return accessControl;
    }

    /** Where the plug-in's assets, such as its page layouts, are read; null without an asset pack. */
    public ClassLoader getAssetPack() {
        return includesAssetPack ? pluginClassLoader : null;
    }

    public void print(String line) {
        output.accept(line);
    }

    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("player:" + name.toLowerCase()).getBytes(StandardCharsets.UTF_8));
    }

    public PlayerRef getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    /** Asks every access provider, then puts the player into the named world at the position. */
    public PlayerRef join(String name, Vector3d position, String worldName) {
        if (getPlayer(name) != null) {
            print("[server] " + name + " is already online");
            return getPlayer(name);
        }
        UUID uuid = uuidOf(name);
        Optional<String> refusal = accessControl.check(uuid);
        if (refusal.isPresent()) {
            print("[join refused " + name + "] " + refusal.get());
            return null;
        }
        World world = universe.world(worldName);
        Store<EntityStore> store = world.getEntityStore();
        Ref<EntityStore> ref = store.addEntity();
        PlayerRef playerRef = new PlayerRef(name, uuid, ref, world);
        Player player = new Player(playerRef);
        store.addComponent(ref, Player.getComponentType(), player);
        store.addComponent(ref, TransformComponent.getComponentType(), new TransformComponent(position));
        store.addComponent(ref, MovementManager.getComponentType(), new MovementManager());
        store.addComponent(ref, EntityStatMap.getComponentType(), new EntityStatMap());
        players.put(name.toLowerCase(), playerRef);
        world.addPlayer(playerRef);
        print("[server] " + name + " joined");
        events.dispatch(new PlayerReadyEvent(player, ref));
        return playerRef;
    }

    public void leave(String name) {
        PlayerRef player = players.remove(name.toLowerCase());
        if (player == null) {
            return;
        }
        events.dispatch(new PlayerDisconnectEvent(player));
        player.getWorld().removePlayer(player);
        player.getReference().getStore().removeEntity(player.getReference());
        print("[server] " + player.getUsername() + " left");
    }

    /** A chat line goes to every player unless a listener cancels it. */
    public void chat(PlayerRef from, String text) {
        if (!events.dispatch(new PlayerChatEvent(from)).isCancelled()) {
            for (PlayerRef player : players.values()) {
                player.sendMessage(Message.raw("<" + from.getUsername() + "> " + text));
            }
        }
    }

    public void command(CommandSender sender, String line) {
        try {
            commands.dispatch(sender, line);
        } catch (RuntimeException e) {
            sender.sendMessage(Message.raw("An error occurred while running the command: " + e));
            e.printStackTrace();
        }
    }

    /** Exact nodes; "*" grants every node. Names are the players' names. */
    public boolean hasPermission(String name, String node) {
        Set<String> nodes = permissions.getOrDefault(name.toLowerCase(), Set.of());
        return nodes.contains("*") || nodes.contains(node);
    }

    public void setPermission(String name, String node, boolean granted) {
        Set<String> nodes = permissions.computeIfAbsent(name.toLowerCase(), key -> new HashSet<>());
        if (granted) {
            nodes.add(node);
        } else {
            nodes.remove(node);
        }
    }

    /** Runs every world's queued tasks. */
    public void tick() {
        universe.getWorlds().values().forEach(World::tick);
    }
}
