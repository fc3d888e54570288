/*
 * Answers the server's access check by looking up the player's active BAN record and turning it
 * into a disconnect message; an empty Optional means there is no reason to disconnect. Every
 * returned future is already completed, so the lookup runs on the calling thread.
 */
package ch.obvotro.database.reports;

import ch.obvotro.database.DatabaseManager;
import ch.obvotro.lang.Langs;

import com.hypixel.hytale.server.core.modules.accesscontrol.provider.AccessProvider;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

public class ObvoTroAccessProvider implements AccessProvider {

    @Nonnull
    @Override
    public CompletableFuture<Optional<String>> getDisconnectReason(UUID uuid) {
        try {
            // Prüfen, ob DB ready ist – falls IllegalStateException wirft, abbrechen
            try {
                // Used only as a readiness probe; the returned connection is not kept.
                DatabaseManager.getConnection();
            } catch (IllegalStateException ex) {
                // DB noch nicht gesetzt -> einfach kein Ban melden
                return CompletableFuture.completedFuture(Optional.empty());
            }

            // Normale Ban Prüfung
            ModerationHistoryData activeBan =
                    ModerationDataService.getActiveModeration(uuid, "BAN");

            if (activeBan != null) {
                String reason = activeBan.getCustomReason();
                String expiryStr;

                if (activeBan.getExpiry() == null) {
                    expiryStr = "Permanent";
                } else {
                    // Expiry is stored in epoch seconds, so the clock is converted to seconds
                    // before subtracting.
                    long diffSeconds = activeBan.getExpiry() - (System.currentTimeMillis() / 1000L);
                    // Adding 59 rounds up: 90 s left gives 2 minutes, while -120 s gives -1, which
                    // the next line clamps to 0.
                    long minutes = (diffSeconds + 59) / 60; // aufrunden
                    if (minutes < 0) minutes = 0;
                    expiryStr = minutes + " Minutes";
                }

                String message = String.format(
                        Langs.minerva().moderationPlayerBanned(),
                        reason,
                        expiryStr
                );

                return CompletableFuture.completedFuture(Optional.of(message));
            }

        } catch (Exception e) {
            // Errors are printed and fall through to the empty result below.
            e.printStackTrace();
        }

        return CompletableFuture.completedFuture(Optional.empty());
    }
}
