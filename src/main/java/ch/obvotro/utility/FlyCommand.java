/*
 * Toggles whether the sender can fly. The current state is read from the movement manager's active
 * settings, falling back to its default settings. The flipped value is written to both. The
 * manager then sends the change over the player's connection, and the sender gets an enabled or
 * disabled message.
 */
package ch.obvotro.utility;

import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.MovementSettings;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.movement.MovementManager;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class FlyCommand extends AbstractPlayerCommand {
	public FlyCommand() {
		super("fly", "utility.fly.desc");
	}

	@Override
	protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
			@NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
		if (!context.sender().hasPermission("obvotro.utility.fly")) {
			String prefix = PrefixManager.obvotro();
			context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
			return;
		}

		// Without a movement manager the command ends with no reply.
		MovementManager mm = store.getComponent(ref, MovementManager.getComponentType());
		if (mm != null) {
			MovementSettings settings = mm.getSettings();
			MovementSettings defaults = mm.getDefaultSettings();

			// Active settings take precedence over defaults when reading. If neither exists, the
			// command returns without changing anything or replying.
			boolean current = false;
			if (settings != null) {
				current = settings.canFly;
			} else if (defaults != null) {
				current = defaults.canFly;
			} else {
				return;
			}

			boolean next = !current;

			// Enable/Disable flying
			if (settings != null) {
				settings.canFly = next;
			}
			// The defaults are written as well, so both hold the new value. When there are no
			// active settings, applyDefaultSettings is called only after the default has been
			// changed.
			if (defaults != null) {
				defaults.canFly = next;
				if (settings == null) {
					mm.applyDefaultSettings();
				}
			}

			// Synchronize with the player
			Player targetPlayer = store.getComponent(ref, Player.getComponentType());
			if (targetPlayer != null) {
				PacketHandler connection = targetPlayer.getPlayerConnection();
				if (connection != null) {
					// The change is sent to the client only when both the Player component and its
					// connection exist. Otherwise only the server-side values change.
					mm.update(connection);
				}
			}

			// The message always names the sender, because this command has no target argument.
			String msg = next ? String.format(Langs.utility().flyEnabled(), playerRef.getUsername())
					: String.format(Langs.utility().flyDisabled(), playerRef.getUsername());

			String prefix = PrefixManager.minerva();
			context.sendMessage(Message.raw(prefix + msg));
		}
	}
}
