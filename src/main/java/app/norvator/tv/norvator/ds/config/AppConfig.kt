/*
 * Gives every FlavorConstants property a default value, mostly by returning a private property
 * declared just below its getter, so each read returns a value fixed at construction. The class is
 * abstract and Kotlin overrides stay open, so a branding subclass changes a value by overriding
 * the public property, since the private backing values are out of its reach. Three derived flags
 * read isFeatureParentalControl while the object is still being built, so their values depend on
 * declaration order. previewSystemStr is rebuilt from Build on each read: SDK 33 with release "13"
 * and no preview gives "33 (13)", and preview level 1 appends " preview 1".
 */
package app.norvator.tv.norvator.ds.config

import android.os.Build

import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType

/**
 * Compile-time feature flags shared across product brandings.
 *
 */
abstract class AppConfig : FlavorConstants {

    /**
     * @return The URL of IDX
     */
    override val serverUrl get() = kServerURL
    /**
     * Each getter here sits above its backing property, which is fine for reads after
     * construction. A getter called during construction, before its property's initializer has
     * run, would see the JVM default of null, false or 0 instead.
     */
    private val kServerURL = "https://idx.example/idx/"

    override val faqUrl get() = faqURL
    private val faqURL = ""

    override val discoveryPageName: String get() = DISCOVERY_PAGE_NAME
    private val DISCOVERY_PAGE_NAME = ""

    override val isDemoUsers: Boolean get() = DEMO_USERS
    private var DEMO_USERS = false

    override val isDigitLogin: Boolean get() = DIGIT_LOGIN
    private val DIGIT_LOGIN = false

    override val isPassLogin: Boolean get() = PASS_LOGIN
    private val PASS_LOGIN = false

    override val isSso: Boolean get() = SSO
    private val SSO = false

    override val isSms get() = SMS

    private val SMS = false

    override val playerMode get() = PLAYER_MODE
    /**
     * This is the one enum-typed default here, and the only use of the StreamDeviceType import.
     */
    private val PLAYER_MODE = StreamDeviceType.EXO2

    override val isFeatureSubscriptionPage get() = FEATURE_SUBSCRIPTION_PAGE
    private val FEATURE_SUBSCRIPTION_PAGE = false

    override val isFeatureGcmEnabled: Boolean get() = FEATURE_GCM_ENABLED
    private val FEATURE_GCM_ENABLED = false

    override val isFeatureSplashOpenXBanner: Boolean get() = FEATURE_SPLASH_OPEN_X_BANNER
    private val FEATURE_SPLASH_OPEN_X_BANNER = false

    override val isFeatureIntroduction: Boolean get() = FEATURE_INTRODUCTION
    private val FEATURE_INTRODUCTION = false

    override val isFeatureTvStick: Boolean get() = FEATURE_TV_STICK
    private val FEATURE_TV_STICK = false

    override val isFeatureChromecast: Boolean get() = FEATURE_CHROMECAST
    private val FEATURE_CHROMECAST = false

    override val isFeatureGeolocation: Boolean get() = FEATURE_GEOLOCATION
    private val FEATURE_GEOLOCATION = false

    override val minSupportedAge: Int get() = MIN_SUPPORTED_AGE
    private val MIN_SUPPORTED_AGE = 0

    override val isFeatureIdxMobid: Boolean get() = FEATURE_IDX_MOBID
    /**
     * Together with FEATURE_SAFETY_NET, this is one of just two flags in this class that default
     * to true.
     */
    private val FEATURE_IDX_MOBID = true

    override val isFeatureStb: Boolean get() = FEATURE_STB
    private val FEATURE_STB = false

    override val isFeatureShareProgram: Boolean get() = FEATURE_SHARE_PROGRAM
    private val FEATURE_SHARE_PROGRAM = false

    override val isFeatureShareurlShare: Boolean get() = FEATURE_SHAREURL_SHARE
    private val FEATURE_SHAREURL_SHARE = false

    override val isFeatureSafetyNet: Boolean get() = FEATURE_SAFETY_NET
    private val FEATURE_SAFETY_NET = true

    override val isFeaturePlaybackOfAdultContentBlocked get() = FEATURE_IS_PLAYBACK_OF_ADULT_CONTENT_BLOCKED
    private var FEATURE_IS_PLAYBACK_OF_ADULT_CONTENT_BLOCKED = false

