/*
 * Shows one introduction page: onCreateView reads the Introduction from the arguments and inflates
 * either the page layout, with its background image, or an empty view when there is none. Title
 * and text are filled in onActivityCreated, once the views exist, and the Introduction is written
 * to the saved state so a recreated fragment can bind it again.
 */
package app.norvator.tv.norvator.introduction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.norvator.tv.norvator.ds.models.Introduction;

import nl.wellaria.gelsennettv.R;

public class IntroductionFragment extends Fragment {

    /**
     * Shared key for both the arguments and the saved instance state.
     */
    static final String KEY_INTRODUCTION = "extra_introduction";

    private TextView mTitleView;
    private TextView mTextView;

    private Introduction mIntroduction;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state is used only when the arguments did not already supply an introduction,
        // since onCreateView runs first.
        if(savedInstanceState != null && savedInstanceState.getSerializable(IntroductionFragment.KEY_INTRODUCTION) != null && mIntroduction == null) {
            mIntroduction = (Introduction) savedInstanceState.getSerializable(IntroductionFragment.KEY_INTRODUCTION);
        }
        if(mIntroduction != null) {
            bindIntroduction();
        }
    }

    private void bindIntroduction() {
        if(mIntroduction != null) {
            mTitleView.setText(mIntroduction.getTitle());
            mTextView.setText(mIntroduction.getText());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;

        // Arguments are read again on every view creation, so they take precedence over any saved
        // value.
        if(getArguments() != null && getArguments().getSerializable(IntroductionFragment.KEY_INTRODUCTION) != null){
            mIntroduction = (Introduction) getArguments().getSerializable(IntroductionFragment.KEY_INTRODUCTION);
        }

        if (mIntroduction != null) {
            view = inflater.inflate(R.layout.introduction_fragment, container, false);

            ImageView imageView = (ImageView) view.findViewById(R.id.background_image);
            // Background is the drawable id resolved from the image name when the introductions
            // were loaded.
            imageView.setImageResource(mIntroduction.getBackground());

            mTitleView = (TextView) view.findViewById(R.id.introduction_title);
            mTextView = (TextView) view.findViewById(R.id.introduction_text);
        } else {
            // The argument-less trailing page inflates this empty layout.
            view = inflater.inflate(R.layout.empty_view, container, false);
        }

        return view;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores null for the trailing page, which the restore check in onActivityCreated skips.
        outState.putSerializable(KEY_INTRODUCTION, mIntroduction);
        super.onSaveInstanceState(outState);
    }

}
