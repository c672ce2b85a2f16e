/*
 * Turns raw genre labels into localized display text, leaving labels it does not know unchanged.
 * The label-to-string-resource table is built on first use and kept in MemoryCache, so later
 * lookups reuse the same map. Each lookup then resolves the resource through the caller's Context.
 */
package app.norvator.tv.norvator.common

import android.content.Context
import app.norvator.tv.norvator.ds.common2.MemoryCache
import nl.wellaria.gelsennettv.R

/**
 * Holds no fields of its own; the only state is the map held in MemoryCache under the constant
 * key.
 */
object GenreLocalizer {

    /**
     * Key shared with MemoryCache; getGenreMap casts whatever is stored here to HashMap<String,
     * Int>, so nothing else may write a different type under it.
     */
    private const val GENRES_ARRAY_CACHE_KEY = "genres_array_cache_key"

    /**
     * Matching is exact and case-sensitive: "Drama" becomes ctx.getString(R.string.genre_Drama),
     * while "drama" or an unlisted label such as "Anime" is returned as given.
     */
    @JvmStatic
    fun translateGenre(ctx: Context, rawGenre: String): String {
        var genre = rawGenre
        // getGenreMap is called twice here, but only the first call ever builds the table; both
        // calls here read the cached map.
        if(getGenreMap().containsKey(rawGenre)){
            // The map only holds non-null Int ids, so after containsKey the let always runs and
            // toString just passes the resolved String through.
            genre = getGenreMap()[rawGenre]?.let { ctx.getString(it) }.toString()
        }
        return genre
    }

    /**
     * Stores resource ids rather than resolved strings, so the cached table stays valid across
     * locale changes and each translateGenre call resolves text in the current locale.
     */
    private fun getGenreMap(): HashMap<String, Int> {
        // On a cache hit the stored instance is returned directly; callers share it, so it must
        // not be modified.
        return if (MemoryCache.hasData(GENRES_ARRAY_CACHE_KEY)) {
            // Unchecked cast that relies on this method being the only writer of the key.
            MemoryCache.get(GENRES_ARRAY_CACHE_KEY) as HashMap<String, Int>
        } else {
            // Near-duplicate labels such as "Sport"/"Sports" and "Other"/"Others" are separate
            // keys, each with its own resource.
            val map = HashMap<String, Int>()
            map["Action"] = R.string.genre_Action
            map["Adventure"] = R.string.genre_Adventure
            map["Amateur"] = R.string.genre_Amateur
            map["Anal"] = R.string.genre_Anal
            map["Award Winners"] = R.string.genre_Award_Winners
            map["Celebrity Sex Tapes"] = R.string.genre_Celebrity_Sex_Tapes
            map["College"] = R.string.genre_College
            map["Comedy"] = R.string.genre_Comedy
            map["Cookery"] = R.string.genre_Cookery
            map["Crime"] = R.string.genre_Crime
            map["Culture"] = R.string.genre_Culture
            map["Drama"] = R.string.genre_Drama
            map["Dutch"] = R.string.genre_Dutch
            map["Entertainment"] = R.string.genre_Entertainment
            map["Ethnic"] = R.string.genre_Ethnic
            map["Extreme/Fetish"] = R.string.genre_Extreme_Fetish
            map["Factual"] = R.string.genre_Factual
            map["Family"] = R.string.genre_Family
            map["Fantasy"] = R.string.genre_Fantasy
            map["Gay"] = R.string.genre_Gay
            map["Horror"] = R.string.genre_Horror
            map["Information"] = R.string.genre_Information
            map["Kids"] = R.string.genre_Kids
            map["Leisure"] = R.string.genre_Leisure
            map["Lesbian"] = R.string.genre_Lesbian
            map["MILF"] = R.string.genre_MILF
            map["Movie/TV Series"] = R.string.genre_Movie_TV_Series
            map["Music"] = R.string.genre_Music
            map["News"] = R.string.genre_News
            map["Other"] = R.string.genre_Other
            map["POV"] = R.string.genre_POV
            map["Romance"] = R.string.genre_Romance
            map["Science Fiction"] = R.string.genre_Science_Fiction
            map["Soap"] = R.string.genre_Soap
            map["Sport"] = R.string.genre_Sport
            map["Thriller"] = R.string.genre_Thriller
            map["War"] = R.string.genre_War
            map["Westerns"] = R.string.genre_Westerns
            map["XXX Parodies"] = R.string.genre_XXX_Parodies
            map["Adult"] = R.string.genre_Adult
            map["Children"] = R.string.genre_Children
            map["Documentary"] = R.string.genre_Documentary
            map["Foreign"] = R.string.genre_Foreign
            map["General"] = R.string.genre_General
            map["Movies / Series"] = R.string.genre_Movies_Series
            map["Music & Culture"] = R.string.genre_Music_Culture
            map["Others"] = R.string.genre_Others
            map["Shopping"] = R.string.genre_Shopping
            map["Sports"] = R.string.genre_Sports
            map["Biography"] = R.string.genre_Biography
            map["Erotic"] = R.string.genre_Erotic
            map["Young and old"] = R.string.genre_Young_and_old
            map["Teens"] = R.string.genre_Teens
            map["Classics"] = R.string.genre_Classics
            map["Outdoor"] = R.string.genre_Outdoor
            map["Gang bang"] = R.string.genre_Gang_bang
            map["Panic"] = R.string.genre_Panic
            map["Amateurs"] = R.string.genre_Amateurs
            map["Groups 3 and 4"] = R.string.genre_Groups_3_and_4
            map["Blow-job"] = R.string.genre_Blow_job
            map["Exotic"] = R.string.genre_Exotic
            map["Lesbo"] = R.string.genre_Lesbo
            map["Oldies"] = R.string.genre_Oldies
            map["Blacks"] = R.string.genre_Blacks
            map["History"] = R.string.genre_History
            map["Feature"] = R.string.genre_Feature

            // Cached before returning, so the table is built once per cache lifetime.
            MemoryCache.put(GENRES_ARRAY_CACHE_KEY, map)
            map
        }

    }
}
