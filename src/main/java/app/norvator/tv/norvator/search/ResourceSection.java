/*
 * Section titled from a string resource: the title is resolved once through the Context, and the
 * resource id is kept alongside it.
 */
package app.norvator.tv.norvator.search;

import android.content.Context;
import android.support.annotation.StringRes;

import app.norvator.tv.norvator.ds.models.Section;

public class ResourceSection extends Section {

    @StringRes
    public final int titleResId;

    public ResourceSection(Context context, @StringRes int titleResId){
        super(context.getString(titleResId));
        this.titleResId = titleResId;
    }
}