    override val isFeatureParentalControl get() = FEATURE_PARENTAL_CONTROL
    /**
     * This must stay declared above the three flags that read isFeatureParentalControl in their
     * initializers, or those reads would see false before this line runs.
     */
    private val FEATURE_PARENTAL_CONTROL = false

    override val isFeatureAdultEpg get() = FEATURE_ADULT_EPG
    /**
     * The left side is evaluated first, so isFeatureParentalControl is read during construction,
     * and a subclass override of it runs before the subclass's own properties are set. The &&
     * false then makes the result false in every case, e.g. true && false gives false.
     */
    private val FEATURE_ADULT_EPG = isFeatureParentalControl && false

    override val isFeatureAdultVod get() = FEATURE_ADULT_VOD
    /**
     * This is the same construction-time read as FEATURE_ADULT_EPG, and it is false for either
     * parental-control value.
     */
    private val FEATURE_ADULT_VOD = isFeatureParentalControl && false

    override val isFeatureDrawerIcons: Boolean get() = FEATURE_DRAWER_ICONS
    private val FEATURE_DRAWER_ICONS = false

    override val isFeatureShowOnlySubscribedChannelList: Boolean get() = FEATURE_SHOW_ONLY_SUBSCRIBED_CHANNEL_LIST
    private val FEATURE_SHOW_ONLY_SUBSCRIBED_CHANNEL_LIST = false

    override val isFeatureRestart: Boolean get() = FEATURE_RESTART
    private val FEATURE_RESTART = false

    override val isFeatureQualitySelectionStaticIcon: Boolean get() = FEATURE_QUALITY_SELECTION_STATIC_ICON
    private val FEATURE_QUALITY_SELECTION_STATIC_ICON = false

    override val isFeatureQualitySelectionShowResolution: Boolean get() = FEATURE_QUALITY_SELECTION_SHOW_RESOLUTION
    private val FEATURE_QUALITY_SELECTION_SHOW_RESOLUTION = false

    override val isFeatureRenting: Boolean get() = FEATURE_RENTING
    private val FEATURE_RENTING = false

    override val isFeatureParentalGuidance: Boolean get() = FEATURE_PARENTAL_GUIDANCE
    /**
     * This is also false whatever isFeatureParentalControl returns, and it reads that value during
     * construction in the same way.
     */
    private val FEATURE_PARENTAL_GUIDANCE = isFeatureParentalControl && false

    override val isQrPair get() = QR_PAIR
    private val QR_PAIR = false

    override val isOrangeTrustBadge get() = ORANGE_TRUST_BADGE
    private val ORANGE_TRUST_BADGE = false

    override val isFeatureExcludePinProtectedFromReplay get() = FEATURE_EXCLUDE_PIN_PROTECTED_FROM_REPLAY
    private val FEATURE_EXCLUDE_PIN_PROTECTED_FROM_REPLAY = false

    override val isAdInPlayer: Boolean get() = AD_IN_PLAYER
    private val AD_IN_PLAYER = false

    override val isFirebase: Boolean get() = FIREBASE
    private val FIREBASE = false

    override val isFollowAnalitics get() = FOLLOW_ANALITICS
    private val FOLLOW_ANALITICS = false

    override val isFeatureStats: Boolean get() = FEATURE_STATS
    private val FEATURE_STATS = false

    override val isFaqHack: Boolean get() = FAQ_HACK
    private val FAQ_HACK = false

    override val isUsabilla get() = USABILLA
    private val USABILLA = false

    override val isFeatureDiscovery get() = FEATURE_DISCOVERY
    private val FEATURE_DISCOVERY = false

    override val isFeatureTvLive get() = FEATURE_TV_LIVE
    private val FEATURE_TV_LIVE = false

    override val isFeatureTvGuide: Boolean get() = FEATURE_TV_GUIDE
    private val FEATURE_TV_GUIDE = false

    override val isFeatureReplay: Boolean get() = FEATURE_REPLAY
    private val FEATURE_REPLAY = false

    override val isFeatureReplayPage get() = FEATURE_REPLAY_PAGE
    private val FEATURE_REPLAY_PAGE = false

    override val isFeaturePvr: Boolean get() = FEATURE_PVR
    private val FEATURE_PVR = false

    override val isFeatureNpvrSeries: Boolean get() = FEATURE_NPVR_SERIES
    private val FEATURE_NPVR_SERIES = false

    override val isFeatureCatchup: Boolean get() = FEATURE_CATCHUP
    private val FEATURE_CATCHUP = false

