/*
 * Holds the fields of a stock market page event together with the codec that reads and writes
 * them. Each of the five keys maps to one public string field through a setter and getter lambda
 * pair.
 */
package ch.obvotro.stockmarket;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

public class StockMarketPageEventData {
  public String action;
  public String stockId;
  public String shares;
  public String tab;
  public String page;

  /**
   * All values are carried as strings, including shares and page, so this class parses no numbers.
   * The builder starts from an empty instance, and each appended entry fills one field.
   */
  public static final BuilderCodec<StockMarketPageEventData> CODEC = BuilderCodec.builder(StockMarketPageEventData.class, StockMarketPageEventData::new)
      .append(new KeyedCodec<>("Action", Codec.STRING), (e, v) -> e.action = v, e -> e.action).add()
      .append(new KeyedCodec<>("StockId", Codec.STRING), (e, v) -> e.stockId = v, e -> e.stockId).add()
      .append(new KeyedCodec<>("Shares", Codec.STRING), (e, v) -> e.shares = v, e -> e.shares).add()
      .append(new KeyedCodec<>("Tab", Codec.STRING), (e, v) -> e.tab = v, e -> e.tab).add()
      .append(new KeyedCodec<>("Page", Codec.STRING), (e, v) -> e.page = v, e -> e.page).add()
      .build();
}
