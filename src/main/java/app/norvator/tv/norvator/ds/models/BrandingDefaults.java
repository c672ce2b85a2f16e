/*
 * Fills in empty BrandingSettings values with defaults, using an Android Context.
 */
package app.norvator.tv.norvator.ds.models;

import android.content.Context;

public interface BrandingDefaults {

    void setDefaultsIfEmpty(BrandingSettings branding, Context context);
}
