/*
 * Lets the user pick small, middle or large reading text, stored in UserDetailPrefs as "small",
 * "middle" or "large". Each option row has a check image, and setTextFontSize sets all three at
 * once and saves the choice right away. On open, initView reads the stored value and reapplies it,
 * which also writes it back. A null or unknown stored value leaves the checks as the layout sets
 * them and saves nothing.
 */
package net.torrilor.magazine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import net.torrilor.magazine.R;
import net.torrilor.magazine.UserDetailPrefs;
import net.torrilor.magazine.baseactivity.BaseActivity;

public class SetTextSizeActivity extends BaseActivity {
	private String TAG = SetTextSizeActivity.class.getSimpleName(); 
	@ViewInject(R.id.iv_set_text_font_size_large)
	private ImageView ivLargeSelected;
	
	@ViewInject(R.id.iv_set_text_font_size_middle)
	private ImageView ivMiddleSelected;

	@ViewInject(R.id.iv_set_text_font_size_small)
	private ImageView ivSmallSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_textsize);
		ViewUtils.inject(this);
		initView();
		//初始化友盟
		MobclickAgent.updateOnlineConfig(this);
		/** 关闭默认的Activity统计，改用手动页面统计*/
		MobclickAgent.openActivityDurationTrack(false);
	}

	/**
	 * 初始化的时候，一直选定用户上次的选择(选定用户默认的大小)
	 */
	private void initView() {
		String textFontSizeSet = UserDetailPrefs.getTextFontSizeSet();
		// The literal-first equals calls make a null stored value fall through all three branches
		// without an exception.
		if("small".equals(textFontSizeSet)){
			setTextFontSize(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
		}else if("middle".equals(textFontSizeSet)){
			setTextFontSize(View.INVISIBLE,View.VISIBLE,View.INVISIBLE);
		}else if("large".equals(textFontSizeSet)){
			setTextFontSize(View.INVISIBLE,View.INVISIBLE,View.VISIBLE);
		}
	}
	
	
	@OnClick(R.id.RLBack)
	public void BackOnClick(View view) {
		 // Back only closes the screen, since each tap has already saved its choice.
		 finish();	
	}

	@OnClick(R.id.RL_set_text_small)
	public void SetTextFontSizeSmall(View view) {
		setTextFontSize(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
	}
	
	//设置字体大小，0表示选定，4表示隐藏
	private void setTextFontSize(int small, int middle, int large) {
		ivSmallSelected.setVisibility(small);
		ivMiddleSelected.setVisibility(middle);
		ivLargeSelected.setVisibility(large);
		// The first visible option wins, in the order small, middle, large; if none is visible,
		// nothing is saved.
		if(small ==View.VISIBLE){
			UserDetailPrefs.setTextFontSize("small");
		}else if(middle == View.VISIBLE){
			UserDetailPrefs.setTextFontSize("middle");
		}else if(large == View.VISIBLE){
			UserDetailPrefs.setTextFontSize("large");
		}
	}

	@OnClick(R.id.RL_set_text_middle)
	public void SetTextFontSizeMiddle(View view) {
		setTextFontSize(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
	}

	@OnClick(R.id.RL_set_text_large)
	public void SetTextFontSizeLarge(View view) {
		setTextFontSize(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG); 
        MobclickAgent.onPause(this);
    }	
}
