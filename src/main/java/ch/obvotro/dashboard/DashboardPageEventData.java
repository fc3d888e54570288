/*
 * Holds the fields decoded from one dashboard UI event, and CODEC maps the keys Action,
 * TargetUuid, Tab, SubTab and StockId to the matching public string fields. Every field starts as
 * null, and the page checks targetUuid and stockId for null before acting on them.
 */
package ch.obvotro.dashboard;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

public class DashboardPageEventData {

	public static final BuilderCodec<DashboardPageEventData> CODEC = BuilderCodec
			.builder(DashboardPageEventData.class, DashboardPageEventData::new)
			.append(new KeyedCodec<>("Action", Codec.STRING), (e, v) -> e.action = v, e -> e.action).add()
			.append(new KeyedCodec<>("TargetUuid", Codec.STRING), (e, v) -> e.targetUuid = v, e -> e.targetUuid).add()
			.append(new KeyedCodec<>("Tab", Codec.STRING), (e, v) -> e.tab = v, e -> e.tab).add()
			.append(new KeyedCodec<>("SubTab", Codec.STRING), (e, v) -> e.subTab = v, e -> e.subTab).add()
			.append(new KeyedCodec<>("StockId", Codec.STRING), (e, v) -> e.stockId = v, e -> e.stockId).add()
			.build();

	public String action;
	public String targetUuid;
	public String tab;
	public String subTab;
	public String stockId;
}
