package ch.obvotro.listener;

import ch.obvotro.database.friends.FriendDataService;
import ch.obvotro.database.friends.Friendship;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tells a player's online friends when that player joins or leaves.
 */
public final class FriendListener {

    /**
     * The joining player's PlayerRef is looked up by UUID in their own world. If it is not listed
     * there, no friend is notified.
     */
    public static void onPlayerReady(PlayerReadyEvent event) {
        World world = event.getPlayer().getWorld();
        PlayerRef joiningPlayer = null;

        // Find the PlayerRef for the joining player
        for (PlayerRef ref : world.getPlayerRefs()) {
            if (ref.getUuid().equals(event.getPlayer().getUuid())) {
                joiningPlayer = ref;
                break;
            }
        }

        if (joiningPlayer != null) {
            UUID uuid = joiningPlayer.getUuid();
            String name = joiningPlayer.getUsername();

            // Get all friendships for this player
            List<Friendship> friendships = FriendDataService.getFriends(uuid);

            // Collect online players across all worlds, falling back to this world
            Collection<PlayerRef> onlinePlayers = getOnlinePlayers(world);

            // Notify each online friend that this player is now online
            for (Friendship f : friendships) {
                // getFriendOf returns the other side of the friendship relative to this uuid.
                UUID friendUuid = f.getFriendOf(uuid);

                // Check if this friend is currently online
                for (PlayerRef online : onlinePlayers) {
                    // The break sends at most one message per friendship, even if the friend's
                    // UUID shows up more than once.
                    if (online.getUuid().equals(friendUuid)) {
                        String prefix = PrefixManager.obvotro();
                        online.sendMessage(Message
                                .raw(prefix + " " + String.format(Langs.minerva().friendOnline(), name)));
                        break;
                    }
                }
            }
        }
    }

    public static void onPlayerDisconnect(PlayerDisconnectEvent event) {
        PlayerRef leavingPlayer = event.getPlayerRef();
        UUID uuid = leavingPlayer.getUuid();
        String name = leavingPlayer.getUsername();
        World world = null;
        try {
            // The world is looked up by reflection. On any failure it stays null, and
            // getOnlinePlayers then falls back to a server-wide lookup.
            Object worldObj = leavingPlayer.getClass().getMethod("getWorld").invoke(leavingPlayer);
            if (worldObj instanceof World)
                world = (World) worldObj;
        } catch (RuntimeException | ReflectiveOperationException e) {
        }

        // Get all friendships for this player
        List<Friendship> friendships = FriendDataService.getFriends(uuid);

        // Collect online players across all worlds, falling back to this world
        Collection<PlayerRef> onlinePlayers = getOnlinePlayers(world);

        // Notify each online friend that this player is now offline
        for (Friendship f : friendships) {
            UUID friendUuid = f.getFriendOf(uuid);
            for (PlayerRef online : onlinePlayers) {
                if (online.getUuid().equals(friendUuid)) {
                    String prefix = PrefixManager.obvotro();
                    online.sendMessage(Message.raw(prefix + " " + String.format(Langs.minerva().friendOffline(), name)));
                    break;
                }
            }
        }
    }

    /**
     * Get online players from all worlds of the universe, with fallback to the given world
     */
    private static Collection<PlayerRef> getOnlinePlayers(World world) {
        // With no world, there is no per-world fallback. The server-wide lookup returns an empty
        // list when it fails.
        if (world == null) {
            return getOnlinePlayersFromServer();
        }

        try {
            // Try to get universe reference from world (via reflection)
            Object universe = tryGetUniverseFromWorld(world);
            if (universe != null) {
                Object worldsObj = tryGetWorldsMap(universe);
                // If the worlds source is not a Map, the universe-wide search is skipped and only
                // this world's players are used.
                if (worldsObj instanceof Map<?, ?>) {
                    Map<?, ?> worlds = (Map<?, ?>) worldsObj;
                    // Players are keyed by UUID, so someone listed in several worlds appears once.
                    // The last world visited wins.
                    Map<UUID, PlayerRef> players = new HashMap<>();
                    for (Object w : worlds.values()) {
                        if (w instanceof World) {
                            for (PlayerRef ref : ((World) w).getPlayerRefs()) {
                                players.put(ref.getUuid(), ref);
                            }
                        }
                    }
                    // A new list is returned, so the caller never iterates the worlds' own player
                    // collections.
                    return new ArrayList<>(players.values());
                }
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
        }

        // Fallback to world.getPlayerRefs() if server approach failed
        return world.getPlayerRefs();
    }

    /**
     * Get all online players from the server
     */
    private static Collection<PlayerRef> getOnlinePlayersFromServer() {
        try {
            Object universe = tryGetUniverseFromServer();
            if (universe != null) {
                Object worldsObj = tryGetWorldsMap(universe);
                if (worldsObj instanceof Map<?, ?>) {
                    Map<?, ?> worlds = (Map<?, ?>) worldsObj;
                    Map<UUID, PlayerRef> players = new HashMap<>();
                    for (Object w : worlds.values()) {
                        if (w instanceof World) {
                            for (PlayerRef ref : ((World) w).getPlayerRefs()) {
                                players.put(ref.getUuid(), ref);
                            }
                        }
                    }
                    return new ArrayList<>(players.values());
                }
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
        }

        // Ultimate fallback: if everything fails, return empty list
        return new ArrayList<>();
    }

    /**
     * Try to get universe from world via reflection
     */
    private static Object tryGetUniverseFromWorld(World world) throws ReflectiveOperationException {
        // This tries world.getUniverse first and falls back to HytaleServer.get().getUniverse().
        // Exceptions from the fallback propagate to the caller, which uses the world's own
        // players.
        try {
            return world.getClass().getMethod("getUniverse").invoke(world);
        } catch (ReflectiveOperationException e) {
            // Try to get from server
            Class<?> serverClass = Class.forName("com.hypixel.hytale.server.core.HytaleServer");
            Object server = serverClass.getMethod("get").invoke(null);
            return serverClass.getMethod("getUniverse").invoke(server);
        }
    }

    /**
     * Try to get universe from server via reflection
     */
    private static Object tryGetUniverseFromServer() throws ReflectiveOperationException {
        Class<?> serverClass = Class.forName("com.hypixel.hytale.server.core.HytaleServer");
        Object server = serverClass.getMethod("get").invoke(null);
        return serverClass.getMethod("getUniverse").invoke(server);
    }

    /**
     * Try to get worlds map from universe via reflection
     */
    private static Object tryGetWorldsMap(Object universe) throws ReflectiveOperationException {
        // First try: getWorlds() method
        try {
            // Sources are tried in order: getWorlds(), then the unmodifiableWorlds field, then the
            // worlds field. setAccessible can throw a RuntimeException, which the callers also
            // catch.
            return universe.getClass().getMethod("getWorlds").invoke(universe);
        } catch (ReflectiveOperationException e) {
            // Second try: unmodifiableWorlds field
            try {
                Field field = universe.getClass().getDeclaredField("unmodifiableWorlds");
                field.setAccessible(true);
                return field.get(universe);
            } catch (ReflectiveOperationException ex) {
                // Third try: worlds field
                Field field = universe.getClass().getDeclaredField("worlds");
                field.setAccessible(true);
                return field.get(universe);
            }
        }
    }
}
