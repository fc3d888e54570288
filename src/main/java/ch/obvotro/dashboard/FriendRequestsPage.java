/*
 * Lists the viewer's pending friend requests and reacts to the page's button events. build reads
 * the requests and writes one entry per requester. Only while the remembered selection is still
 * among them does it show the accept and deny controls, bound to that requester. handleDataEvent
 * reads each event, updates the selection or calls FriendDataService, then reopens this same
 * instance so build runs again against fresh data. selectedUuid is the only state kept between the
 * two methods.
 */
package ch.obvotro.dashboard;

import ch.obvotro.database.friends.FriendDataService;
import ch.obvotro.database.friends.Friendship;
import ch.obvotro.database.player.PlayerData;
import ch.obvotro.database.player.PlayerDataService;
import ch.obvotro.lang.Langs;
import ch.obvotro.messages.PrefixManager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.UUID;

/**
 * The viewer's incoming friend requests. Selecting one offers accept and deny, which do what
 * /friend accept and /friend deny do. Like DashboardPage, the same instance is reopened after each
 * event, so the selection carries over.
 */
public class FriendRequestsPage extends InteractiveCustomUIPage<DashboardPageEventData> {

    public static final String LAYOUT = "Minerva/FriendRequests.ui";
    private final PlayerRef playerRef;
    /** The requester's UUID string; cleared once that request is no longer pending. */
    private String selectedUuid;

    public FriendRequestsPage(PlayerRef playerRef) {
        // CanDismiss lets the viewer close the page; the codec turns each event's payload into
        // DashboardPageEventData.
        super(playerRef, CustomPageLifetime.CanDismiss, DashboardPageEventData.CODEC);
        this.playerRef = playerRef;
    }

    @Override
    public void build(Ref<EntityStore> ref, UICommandBuilder builder, UIEventBuilder eventBuilder, Store<EntityStore> store) {
        builder.append(LAYOUT);
        eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#FriendRequestsBack",
                new EventData().append("Action", "back"), false);

        // The list is emptied before it is refilled, so each rebuild shows only the current
        // requests.
        builder.clear("#FriendRequestsList");
        List<Friendship> requests = FriendDataService.getPendingRequests(playerRef.getUuid());
        if (requests.isEmpty()) {
            // With no requests, the placeholder takes index 0 and the loop below adds nothing.
            builder.append("#FriendRequestsList", "Minerva/ReportEntry.ui");
            builder.set("#FriendRequestsList[0].Text", Langs.minerva().friendRequestsEmpty());
        }
        boolean selectedPending = false;
        for (int i = 0; i < requests.size(); i++) {
            // The requester is uuid1 of each pending Friendship. Entries are appended in list
            // order, so the third request gets the selector #FriendRequestsList[2].
            UUID requester = requests.get(i).getUuid1();
            String selector = "#FriendRequestsList[" + i + "]";
            builder.append("#FriendRequestsList", "Minerva/ReportEntry.ui");
            builder.set(selector + ".Text", nameOf(requester));
            eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, selector,
                    new EventData().append("Action", "select_request").append("TargetUuid", requester.toString()), false);
            // Stays true once any listed requester matches the selection; a null selection matches
            // none.
            selectedPending |= requester.toString().equals(selectedUuid);
        }
        // A selection that is no longer among the pending requests is dropped here. build then
        // returns without making the action panel visible or binding accept and deny.
        if (!selectedPending) {
            selectedUuid = null;
            return;
        }

        builder.set("#FriendRequestActions.Visible", true);
        builder.set("#FriendRequestSelectedLabel.Text",
                String.format(Langs.minerva().friendRequestsSelected(), nameOf(UUID.fromString(selectedUuid))));
        // Both buttons carry the selected requester, so handleDataEvent needs no lookup of its
        // own.
        eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#FriendRequestAccept",
                new EventData().append("Action", "accept_request").append("TargetUuid", selectedUuid), false);
        eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#FriendRequestDeny",
                new EventData().append("Action", "deny_request").append("TargetUuid", selectedUuid), false);
    }

    @Override
    public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, DashboardPageEventData data) {
        Player player = store.getComponent(ref, Player.getComponentType());
        if (player == null) {
            return;
        }
        // back switches to a new DashboardPage, so this page's selection is not kept.
        if ("back".equals(data.action)) {
            player.getPageManager().openCustomPage(ref, store, new DashboardPage(playerRef));
            return;
        }
        // Every event other than back needs a target; without one nothing happens and the page is
        // not reopened.
        if (data.targetUuid == null) {
            return;
        }
        // UUID.fromString throws IllegalArgumentException on a malformed string. The shown
        // bindings send either requester.toString() or the stored selection, which itself came
        // from such a binding.
        UUID requester = UUID.fromString(data.targetUuid);
        if ("select_request".equals(data.action)) {
            selectedUuid = data.targetUuid;
        } else if ("accept_request".equals(data.action)) {
            // The argument order is requester, then viewer, which matches build reading uuid1 as
            // the requester.
            FriendDataService.acceptRequest(requester, playerRef.getUuid());
            player.sendMessage(Message.raw(PrefixManager.friendsystem()
                    + String.format(Langs.minerva().friendRequestAccepted(), nameOf(requester))));
        } else if ("deny_request".equals(data.action)) {
            // Deny goes through removeFriend, with the same argument order as accept.
            FriendDataService.removeFriend(requester, playerRef.getUuid());
            player.sendMessage(Message.raw(PrefixManager.friendsystem()
                    + String.format(Langs.minerva().friendRequestDenied(), nameOf(requester))));
        }
        // Reopening this instance reruns build, which rereads the requests and then keeps or
        // clears the selection. An unknown action also reaches this line and simply redraws the
        // page.
        player.getPageManager().openCustomPage(ref, store, this);
    }

    /** The stored display name, or the raw UUID for a player without a record. */
    private static String nameOf(UUID uuid) {
        PlayerData data = PlayerDataService.getByUUID(uuid);
        return data != null ? data.getDisplayName() : uuid.toString();
    }
}
