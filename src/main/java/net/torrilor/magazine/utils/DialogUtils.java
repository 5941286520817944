/*
 * Shows a full-screen delete confirmation popup and switches a dialog into its deleting state.
 * showDeleteDialog passes the confirm tap, with the position and popup, to the caller's callback,
 * while ConfirmDelete hides the dialog's buttons, shows progress text and a success toast.
 */
package net.torrilor.magazine.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.R;

public class DialogUtils {
	
	public static void showDeleteDialog(final Activity mActivity, final int reallyPosition,
			final HttpInterface.DialogCallback dialogCallback) {
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		View vPopWindow = layoutInflater.inflate(R.layout.confirm_magazine_delete_dialog, null);
		final PopupWindow popupWindow = new PopupWindow(vPopWindow,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		// Focusable plus outside-touchable lets the popup receive input and be dismissed by
		// touches outside its content.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.update();
		TextView confirmInfo = (TextView) vPopWindow.findViewById(R.id.confirmDeleteInfo);
		confirmInfo.setText(mActivity.getResources().getString(R.string.delete_device_or));
		TextView cancel = (TextView) vPopWindow.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		TextView confirm = (TextView) vPopWindow.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is not dismissed here; the callback gets it and decides when to close
				// it.
				dialogCallback.dialogCallback("true", reallyPosition, popupWindow);
			}
		});
		TextView gray = (TextView) vPopWindow.findViewById(R.id.gray);
		gray.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Centered over the activity's decor view with no offset.
		popupWindow.showAtLocation(mActivity.getWindow()
				.getDecorView(), Gravity.CENTER
				, 0,
				0);
	}

	public static void ConfirmDelete(Activity mActivity, TextView confirmDeleteInfo,
			TextView TVcancel, TextView TVconfirm, int reallyPosition) {
		confirmDeleteInfo.setText("删除中……请稍后");

		// Hiding both buttons stops a second confirm or cancel while deletion runs; a failure
		// loading the success text is only printed.
		TVcancel.setVisibility(View.GONE);
		TVconfirm.setVisibility(View.GONE);
		try {
			String Delete_success = mActivity.getResources().getString(R.string.delete_device_success);
			ToastUtils.show(mActivity, Delete_success);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
