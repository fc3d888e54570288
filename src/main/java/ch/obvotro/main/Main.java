/*
 * Wires the plug-in together when the host calls setup. The settings load first, because the
 * database connection reads its settings from them. The language files follow in the configured
 * language, then the commands, event listeners and an access provider. A failure to load the
 * settings or open the database is logged, and setup carries on. shutdown closes the shared
 * database connection, and the constructor stores the instance so other code can reach the plug-in
 * through getInstance.
 */
package ch.obvotro.main;

import ch.obvotro.config.Configs;
import ch.obvotro.dashboard.PlayerDashboardCommand;
import ch.obvotro.database.DatabaseManager;
import ch.obvotro.database.reports.ObvoTroAccessProvider;
import ch.obvotro.economy.DashboardCommand;
import ch.obvotro.economy.EcoCommand;
import ch.obvotro.economy.MoneyCommand;
import ch.obvotro.economy.PayCommand;
import ch.obvotro.friendsystem.FriendCommand;
import ch.obvotro.lang.EconomyLang;
import ch.obvotro.lang.LangService;
import ch.obvotro.lang.Langs;
import ch.obvotro.lang.MinervaLang;
import ch.obvotro.lang.ObvoTroLang;
import ch.obvotro.lang.StockMarketLang;
import ch.obvotro.lang.UtilityLang;
import ch.obvotro.listener.ChatListener;
import ch.obvotro.listener.DutyListener;
import ch.obvotro.listener.FriendListener;
import ch.obvotro.listener.ModerationListener;
import ch.obvotro.listener.PlayerDatabaseListener;
import ch.obvotro.minerva.DutyCommand;
import ch.obvotro.minerva.bansystem.BanCommand;
import ch.obvotro.minerva.bansystem.ModReasonCommand;
import ch.obvotro.minerva.bansystem.MuteCommand;
import ch.obvotro.minerva.bansystem.PlayerhistoryCommand;
import ch.obvotro.minerva.bansystem.UnbanCommand;
import ch.obvotro.minerva.bansystem.UnmuteCommand;
import ch.obvotro.minerva.bansystem.WarnCommand;
import ch.obvotro.minerva.staffdashboard.StaffDashboardCommand;
import ch.obvotro.stockmarket.StockMarketCommand;
import ch.obvotro.utility.AfkCommand;
import ch.obvotro.utility.BroadcastCommand;
import ch.obvotro.utility.ClearCommand;
import ch.obvotro.utility.FlyCommand;
import ch.obvotro.utility.GodCommand;
import ch.obvotro.utility.HealCommand;
import ch.obvotro.utility.KillCommand;
import ch.obvotro.utility.ListCommand;
import ch.obvotro.utility.MsgCommand;
import ch.obvotro.utility.NearCommand;
import ch.obvotro.utility.RepairCommand;
import ch.obvotro.utility.SocialSpyCommand;
import ch.obvotro.utility.TeleportCommand;
import ch.obvotro.utility.TopCommand;
import ch.obvotro.utility.TpAcceptCommand;
import ch.obvotro.utility.TpDenyCommand;
import ch.obvotro.utility.TpaCommand;
import ch.obvotro.utility.TpaHereCommand;

import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.event.events.player.PlayerChatEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.modules.accesscontrol.AccessControlModule;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;

/**
 * The plug-in class the host creates, named in manifest.json. Setup loads the settings, opens the
 * database, loads the language files and registers every command and listener.
 */
public class Main extends JavaPlugin {

    private static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();
    /**
     * Set by the constructor; null until the host creates the plug-in, and replaced if another
     * instance is created.
     */
    private static Main instance;

    public Main(JavaPluginInit init) {
        super(init);
        instance = this;
    }

    public static Main getInstance() {
        return instance;
    }

    @Override
    protected void setup() {
        try {
            // Must come before connect, which reads the database section that Configs.load fills.
            Configs.load(getDataDirectory());
            DatabaseManager.connect(getDataDirectory(), Configs.obvotro().getDatabase());
        } catch (Exception e) {
            LOGGER.atSevere().log("Could not load the settings or open the database", e);
        }

        // The service receives the plug-in itself. Each load below names a file and a class, all
        // in the language taken from obvotro.json.
        LangService langService = new LangService(this);
        String language = Configs.obvotro().getLanguage();
        langService.load(language, "obvotro.json", ObvoTroLang.class);
        langService.load(language, "economy.json", EconomyLang.class);
        langService.load(language, "stockmarket.json", StockMarketLang.class);
        langService.load(language, "utility.json", UtilityLang.class);
        langService.load(language, "minerva.json", MinervaLang.class);
        // Comes after the loads, so every command and listener registered below works with a
        // service that has already been loaded.
        Langs.init(langService);

        // Commands are registered only after Langs.init, since the shown command code reads its
        // texts through Langs.
        for (AbstractCommand command : new AbstractCommand[] {
                new MoneyCommand(), new PayCommand(), new EcoCommand(), new DashboardCommand(), new StockMarketCommand(),
                new FriendCommand(), new BanCommand(), new UnbanCommand(), new MuteCommand(), new UnmuteCommand(),
                new WarnCommand(), new PlayerhistoryCommand(), new ModReasonCommand(), new StaffDashboardCommand(), new PlayerDashboardCommand(),
                new DutyCommand(), new FlyCommand(), new GodCommand(), new HealCommand(), new KillCommand(),
                new ClearCommand(), new RepairCommand(), new MsgCommand(), new SocialSpyCommand(), new BroadcastCommand(),
                new AfkCommand(), new ListCommand(), new NearCommand(), new TopCommand(), new TpaCommand(),
                new TpaHereCommand(), new TpAcceptCommand(), new TpDenyCommand(), new TeleportCommand()}) {
            getCommandRegistry().registerCommand(command);
        }

        // Four listeners handle PlayerReadyEvent and three handle PlayerDisconnectEvent; each is a
        // static method reference registered on its own.
        getEventRegistry().register(PlayerReadyEvent.class, PlayerDatabaseListener::onPlayerReady);
        getEventRegistry().register(PlayerReadyEvent.class, DutyListener::onPlayerReady);
        getEventRegistry().register(PlayerReadyEvent.class, FriendListener::onPlayerReady);
        getEventRegistry().register(PlayerReadyEvent.class, ModerationListener::onPlayerReady);
        getEventRegistry().register(PlayerDisconnectEvent.class, PlayerDatabaseListener::onPlayerDisconnect);
        getEventRegistry().register(PlayerDisconnectEvent.class, DutyListener::onPlayerDisconnect);
        getEventRegistry().register(PlayerDisconnectEvent.class, FriendListener::onPlayerDisconnect);
        // Chat events go to ChatListener alone.
        getEventRegistry().register(PlayerChatEvent.class, ChatListener::onPlayerChat);
        // Registered last, after the database is open.
        AccessControlModule.get().registerAccessProvider(new ObvoTroAccessProvider());
    }

    @Override
    protected void shutdown() {
        // Closes the connection that every service shares; DatabaseManager.close does nothing when
        // none is open.
        DatabaseManager.close();
    }
}
