/*
 * Static helpers used by the utility commands to read an entity's position, find a player's world
 * and request a teleport. teleport does not move anything directly. It queues a task on a world
 * that attaches a Teleport component carrying the destination world, the position and a zero
 * vector. Positions travel as Vector3f, so doubles from TransformComponent are narrowed to float
 * and widened back when the teleport is built.
 */
package ch.obvotro.utility;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class TeleportService {
    /**
     * Only static members, so the private constructor keeps instances from being made.
     */
    private TeleportService() {}

    /**
     * Same-world overload: the destination world is the entity's own world.
     */
    public static void teleport(World world, Ref<EntityStore> ref, Store<EntityStore> store, Vector3f targetPos) {
        teleport(world, ref, store, world, targetPos);
    }

    /**
     * The task runs on world, the entity's own, and the teleport takes the entity into
     * targetWorld.
     */
    public static void teleport(World world, Ref<EntityStore> ref, Store<EntityStore> store, World targetWorld,
            Vector3f targetPos) {
        world.execute(() -> {
            // The component is read when the queued task runs, so an entity without a
            // TransformComponent at that moment is skipped silently.
            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform != null) {
                Vector3d posD = new Vector3d(targetPos.x, targetPos.y, targetPos.z);
                // The third argument is a zero vector, whatever the entity's current orientation.
                Teleport tp = new Teleport(targetWorld, posD, new Vector3f(0, 0, 0));
                store.addComponent(ref, Teleport.getComponentType(), tp);
            }
        });
    }

    /** The world the player is in, from its Player component; fallback without one. */
    public static World getWorld(PlayerRef player, World fallback) {
        Player component = player.getReference().getStore().getComponent(player.getReference(), Player.getComponentType());
        // Falls back when the player has no Player component in its store.
        return component != null ? component.getWorld() : fallback;
    }

    public static Vector3f getPosition(Store<EntityStore> store, Ref<EntityStore> ref) {
        TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
        if (transform != null) {
            Vector3d p = transform.getPosition();
            // A float keeps about seven significant digits, so the fractional part of a position
            // loses precision as coordinates grow.
            return new Vector3f((float) p.x, (float) p.y, (float) p.z);
        }
        // Null means no TransformComponent. NearCommand and TeleportCommand treat it as a reason
        // to skip.
        return null;
    }
}
