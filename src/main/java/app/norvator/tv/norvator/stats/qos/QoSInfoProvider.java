/*
 * Supplies the quality-of-service library with a clock, stream and device descriptors and a retry
 * time. Each value is read from the given ServiceComponent or from Android build fields when
 * asked. The retry time is kept in app preferences.
 */
package app.norvator.tv.norvator.stats.qos;

import android.os.Build;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType;

import nl.wellaria.qualityofservice.Clock;
import nl.wellaria.qualityofservice.RetryPolicy;
import nl.wellaria.qualityofservice.StreamInfo;

public class QoSInfoProvider implements Clock, StreamInfo, RetryPolicy {

    private ServiceComponent appComponent;

    public QoSInfoProvider(ServiceComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public long currentTime() {
        // Wall-clock milliseconds, used as the library's time base.
        return System.currentTimeMillis();
    }

    @Override
    public String getProvider() {
        return appComponent.getDeviceIdentity().getDeviceId();
    }

    @Override
    public String getDeviceType() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getOsVersion() {
        return Build.MODEL;
    }


    @Override
    public String getStreamId() {
        // A fixed player label is returned only in EXO2 player mode; any other mode returns null.
        return appComponent.getFlavorConstants().getPlayerMode() == StreamDeviceType.EXO2 ? "Exoplayer 2.8.0" : null;
    }

    @Override
    public String getRegion() {
        return "5.1";
    }

    @Override
    public long getRetryTime() {
        // Retry time lives in app preferences, so it survives restarts; setRetryTime writes the
        // same preference.
        return appComponent.getAppPreferences().getRetryTime();
    }

    @Override
    public void setRetryTime(long time) {
        appComponent.getAppPreferences().setRetryTime(time);
    }

    public String getPlayerName() {
        return appComponent.getSystemInfo().getModel();
    }
}
