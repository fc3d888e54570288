/*
 * Handles a dividend subcommand for senders with the trigger permission. It takes a positive
 * per-share amount, hands it to StockDataService for payout and then confirms the amount to the
 * sender.
 */
package ch.obvotro.stockmarket.subcommands;

import ch.obvotro.command.CommandUsage;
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

import java.math.BigDecimal;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class StockMarketDividendCommand extends AbstractPlayerCommand {
	private final OptionalArg<Double> amountArg;

	public StockMarketDividendCommand() {
		super("dividend", "stockmarket.commands.dividend.desc");
		// Optional at parse time; requireArgs in execute enforces that it is present.
		amountArg = withOptionalArg("amount", "stockmarket.commands.dividend.amount", ArgTypes.DOUBLE);
	}

	@Override
	protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
			@NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
		if (!context.sender().hasPermission("obvotro.stockmarket.dividend.trigger")) {
			String prefix = PrefixManager.obvotro();
			context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
			return;
		}

		if (!CommandUsage.requireArgs(context, amountArg)) {
			return;
		}

		Double amount = amountArg.get(context);
		// Rejects a missing, zero or negative amount, such as 0 or -5, before any payout call is
		// made.
		if (amount == null || amount <= 0) {
			context.sendMessage(Message.raw(PrefixManager.stockmarket() + " Invalid amount."));
			return;
		}

		// BigDecimal.valueOf goes through the double's shortest decimal string. So 0.1 becomes
		// exactly 0.1 rather than the long binary expansion that the BigDecimal(double)
		// constructor would give.
		StockDataService.payoutDividends(BigDecimal.valueOf(amount));
		String stockPrefix = PrefixManager.stockmarket();
		// The confirmation echoes the raw double, so an input of 2 prints as 2.0.
		context.sendMessage(Message.raw(stockPrefix + " Dividend payout triggered: " + amount + "$ per share."));
	}
}
