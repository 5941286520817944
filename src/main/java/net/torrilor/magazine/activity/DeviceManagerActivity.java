/*
 * Hosts the device list screen: after inflation and view injection it asks the list view to
 * initialize itself, and either back control closes the screen.
 */
package net.torrilor.magazine.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.torrilor.magazine.R;
import net.torrilor.magazine.baseactivity.BaseActivity;
import net.torrilor.magazine.dataviews.DeviceListView;

/**
 * 设备管理：列出账号下的设备，长按删除
 */
public class DeviceManagerActivity extends BaseActivity {

	@ViewInject(R.id.list)
	private DeviceListView deviceListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicemanager);
		ViewUtils.inject(this);
		// Must come after ViewUtils.inject, which assigns deviceListView; any earlier and the
		// field is still null.
		deviceListView.initIfNot();
	}

	@OnClick({R.id.imgback, R.id.tvback})
	public void onBackClick(View view) {
		finish();
	}
}
