/*
 * Sends a text message from a permitted sender to every player in the sender's world. Each copy is
 * prefixed with the localized broadcast prefix.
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

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class BroadcastCommand extends AbstractPlayerCommand {
	private final RequiredArg<String> msgArg;

	public BroadcastCommand() {
		super("broadcast", "utility.broadcast.desc");
		msgArg = withRequiredArg("message", "utility.broadcast.msg", ArgTypes.STRING);

		CommandUsage.addUsageVariant(this);
	}

	@Override
	protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
			@NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
		if (!context.sender().hasPermission("obvotro.utility.broadcast")) {
			String prefix = PrefixManager.obvotro();
			context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
			return;
		}

		// Returns early when the message argument is absent; requireArgs handles the feedback to
		// the sender.
		if (!CommandUsage.requireArgs(context, msgArg)) {
			return;
		}

		String msg = msgArg.get(context);
		String broadcastPrefix = Langs.utility().broadcastPrefix();
		// The prefix and message are joined with no separator, so any spacing must come from the
		// localized prefix text.
		String broadcast = broadcastPrefix + msg;

		// Only players returned by the sender's world receive the message.
		for (PlayerRef p : world.getPlayerRefs()) {
			p.sendMessage(Message.raw(broadcast));
		}
	}
}
