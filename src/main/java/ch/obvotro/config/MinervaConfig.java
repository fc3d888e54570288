package ch.obvotro.config;

/** minerva.json: with playerHasToBeOnDuty, players must be on duty to moderate. */
public class MinervaConfig {

    private boolean playerHasToBeOnDuty = false;

    public boolean playerHasToBeOnDuty() {
        return playerHasToBeOnDuty;
    }
}
