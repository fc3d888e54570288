/*
 * Carries the values a staff dashboard page event sends back, decoded by CODEC into public string
 * fields. CODEC creates an empty instance through the no-argument constructor and calls one setter
 * lambda per key, so each key name is the wire name the event must use. Every field is a String,
 * including priority, duration, page and the auto-duty flag, so code reading them parses and
 * validates the text itself.
 */
package ch.obvotro.minerva.staffdashboard;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

public class StaffDashboardPageEventData
{
    /**
     * Append order here differs from the field order below; only the key-to-field pairing matters,
     * and renaming a key breaks events that still send the old name.
     */
    public static final BuilderCodec<StaffDashboardPageEventData> CODEC = BuilderCodec.builder(StaffDashboardPageEventData.class, StaffDashboardPageEventData::new)
        .append(new KeyedCodec<>("Action", Codec.STRING), (e, v) -> e.action = v, e -> e.action).add()
        .append(new KeyedCodec<>("ReportId", Codec.STRING), (e, v) -> e.reportId = v, e -> e.reportId).add()
        .append(new KeyedCodec<>("Tab", Codec.STRING), (e, v) -> e.tab = v, e -> e.tab).add()
        .append(new KeyedCodec<>("ReasonName", Codec.STRING), (e, v) -> e.reasonName = v, e -> e.reasonName).add()
        .append(new KeyedCodec<>("ReasonPriority", Codec.STRING), (e, v) -> e.reasonPriority = v, e -> e.reasonPriority).add()
        .append(new KeyedCodec<>("ReasonType", Codec.STRING), (e, v) -> e.reasonType = v, e -> e.reasonType).add()
        .append(new KeyedCodec<>("ReasonDuration", Codec.STRING), (e, v) -> e.reasonDuration = v, e -> e.reasonDuration).add()
        .append(new KeyedCodec<>("TargetUuid", Codec.STRING), (e, v) -> e.targetUuid = v, e -> e.targetUuid).add()
        .append(new KeyedCodec<>("CloseComment", Codec.STRING), (e, v) -> e.closeComment = v, e -> e.closeComment).add()
        .append(new KeyedCodec<>("Page", Codec.STRING), (e, v) -> e.page = v, e -> e.page).add()
        .append(new KeyedCodec<>("HistoryTargetUuid", Codec.STRING), (e, v) -> e.historyTargetUuid = v, e -> e.historyTargetUuid).add()
        .append(new KeyedCodec<>("AutoDuty", Codec.STRING), (e, v) -> e.autoDuty = v, e -> e.autoDuty).add()
        .build();

    public String action;
    public String reportId;
    public String targetUuid;
    public String tab;
    public String reasonName;
    public String reasonPriority;
    public String reasonType;
    public String reasonDuration;
    public String closeComment;
    public String page;
    public String historyTargetUuid;
    public String autoDuty;
}
