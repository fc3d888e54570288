package ch.obvotro.economy.subcommands;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.database.economy.EconomyDataService;
import ch.obvotro.economy.MoneyCommand;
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

import java.math.BigDecimal;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * Subcommand: /eco set <player> <amount> - Sets a player's balance to a specific amount.
 */
public class EcoSetCommand extends AbstractPlayerCommand {

    private final RequiredArg<PlayerRef> targetArg;
    private final RequiredArg<Double> amountArg;

    public EcoSetCommand() {
        super("set", "economy.commands.eco.set.desc");
        this.targetArg = withRequiredArg("player", "economy.eco.target", ArgTypes.PLAYER_REF);
        this.amountArg = withRequiredArg("amount", "economy.eco.amount", ArgTypes.DOUBLE);
        CommandUsage.addUsageVariant(this);
    }

    /**
     * Executes the command and sets the player's balance to the specified amount.
     *
     * @param context the command context containing sender information
     * @param store the entity store
     * @param ref the entity reference
     * @param playerRef the player's reference
     * @param world the world the command was executed in
     */
    @Override
    protected void execute(
            @NonNullDecl CommandContext context,
            @NonNullDecl Store<EntityStore> store,
            @NonNullDecl Ref<EntityStore> ref,
            @NonNullDecl PlayerRef playerRef,
            @NonNullDecl World world
    ) {
        // The permission check runs before any argument is read, so a sender without the admin
        // node cannot overwrite a balance.
        if (!context.sender().hasPermission("obvotro.economy.admin")) {
            String serverPrefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(serverPrefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        // The balance changes only when requireArgs reports both arguments present; otherwise
        // nothing is written and no success message is sent.
        if (CommandUsage.requireArgs(context, targetArg, amountArg)) {
            PlayerRef target = targetArg.get(context);
            Double amount = amountArg.get(context);

            // The balance is replaced outright and the old value is never read, so the log records
            // only the new amount, not the difference.
            EconomyDataService.setBalance(target.getUuid(), amount);
            // No source account is passed. ADMIN_SET and the note identify the admin.
            EconomyDataService.logTransaction(null, target.getUuid(), amount, "ADMIN_SET",
                    "Set by admin " + playerRef.getUsername());

            // The balance is read back after the write, so the message shows the stored value.
            // Converting it to double can drop digits that the BigDecimal held.
            BigDecimal newBalance = EconomyDataService.getBalance(target.getUuid());
            String economyPrefix = PrefixManager.economy();
            context.sendMessage(Message.raw(economyPrefix + String.format(Langs.economy().ecoSuccess(),
                    target.getUsername(), MoneyCommand.format(newBalance.doubleValue()))));
        }
    }
}
