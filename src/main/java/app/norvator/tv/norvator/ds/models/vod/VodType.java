/*
 * Lists the kinds of video content the app tells apart.
 */
package app.norvator.tv.norvator.ds.models.vod;

public enum VodType {
    VOD, Catchup, Series, SVod, TVod
}
