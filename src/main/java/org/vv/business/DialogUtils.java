/*
 * Builds and shows AlertDialogs of three kinds: a message with one OK button, an OK and Cancel
 * confirmation, and a dialog whose three buttons carry caller-given labels. Each button's listener
 * forwards the click to the matching method of the callback passed in, so callers react to a
 * choice without using DialogInterface. Every method shows the dialog and returns at once; the
 * callback runs later, when a button is pressed.
 */
package org.vv.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	/**
	 * Callback for showConfirmDialog: doOKButton runs for the positive button and doCancelButton
	 * for the negative one.
	 */
	public interface IButtonClick {
		public void doOKButton();

		public void doCancelButton();
	}

	public interface IThreeButtonClick {
		public void firstButton();

		public void secondButton();

		public void thirdButton();
	}

	/**
	 * OK has no listener, so pressing it only dismisses the dialog and nothing is called back.
	 */
	public static void showMsgDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(android.R.string.ok, null)
			.create().show();
	}

	/**
	 * click is used only inside the listeners, so a null callback fails when a button is pressed,
	 * not here.
	 */
	public static void showConfirmDialog(Context context, String title, String msg, final IButtonClick click) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					click.doOKButton();
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					click.doCancelButton();
				}
			})
			.create().show();
	}

	/**
	 * The three texts label the positive, neutral and negative buttons, which call firstButton,
	 * secondButton and thirdButton.
	 */
	public static void showThreeConfirmDialog(Context context, String title, String msg, String first, String second, String third, final IThreeButtonClick click) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(first, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					click.firstButton();
				}
			})
			.setNeutralButton(second, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					click.secondButton();
				}
			})
			.setNegativeButton(third, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					click.thirdButton();
				}
			})
			.create().show();
	}
}
