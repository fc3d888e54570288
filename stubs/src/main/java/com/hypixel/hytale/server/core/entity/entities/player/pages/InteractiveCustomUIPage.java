/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Map;

/** A page that a player sees and clicks; clicks arrive decoded with the page's codec. */
public abstract class InteractiveCustomUIPage<T> {
    private final PlayerRef playerRef;
    private final BuilderCodec<T> codec;

    /**
     * The lifetime argument is dropped in this stub, unlike the server's page, which keeps it to
     * decide how the page can be dismissed.
     */
    protected InteractiveCustomUIPage(PlayerRef playerRef, CustomPageLifetime lifetime, BuilderCodec<T> codec) {
        this.playerRef = playerRef;
        this.codec = codec;
    }

    public abstract void build(Ref<EntityStore> ref, UICommandBuilder builder, UIEventBuilder eventBuilder,
                               Store<EntityStore> store);

    public abstract void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, T data);

    /**
     * The clear flag is ignored in this stub, whereas the server uses it to decide whether the
     * client's page is rebuilt from scratch.
     */
    protected void sendUpdate(UICommandBuilder builder, UIEventBuilder eventBuilder, boolean clear) {
        Ref<EntityStore> ref = playerRef.getReference();
        Player player = ref.getStore().getComponent(ref, Player.getComponentType());
        if (player != null) {
            player.getPageManager().update(this, builder, eventBuilder);
        }
    }

    void receive(Ref<EntityStore> ref, Store<EntityStore> store, Map<String, String> data) {
        handleDataEvent(ref, store, codec.decode(data));
    }
}
