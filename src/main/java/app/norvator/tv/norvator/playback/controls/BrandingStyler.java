/*
 * Colours the player's name and title text from the branding settings, using each setting's
 * default-resolving accessor.
 */
package app.norvator.tv.norvator.playback.controls;

import app.norvator.tv.norvator.databinding.PlayerBinding;
import app.norvator.tv.norvator.ds.models.BrandingSettings;

class BrandingStyler {

    static void applyBranding(PlayerBinding binding, BrandingSettings brandingSettings) {
        binding.nameText.setTextColor(brandingSettings.playerTitleColorDef());
        binding.titleText.setTextColor(brandingSettings.playerSubtitleColorDef());
    }
}
