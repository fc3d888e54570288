/*
 * Exercises the utility commands end to end by passing script lines to run from PluginTest and
 * searching the text it returns. Before each test, players joins Alice at x 0, Bob at x 10 and
 * Carl at x 500, all at y 64, and grants Alice every node through "*". A line like "as <name>
 * /<command>" issues a command as that player, and "show <name>" reads back state such as health,
 * position, flight or inventory. Each assertion pairs an action with a later show or with a
 * message in the output. Output meant for a player carries that player's name in brackets, which
 * lets the messaging tests tell recipients apart.
 */
package ch.obvotro.utility;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.obvotro.PluginTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UtilityCommandsTest extends PluginTest {

    @BeforeEach
    void players() throws Exception {
        // These coordinates matter to later tests: Bob, 10 blocks from Alice, is listed by /near
        // and Carl, 500 away, is not, and the teleport tests check for exactly these positions.
        run("join Alice 0 64 0", "join Bob 10 64 0", "join Carl 500 64 0", "perm Alice *");
    }

    @Test
    void flyTogglesFlight() throws Exception {
        // Issuing the same command twice must flip the flag back, so the second assertion only
        // holds after the first has turned flight on.
        assertTrue(run("as Alice /fly", "show Alice").contains("canFly true"));
        assertTrue(run("as Alice /fly", "show Alice").contains("canFly false"));
    }

    @Test
    void godTogglesInvulnerable() throws Exception {
        // With a name, /god changes the named player; the last call, without an argument, changes
        // Alice's own flag.
        assertTrue(run("as Alice /god Bob", "show Bob").contains("god true"));
        assertTrue(run("as Alice /god Bob", "show Bob").contains("god false"));
        assertTrue(run("as Alice /god", "show Alice").contains("god true"));
    }

    @Test
    void healReportsTheNamedPlayerOrTheSender() throws Exception {
        // The reply names the target when one is given and otherwise the sender.
        assertTrue(run("as Alice /heal Bob").contains("Player Bob has been healed."));
        assertTrue(run("as Alice /heal").contains("Player Alice has been healed."));
    }

    @Test
    void killSetsHealthToZero() throws Exception {
        assertTrue(run("as Alice /kill Bob", "show Bob").contains("health 0.0"));
    }

    @Test
    void clearEmptiesTheInventory() throws Exception {
        // Passing out as the assertion message prints the whole transcript when the empty hotbar
        // is not found.
        String out = run("give Bob sword 3 100", "as Alice /clear Bob", "show Bob");
        assertTrue(out.contains("hotbar []"), out);
    }

    @Test
    void repairRestoresTheHeldItem() throws Exception {
        String out = run("give Alice pick 1 50", "as Alice /repair", "show Alice");
        // After the repair, the held pick must show its current value equal to its maximum, 50.0
        // of 50.0.
        assertTrue(out.contains("pick (50.0/50.0)"), out);
    }

    @Test
    void otherPlayersNeedTheOtherNodes() throws Exception {
        // Bob gets only the base nodes, never the .others variants, so he may use these commands
        // on himself only.
        run("perm Bob obvotro.utility.god", "perm Bob obvotro.utility.kill", "perm Bob obvotro.utility.clear",
                "perm Bob obvotro.utility.repair", "perm Bob obvotro.utility.heal");
        for (String command : new String[] {"god", "kill", "clear", "repair", "heal"}) {
            // Each command must refuse Alice as a target but still run on Bob himself.
            assertTrue(run("as Bob /" + command + " Alice").contains("You do not have permission."), command);
            assertFalse(run("as Bob /" + command + " Bob").contains("You do not have permission."), command);
        }
        // Adding kill.others lets Bob kill Alice. /fly still fails because Bob was never given its
        // node.
        run("perm Bob obvotro.utility.kill.others");
        assertTrue(run("as Bob /kill Alice", "show Alice").contains("health 0.0"));
        assertTrue(run("as Bob /fly").contains("You do not have permission."));
    }

    @Test
    void msgReachesBothPlayersAndSpiesButTheTwo() throws Exception {
        // Bob is both a spy and the recipient, so he must get the message once as recipient and
        // never as a spy copy.
        run("perm Carl obvotro.utility.socialspy", "as Carl /socialspy", "perm Bob obvotro.utility.socialspy", "as Bob /socialspy");
        String out = run("as Alice /msg Bob \"hi there\"");
        assertTrue(out.contains("[Alice] [MSG] Alice -> Bob: hi there"), out);
        assertTrue(out.contains("[Bob] [MSG] Alice -> Bob: hi there"), out);
        assertTrue(out.contains("[Carl] [Spy] [MSG] Alice -> Bob: hi there"), out);
        assertFalse(out.contains("[Bob] [Spy]"), out);
        // A second /socialspy turns Carl's spying off, so the next message brings him no spy copy.
        assertFalse(run("as Carl /socialspy", "as Alice /msg Bob yo").contains("[Carl] [Spy]"));
        assertTrue(run("as Alice /msg").contains("Usage: /msg <player> <message>"));
    }

    @Test
    void broadcastAfkListAndNear() throws Exception {
        assertTrue(run("as Alice /broadcast \"hello all\"").contains("[Carl] [BROADCAST] hello all"));
        // The AFK announcement goes to the other players, here seen at Bob, and a second /afk
        // reverses it.
        assertTrue(run("as Alice /afk").contains("[Bob] [Minerva] Alice is now AFK."));
        assertTrue(run("as Alice /afk").contains("[Bob] [Minerva] Alice is no longer AFK."));
        assertTrue(run("as Alice /list").contains("Online (3): Alice, Bob, Carl"));
        // The newline right after Bob shows that he is the only name on the line, since Carl at
        // 500 is not near.
        assertTrue(run("as Alice /near").contains("Nearby players: Bob\n"));
    }

    @Test
    void tpaMovesTheRequesterAndTpahereTheAccepter() throws Exception {
        // Alice already holds every node; Bob and Carl need tpaccept to answer requests.
        run("perm Bob obvotro.utility.tpaccept", "perm Carl obvotro.utility.tpaccept");
        // /tpa moves the requester Alice to Bob at 10 64 0. /tpahere then moves Carl, the one
        // accepting, to Alice, who is still at Bob's spot from the line before.
        assertTrue(run("as Alice /tpa Bob", "as Bob /tpaccept", "show Alice").contains("[show Alice] position 10.0 64.0 0.0"));
        assertTrue(run("as Alice /tpahere Carl", "as Carl /tpaccept", "show Carl").contains("[show Carl] position 10.0 64.0 0.0"));
        // Bob's request was used up by his accept, so nothing is left to accept.
        assertTrue(run("as Bob /tpaccept").contains("No pending teleport request."));
    }

    @Test
    void aNewerRequestReplacesTheOldOneAndRequestsExpire() throws Exception {
        run("perm Bob obvotro.utility.tpa", "perm Carl obvotro.utility.tpaccept", "perm Carl obvotro.utility.tpdeny");
        // Bob's request to Carl replaces Alice's, so the accept moves only Bob to Carl's 500 64 0
        // and Alice stays at 0 64 0.
        run("as Alice /tpa Carl", "as Bob /tpa Carl", "as Carl /tpaccept");
        assertTrue(run("show Bob").contains("position 500.0 64.0 0.0"));
        assertTrue(run("show Alice").contains("position 0.0 64.0 0.0"));
        run("as Alice /tpa Carl");
        // Reads the private static REQUESTS map of TpaRequestStore by reflection and sets
        // expiresAt of the first stored request one millisecond in the past, so the accept must
        // treat it as expired without the test waiting.
        java.lang.reflect.Field requests = TpaRequestStore.class.getDeclaredField("REQUESTS");
        requests.setAccessible(true);
        java.util.Map<?, ?> map = (java.util.Map<?, ?>) requests.get(null);
        Object request = map.values().iterator().next();
        java.lang.reflect.Field expires = request.getClass().getDeclaredField("expiresAt");
        expires.setAccessible(true);
        expires.setLong(request, System.currentTimeMillis() - 1);
        assertTrue(run("as Carl /tpaccept").contains("No pending teleport request."));
        // After /tpdeny the request is gone, so the following accept finds nothing.
        assertTrue(run("as Alice /tpa Carl", "as Carl /tpdeny", "as Carl /tpaccept").contains("No pending teleport request."));
    }

    @Test
    void teleportAndTopMoveTheRightPlayer() throws Exception {
        assertTrue(run("as Alice /teleport Carl", "show Alice").contains("position 500.0 64.0 0.0"));
        // Dana joins in the nether world, so teleporting to her must change Alice's world as well
        // as her position.
        String out = run("join Dana 20 64 0 nether", "as Alice /teleport Dana", "show Alice");
        assertTrue(out.contains("position 20.0 64.0 0.0") && out.contains("world nether"), out);
        // /top keeps Bob's x and z and sets y to 255.
        assertTrue(run("as Alice /top Bob", "show Bob").contains("position 10.0 255.0 0.0"));
        // /top refuses the sender as its own target, and without any argument it answers with its
        // usage.
        assertTrue(run("as Alice /top Alice").contains("You must target another player."));
        assertTrue(run("as Alice /top").contains("Usage: /top <player>"));
    }
}
