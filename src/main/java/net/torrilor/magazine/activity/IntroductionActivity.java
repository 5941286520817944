/*
 * Shows an issue's introduction: its cover in a one-column grid, a cropped large cover as
 * background, the description text, and the table of contents. The issue data comes either from a
 * "detail" JSON string or from separate extras. Both paths set issueId, packageUrl and
 * reallyPosition, the index into the list from DataListUtils.getAllInfolistsNew. Two underline
 * views in tvList (0 for description, 1 for contents) mark the active section, and the tab clicks
 * and the pager listener both change them. The progress dialog is handed to the contents view and
 * dismissed once a started activity returns a result.
 */
package net.torrilor.magazine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.adapter.NewIntroductionAdapter;
import net.torrilor.magazine.adapter.ReadViewPagerAdapter;
import net.torrilor.magazine.baseactivity.BaseActivity;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.dataviews.AddDirectoryViewForIntroduct;
import net.torrilor.magazine.dataviews.NoScrollGridView;
import net.torrilor.magazine.utils.AdapterUtils;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.Utils;

import org.json.JSONObject;

public class IntroductionActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = IntroductionActivity.class.getSimpleName();
	private Activity mActivity;
	@ViewInject(R.id.gv) // GridView
	private NoScrollGridView gv;
	private String coverSmall;
	private String description;
	@ViewInject(R.id.intr_back)
	private ImageView intrBackImg;
	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;
	@ViewInject(R.id.addviewDir)
	private AddDirectoryViewForIntroduct addDirectoryViewForIntroduct;
	@ViewInject(R.id.line)
	private TextView line;
	private List<View> pagerViews = new ArrayList<View>();
	@ViewInject(R.id.mTextViewDescription)
	private TextView mTextViewDescription;
	@ViewInject(R.id.tvmagezine_dir_line)
	private TextView tvmagezine_dir_line;
	@ViewInject(R.id.tvmagezine_des_line)
	private TextView tvmagezine_des_line;
	/**
	 * Order matters: init adds the description underline at index 0 and the contents underline at
	 * index 1, and the click handlers and the pager listener rely on it.
	 */
	private List<TextView> tvList = new ArrayList<TextView>();
	private ReadViewPagerAdapter adapter = new ReadViewPagerAdapter(pagerViews);
	/**
	 * Index in tvList of the underline currently shown; only onPageSelected updates it.
	 */
	private int index = 0;
	private String packageUrl = null;
	private String issueId = null;
	/**
	 * Position of this issue in the list from DataListUtils.getAllInfolistsNew, read by
	 * displayImageAndDataNew.
	 */
	private int reallyPosition;
	private String product_status = null;

	@ResInject(id = R.color.white,type = ResType.Color)
	private int white;
	@ResInject(id = R.color.dir_color,type = ResType.Color)
	private int dir_color;
	@ResInject(id = R.color.dir_second_color,type = ResType.Color)
	private int dir_second_color;
	@ResInject(id = R.color.dir_three_color,type = ResType.Color)
	private int dir_three_color;
	@ResInject(id = R.color.gray,type = ResType.Color)
	private int gray;
	private ProgressDialog mProgressDialog;
	private String detail;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction);
		ViewUtils.inject(this);
		// Runs before init and setView, which use reallyPosition, description, issueId and
		// packageUrl set here.
		getInfo();
		init();
		setView();
		//初始化友盟
		MobclickAgent.updateOnlineConfig(this);
		/** 关闭默认的Activity统计，改用手动页面统计*/
		MobclickAgent.openActivityDurationTrack(false);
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
	
	protected String getInfo() {
		// 上一个页面的id值， 在上一个页面点item时传过来
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			detail = bundle.getString("detail");
			// A non-empty "detail" takes the JSON path; if Utils.checkJson rejects it, the fields
			// stay null and reallyPosition stays 0.
			if (detail != null && !detail.equals("")) {
					try {
						JSONObject jsObj = new JSONObject(detail);
						if(Utils.checkJson(jsObj, false)){
						JSONObject jsData = jsObj.getJSONObject("data");
						coverSmall = jsData.getString("cover_small");
						description = jsData.getString("description");
						packageUrl = jsData.getString("pkg_link");
						issueId = jsData.getString("itunesid");
						// On the JSON path the list position is looked up from the issue id
						// instead of being passed in.
						reallyPosition = AdapterUtils.getInstance().getReallyPositionInBookstore(this, issueId);
					 }
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else {
				coverSmall = bundle.getString("coverSmall");
				description = bundle.getString("description");
				packageUrl = bundle.getString("package");
				issueId = bundle.getString("issueId");
				product_status = bundle.getString("product_status");
				// Integer.valueOf throws NumberFormatException if "reallyPosition" is missing or
				// not a number, and nothing on this path catches it.
				reallyPosition = Integer.valueOf(bundle.getString("reallyPosition"));
			}
		}
		return coverSmall;
	}

	private void init() {
		mActivity = this;
		mProgressDialog = new ProgressDialog(this);
		mActivity = this;

		tvList.add(tvmagezine_des_line);
		tvList.add(tvmagezine_dir_line);
		if (null != DataListUtils.getAllInfolistsNew(mActivity)) {
			displayImageAndDataNew();
		}

	}

	private void displayImageAndDataNew() {
		try {
			List<PoductJournals> list = new ArrayList<PoductJournals>();
			/* 有数据时 */
			if (DataListUtils.getAllInfolistsNew(mActivity).size() > reallyPosition) {
				PoductJournals news = DataListUtils.getAllInfolistsNew(mActivity)
						.get(reallyPosition);
				list.add(news);
				// The adapter is stored in a static field of DataListUtils as well as set on the
				// grid, with only this one issue in its list.
				DataListUtils.introductionAdapterNew = new NewIntroductionAdapter(
						mActivity, list, reallyPosition,null);
				gv.setAdapter(DataListUtils.introductionAdapterNew);
				gv.setNumColumns(1);
				gv.setGravity(Gravity.CENTER);
				
				// Only a completed load changes the screen; if loading fails or is cancelled, the
				// background keeps what the layout gives it.
				MagazineApplication.imageLoader.loadImage(news.cover_big.trim(), MagazineApplication.options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						intrBackImg.setImageBitmap(cropBitmap(loadedImage));
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private Bitmap cropBitmap(Bitmap bitmap) {
		// An image at least 310 by 580 px can hold the region cut below: x from 30 to 310 (30 +
		// 280) and y from 200 to 580 (200 + 380), so createBitmap stays in bounds. A smaller image
		// is used whole.
		if (bitmap.getWidth() < 310 || bitmap.getHeight() < 580) {
			return bitmap; // 图比要截的部分小：用整张图
		}
		return Bitmap.createBitmap(bitmap, 30, 200, 280, 380, null, false);
	}

	protected void setView() {
		addMagazineDesView1();
		// The same progress dialog is passed in, so the contents view can show it and
		// onActivityResult here dismisses it.
		addDirectoryViewForIntroduct.init(mActivity, issueId,
				addDirectoryViewForIntroduct, packageUrl, dm, white,dir_color,dir_second_color,dir_three_color,reallyPosition,mProgressDialog);
		addDirectoryViewForIntroduct.initIfNot();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0, false);
		setViewPagerListener();
	}

	private void addMagazineDesView1() {
		// Five trailing line breaks leave empty space below the description.
		mTextViewDescription.setText(description + "\n" + "\n" + "\n"
				+ "\n" + "\n");
		mTextViewDescription.setTextColor(dir_color);
		// Adds 2 px and multiplies the line height by 1.3; the size is 15 sp, so it scales with
		// the user's font setting.
		mTextViewDescription.setLineSpacing(2, 1.3f);
		mTextViewDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	}

	// 给ViewPager设置监听
	private void setViewPagerListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				// Hides the old underline and shows the new one; the page position must be 0 or 1,
				// since tvList has only two entries.
				tvList.get(index).setVisibility(View.INVISIBLE);
				index = position;
				tvList.get(index).setVisibility(View.VISIBLE);
			}
		});
	}

	@OnClick(R.id.read)
	public void onReadClick(View view) {
		finish();
	}

	@OnClick(R.id.magezine_des)
	public void onMagezineDesClick(View view) {
		// Switches the section and its underline directly; index and the pager page are left
		// unchanged.
		mTextViewDescription.setVisibility(View.VISIBLE);
		addDirectoryViewForIntroduct.setVisibility(View.GONE);

		tvList.get(0).setVisibility(View.VISIBLE);
		tvList.get(1).setVisibility(View.INVISIBLE);
	}

	@OnClick(R.id.magezine_dir)
	public void onMagezineDirClick(View view) {
		mTextViewDescription.setVisibility(View.GONE);
		addDirectoryViewForIntroduct.setVisibility(View.VISIBLE);

		tvList.get(0).setVisibility(View.INVISIBLE);
		tvList.get(1).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dismissing and clearing the field means the dialog handed to the contents view is not
		// shown again by this class.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
