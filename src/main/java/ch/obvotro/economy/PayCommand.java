/*
 * Moves money from the sender to another player through a fixed sequence of checks: permission,
 * argument presence, a positive amount and not paying oneself. EconomyDataService.transfer then
 * decides success. Each failed step sends one message and stops. On success both parties are told
 * the formatted amount and the other's username.
 */
package ch.obvotro.economy;

import ch.obvotro.command.CommandUsage;
import ch.obvotro.database.economy.EconomyDataService;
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

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class PayCommand extends AbstractPlayerCommand {

    /**
     * Field initializers run right after the superclass constructor and before the constructor
     * body, so both arguments exist when the usage variant is added.
     */
    private final RequiredArg<PlayerRef> targetArg = this.withRequiredArg("player", "economy.pay.target", ArgTypes.PLAYER_REF);
    private final RequiredArg<Double> amountArg = this.withRequiredArg("amount", "economy.pay.amount", ArgTypes.DOUBLE);

    public PayCommand() {
        super("pay", "economy.commands.pay.desc");
        CommandUsage.addUsageVariant(this);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext context, @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        if (!context.sender().hasPermission("obvotro.economy.pay")) {
            String prefix = PrefixManager.obvotro();
            context.sendMessage(Message.raw(prefix + " " + Langs.obvotro().noPermission()));
            return;
        }

        if (!CommandUsage.requireArgs(context, targetArg, amountArg)) return;
        PlayerRef target = targetArg.get(context);
        Double amount = amountArg.get(context);

        // Zero and negatives get the usage text, while any positive value passes, for example
        // 0.001, and goes to transfer unchanged.
        if (amount == null || amount <= 0) {
            String prefix = PrefixManager.economy();
            context.sendMessage(Message.raw(prefix + Langs.economy().payUsage()));
            return;
        }

        // Compares by UUID, so paying oneself is blocked regardless of which PlayerRef instance
        // names the target.
        if (target.getUuid().equals(playerRef.getUuid())) {
            context.sendMessage(Message.raw(PrefixManager.economy() + "You cannot pay yourself."));
            return;
        }

        boolean success = EconomyDataService.transfer(playerRef.getUuid(), target.getUuid(), amount, "Player Pay");

        if (success) {
            // Formats the requested amount, not a value read back after the transfer.
            String formattedAmount = MoneyCommand.format(amount);
            String prefix = PrefixManager.economy();
            context.sendMessage(
                    Message.raw(prefix + String.format(Langs.economy().paySuccessSender(), formattedAmount, target.getUsername()))
            );

            target.sendMessage(
                    Message.raw(prefix + String.format(Langs.economy().paySuccessReceiver(), formattedAmount, playerRef.getUsername()))
            );
        } else {
            // Every false result from transfer is reported as insufficient funds, with no other
            // reason distinguished.
            String prefix = PrefixManager.economy();
            context.sendMessage(Message.raw(prefix + Langs.economy().payNotEnoughMoney()));
        }
    }
}
