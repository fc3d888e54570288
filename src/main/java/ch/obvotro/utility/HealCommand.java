/*
 * Resolves the target of a heal command, which is either a named player or the sender. It first
 * checks the heal permission, and the heal.other permission when the target has a different UUID.
 * It then sends the sender a success message naming that target.
 */
package ch.obvotro.utility;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class HealCommand extends AbstractPlayerCommand {
	private final OptionalArg<PlayerRef> targetArg;

	public HealCommand() {
		super("heal", "utility.heal.desc");
		targetArg = withOptionalArg("player", "utility.heal.target", ArgTypes.PLAYER_REF);
	}

	@Override
	protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
			@NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
		if (!context.sender().hasPermission("obvotro.utility.heal")) {
			String prefix = PrefixManager.obvotro();
			context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
			return;
		}

		// A true result from showUsageIfNoArgs ends the command before any target is read.
		if (CommandUsage.showUsageIfNoArgs(context, targetArg)) {
			return;
		}

		PlayerRef targetRef = targetArg.get(context);

		// A target with the sender's own UUID counts as self and needs no other-player permission.
		boolean other = targetRef != null && !targetRef.getUuid().equals(playerRef.getUuid());

		if (other) {
			if (!context.sender().hasPermission("obvotro.utility.heal.other")) {
				String prefix = PrefixManager.obvotro();
				context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
				return;
			}
		}

		// A null target falls back to the sender, so the message then names the sender.
		if (targetRef == null) {
			targetRef = playerRef;
		}

		String prefix = PrefixManager.minerva();
		context.sendMessage(
				Message.raw(prefix + String.format(Langs.utility().healSuccess(), targetRef.getUsername())));
	}
}
