/*
 * Toggles duty for the sender. It checks the duty permission, flips the state stored by
 * DutyDataService and saves it. It then adds or removes the Invulnerable component, sets flight
 * through setFlying and replies. The stored state decides the direction, not whether the player
 * currently has Invulnerable or flight.
 */
package ch.obvotro.minerva;

import ch.obvotro.database.duty.DutyDataService;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;
import ch.obvotro.permissions.PermissionsManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.MovementSettings;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.movement.MovementManager;
import com.hypixel.hytale.server.core.modules.entity.component.Invulnerable;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * Toggles the sender's duty. On duty gives god mode (Invulnerable) and flight, off duty takes
 * both away.
 */
public class DutyCommand extends AbstractPlayerCommand {

    public DutyCommand() {
        super("duty", "obvotro.minerva.duty.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!context.sender().hasPermission(PermissionsManager.DUTY_USE)) {
            // obvotro() has no trailing space, so the separator is added here, unlike with
            // minerva() below.
            context.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }

        // Negates the stored state: a player stored as off goes on duty, and one stored as on goes
        // off.
        boolean onDuty = !DutyDataService.isOnDuty(playerRef.getUuid());
        // Saved before the components change, so the stored state is already updated if applying
        // them throws.
        DutyDataService.setDuty(playerRef.getUuid(), onDuty);
        if (onDuty) {
            // The shared Invulnerable.INSTANCE is attached rather than a new object.
            store.addComponent(ref, Invulnerable.getComponentType(), Invulnerable.INSTANCE);
        } else {
            store.removeComponent(ref, Invulnerable.getComponentType());
        }
        setFlying(ref, store, onDuty);

        context.sendMessage(Message.raw(PrefixManager.minerva() + (onDuty ? Langs.minerva().onDuty() : Langs.minerva().offDuty())));
    }

    /**
     * Sets flight in the active and the default movement settings, as FlyCommand does, and sends
     * them to the player's client.
     */
    public static void setFlying(Ref<EntityStore> ref, Store<EntityStore> store, boolean flying) {
        MovementManager mm = store.getComponent(ref, MovementManager.getComponentType());
        // Without a MovementManager, nothing changes and nothing is sent.
        if (mm == null) {
            return;
        }
        MovementSettings settings = mm.getSettings();
        MovementSettings defaults = mm.getDefaultSettings();
        if (settings != null) {
            settings.canFly = flying;
        }
        if (defaults != null) {
            defaults.canFly = flying;
            // With no active settings, applyDefaultSettings is called so the changed defaults take
            // effect.
            if (settings == null) {
                mm.applyDefaultSettings();
            }
        }
        Player player = store.getComponent(ref, Player.getComponentType());
        // update sends the settings to the client only when a Player with a connection exists;
        // otherwise the change stays on the server.
        if (player != null && player.getPlayerConnection() != null) {
            mm.update(player.getPlayerConnection());
        }
    }
}
