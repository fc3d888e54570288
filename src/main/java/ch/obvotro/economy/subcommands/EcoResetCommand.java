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
 * Subcommand: /eco reset <player> - Resets a player's balance to zero.
 */
public class EcoResetCommand extends AbstractPlayerCommand {

    private final RequiredArg<PlayerRef> targetArg;

    public EcoResetCommand() {
        super("reset", "economy.commands.eco.reset.desc");
        this.targetArg = withRequiredArg("player", "economy.eco.target", ArgTypes.PLAYER_REF);
        CommandUsage.addUsageVariant(this);
    }

    /**
     * Executes the command and resets the player's balance to zero.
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
        // The permission check runs before the target is read, so a sender without the admin node
        // cannot reset any balance.
        if (!context.sender().hasPermission("obvotro.economy.admin")) {
            String serverPrefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(serverPrefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        // Only the player argument is required; the reset writes a fixed zero and takes no amount.
        if (CommandUsage.requireArgs(context, targetArg)) {
            PlayerRef target = targetArg.get(context);

            // The balance is overwritten without being read first, so the log entry below does not
            // record what the player had before.
            EconomyDataService.setBalance(target.getUuid(), 0.0);
            // No source account is passed. The logged amount is 0.0, the new balance.
            EconomyDataService.logTransaction(null, target.getUuid(), 0.0, "ADMIN_RESET",
                    "Reset by admin " + playerRef.getUsername());

            // The balance is read back rather than assumed to be zero, so the message shows the
            // stored value.
            BigDecimal newBalance = EconomyDataService.getBalance(target.getUuid());
            String economyPrefix = PrefixManager.economy();
            context.sendMessage(Message.raw(economyPrefix + String.format(Langs.economy().ecoSuccess(),
                    target.getUsername(), MoneyCommand.format(newBalance.doubleValue()))));
        }
    }
}
