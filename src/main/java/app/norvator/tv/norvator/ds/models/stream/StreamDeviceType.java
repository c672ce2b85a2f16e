/*
 * Device kinds a stream can target; TV_STICK, CHROMECAST and STB are marked as mirroring.
 */
package app.norvator.tv.norvator.ds.models.stream;

public enum StreamDeviceType {
    DEFAULT(false), TV_STICK(true), EXO2(false), CHROMECAST(true), STB(true);

    private boolean isMirror;

    StreamDeviceType(boolean isMirror) {
        this.isMirror = isMirror;
    }

    public boolean isMirror() {
        return isMirror;
    }
}
