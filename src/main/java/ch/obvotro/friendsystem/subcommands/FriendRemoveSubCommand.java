package ch.obvotro.friendsystem.subcommands;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.database.friends.FriendDataService;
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

public class FriendRemoveSubCommand extends AbstractPlayerCommand {

	private final RequiredArg<PlayerRef> targetArg =
			this.withRequiredArg("player", "friend.target", ArgTypes.PLAYER_REF);

	public FriendRemoveSubCommand() {
		super("remove", "obvotro.friendsystem.friend.remove.desc");

		CommandUsage.addUsageVariant(this);
	}

	@Override
	protected void execute(@NonNullDecl CommandContext context,
	                       @NonNullDecl Store<EntityStore> store,
	                       @NonNullDecl Ref<EntityStore> ref,
	                       @NonNullDecl PlayerRef playerRef,
	                       @NonNullDecl World world) {
		// Returns without further output from this method when requireArgs reports the argument
		// missing.
		if (!CommandUsage.requireArgs(context, targetArg)) return;

		PlayerRef target = targetArg.get(context);
		if (target == null) {
			String prefix = PrefixManager.friendsystem();

			context.sendMessage(Message.raw(prefix + Langs.minerva().friendUsageRemove()));
			return;
		}

		// Caller first, target second, whereas FriendDenySubCommand calls the same method with the
		// other player first. The result is not read, so the confirmation below follows for every
		// non-null target.
		FriendDataService.removeFriend(playerRef.getUuid(), target.getUuid());

        String prefix = PrefixManager.friendsystem();

        context.sendMessage(Message.raw(prefix +
                String.format(Langs.minerva().friendRemoved(), target.getUsername())));
	}
}
