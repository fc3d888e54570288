/*
 * Builds the stockmarket command collection, registering the create, dividend and dashboard
 * subcommands in its constructor so they exist as soon as the collection is constructed.
 */
package ch.obvotro.stockmarket;

import ch.obvotro.stockmarket.subcommands.StockMarketCreateCommand;
import ch.obvotro.stockmarket.subcommands.StockMarketDashboardCommand;
import ch.obvotro.stockmarket.subcommands.StockMarketDividendCommand;

import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommandCollection;

public class StockMarketCommand extends AbstractCommandCollection
{
    public StockMarketCommand()
    {
        super("stockmarket", "stockmarket.commands.desc");

        addSubCommand(new StockMarketCreateCommand());
        addSubCommand(new StockMarketDividendCommand());
        addSubCommand(new StockMarketDashboardCommand());
    }
}
