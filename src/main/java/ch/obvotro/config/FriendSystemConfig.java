/*
 * One flag, true unless friendsystem.json sets it to false.
 */
package ch.obvotro.config;

/** friendsystem.json. */
public class FriendSystemConfig {

    private boolean allowTeleportToFriends = true;

    public boolean isAllowTeleportToFriends() {
        return allowTeleportToFriends;
    }
}
