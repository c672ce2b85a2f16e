package app.norvator.tv.norvator.ds.models.owner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A VOD content owner as the server's owner list gives it. The flags carry the owner's kind, see
 * OwnerUtils.
 */
public class Owner implements Serializable {

    @SerializedName("id")
    private String id = "";

    @SerializedName("name")
    private String name = "";

    @SerializedName("flags")
    private long flags;

    public Owner() {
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

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }
}
