/*
 * ArrayAdapter that shows each LoginOption as one text row in the login-method chooser. The row
 * text is a string resource id that the given LoginOptionCodes maps from the option.
 */
package app.norvator.tv.norvator.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class LoginMethodAdapter extends ArrayAdapter<LoginOption> {

    private final int resource;
    private LayoutInflater inflater;
    private LoginOptionCodes loginOptionCodes;

    LoginMethodAdapter(Context context, int resId, List<LoginOption> input, LoginOptionCodes loginOptionCodes) {
        super(context, resId, input);
        inflater = LayoutInflater.from(getContext());
        resource = resId;
        this.loginOptionCodes = loginOptionCodes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // A row view is inflated only when the list has none to recycle.
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        LoginOption option = getItem(position);
        if (option != null) {
            // The cast needs the layout resource's root to be a TextView, as
            // android.R.layout.simple_list_item_1 is.
            TextView textView = (TextView) view;
            // If the item is null, the recycled view keeps its old text, because this branch is
            // skipped.
            textView.setText(getContext().getString(loginOptionCodes.toCode(option)));
        }
        return view;
    }
}
