/*
 * Restores durability of the item in the active hotbar slot, for the sender or for a named player.
 * Permissions work as in KillCommand, except that the second permission is "repair.other". The
 * target's Player component leads through reflection to its inventory, then the hotbar, the active
 * slot index and the item stack there. A repaired copy from tryRestoreDurability is written back
 * into the same slot. Any failure on that path reports that the item could not be repaired and
 * skips the success message.
 */
package ch.obvotro.utility;

import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class RepairCommand extends AbstractPlayerCommand {
    private final OptionalArg<PlayerRef> targetArg;

    public RepairCommand() {
        super("repair", "utility.repair.desc");
        this.targetArg = this.withOptionalArg("player", "utility.repair.target", ArgTypes.PLAYER_REF);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!ctx.sender().hasPermission("obvotro.utility.repair")) {
            ctx.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }

        PlayerRef target = targetArg.get(ctx);
        // A sender who names themselves counts as repairing their own item, so the second
        // permission check is skipped.
        boolean isOther = target != null && !target.getUuid().equals(playerRef.getUuid());

        if (isOther && !ctx.sender().hasPermission("obvotro.utility.repair.other")) {
            ctx.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }

        if (target == null) target = playerRef;

        // The Player component is looked up in the target's own store.
        Player targetPlayer = target.getReference().getStore().getComponent(target.getReference(), Player.getComponentType());
        if (targetPlayer != null) {
            try {
                // All inventory access is reflective. A missing method or any other failure lands
                // in the catch, leaves the item as it was and is reported instead of a repair.
                Object inventory = targetPlayer.getClass().getMethod("getInventory").invoke(targetPlayer);
                Object hotbar = inventory.getClass().getMethod("getHotbar").invoke(inventory);

                Object activeSlotObj = inventory.getClass().getMethod("getActiveHotbarSlot").invoke(inventory);
                // Whatever number getActiveHotbarSlot returns is narrowed to short. The later
                // lookups name short as the parameter type, and getMethod only matches exact
                // parameter types.
                short slotIndex = ((Number) activeSlotObj).shortValue();

                Object itemStack = hotbar.getClass().getMethod("getItemStack", short.class).invoke(hotbar, slotIndex);

                if (itemStack != null) {
                    Object repaired = tryRestoreDurability(itemStack);
                    if (repaired == null) {
                        // Thrown so that a missing repair reaches the catch and its failure
                        // message, and the slot is never written with null.
                        throw new NoSuchMethodException("withRestoredDurability or withDurability");
                    }
                    // The lookup uses the old stack's runtime class as the parameter type, so it
                    // finds a method only if its second parameter is declared with exactly that
                    // class.
                    hotbar.getClass().getMethod("setItemStackForSlot", short.class, itemStack.getClass(), boolean.class)
                             .invoke(hotbar, slotIndex, repaired, true);
                }
            } catch (Exception e) {
                // The stack trace goes to standard error, and the return skips the success
                // message.
                e.printStackTrace();
                ctx.sendMessage(Message.raw(PrefixManager.minerva() + "The item could not be repaired."));
                return;
            }
        }

        // Sent for an empty slot too, and for a target without a Player component.
        if (isOther) ctx.sendMessage(Message.raw(PrefixManager.minerva() + "Item repaired for " + target.getUsername()));
        else ctx.sendMessage(Message.raw(PrefixManager.minerva() + Langs.utility().repairSuccess()));
    }

    /**
     * Tries withRestoredDurability, then withDurability with the stack's maximum durability.
     * Returns null if neither works, and the caller then leaves the slot untouched.
     */
    private Object tryRestoreDurability(Object itemStack) {
        try {
            // The no-argument variant comes first. Any exception here, including one thrown inside
            // the method, moves on to the fallback.
            return itemStack.getClass().getMethod("withRestoredDurability").invoke(itemStack);
        } catch (Exception e1) {
            try {
                Object max = itemStack.getClass().getMethod("getMaxDurability").invoke(itemStack);
                // invoke unwraps the returned wrapper and widens it to double, so, for example, an
                // Integer 250 is passed as 250.0.
                return itemStack.getClass().getMethod("withDurability", double.class).invoke(itemStack, max);
            } catch (Exception e2) {}
        }
        return null;
    }
}
