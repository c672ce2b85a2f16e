package app.norvator.tv.norvator.vod.pages

/**
 * VOD page of the OwnerType.VOYO owners. The owner type and the title come with the intent extras,
 * which VodActivity reads; the own class lets the drawer mark this page as the selected one.
 */
class VoyoActivity : VodActivity()
