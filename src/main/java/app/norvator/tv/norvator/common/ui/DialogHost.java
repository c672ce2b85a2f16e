/*
 * Contract for something that hands out dialog builders, looks up strings and shows dialogs.
 */
package app.norvator.tv.norvator.common.ui;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;

public interface DialogHost {
	AlertDialog.Builder getDialogBuilder();
	String getString2(int stringId);
	void showDialog(Dialog dialog);
}
