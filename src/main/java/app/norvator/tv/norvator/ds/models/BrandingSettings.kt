/*
 * Holds the app's branding configuration and decides, for each UI element, which color to paint
 * it. Ten strings and four flags carry Gson SerializedName keys. Each BrandingColor field holds a
 * brand and a default variant, while the *Def flags and logoDef carry no annotation. Most
 * accessors return a color's brand variant directly; their Program-taking overloads choose brand
 * or default through the private applyEPGBranding rule, which reads only brandingReplayOnlyDef and
 * disableReplayTVEDef. The object travels between Android components as a Parcelable, so
 * writeToParcel and the Parcel constructor must keep one identical field order.
 */
package app.norvator.tv.norvator.ds.models

import android.os.Parcel
import android.os.Parcelable

import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.UProgram

import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor leaves every string empty, every flag false and every color as a
 * fresh BrandingColor(). The Parcel constructor delegates to it and then overwrites all fields,
 * and it also gives Gson a no-argument way to build the object.
 */
class BrandingSettings() : Parcelable {

    /**
     * region NETWORK
     */
    @SerializedName("Primary")
    var primary: String = ""

    /**
     * As with Primary above, the Kotlin property name and the JSON key are independent: renaming
     * the property leaves the key unchanged, while editing the annotation value changes which key
     * Gson reads.
     */
    @SerializedName("Secondary")
    var secondary: String = ""

    @SerializedName("Default")
    var default: String = ""

    @SerializedName("Support")
    var support: String = ""

    @SerializedName("Links")
    var links: String = ""

    @SerializedName("ItemsTopBar")
    var itemsTopBar: String = ""

    @SerializedName("Background")
    var background: String = ""

    @SerializedName("BackgroundTopBar")
    var backgroundTopBar: String = ""

    @SerializedName("Button")
    var button: String = ""

    /**
     * logo is the serialized value; logoDef below is a separate unannotated field, and the two are
     * parcelled independently.
     */
    @SerializedName("Logo")
    var logo: String = ""
    /**
     * endregion
     */

    /**
     * region DEFAULT / BRAND
     */
    /** Program title text color */
    var titleColor = BrandingColor()

    /** Pretitle color (for the movie show we display the genre in the same area (pre-title)) */
    var preTitleColor = BrandingColor()

    /** Program subtitle color like      channel name & epg season episode */
    var subtitleColor = BrandingColor()

    /** Program description color that is set on 3 lines TV program detail*/
    var descriptionColor = BrandingColor()

    /** Program divider line color on the TV program detail (between title, description and actions)*/
    var dividerColor = BrandingColor()

    /** text on the State Screen for voting: */
    var rateThisMovieColor = BrandingColor()

    /** Clickable credits color on the TV program detail  */
    var creditsClickableColor = BrandingColor()

    /** Not clickable credits color on the TV program detail */
    var creditsNotClickableColor = BrandingColor()

    /** Credits color on the TV program detail  */
    var creditsLabelColor = BrandingColor()

    /** Ellipsized description text color, the 4th line ellipsized description case, eg: ...more */
    var ellipsizeDescColor = BrandingColor()

    /** TV program details title container background color */
    var titleContainerBgColor = BrandingColor()

    /** TV program details actions container background color */
    var actionsContainerBgColor = BrandingColor()

    /** TV program details description container background color */
    var descriptionContainerBgColor = BrandingColor()

    /** TV program details recommendation section background color  */
    var recommendationContainerBgColor = BrandingColor()

    /** TV program details recommendation section title color */
    var recommendationTitleColor = BrandingColor()

    /** TV program details recommendation section cards title color */
    var recommendationContentCardTitleColor = BrandingColor()

    /** TV program details recommendation section cards background color */
    var recommendationContentCardBgColor = BrandingColor()

    /** Series header recycler view background color */
    var seriesHeaderRecyclerBgColor = BrandingColor()

    /** Series main header item selector background color */
    var seriesHeaderSelectorColor = BrandingColor()

    /** Primary button background color */
    var buttonPrimaryBackgroundColor = BrandingColor()

    /** Secondary button background color */
    var buttonSecondaryBackgroundColor = BrandingColor()

    /** Secondary button shape color */
    var buttonSecondaryShapeColor = BrandingColor()

