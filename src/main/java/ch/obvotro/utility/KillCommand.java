/*
 * Lets a player set a player's health stat to zero: their own by default, or another player's when
 * the optional argument names someone else. The base permission is checked first, and targeting
 * another player needs a second permission. Either failure sends the same no-permission text and
 * stops. The target's store and reference come from its PlayerRef, not from the sender's
 * parameters. When that entity has no EntityStatMap, nothing changes, but the success message is
 * still sent.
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
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class KillCommand extends AbstractPlayerCommand {

    /**
     * Optional, so the command also runs with no argument and then applies to the sender.
     */
    private final OptionalArg<PlayerRef> targetArg;

    public KillCommand() {
        super("kill", "utility.kill.desc");
        this.targetArg = this.withOptionalArg("player", "utility.kill.target", ArgTypes.PLAYER_REF);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!ctx.sender().hasPermission("obvotro.utility.kill")) {
            ctx.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }

        PlayerRef target = targetArg.get(ctx);
        // UUIDs are compared, so a sender who names themselves counts as not other and needs only
        // the base permission.
        boolean isOther = target != null && !target.getUuid().equals(playerRef.getUuid());

        if (isOther && !ctx.sender().hasPermission("obvotro.utility.kill.others")) {
            ctx.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
            return;
        }

        // The fallback comes after both permission checks, so a command without an argument never
        // needs the others permission.
        if (target == null) target = playerRef;

        Ref<EntityStore> targetRef = target.getReference();
        Store<EntityStore> targetStore = targetRef.getStore();

        // The stat map is looked up in the target's own store.
        EntityStatMap statMap = targetStore.getComponent(targetRef, EntityStatMap.getComponentType());
        if (statMap != null) {
            statMap.setStatValue(DefaultEntityStatTypes.getHealth(), 0f);
        }

        // The target's username is passed as the first format argument of killSuccess.
        ctx.sendMessage(Message.raw(PrefixManager.minerva() + String.format(Langs.utility().killSuccess(), target.getUsername())));
    }
}
