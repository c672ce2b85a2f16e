/*
 * Holds the descriptive fields of one video-on-demand item, which are fixed at construction, plus
 * optional live-window data that setLive fills in afterwards. The class is Serializable, so
 * instances can be written to serialized form.
 */
package app.norvator.tv.norvator.ds.models.vod;

import java.io.Serializable;

public class VodAsset implements Serializable, Cloneable {

    public final String mTitle;
    public final String mOwner;
    public final String mGenre;
    public String statsType;
    public String mPoster;
    public boolean mIsLive;
    public String mLiveNowStartString;
    public String mLiveNowEndString;
    public long mLiveNowStart;
    public long mLiveNowEnd;
    public String mThumbnail;

    public VodAsset(String mTitle, String mOwner, String mGenre, String statsType) {
        this.mTitle = mTitle;
        this.mOwner = mOwner;
        this.mGenre = mGenre;
        this.statsType = statsType;
    }

    /**
     * Marks the asset live and stores the live window both as display strings and as long values.
     * Nothing here sets mIsLive back to false.
     */
    public void setLive(String liveStart, String liveEnd, long liveNowStart, long liveNowEnd) {
        mIsLive = true;
        mLiveNowStartString = liveStart;
        mLiveNowEndString = liveEnd;
        mLiveNowStart = liveNowStart;
        mLiveNowEnd = liveNowEnd;
    }
}
