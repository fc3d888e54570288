/*
 * Toggles invulnerability for the sender or a named player by adding or removing the Invulnerable
 * component on the target's entity. The god permission is always needed, plus god.other when the
 * target has a different UUID. Whether the component is present is the only record of the state,
 * so each call flips it.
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
import com.hypixel.hytale.server.core.modules.entity.component.Invulnerable;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class GodCommand extends AbstractPlayerCommand {
	private final OptionalArg<PlayerRef> targetArg;

	public GodCommand() {
		super("god", "utility.god.desc");
		targetArg = withOptionalArg("player", "utility.god.target", ArgTypes.PLAYER_REF);
	}

	@Override
	protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
			@NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
		if (!context.sender().hasPermission("obvotro.utility.god")) {
			String prefix = PrefixManager.obvotro();
			context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
			return;
		}

		PlayerRef targetRef = targetArg.get(context);
		// The comparison is by UUID, so naming oneself needs only the base permission.
		boolean other = targetRef != null && !targetRef.getUuid().equals(playerRef.getUuid());

		if (other) {
			if (!context.sender().hasPermission("obvotro.utility.god.other")) {
				String prefix = PrefixManager.obvotro();
				context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
				return;
			}
		}

		if (targetRef == null) {
			targetRef = playerRef;
		}

		Ref<EntityStore> tRef = targetRef.getReference();
		// A target without a live entity reference, e.g. between worlds, is not found.
		if (tRef == null) {
			context.sendMessage(Message.raw(PrefixManager.obvotro() + Langs.minerva().playerNotFound()));
			return;
		}
		// Uses the store that the target's reference belongs to, rather than the store passed in
		// for the sender.
		Store<EntityStore> tStore = tRef.getStore();

		// Whether the component is present is the state. Example: a player without Invulnerable
		// gets it added and the enabled message. The next call finds the component and removes it.
		boolean isGod = tStore.getComponent(tRef, Invulnerable.getComponentType()) != null;
		if (isGod) {
			tStore.removeComponent(tRef, Invulnerable.getComponentType());
			String prefix = PrefixManager.minerva();
			context.sendMessage(
					Message.raw(prefix + String.format(Langs.utility().godDisabled(), targetRef.getUsername())));
		} else {
			// The same static Invulnerable.INSTANCE is attached each time, rather than a new
			// object being created per player.
			tStore.addComponent(tRef, Invulnerable.getComponentType(), Invulnerable.INSTANCE);
			String prefix = PrefixManager.minerva();
			context.sendMessage(
					Message.raw(prefix + String.format(Langs.utility().godEnabled(), targetRef.getUsername())));
		}
	}
}
