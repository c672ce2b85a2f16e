/*
 * Holds the storage figures for the recordings footer. The progress, used and available values are
 * fixed at construction, while the two display texts and the click action are filled in later by
 * the overview activity before the object is bound to the footer.
 */
package app.norvator.tv.norvator.pvr.overview;

public class StorageUsage {
    private   String usedText;
    private  String availableText;
    private Runnable onItemClick;
    private  int progressValue;
    private  long used;
    private  long available;

    /**
     * Until their setters are called, the texts and the click action are null.
     */
    public StorageUsage(int progressValue, long used, long available) {

        this.progressValue = progressValue;
        this.available = available;
        this.used = used;
    }


    public int getProgress() {
        return progressValue;
    }

    public String getUsedText() {
        return usedText;
    }
    /**
     * The text setters are package-private, so only code in this package can fill in the display
     * texts.
     */
    void setUsedText(String usedText) {
        this.usedText = usedText;
    }

    public String getAvailableText() {
        return availableText;
    }

    void setAvailableText(String availableText) {
        this.availableText = availableText;
    }

    public long getUsed() {
        return used;
    }

    public long getAvailable() {
        return available;
    }

    public Runnable getItemClickAction() {
        return onItemClick;
    }

    public void setItemClickAction(Runnable onItemClick) {
        this.onItemClick = onItemClick;
    }
}
