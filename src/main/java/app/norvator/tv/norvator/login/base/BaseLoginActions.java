/*
 * Adapts an Activity to LoginContract.View2 by closing it with RESULT_OK, either plain or carrying
 * a PairHash under the "pairHashExtra" key; subclasses supply setLoading and showErrorDialog.
 */
package app.norvator.tv.norvator.login.base;

import android.app.Activity;
import android.content.Intent;

import nl.wellaria.gelsennettv.R;
import app.norvator.tv.norvator.ds.models.login.PairHash;

public abstract class BaseLoginActions implements LoginContract.View2 {

    private Activity activity;

    protected BaseLoginActions(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isTablet() {
        // Reads the is_tablet boolean resource, so the answer follows the resource qualifiers of
        // the current configuration.
        return activity.getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public void finishWithHash(PairHash pairHashResult) {
        setLoading(false);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("pairHashExtra", pairHashResult);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

    @Override
    public void finishWithSuccess() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
