/*
 * Holds the player-facing text templates for utility commands such as flight, healing, teleport
 * requests, AFK and vanish, read from JSON by Gson through the SerializedName keys. Each field
 * starts with an English default, so a JSON file that leaves out a key keeps that default. Each
 * getter hands back the stored template unformatted. Callers fill in the %s placeholders
 * themselves.
 */
package ch.obvotro.lang;

import com.google.gson.annotations.SerializedName;

public class UtilityLang {

    /**
     * The JSON key is the SerializedName value, not the field name, so renaming the field leaves
     * existing language files working. Changing the key string stops them from matching.
     */
    @SerializedName("fly_enabled")
    private String flyEnabled = "Flight enabled for %s.";

    @SerializedName("fly_disabled")
    private String flyDisabled = "Flight disabled for %s.";

    @SerializedName("heal_success")
    private String healSuccess = "Player %s has been healed.";

    @SerializedName("feed_success")
    private String feedSuccess = "Player %s has been fed.";

    @SerializedName("god_enabled")
    private String godEnabled = "God mode enabled for %s.";

    @SerializedName("god_disabled")
    private String godDisabled = "God mode disabled for %s.";

    /**
     * Takes three %s arguments, filled in order, so "[MSG] A -> B: hi" needs three values. A
     * String.format call given only two throws MissingFormatArgumentException.
     */
    @SerializedName("msg_format")
    private String msgFormat = "[MSG] %s -> %s: %s";

    /**
     * Has no placeholder. Any literal percent sign in a translation must be written %% if the text
     * is passed through String.format.
     */
    @SerializedName("socialspy_enabled")
    private String socialspyEnabled = "SocialSpy enabled.";

    @SerializedName("socialspy_disabled")
    private String socialspyDisabled = "SocialSpy disabled.";

    /**
     * Has no placeholder and ends with a space, so whatever text is appended after it stays
     * separated.
     */
    @SerializedName("broadcast_prefix")
    private String broadcastPrefix = "[BROADCAST] ";

    @SerializedName("tpa_sent")
    private String tpaSent = "Teleport request sent to %s.";

    /**
     * The command names /tpaccept and /tpdeny are plain text here. Renaming those commands means
     * editing this template and tpahere_received as well.
     */
    @SerializedName("tpa_received")
    private String tpaReceived = "%s wants to teleport to you. /tpaccept or /tpdeny";

    @SerializedName("tpahere_sent")
    private String tpahereSent = "Teleport-here request sent to %s.";

    @SerializedName("tpahere_received")
    private String tpahereReceived = "%s wants you to teleport to them. /tpaccept or /tpdeny";

    /**
     * This key, tpa_accepted and tpa_denied take no arguments. String.format ignores extra
     * arguments, so passing a name to them is harmless.
     */
    @SerializedName("tpa_no_request")
    private String tpaNoRequest = "No pending teleport request.";

    @SerializedName("tpa_accepted")
    private String tpaAccepted = "Request accepted.";

    @SerializedName("tpa_denied")
    private String tpaDenied = "Request denied.";

    @SerializedName("tp_success")
    private String tpSuccess = "Teleported to %s.";

    @SerializedName("clear_success")
    private String clearSuccess = "Inventory of %s cleared.";

    @SerializedName("repair_success")
    private String repairSuccess = "Item in hand repaired.";

    @SerializedName("afk_enabled")
    private String afkEnabled = "%s is now AFK.";

    @SerializedName("afk_disabled")
    private String afkDisabled = "%s is no longer AFK.";

    @SerializedName("time_set")
    private String timeSet = "World time set to %s.";

    @SerializedName("weather_set")
    private String weatherSet = "World weather set to %s.";

    @SerializedName("kill_success")
    private String killSuccess = "Player %s killed.";

    @SerializedName("vanish_enabled")
    private String vanishEnabled = "You are now invisible.";

    @SerializedName("vanish_disabled")
    private String vanishDisabled = "You are now visible.";

    /**
     * Each getter returns whatever Gson or the default left in the field, without applying
     * String.format.
     */
    public String flyEnabled() {
        return flyEnabled;
    }

    public String flyDisabled() {
        return flyDisabled;
    }

    public String healSuccess() {
        return healSuccess;
    }

    public String feedSuccess() {
        return feedSuccess;
    }

    public String godEnabled() {
        return godEnabled;
    }

    public String godDisabled() {
        return godDisabled;
    }

    public String msgFormat() {
        return msgFormat;
    }

    public String socialspyEnabled() {
        return socialspyEnabled;
    }

    public String socialspyDisabled() {
        return socialspyDisabled;
    }

    public String broadcastPrefix() {
        return broadcastPrefix;
    }

    public String tpaSent() {
        return tpaSent;
    }

    public String tpaReceived() {
        return tpaReceived;
    }

    public String tpahereSent() {
        return tpahereSent;
    }

    public String tpahereReceived() {
        return tpahereReceived;
    }

    public String tpaNoRequest() {
        return tpaNoRequest;
    }

    public String tpaAccepted() {
        return tpaAccepted;
    }

    public String tpaDenied() {
        return tpaDenied;
    }

    public String tpSuccess() {
        return tpSuccess;
    }

    public String clearSuccess() {
        return clearSuccess;
    }

    public String repairSuccess() {
        return repairSuccess;
    }

    public String afkEnabled() {
        return afkEnabled;
    }

    public String afkDisabled() {
        return afkDisabled;
    }

    public String timeSet() {
        return timeSet;
    }

    public String weatherSet() {
        return weatherSet;
    }

    public String killSuccess() {
        return killSuccess;
    }

    public String vanishEnabled() {
        return vanishEnabled;
    }

    public String vanishDisabled() {
        return vanishDisabled;
    }
}
