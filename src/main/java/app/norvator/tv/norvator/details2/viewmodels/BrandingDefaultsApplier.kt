/*
 * Derives every detail-screen colour and flag in a `BrandingSettings` from its few base branding
 * strings, which are primary, secondary, support, links, background, button and default. App
 * colour resources supply the fallbacks. Each derived colour is a `BrandingColor` pair: the first
 * half is always the resource colour. The second half is the parsed branding string when one is
 * given, or that same resource colour otherwise. Every field is assigned on each call, whatever it
 * held before; emptiness is checked only on the base string.
 */
package app.norvator.tv.norvator.details2.viewmodels

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils

import app.norvator.tv.norvator.ds.models.BrandingColor
import app.norvator.tv.norvator.ds.models.BrandingDefaults
import app.norvator.tv.norvator.ds.models.BrandingSettings

import nl.wellaria.gelsennettv.R

class BrandingDefaultsApplier : BrandingDefaults {
    /**
     * Must run after the base strings are filled. A non-empty but unparseable base string makes
     * `Color.parseColor` throw midway, leaving the fields before it already assigned.
     */
    override fun setDefaultsIfEmpty(b: BrandingSettings, ctx: Context) {
        b.titleColor = resolveColor(b.secondary, R.color.titleColor, ctx)
        b.preTitleColor = resolveColor(b.primary, R.color.preTitleColor, ctx)
        b.subtitleColor = resolveColor(b.support, R.color.subtitleColor, ctx)
        b.descriptionColor = resolveColor(b.secondary, R.color.descriptionColor, ctx)
        // Passing an empty string forces the resource colour into both halves, so these fields
        // ignore branding entirely; the same holds for every other call below that passes an empty
        // string.
        b.dividerColor = resolveColor("", R.color.dividerColor, ctx)
        b.rateThisMovieColor = resolveColor(b.primary, R.color.rateThisMovieColor, ctx)
        b.creditsClickableColor = resolveColor(b.links, R.color.creditsClickableColor, ctx)
        b.creditsNotClickableColor = resolveColor(b.secondary, R.color.creditsNotClickableColor, ctx)
        b.creditsLabelColor = resolveColor(b.primary, R.color.creditsLabelColor, ctx)
        b.ellipsizeDescColor = resolveColor(b.links, R.color.ellipsizeDescColor, ctx)
        b.titleContainerBgColor = resolveColor(b.background, R.color.titleContainerBgColor, ctx)
        b.actionsContainerBgColor = resolveColor(b.background, R.color.actionsContainerBgColor, ctx)
        b.descriptionContainerBgColor = resolveColor(b.background, R.color.descriptionContainerBgColor, ctx)

        b.recommendationContainerBgColor = resolveColor("", R.color.recommendationContainerBgColor, ctx)
        b.recommendationTitleColor = resolveColor(b.primary, R.color.recommendationTitleColor, ctx)
        b.recommendationContentCardTitleColor = resolveColor(b.primary, R.color.recommendationContentCardTitleColor, ctx)
        b.recommendationContentCardBgColor = resolveColor("", R.color.recommendationContentCardBgColor, ctx)

        b.seriesHeaderRecyclerBgColor = resolveColor("", R.color.seriesHeaderRecyclerBgColor, ctx)
        b.seriesHeaderSelectorColor = resolveColor("", R.color.seriesHeaderSelectorColor, ctx)
        b.seriesHeaderSelectedTitleColor = resolveColor("", R.color.seriesHeaderSelectedTitleColor, ctx)
        b.seriesHeaderNOTSelectedTitleColor = resolveColor("", R.color.seriesHeaderNOTSelectedTitleColor, ctx)

        b.seriesEpisodeBgColor = resolveColor("", R.color.seriesEpisodeBgColor, ctx)
        b.seriesEpisodeDividerColor = resolveColor("", R.color.seriesEpisodeDividerColor, ctx)
        b.seriesEpisodeTitleColor = resolveColor(b.links, R.color.seriesEpisodeTitleColor, ctx)
        b.seriesEpisodeSubtitleColor = resolveColor(b.support, R.color.seriesEpisodeSubtitleColor, ctx)
        b.seriesEpisodeSpreadColor = resolveColor("", R.color.seriesEpisodeSpreadColor, ctx)
        b.seriesEpisodeDescriptionColor = resolveColor(b.secondary, R.color.seriesEpisodeDescriptionColor, ctx)


        b.playerTitleColor = resolveColor("", R.color.playerTitleColor, ctx)
        b.playerSubtitleColor = resolveColor("", R.color.playerSubtitleColor, ctx)
        b.playerGradientColor = resolveColor("", R.color.playerGradientColor, ctx)

        b.genresDetailsColor = resolveColor(b.background, R.color.genres_details_color, ctx)

        // Both button colours reuse the button base and fall back to the accent resource. The
        // secondary background alone uses the default base, falling back to the transparent
        // resource.
        b.buttonPrimaryBackgroundColor = resolveColor(b.button, R.color.accent, ctx)
        b.buttonSecondaryBackgroundColor = resolveColor(b.default, R.color.transparent, ctx)
        b.buttonSecondaryShapeColor = resolveColor(b.button, R.color.accent, ctx)

        // Nullable flags become plain booleans, with null read as false; `logoDef` copies `logo`
        // as is, including null.
        b.disableReplayTVEDef = b.disableReplayTVE.booleanOrFalse()
        b.brandingReplayOnlyDef = b.applyBrandingReplayOnly.booleanOrFalse()
        b.showLogoDef = b.showLogo.booleanOrFalse()
        b.logoDef = b.logo
        b.hideOnTVEDef = b.hideOnTVE.booleanOrFalse()
    }

    private fun Boolean?.booleanOrFalse(): Boolean {
        return this ?: false
    }

    // Falls back to the resource colour when no branding colour is given.
    private fun resolveColor(color: String?, resourceId: Int, context: Context): BrandingColor {
        // `TextUtils.isEmpty` is true for null and for an empty string. For example, a null
        // secondary gives `titleColor` two copies of the `titleColor` resource, while "#FF0000"
        // would make its second half opaque red.
        return if (TextUtils.isEmpty(color)) {
            BrandingColor(ContextCompat.getColor(context, resourceId), ContextCompat.getColor(context, resourceId))
        } else {
            // `parseColor` accepts forms such as #RRGGBB and #AARRGGBB and throws
            // `IllegalArgumentException` for anything else.
            BrandingColor(ContextCompat.getColor(context, resourceId), Color.parseColor(color)
            )
        }
    }
}
