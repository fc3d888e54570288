/*
 * Renders a dismissable player dashboard with a friends tab and a bank tab; when the stock market
 * module is active, the bank tab adds market, portfolio and own-stock sub-tabs. build appends the
 * layout, binds the navigation buttons, shows the container chosen by currentTab and
 * currentSubTab, and hands off to one builder per view. Each view builder clears its list and
 * appends one ReportEntry row per item. handleDataEvent takes the decoded button events, updates
 * the tab, sub-tab or selected-friend state, carries out friend actions, and reopens this same
 * instance so build runs again with the new state. Teleporting looks for the target in every world
 * it can reach by reflection and falls back to the player's own world.
 */
package ch.obvotro.dashboard;

import ch.obvotro.config.Configs;
import ch.obvotro.database.economy.EconomyDataService;
import ch.obvotro.database.economy.TransactionData;
import ch.obvotro.database.friends.FriendDataService;
import ch.obvotro.database.friends.Friendship;
import ch.obvotro.database.player.PlayerData;
import ch.obvotro.database.player.PlayerDataService;
import ch.obvotro.database.stockmarket.PlayerStockData;
import ch.obvotro.database.stockmarket.StockData;
import ch.obvotro.database.stockmarket.StockDataService;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;
import ch.obvotro.utility.TeleportService;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DashboardPage extends InteractiveCustomUIPage<DashboardPageEventData> {

	public static final String LAYOUT = "Minerva/PlayerDashboard.ui";
	private final PlayerRef playerRef;
	/**
	 * Page state lives on the instance and survives re-renders because handleDataEvent reopens
	 * this object rather than a new one.
	 */
	private String currentTab = "friends";
	/**
	 * Only used while the bank tab is shown, and switch_tab resets it to bank each time the bank
	 * tab is entered.
	 */
	private String currentSubTab = "bank";
	/**
	 * Kept as the string sent in event data and null when nothing is selected; buildFriends drops
	 * it when it no longer matches a listed friend.
	 */
	private String selectedFriendUuid;

	public DashboardPage(PlayerRef playerRef) {

		// CanDismiss lets the player close the page, and CODEC turns each bound EventData payload
		// into a DashboardPageEventData for handleDataEvent.
		super(playerRef, CustomPageLifetime.CanDismiss, DashboardPageEventData.CODEC);
		this.playerRef = playerRef;
	}

	@Override
	public void build(Ref<EntityStore> ref, UICommandBuilder builder, UIEventBuilder eventBuilder,
			Store<EntityStore> store) {

		builder.append(LAYOUT);

		// Each binding sends an Action key, plus a Tab or SubTab key where needed, which the codec
		// maps onto the event object's fields.
		eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#TabFriends",
				new EventData().append("Action", "switch_tab").append("Tab", "friends"), false);

		eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#TabBank",
				new EventData().append("Action", "switch_tab").append("Tab", "bank"), false);

		eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#OpenFriendRequests",
				new EventData().append("Action", "open_friend_requests"), false);

		eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#BankSubTab",
				new EventData().append("Action", "switch_subtab").append("SubTab", "bank"), false);

		eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#MarketSubTab",
				new EventData().append("Action", "switch_subtab").append("SubTab", "market"), false);

		eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#PortfolioSubTab",
				new EventData().append("Action", "switch_subtab").append("SubTab", "portfolio"), false);

		eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#MyStockSubTab",
				new EventData().append("Action", "switch_subtab").append("SubTab", "mystock"), false);

		// A config read that throws is treated as "stocks disabled", which hides the sub-tab
		// navigation.
		boolean stocksEnabled = false;
		try {
			stocksEnabled = Configs.modules().stockmarketIsActivated();
		} catch (Exception ignored) {
		}
		builder.set("#BankSubNav.Visible", stocksEnabled);
		builder.set("#BankSubNavSpace.Visible", stocksEnabled);

		// Default visibility.
		builder.set("#DashboardFriendsList.Visible", false);
		// All containers start hidden so that only the branch below can reveal one; a tab value
		// other than friends or bank shows neither.
		builder.set("#FriendsActions.Visible", false);
		builder.set("#FriendEntryActions.Visible", false);
		builder.set("#DashboardBankContainer.Visible", false);

		if (currentTab.equals("friends")) {
			builder.set("#DashboardFriendsList.Visible", true);
			builder.set("#FriendsActions.Visible", true);

			buildFriends(builder, eventBuilder);
		} else if (currentTab.equals("bank")) {
			builder.set("#DashboardBankContainer.Visible", true);

			buildBankModule(builder, eventBuilder, stocksEnabled);
		}
	}

	private void buildBankModule(UICommandBuilder builder, UIEventBuilder eventBuilder, boolean stocksEnabled) {

		// The BigDecimal balance is shown through doubleValue, so the language format string
		// controls rounding.
		BigDecimal balance = EconomyDataService.getBalance(playerRef.getUuid());
		builder.set("#BankBalanceText.Text",
				String.format(Langs.minerva().dashboardBankBalance(), balance.doubleValue()));

		// Default hidden.
		builder.set("#BankContent.Visible", false);
		builder.set("#MarketContent.Visible", false);
		builder.set("#PortfolioContent.Visible", false);
		builder.set("#MyStockContent.Visible", false);

		// With stocks disabled the bank view is shown whatever currentSubTab holds, so a leftover
		// "market" value cannot reveal stock content.
		if (!stocksEnabled || currentSubTab.equals("bank")) {
			builder.set("#BankContent.Visible", true);

			buildBank(builder, eventBuilder);
		} else if (currentSubTab.equals("market")) {
			builder.set("#MarketContent.Visible", true);

			buildMarket(builder, eventBuilder);
		} else if (currentSubTab.equals("portfolio")) {
			builder.set("#PortfolioContent.Visible", true);

			buildPortfolio(builder, eventBuilder);
		} else if (currentSubTab.equals("mystock")) {
			builder.set("#MyStockContent.Visible", true);

			buildMyStock(builder, eventBuilder);
		}
	}

	private void buildBank(UICommandBuilder builder, UIEventBuilder eventBuilder) {

		// Clearing first makes row indices start at 0, so "[i]" selectors match append order.
		builder.clear("#BankTransactionList");
		List<TransactionData> history = EconomyDataService.getHistory(playerRef.getUuid());
		if (history.isEmpty()) {
			builder.append("#BankTransactionList", "Minerva/ReportEntry.ui");
			builder.set("#BankTransactionList[0].Text", Langs.minerva().dashboardBankNoTransactions());
		} else {
			// At most the first 10 history entries are shown; with 25 entries only rows 0 to 9 are
			// built.
			for (int i = 0; i < Math.min(history.size(), 10); i++) {
				TransactionData tx = history.get(i);
				// The sign is "-" only when this player is the sender, and "+" otherwise,
				// including when the sender is null.
				String text = String.format(Langs.minerva().dashboardBankTransactionEntry(), tx.getType(),
						(tx.getSender() != null && tx.getSender().equals(playerRef.getUuid())) ? "-" : "+",
						tx.getAmount().doubleValue(), tx.getDescription());

				String selector = "#BankTransactionList[" + i + "]";
				builder.append("#BankTransactionList", "Minerva/ReportEntry.ui");
				builder.set(selector + ".Text", text);
			}
		}
	}

	private void buildFriends(UICommandBuilder builder, UIEventBuilder eventBuilder) {

		builder.clear("#DashboardFriendsList");

		List<Friendship> friends = FriendDataService.getFriends(playerRef.getUuid());

		// index counts appended rows so that each selector and binding targets the row just added.
		int index = 0;
		if (friends.isEmpty()) {
			builder.append("#DashboardFriendsList", "Minerva/ReportEntry.ui");
			builder.set("#DashboardFriendsList[" + index + "].Text", Langs.minerva().friendListEmpty());
		} else {
			boolean selectedStillFriend = false;
			for (Friendship friend : friends) {
				// The UUID returned for the viewing player is treated as the friend's identity for
				// the row, the binding and the selection check.
				UUID friendUuid = friend.getFriendOf(playerRef.getUuid());
				PlayerData data = PlayerDataService.getByUUID(friendUuid);
				// Falls back to the raw UUID string when no player record exists.
				String name = data != null ? data.getDisplayName() : friendUuid.toString();

				String selector = "#DashboardFriendsList[" + index + "]";
				builder.append("#DashboardFriendsList", "Minerva/ReportEntry.ui");
				builder.set(selector + ".Text", name);

				// Clicking a row sends select_friend with that friend's UUID, which sets the
				// selection and re-renders.
				eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, selector,
						new EventData().append("Action", "select_friend").append("TargetUuid", friendUuid.toString()),
						false);

				index++;
				if (friendUuid.toString().equals(selectedFriendUuid)) {
					selectedStillFriend = true;
				}
			}

			// A selection that matched no listed friend, for example after the friendship ended
			// elsewhere, is cleared so its action buttons stay hidden.
			if (!selectedStillFriend) {
				selectedFriendUuid = null;
			}

			// The remove, block and teleport buttons are bound to the stored selection, not to a
			// row.
			if (selectedFriendUuid != null) {
				PlayerData selected = PlayerDataService.getByUUID(UUID.fromString(selectedFriendUuid));
				String selectedName = selected != null ? selected.getDisplayName() : selectedFriendUuid;
				builder.set("#FriendSelectedLabel.Text", String.format(Langs.minerva().friendSelected(), selectedName));
				builder.set("#FriendEntryActions.Visible", true);

				eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#FriendRemoveButton",
						new EventData().append("Action", "remove_friend").append("TargetUuid", selectedFriendUuid),
						false);

				eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#FriendBlockButton",
						new EventData().append("Action", "block_friend").append("TargetUuid", selectedFriendUuid),
						false);

				// A failing config read leaves teleport off, so the button is hidden and unbound.
				boolean canTeleport = false;
				try {
					canTeleport = Configs.friendsystem().isAllowTeleportToFriends();
				} catch (Exception ignored) {
				}

				builder.set("#FriendTeleportButton.Visible", canTeleport);
				if (canTeleport) {
					eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#FriendTeleportButton",
							new EventData().append("Action", "teleport_friend").append("TargetUuid", selectedFriendUuid),
							false);
				}
			}
		}
	}

	@Override
	public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, DashboardPageEventData data) {
		// Events are ignored when the entity has no Player component.
		Player player = store.getComponent(ref, Player.getComponentType());
		if (player != null) {
			if ("switch_tab".equals(data.action)) {
				// Entering the bank tab always resets the sub-tab to bank, while going back to
				// friends keeps whatever sub-tab was set.
				currentTab = data.tab;
				if ("bank".equals(data.tab)) {
					currentSubTab = "bank";
				}
				// Reopening this same instance makes build run again with the changed state.
				player.getPageManager().openCustomPage(ref, store, this);
			} else if ("open_friend_requests".equals(data.action)) {
				// Replaces the dashboard with a new friend requests page for the same player.
				player.getPageManager().openCustomPage(ref, store, new FriendRequestsPage(playerRef));
			} else if ("select_friend".equals(data.action) && data.targetUuid != null) {
				selectedFriendUuid = data.targetUuid;
				player.getPageManager().openCustomPage(ref, store, this);
			} else if ("remove_friend".equals(data.action) && data.targetUuid != null) {
				// UUID.fromString throws IllegalArgumentException if the sent string is not a
				// valid UUID.
				UUID targetUuid = UUID.fromString(data.targetUuid);
				FriendDataService.removeFriend(playerRef.getUuid(), targetUuid);

				PlayerData targetData = PlayerDataService.getByUUID(targetUuid);
				String name = targetData != null ? targetData.getDisplayName() : data.targetUuid;
				String prefix = PrefixManager.friendsystem();
				player.sendMessage(Message.raw(prefix + String.format(Langs.minerva().friendRemoved(), name)));

				// Clearing the selection makes the re-rendered page hide the friend action bar.
				selectedFriendUuid = null;
				player.getPageManager().openCustomPage(ref, store, this);
			} else if ("block_friend".equals(data.action) && data.targetUuid != null) {
				UUID targetUuid = UUID.fromString(data.targetUuid);
				FriendDataService.addBlock(playerRef.getUuid(), targetUuid);

				PlayerData targetData = PlayerDataService.getByUUID(targetUuid);
				String name = targetData != null ? targetData.getDisplayName() : data.targetUuid;
				String prefix = PrefixManager.friendsystem();
				player.sendMessage(Message.raw(prefix + String.format(Langs.minerva().friendRequestBlockedSuccess(), name)));

				selectedFriendUuid = null;
				player.getPageManager().openCustomPage(ref, store, this);
			} else if ("teleport_friend".equals(data.action) && data.targetUuid != null) {
				// The setting is checked again at click time, because the button may have been
				// bound before the setting changed.
				boolean canTeleport = false;
				try {
					canTeleport = Configs.friendsystem().isAllowTeleportToFriends();
				} catch (Exception ignored) {
				}
				if (!canTeleport) {
					String prefix = PrefixManager.friendsystem();
					player.sendMessage(Message.raw(prefix + Langs.minerva().friendTeleportDisabled()));
					return;
				}

				UUID targetUuid = UUID.fromString(data.targetUuid);
				// Targets that are not current friends are ignored without a message.
				if (!isFriend(targetUuid)) {
					return;
				}
				World world = player.getWorld();
				PlayerRef targetRef = findOnlinePlayer(world, targetUuid);
				if (targetRef == null) {
					String prefix = PrefixManager.friendsystem();
					player.sendMessage(Message.raw(prefix + Langs.minerva().friendTeleportOffline()));
					return;
				}

				// The target's position is read from its own entity store, and the destination
				// world comes from TeleportService.getWorld with the player's world as fallback;
				// if no position is found, nothing happens and no message is sent.
				Vector3f targetPos = TeleportService.getPosition(targetRef.getReference().getStore(), targetRef.getReference());
				if (targetPos != null) {
					TeleportService.teleport(world, ref, store, TeleportService.getWorld(targetRef, world), targetPos);
				}
			} else if ("switch_subtab".equals(data.action)) {
				// The sub-tab is taken as sent; a value none of the builders matches shows no bank
				// content while stocks are enabled.
				currentSubTab = data.subTab;
				player.getPageManager().openCustomPage(ref, store, this);
			} else if ("manage_mystock".equals(data.action) && data.stockId != null) {
				// This action only sends a formatted chat message with the stock id and does not
				// re-render.
				player.sendMessage(Message.raw(String.format(Langs.minerva().dashboardManageStock(), data.stockId)));
			}
		}
	}

	private void buildMarket(UICommandBuilder builder, UIEventBuilder eventBuilder) {
		// Lists at most 15 stocks, and a null or empty result shows a single placeholder row.
		builder.clear("#StocksList");
		List<StockData> stocks = StockDataService.getAllStocks();
		if (stocks == null || stocks.isEmpty()) {
			builder.append("#StocksList", "Minerva/ReportEntry.ui");
			builder.set("#StocksList[0].Text", Langs.minerva().dashboardStocksEmpty());
		} else {
			for (int i = 0; i < Math.min(stocks.size(), 15); i++) {
				StockData s = stocks.get(i);
				String selector = "#StocksList[" + i + "]";
				builder.append("#StocksList", "Minerva/ReportEntry.ui");
				String line = String.format(Langs.minerva().dashboardMarketEntry(), s.getName(), s.getSymbol(),
						s.getPrice().doubleValue(), s.getAvailableShares());
				builder.set(selector + ".Text", line);
			}
		}
	}

	private void buildPortfolio(UICommandBuilder builder, UIEventBuilder eventBuilder) {
		builder.clear("#PortfolioList");
		List<PlayerStockData> myStocks = StockDataService.getPlayerStocks(playerRef.getUuid());
		if (myStocks.isEmpty()) {
			builder.append("#PortfolioList", "Minerva/ReportEntry.ui");
			builder.set("#PortfolioList[0].Text", Langs.minerva().dashboardPortfolioEmpty());
		} else {
			for (int i = 0; i < Math.min(myStocks.size(), 15); i++) {
				PlayerStockData psd = myStocks.get(i);
				// A holding whose stock cannot be found gets a placeholder name and a profit of 0.
				StockData s = StockDataService.getStock(psd.getStockId());
				String name = s != null ? s.getName() + " (" + s.getSymbol() + ")"
						: String.format(Langs.minerva().dashboardPortfolioUnknownStock(), psd.getStockId());
				// Profit is (current price − average buy price) × shares; for example a price of
				// 12, an average of 10 and 5 shares gives 10.
				double profit = 0;
				if (s != null) {
					profit = (s.getPrice().doubleValue() - psd.getAverageBuyPrice().doubleValue()) * psd.getShares();
				}
				String line = String.format(Langs.minerva().dashboardPortfolioEntry(), name, psd.getShares(),
						psd.getAverageBuyPrice().doubleValue(), profit);
				String selector = "#PortfolioList[" + i + "]";
				builder.append("#PortfolioList", "Minerva/ReportEntry.ui");
				builder.set(selector + ".Text", line);
			}
		}
	}

	private void buildMyStock(UICommandBuilder builder, UIEventBuilder eventBuilder) {
		builder.clear("#MyStockPanel");
		List<StockData> myCompanies = StockDataService.getStocksByOwner(playerRef.getUuid());
		if (myCompanies.isEmpty()) {
			builder.append("#MyStockPanel", "Minerva/ReportEntry.ui");
			builder.set("#MyStockPanel[0].Text", Langs.minerva().dashboardMyStockEmpty());
		} else {
			// Unlike the other lists, owned companies are not capped at a row limit.
			for (int i = 0; i < myCompanies.size(); i++) {
				StockData s = myCompanies.get(i);
				String line = String.format(Langs.minerva().dashboardMyStockEntry(), s.getName(), s.getSymbol(),
						s.getPrice().doubleValue(), s.getTotalShares());
				String selector = "#MyStockPanel[" + i + "]";
				builder.append("#MyStockPanel", "Minerva/ReportEntry.ui");
				builder.set(selector + ".Text", line);
			}
		}
	}

	/**
	 * Reads the friend list again from the data service, so a UUID sent with an event is only
	 * acted on while the friendship still exists.
	 */
	private boolean isFriend(UUID targetUuid) {
		for (Friendship friend : FriendDataService.getFriends(playerRef.getUuid())) {
			if (targetUuid.equals(friend.getFriendOf(playerRef.getUuid()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Searches every world of the universe first; if any reflective or runtime error occurs, it
	 * searches only the given world, and it returns null when the player is found nowhere.
	 */
	private PlayerRef findOnlinePlayer(World world, UUID targetUuid) {
		try {
			Object universe = tryGetUniverseFromWorld(world);
			if (universe != null) {
				Object worldsObj = tryGetWorldsMap(universe);
				// Only a Map result is searched, and only its values that are World instances.
				if (worldsObj instanceof Map<?, ?> worlds) {
					for (Object w : worlds.values()) {
						if (w instanceof World worldRef) {
							for (PlayerRef ref : worldRef.getPlayerRefs()) {
								if (ref.getUuid().equals(targetUuid)) {
									return ref;
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException | ReflectiveOperationException ignored) {
		}

		for (PlayerRef ref : world.getPlayerRefs()) {
			if (ref.getUuid().equals(targetUuid)) {
				return ref;
			}
		}

		return null;
	}

	/**
	 * Tries a public getUniverse method on the world, then the static
	 * HytaleServer.get().getUniverse(); errors from the second attempt propagate to
	 * findOnlinePlayer, which catches them.
	 */
	private Object tryGetUniverseFromWorld(World world) throws ReflectiveOperationException {
		try {
			return world.getClass().getMethod("getUniverse").invoke(world);
		} catch (ReflectiveOperationException ignored) {
		}

		Class<?> serverClass = Class.forName("com.hypixel.hytale.server.core.HytaleServer");
		Object server = serverClass.getMethod("get").invoke(null);
		return serverClass.getMethod("getUniverse").invoke(server);
	}

	/**
	 * Tries a public getWorlds method, then the private field unmodifiableWorlds, then the field
	 * worlds; setAccessible is needed to read the private fields, and a failure on the last field
	 * propagates.
	 */
	private Object tryGetWorldsMap(Object universe) throws ReflectiveOperationException {
		try {
			return universe.getClass().getMethod("getWorlds").invoke(universe);
		} catch (ReflectiveOperationException ignored) {
		}

		try {
			Field field = universe.getClass().getDeclaredField("unmodifiableWorlds");
			field.setAccessible(true);
			return field.get(universe);
		} catch (ReflectiveOperationException ex) {
			Field field = universe.getClass().getDeclaredField("worlds");
			field.setAccessible(true);
			return field.get(universe);
		}
	}
}
