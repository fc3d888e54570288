/*
 * Handles a create subcommand that lets a player add a new stock with a name, symbol, price and
 * share count. It checks permissions first and then requires all four arguments. For non-admins it
 * also compares the number of stocks they own against the configured cap. Only then does it ask
 * StockDataService to create the stock, with the sender's UUID as owner. Each outcome is reported
 * back to the sender as a prefixed chat message.
 */
package ch.obvotro.stockmarket.subcommands;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.config.Configs;
import ch.obvotro.database.stockmarket.StockDataService;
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

public class StockMarketCreateCommand extends AbstractPlayerCommand {
	/**
	 * These are declared optional, so the parser accepts a bare command. requireArgs in execute
	 * then enforces that all four are present.
	 */
	private final OptionalArg<String> nameArg;
	private final OptionalArg<String> symbolArg;
	private final OptionalArg<Double> priceArg;
	private final OptionalArg<Integer> sharesArg;

	public StockMarketCreateCommand() {
		super("create", "stockmarket.commands.create.desc");
		nameArg = withOptionalArg("name", "stockmarket.commands.name", ArgTypes.STRING);
		symbolArg = withOptionalArg("symbol", "stockmarket.commands.symbol", ArgTypes.STRING);
		priceArg = withOptionalArg("price", "stockmarket.commands.price", ArgTypes.DOUBLE);
		sharesArg = withOptionalArg("shares", "stockmarket.commands.shares", ArgTypes.INTEGER);
	}

	@Override
	protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
			@NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
		// There are two gates. When only admins may create, anyone without the admin permission is
		// refused. Otherwise a non-admin still needs the create permission. Example: with the
		// config flag off, a player holding only obvotro.stockmarket.create passes both checks.
		boolean onlyAdmins = Configs.stockmarket().isOnlyAdminsCanCreate();
		boolean isAdmin = context.sender().hasPermission("obvotro.stockmarket.admin");

		if (onlyAdmins && !isAdmin) {
			String prefix = PrefixManager.obvotro();
			context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
			return;
		}

		if (!isAdmin && !context.sender().hasPermission("obvotro.stockmarket.create")) {
			String prefix = PrefixManager.obvotro();
			context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
			return;
		}

		// Stops here when any of the four arguments is missing; the feedback to the sender comes
		// from requireArgs.
		if (!CommandUsage.requireArgs(context, nameArg, symbolArg, priceArg, sharesArg)) {
			return;
		}

		String name = nameArg.get(context);
		String symbol = symbolArg.get(context);
		Double price = priceArg.get(context);
		Integer shares = sharesArg.get(context);

		try {
			// Admins skip the cap. With a cap of 3, an owner already holding 3 stocks gets a count
			// of 3. Since 3 >= 3, the limit message is sent with the cap filled in.
			if (!isAdmin) {
				int count = StockDataService.getStocksCountByOwner(playerRef.getUuid());
				if (count >= Configs.stockmarket().getMaxStocksPerPlayer()) {
					String prefix = PrefixManager.stockmarket();
					context.sendMessage(Message.raw(prefix + String.format(Langs.stockmarket().limitReached(),
							Configs.stockmarket().getMaxStocksPerPlayer())));
					return;
				}
			}

			// A false return and a thrown exception both end in the same invalid-arguments
			// message. Only the exception path also prints a stack trace.
			if (StockDataService.createStock(name, symbol, playerRef.getUuid(), price, shares)) {
				String prefix = PrefixManager.stockmarket();
				context.sendMessage(Message.raw(prefix + String.format(Langs.stockmarket().createSuccess(), name, symbol)));
			} else {
				String prefix = PrefixManager.stockmarket();
				context.sendMessage(Message.raw(prefix + Langs.stockmarket().invalidArgs()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			String prefix = PrefixManager.stockmarket();
			context.sendMessage(Message.raw(prefix + Langs.stockmarket().invalidArgs()));
		}
	}
}
