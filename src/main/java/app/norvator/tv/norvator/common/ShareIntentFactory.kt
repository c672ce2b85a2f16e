/*
 * Builds plain-text ACTION_SEND intents for sharing a channel, program or movie, plus one that
 * shares an id string. Each content share logs an analytics event. It then builds a link from the
 * flavor's shareBase and formats a localized message around that link. The subject is the app name
 * followed by the quoted title. isFeatureShareurlShare chooses between query-string links to
 * shareurl.aspx and path-style links.
 */
package app.norvator.tv.norvator.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.util.Linkify

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.config.FlavorConstants
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.common2.DisplayUtils

import kotlin.jvm.JvmStatic

import nl.wellaria.gelsennettv.R

object ShareIntentFactory {

    private var SHARE_URL = "shareurl.aspx?"
    private var MOVIE_ID = "movieid="
    private var PROGRAM_LOC_ID = "locid="

    @JvmStatic
    fun shareChannelOrProgram(ctx: Context, channelTitle: String, program: Program, dp: ServiceComponent): Intent {
        // Flavors without program sharing share the channel instead, and the program argument is
        // then ignored.
        return if (dp.getFlavorConstants().isFeatureShareProgram) {
            programShareIntent(ctx, program, dp)
        } else {
            channelShareIntent(ctx, channelTitle, dp)
        }
    }

    @JvmStatic
    fun shareMovie(ctx: Context, movie: Vod, dp: ServiceComponent): Intent {
        dp.getAnalyticsAgent().logShare("movie", movie.id)
        val url = movieUrl(movie.id, dp.getFlavorConstants())
        val appName = ctx.getString(R.string.app_name)
        val msg = ctx.getString(R.string.share_movie_or_channel_title, movie.title, appName, url, appName)!!
        return buildShareIntent(combineTitle(appName, movie.title), linkifyText(msg))
    }

    private fun programShareIntent(ctx: Context, program: Program, dp: ServiceComponent): Intent {
        dp.getAnalyticsAgent().logShare("program", program.locId)
        val url = programUrl(program.channelName,
            program.startTime,
            program.title,
            program.locId,
            dp.getFlavorConstants())

        val appName = ctx.getString(R.string.app_name)
        val msg = ctx.getString(R.string.share_program,
            program.title,
            appName,
            DisplayUtils.formatDateTime(program.startTime),
            program.channelName,
            url, appName)!!

        return buildShareIntent(combineTitle(appName, program.title), linkifyText(msg))
    }

    /**
     * With shareBase B, channel "My Channel", title "Late News" and time 1000, the path form is B
     * + "channel/my-channel/late-news-1000". The shareurl form is B + "shareurl.aspx?locid=" +
     * locId.
     */
    private fun programUrl(channel: String, time: Long, program: String, locId: String, dp: FlavorConstants): String {
        return if (dp.isFeatureShareurlShare) {
            dp.shareBase + SHARE_URL + PROGRAM_LOC_ID + locId
        } else {
            dp.shareBase + "channel/" + toSlug(channel) + "/" + toSlug(program) + '-' + time
        }
    }

    private fun channelShareIntent(ctx: Context, channel: String, dp: ServiceComponent): Intent {
        dp.getAnalyticsAgent().logShare("channel", channel)
        val url = channelUrl(channel, dp.getFlavorConstants())

        val appName = ctx.getString(R.string.app_name)
        val msg = ctx.getString(R.string.share_movie_or_channel_title, channel, appName, url, appName)!!
        return buildShareIntent(combineTitle(appName, channel), linkifyText(msg))
    }

    /**
     * There is no query-string form for channels, so this returns null in shareurl mode. That null
     * is what gets passed into the share message.
     */
    private fun channelUrl(channel: String, dp: FlavorConstants): String? {
        return if (!dp.isFeatureShareurlShare) {
            dp.shareBase + "channel/" + toSlug(channel)
        } else {
            null
        }
    }

    /**
     * For id "42" this gives B + "shareurl.aspx?movieid=42" or B + "movie/42".
     */
    private fun movieUrl(vodId: String, dp: FlavorConstants): String {
        return if (dp.isFeatureShareurlShare) {
            dp.shareBase + SHARE_URL + MOVIE_ID + vodId
        } else {
            dp.shareBase + "movie/" + vodId
        }
    }

    @SuppressLint("DefaultLocale")
    private fun toSlug(s: String): String {
        return s.replace(" ", "-").lowercase()
    }

    @JvmStatic
    fun shareText(ctx: Context, currentIdxId: String): Intent {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, currentIdxId)
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.idx_config_share_title))

        return sendIntent
    }

    private fun linkifyText(msg: String): String {
        val text = SpannableString(msg)
        Linkify.addLinks(text, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
        return text.toString()
    }

    private fun buildShareIntent(subject: String, text: String): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        return intent
    }

    /**
     * App name "TV" and title "Film" give: TV - "Film".
     */
    private fun combineTitle(appName: String, opt: String): String {
        return "$appName - \"$opt\""
    }

}
