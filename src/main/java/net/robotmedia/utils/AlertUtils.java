/*
 * Helpers that show a short toast or an alert dialog and hand it back to the caller. The
 * resource-id overloads resolve strings through the context and delegate to the String overloads,
 * so most dialogs are built in one place. The good flag picks an info icon when true and a close
 * icon when false. die shows a one-button error alert and finishes the given activity once that
 * alert is dismissed.
 */
package net.robotmedia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.widget.Toast;

public class AlertUtils {

	public static Toast showToast(Context context, int resid) {
		String content = context.getString(resid);
		return showToast(context, content);
	}
	
	public static Toast showToast(Context context, String content) {
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}

	public static AlertDialog die(final Activity activity, int title, int message) {
        // The OK button has no listener, so pressing it only dismisses the dialog, which fires the
        // dismiss listener below and finishes the activity.
        AlertDialog res = showSimpleAlert(activity, false, title, message);
        res.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.finish();
			}
        });
        return res;
	}
	
	public static AlertDialog showSimpleAlert(Context context, boolean good, String title, String message) {
		return showSimpleAlert(context, good, title, message, null);
	}

	public static AlertDialog showSimpleAlert(Context context, boolean good, String title, String message, DialogInterface.OnClickListener okListener) {
		// The dialog is created and shown here, so the returned dialog is already visible and
		// callers must not show it again.
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setIcon(good ? android.R.drawable.ic_menu_info_details : android.R.drawable.ic_menu_close_clear_cancel)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener).create();
        alertDialog.show();
        return alertDialog;
	}
	
	public static AlertDialog showSimpleAlert(Context context, boolean good, int title, int message, DialogInterface.OnClickListener okListener) {
		String stringTitle = context.getString(title);
		String stringMessage = context.getString(message);
		return showSimpleAlert(context, good, stringTitle, stringMessage, okListener);
	}
	
	public static AlertDialog showSimpleAlert(Context context, boolean good, int title, int message) {
		return showSimpleAlert(context, good, title, message, null);
	}
	
	/**
	 * Unlike showSimpleAlert, the title and message resource ids go straight to the builder, which
	 * resolves them itself; the negative button uses the platform "no" string.
	 */
	public static AlertDialog showYesNoAlert(Context context, boolean good, int title, int message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setIcon(good ? android.R.drawable.ic_menu_info_details : android.R.drawable.ic_menu_close_clear_cancel)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.no, cancelListener)
				.create();
        alertDialog.show();
        return alertDialog;
	}
}