    /** Series main header item selected title color */
    var seriesHeaderSelectedTitleColor = BrandingColor()

    /** Series main header item NOT selected title color */
    var seriesHeaderNOTSelectedTitleColor = BrandingColor()

    /** Series episode item background */
    var seriesEpisodeBgColor = BrandingColor()

    /** Series episode item upper divider line */
    var seriesEpisodeDividerColor = BrandingColor()

    /** Series episode item title color */
    var seriesEpisodeTitleColor = BrandingColor()

    /** Series episode item subtitle color */
    var seriesEpisodeSubtitleColor = BrandingColor()

    /** Series episode item program bar and progress color */
    var seriesEpisodeSpreadColor = BrandingColor()

    /** Series episode item program details description color */
    var seriesEpisodeDescriptionColor = BrandingColor()

    /** Player OSD title color */
    var playerTitleColor = BrandingColor()

    /** Player OSD subtitle color */
    var playerSubtitleColor = BrandingColor()

    /** Player OSD background gradient color */
    var playerGradientColor = BrandingColor()

    /** Genres details color */
    var genresDetailsColor = BrandingColor()

    /**
     * logoDef has no SerializedName. It is written to the parcel between disableReplayTVEDef and
     * brandingReplayOnlyDef, not next to logo, so any reordering must change both parcel methods
     * together.
     */
    var logoDef: String = ""

    /** true/false - whether to disable brand color for TVE  */
    @SerializedName("DisableReplayTVE")
    var disableReplayTVE: Boolean = false

    /** true/false- whether to apply brand colors only for replays*/
    @SerializedName("ApplyBrandingReplayOnly")
    var applyBrandingReplayOnly: Boolean = false

    /** true/false - whether to show logo and its default*/
    @SerializedName("ShowLogo")
    var showLogo: Boolean = false

    /** true/false - whether to hide on TVE */
    @SerializedName("HideOnTVE")
    var hideOnTVE: Boolean = false

    /** true/false - whether to disable brand color for TVE  */
    var disableReplayTVEDef: Boolean = false

    /** true/false- whether to apply brand colors only for replays*/
    var brandingReplayOnlyDef: Boolean = false

    /** true/false - whether to show logo default*/
    var showLogoDef: Boolean = false

    /** true/false - whether to hide on TVE */
    var hideOnTVEDef: Boolean = false
    /**
     * endregion
     */


    fun titleColorDef() = titleColor.brand

