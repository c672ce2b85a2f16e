/*
 * Holds the earliest next upload time across sessions; a new uploader reads it when created.
 */
package nl.wellaria.qualityofservice;

public interface RetryPolicy {

    public void setRetryTime(long timeToRetry);

    public long getRetryTime();

}
