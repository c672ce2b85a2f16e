/*
 * Shared base for the login screens. onCreate inflates a common frame, inflates the subclass
 * layout into its contentContainer, builds the listener and then the presenter, and finally hands
 * control to the subclass through setupViews. Subclasses supply the title, layout, view setup and
 * error text. The listener reports loading state to the frame binding and routes login failures to
 * showError. The Up button and back key work only when the flavor constants report demo users.
 */
package app.norvator.tv.norvator.login.login_types.norvator;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.databinding.BaseLoginActivityBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.login.base.BaseLoginActions;

import nl.wellaria.gelsennettv.R;

public abstract class NorvatorLoginActivity<T extends ViewDataBinding> extends BaseToolbarActivity {

    private ServiceComponent appComponent;

    private BaseLoginActivityBinding binding;
    private T contentBinding;

    BaseLoginActions loginListener;

    protected NorvatorLoginContract.LoginPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.base_login_activity, null, false);
        // Attached to contentContainer, so getContentBinding is valid once onCreate reaches
        // setupViews; getLayoutRes is called here, before the presenter exists.
        contentBinding = DataBindingUtil.inflate(getLayoutInflater(), getLayoutRes(), binding.contentContainer, true);
        showWithTitleResAndView(getTitleRes(), binding.getRoot());
        // Must run before the presenter is built, because the presenter takes loginListener as its
        // view.
        createEventListener();

        appComponent = ExApplication.getDataManager();
        presenter = new ChallengeLoginPresenter(appComponent, loginListener, getLoadingState());
        setupViews();

        getSupportActionBar().setDisplayHomeAsUpEnabled(appComponent.getFlavorConstants().isDemoUsers());
    }

    public abstract int getTitleRes();

    public abstract int getLayoutRes();

    public abstract void setupViews();

    public abstract void showError();

    private void createEventListener() {
        // On failure the loading state is hidden first, then the subclass shows its own message.
        loginListener = new BaseLoginActions(this) {
            @Override
            public void showErrorDialog() {
                binding.setLoading(false);
                showError();
            }

            @Override
            public void setLoading(boolean loading) {
                binding.setLoading(loading);
            }
        };
    }

    protected T getContentBinding() {
        return contentBinding;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.one_frame_layout_static;
    }

    void bindFocusBehavior(TextView editText) {
        // Forces the keyboard visible and the window to resize when the field gains focus; nothing
        // here resets the mode when focus leaves.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Otherwise the back key is swallowed and the screen stays open.
        if (appComponent.getFlavorConstants().isDemoUsers()) {
            super.onBackPressed();
        }
    }
}
