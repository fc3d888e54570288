package ch.obvotro.utility;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/**
 * Static helpers for reading entity positions and queueing teleports.
 */
public final class TeleportService {
    private TeleportService() {}

    public static void teleport(World world, Ref<EntityStore> ref, Store<EntityStore> store, Vector3f targetPos) {
        // Runs later on the world's task queue. The transform is looked up when the task runs, so
        // an entity that no longer has one is not moved.
        world.execute(() -> {
            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform != null) {
                Vector3d posD = new Vector3d(targetPos.x, targetPos.y, targetPos.z);
                Teleport tp = new Teleport(posD, new Vector3f(0, 0, 0));
                store.addComponent(ref, Teleport.getComponentType(), tp);
            }
        });
    }

    public static Vector3f getPosition(Store<EntityStore> store, Ref<EntityStore> ref) {
        TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
        if (transform != null) {
            Vector3d p = transform.getPosition();
            // Narrowed from double to float, so very large coordinates lose precision. Returns
            // null when the entity has no transform.
            return new Vector3f((float) p.x, (float) p.y, (float) p.z);
        }
        return null;
    }
}
