// Stand-in for com.usabilla.sdk.ubform.Usabilla (Usabilla feedback SDK, served by no registry): a
// feedback service is not rebuilt. Any non-empty form id gives one plain form (a text field and a
// Send button); a sent form is kept here instead of going to the service, and the SDK's
// close-form broadcast tells the screen that the form is done.
package com.usabilla.sdk.ubform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public final class Usabilla {

    /** Broadcast (in-process) when a form is sent, so the screen that shows it can close. */
    public static final String CLOSE_FORM = "com.usabilla.closeForm";

    private static final List<String[]> SENT = new ArrayList<>();

    private Usabilla() {
    }

    public static void loadFeedbackForm(String formId, UsabillaFormCallback callback) {
        if (formId == null || formId.isEmpty()) {
            callback.formLoadFail();
            return;
        }
        Form form = new Form();
        Bundle args = new Bundle();
        args.putString("formId", formId);
        form.setArguments(args);
        callback.formLoadSuccess(form);
    }

    /** The forms sent so far: form id and text of each. */
    public static synchronized List<String[]> sentForms() {
        return new ArrayList<>(SENT);
    }

    private static synchronized void keep(String formId, String text) {
        SENT.add(new String[] {formId, text});
    }

    public static class Form extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            EditText text = new EditText(getContext());
            text.setHint("Your feedback");
            Button send = new Button(getContext());
            send.setText("Send");
            send.setOnClickListener(v -> {
                keep(getArguments().getString("formId"), text.getText().toString());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(CLOSE_FORM));
            });
            layout.addView(text);
            layout.addView(send);
            return layout;
        }
    }
}
