/*
 * Holds the data a dashboard button sends back, and its codec maps the Action, TargetUuid, Tab,
 * Page and TransId keys onto the public fields. All five are strings, so page and transaction ids
 * are parsed in the page's handler. Fields the codec does not set stay null, which the handler
 * checks for TargetUuid and TransId.
 */
package ch.obvotro.economy;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

public class EconomyDashboardPageEventData {
    public static final BuilderCodec<EconomyDashboardPageEventData> CODEC = BuilderCodec.builder(EconomyDashboardPageEventData.class, EconomyDashboardPageEventData::new)
            .append(new KeyedCodec<>("Action", Codec.STRING), (e, v) -> e.action = v, e -> e.action).add()
            .append(new KeyedCodec<>("TargetUuid", Codec.STRING), (e, v) -> e.targetUuid = v, e -> e.targetUuid).add()
            .append(new KeyedCodec<>("Tab", Codec.STRING), (e, v) -> e.tab = v, e -> e.tab).add()
            .append(new KeyedCodec<>("Page", Codec.STRING), (e, v) -> e.page = v, e -> e.page).add()
            .append(new KeyedCodec<>("TransId", Codec.STRING), (e, v) -> e.transId = v, e -> e.transId).add()
            .build();

    public String action;
    public String tab;
    public String page;
    public String targetUuid;
    public String transId;
}
