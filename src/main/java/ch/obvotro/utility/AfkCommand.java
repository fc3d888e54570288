/*
 * Toggles a player's AFK mark and announces the change to every player in the sender's world. The
 * mark is the player's UUID held in a static set. That set is shared by all instances of the
 * command and keeps its contents between calls, so a second call by the same player removes the
 * mark.
 */
package ch.obvotro.utility;

import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class AfkCommand extends AbstractPlayerCommand {
	/**
	 * Backed by a ConcurrentHashMap, so the set can be read and changed from several threads
	 * without external locking.
	 */
	private static final Set<UUID> AFK_PLAYERS = Collections.newSetFromMap(new ConcurrentHashMap<>());

	public AfkCommand() {
		super("afk", "utility.afk.desc");
	}

	@Override
	protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
			@NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
		if (!context.sender().hasPermission("obvotro.utility.afk")) {
			String prefix = PrefixManager.obvotro();
			context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
			return;
		}

		UUID uuid = playerRef.getUuid();
		// A UUID in the set means the player is currently AFK, so this branch clears the mark. The
		// message is formatted once and reused for every recipient.
		if (AFK_PLAYERS.contains(uuid)) {
			AFK_PLAYERS.remove(uuid);
			String msg = String.format(Langs.utility().afkDisabled(), playerRef.getUsername());
			world.getPlayerRefs().forEach(p -> {
				String prefix = PrefixManager.minerva();
				p.sendMessage(Message.raw(prefix + msg));
			});
		} else {
			// An absent UUID means the player is not AFK, so the player is added and the enabled
			// message goes out.
			AFK_PLAYERS.add(uuid);
			String msg = String.format(Langs.utility().afkEnabled(), playerRef.getUsername());
			world.getPlayerRefs().forEach(p -> {
				String prefix = PrefixManager.minerva();
				p.sendMessage(Message.raw(prefix + msg));
			});
		}
	}
}
