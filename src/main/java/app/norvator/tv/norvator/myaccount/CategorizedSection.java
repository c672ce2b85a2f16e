/*
 * A Section tagged with a fixed category that starts with a new, empty item list;
 * AccountSectionAdapter reads the category to choose and cache its adapter.
 */
package app.norvator.tv.norvator.myaccount;

import android.support.annotation.StringRes;
import android.view.View;

import app.norvator.tv.norvator.ds.models.Section;

import java.util.ArrayList;

public class CategorizedSection<T> extends Section<T>
{
	public final MyAccountContent.SectionType category;

	public CategorizedSection(MyAccountContent.SectionType category, String title, @StringRes int titleRes,
		View.OnClickListener showAllListener)
	{
		super(title, titleRes, showAllListener, new ArrayList<>(), 0, 0);

		this.category = category;
	}
}
