/*
 * Supplies the current time, in milliseconds as the uploader's schedule uses it.
 */
package nl.wellaria.qualityofservice;

public interface Clock {
    long currentTime();
}
