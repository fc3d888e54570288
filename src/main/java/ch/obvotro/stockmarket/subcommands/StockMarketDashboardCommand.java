/*
 * Handles the dashboard subcommand: a sender with the stock market dashboard node gets a new
 * StockMarketPage opened for them, and any other sender gets the no-permission message.
 */
package ch.obvotro.stockmarket.subcommands;

import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;
import ch.obvotro.permissions.PermissionsManager;
import ch.obvotro.stockmarket.StockMarketPage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * Subcommand: /stockmarket dashboard - Opens the stock market page.
 */
public class StockMarketDashboardCommand extends AbstractPlayerCommand {

	public StockMarketDashboardCommand() {
		// Registers under the name dashboard; the second argument is the description's language
		// key.
		super("dashboard", "stockmarket.commands.dashboard.desc");
	}

	@Override
	protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
			@NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
		// The node is checked before anything else, so a refused sender never gets a page.
		if (!context.sender().hasPermission(PermissionsManager.STOCKMARKET_DASHBOARD)) {
			context.sendMessage(Message.raw(PrefixManager.obvotro() + " " + Langs.obvotro().noPermission()));
			return;
		}

		// Without a Player component no page is opened and nothing is sent.
		Player player = store.getComponent(ref, Player.getComponentType());
		if (player != null) {
			player.getPageManager().openCustomPage(ref, store, new StockMarketPage(playerRef));
		}
	}
}
