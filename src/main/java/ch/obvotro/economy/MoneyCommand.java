/*
 * Shows the sender their own balance after a permission check, and provides the money formatter
 * that the dashboard and pay command also call.
 */
package ch.obvotro.economy;

import ch.obvotro.database.economy.EconomyDataService;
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

import java.math.BigDecimal;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class MoneyCommand extends AbstractPlayerCommand {

    public MoneyCommand() {
        super("money", "economy.commands.money.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!context.sender().hasPermission("obvotro.economy.money")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        // The stored balance is a BigDecimal but is converted to double, so it goes through the
        // same two-decimal formatting as every other shown amount.
        BigDecimal balance = EconomyDataService.getBalance(playerRef.getUuid());

        String prefix = PrefixManager.economy();
        context.sendMessage(
                Message.raw(prefix + String.format(Langs.economy().balanceOwn(), format(balance.doubleValue())))
        );
    }

    /**
     * Prints two decimals plus a trailing dollar sign in the default locale, so 12.5 becomes
     * 12.50$ and 3.456 becomes 3.46$. A locale with a comma decimal separator prints a comma
     * instead.
     */
    public static String format(double amount) {
        return String.format("%.2f$", amount);
    }
}
