/*
 * Sends a private message from the sender to one named player and shows the same formatted line to
 * both. A copy prefixed with "[Spy]" goes to other online players who have social spy on.
 * SOCIAL_SPY is a shared static map; SocialSpyCommand adds and removes its entries, and this class
 * only reads them. To reach spies outside the sender's world, getOnlinePlayers gets the universe
 * and its worlds map by reflection, trying several method and field names in turn. If any step
 * fails, it falls back to the sender's world.
 */
package ch.obvotro.utility;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class MsgCommand extends AbstractPlayerCommand {
    private final RequiredArg<PlayerRef> targetArg;
    private final RequiredArg<String> msgArg;
    /**
     * Keyed by the UUID of each spying player. The value repeats the key, and only whether the key
     * is present matters.
     */
    public static final Map<UUID, UUID> SOCIAL_SPY = new ConcurrentHashMap<>();

    public MsgCommand() {
        super("msg", "utility.msg.desc");
        this.targetArg = this.withRequiredArg("player", "utility.msg.target", ArgTypes.PLAYER_REF);
        this.msgArg = this.withRequiredArg("message", "utility.msg.text", ArgTypes.STRING);
        // The constructor registers the command with CommandUsage after both required arguments
        // exist.
        CommandUsage.addUsageVariant(this);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!ctx.sender().hasPermission("obvotro.utility.msg")) {
            ctx.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }
        PlayerRef target = targetArg.get(ctx);
        String text = msgArg.get(ctx);
        // msgFormat receives the sender's name, the target's name and the text, in that order.
        String fullMessage = String.format(Langs.utility().msgFormat(), playerRef.getUsername(), target.getUsername(), text);
        Message message = Message.raw(fullMessage);
        playerRef.sendMessage(message);
        // When players message themselves, sender and target are the same, and the line arrives
        // twice.
        target.sendMessage(message);

        for (PlayerRef p : getOnlinePlayers(world)) {
            // Sender and target are skipped, so a spying participant does not get a second copy
            // with the spy prefix.
            if (SOCIAL_SPY.containsKey(p.getUuid()) && !p.getUuid().equals(playerRef.getUuid()) && !p.getUuid().equals(target.getUuid())) {
                p.sendMessage(Message.raw("[Spy] " + fullMessage));
            }
        }
    }

    // Collects players of all worlds via reflection; falls back to the given world
    private Collection<PlayerRef> getOnlinePlayers(World world) {
        try {
            Object universe = tryGetUniverseFromWorld(world);
            if (universe != null) {
                Object worldsObj = tryGetWorldsMap(universe);
                if (worldsObj instanceof Map) {
                    // Keyed by UUID, so a player returned by more than one world is listed once.
                    Map<UUID, PlayerRef> players = new HashMap<>();
                    for (Object w : ((Map<?, ?>) worldsObj).values()) {
                        if (w instanceof World) {
                            for (PlayerRef ref : ((World) w).getPlayerRefs()) players.put(ref.getUuid(), ref);
                        }
                    }
                    return new ArrayList<>(players.values());
                }
            }
        } catch (RuntimeException | ReflectiveOperationException ignored) { }
        return world.getPlayerRefs();
    }

    private Object tryGetUniverseFromWorld(World world) throws ReflectiveOperationException {
        try {
            // This first tries a public getUniverse on the world's runtime class. If that fails,
            // the server's static get() instance is asked instead, and exceptions from that path
            // propagate to getOnlinePlayers.
            return world.getClass().getMethod("getUniverse").invoke(world);
        } catch (ReflectiveOperationException e) {
            Class<?> serverClass = Class.forName("com.hypixel.hytale.server.core.HytaleServer");
            Object server = serverClass.getMethod("get").invoke(null);
            return serverClass.getMethod("getUniverse").invoke(server);
        }
    }

    private Object tryGetWorldsMap(Object universe) throws ReflectiveOperationException {
        try {
            // The order is the public getWorlds, then the field unmodifiableWorlds, then the field
            // worlds. getDeclaredField searches only the runtime class itself, and setAccessible
            // lets get read a private field. A failure of the last attempt propagates.
            return universe.getClass().getMethod("getWorlds").invoke(universe);
        } catch (ReflectiveOperationException e) {
            try {
                Field field = universe.getClass().getDeclaredField("unmodifiableWorlds");
                field.setAccessible(true);
                return field.get(universe);
            } catch (ReflectiveOperationException ex) {
                Field field = universe.getClass().getDeclaredField("worlds");
                field.setAccessible(true);
                return field.get(universe);
            }
        }
    }
}
