package app.norvator.tv.norvator.ds.models.logged_device;

import java.io.Serializable;

/**
 * A device paired with the user's account: its serial (id), the name the user sees, its kind
 * ("Android Phone", "Android Tablet", "iPad", "STB" ...) and the time of its last activity (ms).
 */
public class LoggedDevice implements Serializable {

    private String id = "";
    private String name = "";
    private String type = "";
    private long lastActivity;

    public LoggedDevice() {
    }

    public LoggedDevice(String id, String name, String type, long lastActivity) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.lastActivity = lastActivity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(long lastActivity) {
        this.lastActivity = lastActivity;
    }

    /**
     * Lists and spinners show the device by its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
