/*
 * Bit flags for channel fields. CS ORs all seven flags together, giving 0xEF, since 0x0010 is not
 * assigned.
 */
package app.norvator.tv.norvator.ds.models.channel;

public enum ChannelField {
    ID(0x0001),
    NUMBER(0x0002),
    STATION_ID(0x0004),
    TITLE(0x0008),
    GENRES(0x0020),
    FLAGS(0x0040),
    URL(0x0080);

    public static final int CS = ID.flag | NUMBER.flag | STATION_ID.flag | TITLE.flag | GENRES.flag | FLAGS.flag | URL.flag;

    public int flag;

    ChannelField(int flag) {
        this.flag = flag;
    }
}