    override val isFeatureTvod: Boolean get() = FEATURE_TVOD
    private val FEATURE_TVOD = false

    override val isFeatureSvod get() = FEATURE_SVOD
    private val FEATURE_SVOD = false

    override val isFeatureVoyo get() = FEATURE_VOYO
    private val FEATURE_VOYO = false

    override val isFeatureAntena get() = FEATURE_ANTENA
    private val FEATURE_ANTENA = false

    override val isFeatureKoolnet get() = FEATURE_KOOLNET
    private val FEATURE_KOOLNET = false

    override val isFeatureMyAccountInOthersSectionDrawer get() = FEATURE_MY_ACCOUNT_IN_OTHERS_SECTION_DRAWER
    private val FEATURE_MY_ACCOUNT_IN_OTHERS_SECTION_DRAWER = false

    override val isVodFeedInMainMenu get() = VOD_FEED_IN_MAIN_MENU
    private val VOD_FEED_IN_MAIN_MENU = false

    override val createAccountUrl get() = CREATE_ACCOUNT_URL
    private val CREATE_ACCOUNT_URL = ""

    override val forgotPwdUrl get() = FORGOT_PWD_URL
    private val FORGOT_PWD_URL = ""

    override val msisdnBaseUrl get() = MSISDN_BASE_URL
    private val MSISDN_BASE_URL = ""

    override val isFeaturePortraitReplayPosters get() = FEATURE_PORTRAIT_REPLAY_POSTERS
    private val FEATURE_PORTRAIT_REPLAY_POSTERS = false

    override val splashOpenXBannerTime get() = SPLASH_OPEN_X_BANNER_TIME
    /**
     * The L suffix makes the inferred type of splashOpenXBannerTime Long, where without it the
     * override would infer Int.
     */
    private val SPLASH_OPEN_X_BANNER_TIME = 4000L

    override val minAppVersion get() = MIN_APP_VERSION
    private val MIN_APP_VERSION = 1

    override val isFeatureAppLogoOnHomepage get() = FEATURE_APP_LOGO_ON_HOMEPAGE
    private val FEATURE_APP_LOGO_ON_HOMEPAGE = false

    override val isFeatureSmartview get() = FEATURE_SMARTVIEW
    private val FEATURE_SMARTVIEW = false

    override val smartviewChannelId get() = SMARTVIEW_CHANNEL_ID
    private val SMARTVIEW_CHANNEL_ID = "YOUR_SMARTVIEW_CHANNEL_ID"

    override val isFacebookAnalytics get() = FACEBOOK_ANALYTICS
    private val FACEBOOK_ANALYTICS = false

    /**
     * This overrides a function rather than a property, as do supportsRecordingSettings and
     * hideControlsOnStart, so callers invoke it with parentheses, yet it still returns a fixed
     * value.
     */
    override fun subscriptionUrl() = SUBSCRIPTION_URL
    private val SUBSCRIPTION_URL = ""

    override val websiteAddress get() = WEBSITE_ADDRESS
    private val WEBSITE_ADDRESS = ""

    override val isAdsBlocked get() = ADS_BLOCKED
    private val ADS_BLOCKED = false

    /**
     * This is a function override like subscriptionUrl, and the Boolean it returns is fixed at
     * construction.
     */
    override fun supportsRecordingSettings() = RECORDING_SETTINGS
    private val RECORDING_SETTINGS = false

    override fun hideControlsOnStart() = HIDE_CONTROLS_ON_START
    private val HIDE_CONTROLS_ON_START = false

    /**
     * The Android system as "SDK level (release)", with the preview level on a preview build.
     */
    override val previewSystemStr: String
        get() = Build.VERSION.SDK_INT.toString() + " (" + Build.VERSION.RELEASE + ")" +
                (if (Build.VERSION.PREVIEW_SDK_INT > 0) " preview " + Build.VERSION.PREVIEW_SDK_INT else "")

    /**
     * Unlike the other overrides, this returns appName, which this class does not declare, so its
     * value comes from FlavorConstants or a concrete subclass and is passed through unchanged.
     */
    override val appAsStr: String get() = appName

    /**
     * The version name the app sends elsewhere too (web page header, quality-of-service reports).
     */
    override val appVersionName: String get() = APP_VERSION_NAME
    /**
     * This is a literal, not read from the installed package, so appVersionName reports this
     * string whatever version the build carries.
     */
    private val APP_VERSION_NAME = "5.1"
}