    /**
     * When both overloads fit, Kotlin picks the one that needs no default argument, so
     * titleColorDef() with no arguments goes to the parameterless version above; only an explicit
     * program or an explicit null reaches this one. Example: titleColorDef(null) makes
     * applyEPGBranding(null) true, which gives titleColor.brand, the same result as the
     * parameterless call.
     */
    fun titleColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> titleColor.brand
        false -> titleColor.default
    }

    fun preTitleColorDef() = preTitleColor.brand

    fun preTitleColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> preTitleColor.brand
        false -> preTitleColor.default
    }

    /**
     * subtitleColor has only this parameterless accessor, so it yields the brand variant
     * regardless of the program or the replay flags.
     */
    fun subtitleColorDef() = subtitleColor.brand

    fun descriptionColorDef() = descriptionColor.brand

    fun descriptionColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> descriptionColor.brand
        false -> descriptionColor.default
    }

    fun dividerColorDef() = dividerColor.brand

    fun dividerColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> dividerColor.brand
        false -> dividerColor.default
    }

    /**
     * Unlike the program-based accessors, this one takes the decision from the caller. With the
     * default true it returns the brand variant, with false the default variant, and
     * applyEPGBranding is not consulted.
     */
    fun rateThisMovieColorDef(useBrnading: Boolean = true) = when (useBrnading) {
        true -> rateThisMovieColor.brand
        false -> rateThisMovieColor.default
    }

    /**
     * The three credits colors have only program-based accessors. Calling them with no argument
     * uses the null default, which applyEPGBranding maps to true and so to the brand variant.
     */
    fun creditsClickableColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> creditsClickableColor.brand
        false -> creditsClickableColor.default
    }

    fun creditsNotClickableColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> creditsNotClickableColor.brand
        false -> creditsNotClickableColor.default
    }

    fun creditsLabelColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> creditsLabelColor.brand
        false -> creditsLabelColor.default
    }

    fun ellipsizeDescColorDef() = ellipsizeDescColor.brand

    fun ellipsizeDescColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> ellipsizeDescColor.brand
        false -> ellipsizeDescColor.default
    }

    /**
     * Here the program overload is declared before the parameterless one; declaration order has no
     * effect on which overload a call resolves to.
     */
    fun titleContainerBgColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> titleContainerBgColor.brand
        false -> titleContainerBgColor.default
    }

    fun titleContainerBgColorDef() = titleContainerBgColor.brand

    fun actionsContainerBgColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> actionsContainerBgColor.brand
        false -> actionsContainerBgColor.default
    }

    fun actionsContainerBgColorDef() = actionsContainerBgColor.brand

    fun descriptionContainerBgColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> descriptionContainerBgColor.brand
        false -> descriptionContainerBgColor.default
    }

    fun descriptionContainerBgColorDef() = descriptionContainerBgColor.brand

    fun recommendationContentCardTitleColorDef() = recommendationContentCardTitleColor.brand

    fun recommendationContentCardTitleColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> recommendationContentCardTitleColor.brand
        false -> recommendationContentCardTitleColor.default
    }

    /**
     * Like the series and player accessors below, this one ignores the replay rule and returns the
     * brand variant.
     */
    fun recommendationContentCardBgColorDef() = recommendationContentCardBgColor.brand

    fun seriesHeaderRecyclerBgColorDef() = seriesHeaderRecyclerBgColor.brand

    fun seriesHeaderSelectorColorDef() = seriesHeaderSelectorColor.brand

    fun buttonPrimaryBackgroundColorDef() = buttonPrimaryBackgroundColor.brand

    /**
     * Example with brandingReplayOnlyDef true: for a program whose end time has passed and whose
     * flags make it replayable, this returns buttonPrimaryBackgroundColor.brand. For a program
     * still airing, it returns the default variant.
     */
    fun buttonPrimaryBackgroundColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> buttonPrimaryBackgroundColor.brand
        false -> buttonPrimaryBackgroundColor.default
    }

    fun buttonSecondaryBackgroundColorDef() = buttonSecondaryBackgroundColor.brand

    fun buttonSecondaryBackgroundColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> buttonSecondaryBackgroundColor.brand
        false -> buttonSecondaryBackgroundColor.default
    }

    fun buttonSecondaryShapeColorDef() = buttonSecondaryShapeColor.brand

    fun buttonSecondaryShapeColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> buttonSecondaryShapeColor.brand
        false -> buttonSecondaryShapeColor.default
    }

    fun seriesHeaderSelectedTitleColorDef() = seriesHeaderSelectedTitleColor.brand

    fun seriesHeaderNOTSelectedTitleColorDef() = seriesHeaderNOTSelectedTitleColor.brand

    /**
     * The series episode accessors below have no program overload, so episode rows get brand
     * colors even when brandingReplayOnlyDef limits the program-based accessors to ended replays.
     */
    fun seriesEpisodeBgColorDef() = seriesEpisodeBgColor.brand

    fun seriesEpisodeDividerColorDef() = seriesEpisodeDividerColor.brand

    fun seriesEpisodeTitleColorDef() = seriesEpisodeTitleColor.brand

    fun seriesEpisodeSubtitleColorDef() = seriesEpisodeSubtitleColor.brand

    fun seriesEpisodeSpreadColorDef() = seriesEpisodeSpreadColor.brand

    fun seriesEpisodeDescriptionColorDef() = seriesEpisodeDescriptionColor.brand

    /**
     * Player title and subtitle likewise return only the brand variant.
     */
    fun playerTitleColorDef() = playerTitleColor.brand

    fun playerSubtitleColorDef() = playerSubtitleColor.brand

    fun genresDetailsColorDef() = genresDetailsColor.brand

    fun genresDetailsColorDef(program: Program? = null) = when (applyEPGBranding(program)) {
        true -> genresDetailsColor.brand
        false -> genresDetailsColor.default
    }

    /**
     * The parameterless form returns the raw showLogoDef flag without the replay rule; the program
     * overload below additionally requires applyEPGBranding(program).
     */
    fun shouldShowLogoDef() = showLogoDef

    /**
     * With a program, the result is showLogoDef combined with the branding rule. A call
     * with null returns showLogoDef.
     */
    fun shouldShowLogoDef(program: Program? = null) = showLogoDef && applyEPGBranding(program)

    /**
     * Brand colors apply without a program or when not limited to replays;
     * otherwise only to ended replayable programs, unless replay TVE branding is disabled.
     */
    private fun applyEPGBranding(program: Program?): Boolean {
        // Cases are tested in order, so a null program returns before any flag is read. Example:
        // brandingReplayOnlyDef true, a replayable program whose endTime is one minute before
        // System.currentTimeMillis() and disableReplayTVEDef false give true (brand). The same
        // program with endTime in the future gives false (default). With disableReplayTVEDef true,
        // every non-null program gives false.
        return when {
            program == null -> true
            // Only the Def flags drive this rule; the serialized applyBrandingReplayOnly and
            // disableReplayTVE are not read here, so changing those alone leaves the chosen
            // variant unchanged. endTime is compared with currentTimeMillis, so it must be in
            // epoch milliseconds for the replay check to hold.
            !brandingReplayOnlyDef -> true
            else -> (UProgram.isReplayable(program.flags) && program.endTime < System.currentTimeMillis() && !disableReplayTVEDef)
        }
    }

    /**
     * The order of writes is the wire format. The Parcel constructor reads the same fields in
     * exactly this sequence, so any insertion, removal or swap here must be mirrored there, or
     * later fields are read into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(primary)
        parcel.writeString(secondary)
        parcel.writeString(default)
        parcel.writeString(support)
        parcel.writeString(links)
        parcel.writeString(itemsTopBar)
        parcel.writeString(background)
        parcel.writeString(backgroundTopBar)
        parcel.writeString(button)
        parcel.writeString(logo)
        // Each boolean goes out as one byte, 1 for true and 0 for false; the constructor treats
        // any non-zero byte as true.
        parcel.writeByte(if (disableReplayTVE) 1 else 0)
        parcel.writeByte(if (applyBrandingReplayOnly) 1 else 0)
        parcel.writeByte(if (showLogo) 1 else 0)
        parcel.writeByte(if (hideOnTVE) 1 else 0)
        // writeParcelable records each BrandingColor's class name before its contents, so the
        // reader must supply a class loader that can resolve it.
        parcel.writeParcelable(titleColor, flags)
        parcel.writeParcelable(preTitleColor, flags)
        parcel.writeParcelable(subtitleColor, flags)
        parcel.writeParcelable(descriptionColor, flags)
        parcel.writeParcelable(dividerColor, flags)
        parcel.writeParcelable(rateThisMovieColor, flags)
        parcel.writeParcelable(creditsClickableColor, flags)
        parcel.writeParcelable(creditsNotClickableColor, flags)
        parcel.writeParcelable(creditsLabelColor, flags)
        parcel.writeParcelable(ellipsizeDescColor, flags)
        parcel.writeParcelable(titleContainerBgColor, flags)
        parcel.writeParcelable(actionsContainerBgColor, flags)
        parcel.writeParcelable(descriptionContainerBgColor, flags)
        parcel.writeParcelable(recommendationContainerBgColor, flags)
        parcel.writeParcelable(recommendationTitleColor, flags)
        parcel.writeParcelable(recommendationContentCardTitleColor, flags)
        parcel.writeParcelable(recommendationContentCardBgColor, flags)
        parcel.writeParcelable(seriesHeaderRecyclerBgColor, flags)
        parcel.writeParcelable(seriesHeaderSelectorColor, flags)
        parcel.writeParcelable(buttonPrimaryBackgroundColor, flags)
        parcel.writeParcelable(buttonSecondaryBackgroundColor, flags)
        parcel.writeParcelable(buttonSecondaryShapeColor, flags)
        parcel.writeParcelable(seriesHeaderSelectedTitleColor, flags)
        parcel.writeParcelable(seriesHeaderNOTSelectedTitleColor, flags)
        parcel.writeParcelable(seriesEpisodeBgColor, flags)
        parcel.writeParcelable(seriesEpisodeDividerColor, flags)
        parcel.writeParcelable(seriesEpisodeTitleColor, flags)
        parcel.writeParcelable(seriesEpisodeSubtitleColor, flags)
        parcel.writeParcelable(seriesEpisodeSpreadColor, flags)
        parcel.writeParcelable(seriesEpisodeDescriptionColor, flags)
        parcel.writeParcelable(playerTitleColor, flags)
        parcel.writeParcelable(playerSubtitleColor, flags)
        parcel.writeParcelable(playerGradientColor, flags)
        parcel.writeParcelable(genresDetailsColor, flags)
        // The Def block follows the colors, with logoDef placed between the first two flags.
        parcel.writeByte(if (disableReplayTVEDef) 1 else 0)
        parcel.writeString(logoDef)
        parcel.writeByte(if (brandingReplayOnlyDef) 1 else 0)
        parcel.writeByte(if (showLogoDef) 1 else 0)
        parcel.writeByte(if (hideOnTVEDef) 1 else 0)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads back what writeToParcel wrote, in the same order. Each !! turns a null from the parcel
     * into a NullPointerException instead of storing null in a non-null field.
     */
    constructor(parcel: Parcel) : this() {
        primary = parcel.readString()!!
        secondary = parcel.readString()!!
        default = parcel.readString()!!
        support = parcel.readString()!!
        links = parcel.readString()!!
        itemsTopBar = parcel.readString()!!
        background = parcel.readString()!!
        backgroundTopBar = parcel.readString()!!
        button = parcel.readString()!!
        logo = parcel.readString()!!
        // Any non-zero byte decodes as true, matching the 1/0 written by writeToParcel.
        disableReplayTVE = parcel.readByte() != 0.toByte()
        applyBrandingReplayOnly = parcel.readByte() != 0.toByte()
        showLogo = parcel.readByte() != 0.toByte()
        hideOnTVE = parcel.readByte() != 0.toByte()
        // The BrandingColor class loader is passed so readParcelable can resolve the class name
        // stored by writeParcelable.
        titleColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        preTitleColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        subtitleColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        descriptionColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        dividerColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        rateThisMovieColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        creditsClickableColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        creditsNotClickableColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        creditsLabelColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        ellipsizeDescColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        titleContainerBgColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        actionsContainerBgColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        descriptionContainerBgColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        recommendationContainerBgColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        recommendationTitleColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        recommendationContentCardTitleColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        recommendationContentCardBgColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        seriesHeaderRecyclerBgColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        seriesHeaderSelectorColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        buttonPrimaryBackgroundColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        buttonSecondaryBackgroundColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        buttonSecondaryShapeColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        seriesHeaderSelectedTitleColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        seriesHeaderNOTSelectedTitleColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        seriesEpisodeBgColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        seriesEpisodeDividerColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        seriesEpisodeTitleColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        seriesEpisodeSubtitleColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        seriesEpisodeSpreadColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        seriesEpisodeDescriptionColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        playerTitleColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        playerSubtitleColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        playerGradientColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        genresDetailsColor = parcel.readParcelable(BrandingColor::class.java.classLoader)!!
        disableReplayTVEDef = parcel.readByte() != 0.toByte()
        // logoDef must stay between these two byte reads to match its slot in writeToParcel.
        logoDef = parcel.readString()!!
        brandingReplayOnlyDef = parcel.readByte() != 0.toByte()
        showLogoDef = parcel.readByte() != 0.toByte()
        hideOnTVEDef = parcel.readByte() != 0.toByte()
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as a static CREATOR field on
     * BrandingSettings, which is where Android's Parcel machinery looks for the creator.
     */
    companion object CREATOR : Parcelable.Creator<BrandingSettings> {
        /**
         * Delegates to the Parcel constructor, so the read order there defines what this returns.
         */
        override fun createFromParcel(parcel: Parcel): BrandingSettings {
            return BrandingSettings(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator expects; the
         * caller fills the slots.
         */
        override fun newArray(size: Int): Array<BrandingSettings?> {
            return arrayOfNulls(size)
        }
    }
}
