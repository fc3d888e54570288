/*
 * Holds the shared permission and players-only messages, which Gson loads from the no_permission
 * and players_only keys; each keeps its English default when its key is absent.
 */
package ch.obvotro.lang;

import com.google.gson.annotations.SerializedName;

public class ObvoTroLang {
    @SerializedName("no_permission")
    private String noPermission = "You do not have permission.";
    @SerializedName("players_only")
    private String playersOnly = "This command can only be used by players.";

    public String noPermission() {
        return noPermission;
    }

    public String playersOnly() {
        return playersOnly;
    }
}
