/*
 * Supplies one brand's values for the base configuration: identifiers, about-page texts,
 * endpoints, timings and feature switches. Most are fixed at construction, and several flags are
 * derived from others, so changing a source flag such as isFeatureParentalControl also changes its
 * dependents. serverUrl and deviceId are getters, so they are evaluated on every access rather
 * than stored.
 */
package app.norvator.tv.norvator.config

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType

/**
 * Brand-specific configuration values and feature switches.
 */
open class AppConfig : app.norvator.tv.norvator.ds.config.AppConfig() {
    override val appName = "gnt"
    /**
     * Index and FCM names reuse appName.
     */
    override val appNameIdx = appName
    override val appNameFcm = appName
    override val aboutEditorContent = "RIVERSIDE TV"
    override val aboutHeadOfficeContent = "Riverside Media GmbH | Beispielweg 1 | 00000 Beispielstadt"
    override val aboutHostingServiceProviderContent = "Videoline"
    override val aboutElectronicAddressContent = "info@riverside.example"

    private val gcmSenderId = "YOUR_GCM_SENDER_ID"

    override val shareBase = "https://share.riverside.example/"
    /**
     * An operator.idx.url system property overrides the default URL; as a getter, a property set
     * at runtime takes effect on the next read.
     */
    override val serverUrl: String get() = System.getProperty("operator.idx.url", "https://idx.videoline.example/idx/idx.aspx/")

    override val chromecastReceiverAppId = "YOUR_CHROMECAST_RECEIVER_APP_ID"

    override val discoveryPageName = "m7homepage5"

    override val isDemoUsers = true
    override val isPassLogin = true

    override val minSupportedAge = 0

    override val playerMode = StreamDeviceType.EXO2

    override val isFirebase = true
    /**
     * With isFirebase true, this is true whatever isFollowAnalitics holds. Derived values read
     * their sources during construction, so a source declared below its user would still read
     * false.
     */
    override val isFeatureStats = isFirebase || isFollowAnalitics
    override val isFeatureSplashOpenXBanner = true
    override val isFeatureIntroduction = true
    override val isFeatureChromecast = true
    override val isFeatureIdxMobid = true
    override val isFeatureShareProgram = true
    override val isFeatureShareurlShare = true
    override val isFeatureParentalControl = true
    /**
     * Adult EPG, adult VOD and parental guidance all follow isFeatureParentalControl.
     */
    override val isFeatureAdultEpg = isFeatureParentalControl
    override val isFeatureAdultVod = isFeatureParentalControl
    override val isFeatureReplay = true
    override val isFeatureShowOnlySubscribedChannelList = true
    override val isFeatureRestart = true
    private val isFeatureQualitySelection = true
    override val isFeatureParentalGuidance = isFeatureParentalControl
    override val isFeatureGcmEnabled = true
    override val isFeatureExcludePinProtectedFromReplay = true
    override val isFeatureDiscovery = true
    override val isFeatureTvLive = true
    override val isFeatureTvGuide = true
    override val isFeatureReplayPage = isFeatureReplay
    override val isFeatureSvod = true
    override val isFeatureMyAccountInOthersSectionDrawer = true
    override val isVodFeedInMainMenu = true

    /**
     * isFeatureSvod is true here, so this is true regardless of the base-class flags it also
     * checks.
     */
    override val isAnyVod = isFeatureTvod || isFeatureSvod || isFeatureVoyo || isFeatureAntena || isFeatureKoolnet

    override val createAccountUrl = ""
    override val forgotPwdUrl = ""
    private val myAccountUrl = ""

    override val isFeaturePortraitReplayPosters = true

    override val splashOpenXBannerTime = 4000L
    override val customUa = "/Android Mobile/Videoline/5.1"

    override val privacyPolicyUrl = "https://www.riverside.example/datenschutz"
    override val termsAndConditionsUrl = "https://www.riverside.example/agb"

    override val minAppVersion = 1

    /**
     * Read from the data layer's device identity on each call.
     */
    override val deviceId: String get() = ExApplication.getDataManager().getDeviceIdentity().deviceId
}
