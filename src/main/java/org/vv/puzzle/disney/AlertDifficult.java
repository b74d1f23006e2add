/*
 * Shows a custom dialog for picking a difficulty level and reports the pick through
 * IDifficultListener. show builds the dialog and wires its buttons: one shared click listener maps
 * each level button to its listener method and then dismisses, while the back button only
 * dismisses. The difficult value given to the constructor decides which levels can be chosen.
 */
package org.vv.puzzle.disney;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class AlertDifficult {
	AlertDialog dlg;
	private Context context;
	private IDifficultListener listener;
	private int difficult;

	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_easy:
				listener.easy();
				break;
			case R.id.btn_normal:
				listener.normal();

				break;
			case R.id.btn_hard:
				listener.hard();
				break;
			case R.id.btn_crazy:
				listener.crazy();
				break;
			default:
				break;
			}
			dlg.dismiss();
		}
	};

	public AlertDifficult(Context context, int difficult,
			IDifficultListener listener) {
		this.context = context;
		this.difficult = difficult;
		this.listener = listener;
	}

	/** 难度选择回调接口 **/
	interface IDifficultListener {

		public void easy();

		public void normal();

		public void hard();

		public void crazy();

	}

	public void show() {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window win = dlg.getWindow();
		win.setContentView(R.layout.alert_difficult);
		Button btnEasy = (Button) win.findViewById(R.id.btn_easy);
		Button btnNormal = (Button) win.findViewById(R.id.btn_normal);

		Button btnHard = (Button) win.findViewById(R.id.btn_hard);

		Button btnCrazy = (Button) win.findViewById(R.id.btn_crazy);
		Button btnBack = (Button) win.findViewById(R.id.btn_back);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		btnEasy.setOnClickListener(clickListener);
		btnNormal.setOnClickListener(clickListener);
		btnHard.setOnClickListener(clickListener);
		btnCrazy.setOnClickListener(clickListener);
		// Each higher difficult value enables one more level: 0 leaves only easy, 1 adds normal, 2
		// adds hard, and any other value leaves all four enabled.
		if (difficult == 0) {
			btnNormal.setEnabled(false);
			btnHard.setEnabled(false);
			btnCrazy.setEnabled(false);
		} else if (difficult == 1) {// 普通
			btnHard.setEnabled(false);
			btnCrazy.setEnabled(false);
		} else if (difficult == 2) {
			btnCrazy.setEnabled(false);
		}

	}

}
