/*
 * Shows the subscription plan choices. setView hands the addsubscription_plan container to an
 * AddSubscriptionPlanView, which fills it and calls back with a description; the two introduction
 * texts are then made visible. onPause cancels AddSubscriptionPlanView's static mRunnable on its
 * static mHandler when both exist. This stops work scheduled by that view from running after the
 * screen leaves the foreground.
 */
package net.torrilor.magazine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.R;
import net.torrilor.magazine.dataviews.AddSubscriptionPlanView;

public class SubscriptionPlanActivity1 extends Activity {

	private String TAG = "SubscriptionPlanActivity1";

	private Activity mActivity;
	
	public static SubscriptionPlan1Listener mSubscriptionPlan1Listener = null;
	
	public interface SubscriptionPlan1Listener {
		boolean mSubscriptionPlan1Listener(int index);
	}

	@ViewInject(R.id.addsubscription_plan)
	private LinearLayout addsubscription_plan;

	@ViewInject(R.id.Introductions1)
	private TextView Introductions1;

	@ViewInject(R.id.Introductions2)
	private TextView Introductions2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subscription_plan1);
		ViewUtils.inject(this);
		init();
		setView();
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
	}

	private void init() {
		mActivity = this;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		// Both static fields are checked because they may not have been created yet when the
		// screen pauses.
		if (AddSubscriptionPlanView.mHandler != null && AddSubscriptionPlanView.mRunnable != null) {
			AddSubscriptionPlanView.mHandler.removeCallbacks(AddSubscriptionPlanView.mRunnable);
		}

	}

	// 点击”返回“
	@OnClick(R.id.tvBack)
	public void onTvBackClick(View v) {
		finish();
	}

	private void setView() {

		// Relies on init having set mActivity first; onCreate calls init before setView.
		AddSubscriptionPlanView mAddSubscriptionPlanView = new AddSubscriptionPlanView(
				mActivity, addsubscription_plan);
		mAddSubscriptionPlanView.setView(new HttpInterface.DescripCallback() {

			@Override
			public void descripCallback(String propertyDesc) {

				// propertyDesc is not displayed; the callback only reveals the two texts, whose
				// content comes from the layout.
				Introductions1.setVisibility(View.VISIBLE);
				Introductions2.setVisibility(View.VISIBLE);

			}
		});

	}

}
