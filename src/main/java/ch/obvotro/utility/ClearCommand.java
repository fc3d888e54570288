/*
 * Empties the inventory of the sender or of a named player. The sender needs the clear permission,
 * plus clear.other when the named player has a different UUID. The storage, hotbar, armor and
 * utility sections are each cleared in turn. A success message naming the target then goes to the
 * sender.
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

public class ClearCommand extends AbstractPlayerCommand {
	private final OptionalArg<PlayerRef> targetArg;

	public ClearCommand() {
		super("clear", "utility.clear.desc");
		targetArg = withOptionalArg("player", "utility.clear.target", ArgTypes.PLAYER_REF);
	}

	@Override
	protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
			@NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
		if (!context.sender().hasPermission("obvotro.utility.clear")) {
			String prefix = PrefixManager.obvotro();
			context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
			return;
		}

		PlayerRef targetRef = targetArg.get(context);
		// The comparison is by UUID, so naming oneself counts as a self-clear and needs no extra
		// permission.
		boolean other = targetRef != null && !targetRef.getUuid().equals(playerRef.getUuid());

		if (other) {
			if (!context.sender().hasPermission("obvotro.utility.clear.other")) {
				String prefix = PrefixManager.obvotro();
				context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
				return;
			}
		}

		// With no player named, the command applies to the sender.
		if (targetRef == null) {
			targetRef = playerRef;
		}

		Ref<EntityStore> tRef = targetRef.getReference();
		// The Player component is looked up in the target reference's own store, not the sender's.
		// A missing reference gives null.
		Player targetPlayer = tRef != null ? tRef.getStore().getComponent(tRef, Player.getComponentType()) : null;
		// When no Player component is found nothing is cleared, but the message below is still
		// sent.
		if (targetPlayer != null) {
			targetPlayer.getInventory().getStorage().clear();
			targetPlayer.getInventory().getHotbar().clear();
			targetPlayer.getInventory().getArmor().clear();
			targetPlayer.getInventory().getUtility().clear();
		}

		String prefix = PrefixManager.minerva();
		context.sendMessage(
				Message.raw(prefix + String.format(Langs.utility().clearSuccess(), targetRef.getUsername())));
	}
}
