/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.component;

import java.util.HashMap;
import java.util.Map;

/** Entities and their components. */
public class Store<ECS> {
    private final Map<Ref<ECS>, Map<ComponentType<ECS, ?>, Object>> entities = new HashMap<>();

    public Ref<ECS> addEntity() {
        Ref<ECS> ref = new Ref<>(this);
        entities.put(ref, new HashMap<>());
        return ref;
    }

    /** Takes the entity with its components out of this store into the other; its new ref. */
    public Ref<ECS> moveEntity(Ref<ECS> ref, Store<ECS> other) {
        Ref<ECS> moved = new Ref<>(other);
        other.entities.put(moved, entities.remove(ref));
        return moved;
    }

    public void removeEntity(Ref<ECS> ref) {
        entities.remove(ref);
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        Map<ComponentType<ECS, ?>, Object> components = entities.get(ref);
        return components == null ? null : (T) components.get(type);
    }

    public <T> void addComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component) {
        Map<ComponentType<ECS, ?>, Object> components = entities.get(ref);
        if (components == null) {
            throw new IllegalStateException("Entity is not in this store");
        }
        components.put(type, component);
    }

    public void removeComponent(Ref<ECS> ref, ComponentType<ECS, ?> type) {
        Map<ComponentType<ECS, ?>, Object> components = entities.get(ref);
        if (components != null) {
            components.remove(type);
        }
    }
}
