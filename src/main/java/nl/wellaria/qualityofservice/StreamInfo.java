/*
 * Supplies the device, provider and stream identity copied into each new session.
 */
package nl.wellaria.qualityofservice;

public interface StreamInfo {

    public String getProvider();

    public String getDeviceType();

    public String getOsVersion();

    public String getStreamId();

    public String getRegion();

}
