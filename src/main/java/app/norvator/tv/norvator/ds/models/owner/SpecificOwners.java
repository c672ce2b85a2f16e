package app.norvator.tv.norvator.ds.models.owner;

/**
 * Partner owners whose content plays in the partner's own app. The owner name is the owner id the
 * server sends and also the scheme prefix of the partner app's links.
 */
public enum SpecificOwners {
    ANTENA("antena"),
    VOYO("voyo"),
    KOOLNET("koolnet");

    private final String ownerName;

    SpecificOwners(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Store link that finds the partner app when it is not installed.
     */
    public String getMarketUrl() {
        return "market://search?q=" + ownerName;
    }
}
