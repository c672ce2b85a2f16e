/*
 * Declares, as read-only members only, the values a build flavor must supply: server and page
 * addresses, app names and about-screen texts, and many Boolean switches that turn features on or
 * off. Nothing here holds state. Each read goes to the implementing object's getter, which may
 * return a constant or compute the value. Callers read the members directly, and no order of
 * access is required.
 */
package app.norvator.tv.norvator.ds.config

import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType

/**
 * The build flavor's constants and feature switches: server addresses, app names, texts and which
 * features the flavor turns on. ds.config.AppConfig holds the defaults, config.AppConfig the
 * flavor's own values.
 */
interface FlavorConstants {
    /**
     * Every String member is non-null, so a flavor with no value for an address or text still has
     * to return some String.
     */
    val serverUrl: String
    val faqUrl: String
    val discoveryPageName: String
    val isDemoUsers: Boolean
    val isDigitLogin: Boolean
    val isPassLogin: Boolean
    val isSso: Boolean
    val isSms: Boolean
    /**
     * The player kind is a StreamDeviceType value, not a Boolean switch like most members.
     */
    val playerMode: StreamDeviceType
    val isFeatureSubscriptionPage: Boolean
    val isFeatureGcmEnabled: Boolean
    val isFeatureSplashOpenXBanner: Boolean
    val isFeatureIntroduction: Boolean
    val isFeatureTvStick: Boolean
    val isFeatureChromecast: Boolean
    val isFeatureGeolocation: Boolean
    /**
     * A plain Int. The interface enforces no range, so any bound is up to the implementation and
     * its readers.
     */
    val minSupportedAge: Int
    val isFeatureIdxMobid: Boolean
    val isFeatureStb: Boolean
    val isFeatureShareProgram: Boolean
    val isFeatureShareurlShare: Boolean
    val isFeatureSafetyNet: Boolean
    val isFeaturePlaybackOfAdultContentBlocked: Boolean
    val isFeatureParentalControl: Boolean
    val isFeatureAdultEpg: Boolean
    val isFeatureAdultVod: Boolean
    val isFeatureDrawerIcons: Boolean
    val isFeatureShowOnlySubscribedChannelList: Boolean
    val isFeatureRestart: Boolean
    val isFeatureQualitySelectionStaticIcon: Boolean
    val isFeatureQualitySelectionShowResolution: Boolean
    val isFeatureRenting: Boolean
    val isFeatureParentalGuidance: Boolean
    val isQrPair: Boolean
    val isOrangeTrustBadge: Boolean
    val isFeatureExcludePinProtectedFromReplay: Boolean
    val isAdInPlayer: Boolean
    val isFirebase: Boolean
    val isFollowAnalitics: Boolean
    val isFeatureStats: Boolean
    val isFaqHack: Boolean
    val isUsabilla: Boolean
    val isFeatureDiscovery: Boolean
    val isFeatureTvLive: Boolean
    val isFeatureTvGuide: Boolean
    val isFeatureReplay: Boolean
    val isFeatureReplayPage: Boolean
    val isFeaturePvr: Boolean
    val isFeatureNpvrSeries: Boolean
    val isFeatureCatchup: Boolean
    val isFeatureTvod: Boolean
    val isFeatureSvod: Boolean
    val isFeatureVoyo: Boolean
    val isFeatureAntena: Boolean
    val isFeatureKoolnet: Boolean
    val isFeatureMyAccountInOthersSectionDrawer: Boolean
    val isVodFeedInMainMenu: Boolean
    val createAccountUrl: String
    val forgotPwdUrl: String
    val msisdnBaseUrl: String
    val isFeaturePortraitReplayPosters: Boolean
    /**
     * The interface fixes no unit for this Long, so the flavor value and the code reading it must
     * agree on one.
     */
    val splashOpenXBannerTime: Long
    val minAppVersion: Int
    val isFeatureAppLogoOnHomepage: Boolean
    val isFeatureSmartview: Boolean
    val smartviewChannelId: String
    val isFacebookAnalytics: Boolean
    val appName: String
    val appNameIdx: String
    val appNameFcm: String
    val aboutEditorContent: String
    val aboutHeadOfficeContent: String
    val aboutHostingServiceProviderContent: String
    val aboutElectronicAddressContent: String
    val shareBase: String
    val chromecastReceiverAppId: String
    val isAnyVod: Boolean
    val customUa: String
    val privacyPolicyUrl: String
    val termsAndConditionsUrl: String
    val isAdsBlocked: Boolean
    val websiteAddress: String
    /**
     * Declared as functions rather than vals, so callers use call syntax, and an implementation
     * may work out the answer on each call.
     */
    fun subscriptionUrl(): String
    fun supportsRecordingSettings(): Boolean
    fun hideControlsOnStart(): Boolean
    // Shown on the developer information screen.
    val deviceId: String
    val previewSystemStr: String
    val appAsStr: String
    val appVersionName: String
}
