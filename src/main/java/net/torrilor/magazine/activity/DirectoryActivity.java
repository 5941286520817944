/*
 * Shows an issue's table of contents as a vertical stack of text views, and opens the reader at an
 * article the user taps. onCreate injects views and colors, reads the issue id and package URL
 * from the launching intent, and then builds the list. It builds from a cached contents XML file
 * if one exists, or else asks the server and fills the list in MenuCallback. Both paths end in
 * addTextView, which rebuilds the container from the first contents model. Tapping an article
 * shows the progress dialog and starts the reader for a result; when the reader returns, the
 * dialog is dismissed and this screen finishes.
 */
package net.torrilor.magazine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.torrilor.magazine.R;
import net.torrilor.magazine.baseactivity.BaseActivity;
import net.torrilor.magazine.datamodel.TocModel;
import net.torrilor.magazine.datamodel.TocSectionModel;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.parse.XmlParse;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.MagazineUtils;

/**
 * @Description 杂志目录的界面类
 */
public class DirectoryActivity extends BaseActivity {
	/**
	 * Set in init and used as the context for list lookups, the server request and the reader
	 * intent.
	 */
	private Activity mActivity;
	private String TAG = "DirectoryActivity";
	/**
	 * issueId and packageUrl come from the intent extras in getInfo; fileName is derived from
	 * packageUrl in setView and prefixes the cached contents file name.
	 */
	private String issueId = null;
	private String packageUrl = null;
	private String fileName = null;
	/**
	 * Shown when an article is tapped and dismissed in onActivityResult, onKeyDown or onDestroy;
	 * the last two also set it to null.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Container that addTextView clears and refills with section headings, article titles,
	 * descriptions and spacers.
	 */
	@ViewInject(R.id.addviewDirectory)
	private LinearLayout addviewDirectory;
	private LayoutInflater inflater;

	@ViewInject(R.id.RLBack)
	private RelativeLayout RLBack;

	@ResInject(id = R.color.white, type = ResType.Color)
	private int white;

	@ResInject(id = R.color.black, type = ResType.Color)
	private int black;

    @ResInject(id = R.color.dir_color, type = ResType.Color)
    private int dir_color;

    /**
     * Article title color.
     */
    @ResInject(id = R.color.dir_second_color, type = ResType.Color)
    private int dir_second_color;

    /**
     * Article description color.
     */
    @ResInject(id = R.color.dir_three_color, type = ResType.Color)
    private int dir_three_color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory);
		ViewUtils.inject(this);
		// On API levels above 9 the thread policy is relaxed to permit all, so file or network
		// work done on this thread does not raise StrictMode violations.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Order matters: getInfo must set packageUrl before setView derives the cache file name
		// from it.
		init();
		getInfo();
		setView();

		MobclickAgent.updateOnlineConfig(this);//更新配置参数信息.
		MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计方式
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void init() {
		mActivity = this;
		mProgressDialog = new ProgressDialog(this);
	}

	private void setView() {
		inflater = getLayoutInflater();
		// Takes the text after the last slash and drops the final four characters; for example
		// "dir/issue12.zip" becomes "issue12", so the cache file is "issue12tocModel.xml".
		fileName = packageUrl.substring(packageUrl.lastIndexOf("/") + 1, packageUrl.length() - 4);
		if (!MagazineUtils.getInstance().fileIsExists(fileName + "tocModel.xml")) {
			// Index of this issue in the full issue list, found by matching issueId against each
			// entry's itunesid; it stays 0 if issueId is null or no entry matches.
			int reallyPosition = 0;
			for (int i = 0; i < DataListUtils.getAllInfolistsNew(mActivity).size(); i++) {
				if (issueId != null && issueId.equals(DataListUtils.getAllInfolistsNew(mActivity).get(i).itunesid)) {
					reallyPosition = i;
					break;
				}
			}
			// The reply arrives in MenuCallback, which builds the list.
			MagazineRequestData.getInstance().getMenuResponse(mActivity, issueId, reallyPosition, new MenuCallback());
		} else {
			try {
				// The cached XML is read, turned into a stream and parsed; on any exception the
				// trace is printed and no views are added.
				String ret = MagazineUtils.getInstance().readFile(DirectoryActivity.this, fileName + "tocModel.xml");
				List<TocModel> toclists = new XmlParse().doTocParse(MagazineUtils.getInstance().String2InputStream(ret));
				if (toclists.size() > 0) {
					addTextView(toclists);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@OnClick(R.id.RLBack)
	public void onBackClick(View view) {
		finish();
	}

	/**
	 * Adds a section heading in white at 18sp; each section after the first is preceded by a
	 * spacer from addMargin.
	 */
	private void addTitle(String title, int position) {
		if(position>0){
			addMargin();
		}
		View view = View.inflate(mActivity, R.layout.directory_item, null);
		view.setPadding(5, 0, 0, 20);
		TextView tvtitle = (TextView) view.findViewById(R.id.title);
		tvtitle.setText(title);
		tvtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvtitle.setTextColor(white);
		addviewDirectory.addView(view);
	}

	/**
	 * Only the first contents model is shown. For each section it adds the heading, then for each
	 * article a clickable title, a description when one is non-empty, and a 7sp spacer.
	 */
	private void addTextView(List<TocModel> toclists) {
		// Clearing first makes each call replace the list rather than append to it.
		addviewDirectory.removeAllViews();
		addviewDirectory.invalidate();

		for (int position = 0; position < toclists.get(0).tSModelList.size(); position++) {
			String title = toclists.get(0).tSModelList.get(position).name.trim();
			addTitle(title,position);
			for (int i = 0; i < toclists.get(0).tSModelList.get(position).aModelList.size(); i++) {
				TextView tvArticle = new TextView(this);
                tvArticle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvArticle.setPadding(5, 5, 5, 0);
                tvArticle.setTextColor(dir_second_color);
				tvArticle.setText(toclists.get(0).tSModelList.get(position).aModelList.get(i).title);
				tvArticle.setOnClickListener(new btClick(position, i, toclists.get(0).tSModelList));
				addviewDirectory.addView(tvArticle);

				if (toclists.get(0).tSModelList.get(position).aModelList.get(i).description != null && !toclists.get(0).tSModelList.get(position).aModelList.get(i).description.equals("")) {
					TextView tvDescription = new TextView(this);
                    tvDescription.setPadding(5, 5, 5, 0);
                    tvDescription.setTextColor(dir_three_color);
					tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					tvDescription.setText(toclists.get(0).tSModelList.get(position).aModelList.get(i).description);
					addviewDirectory.addView(tvDescription);
				}
				TextView tvSpace = new TextView(this);
				tvSpace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
				tvSpace.setText("              ");
				addviewDirectory.addView(tvSpace);

				// True only for the last article of the last section, for example i 1 and position
				// 2 when there are three sections and the last has two articles; that article gets
				// an extra 15sp spacer that pads the bottom.
				if (i == toclists.get(0).tSModelList.get(position).aModelList.size() - 1 && position == toclists.get(0).tSModelList.size() - 1) {
					TextView tvEndSpace = new TextView(this);
					tvEndSpace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					tvEndSpace.setText("              ");
					addviewDirectory.addView(tvEndSpace);
				}
			}
		}
	}
	
	/**
	 * Blank 7sp line placed between sections.
	 */
	private void addMargin(){
		TextView tvMarg = new TextView(this);
		tvMarg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
		tvMarg.setText("              ");
		addviewDirectory.addView(tvMarg);
	}

	/**
	 * Click handler for one article; it reads the article title once, when it is created, and
	 * sends that title when clicked.
	 */
	class btClick implements View.OnClickListener {

		private String title;

		public btClick(int position, int i, List<TocSectionModel> tSModelLists) {
			title = tSModelLists.get(position).aModelList.get(i).title;
		}

		public void onClick(View v) {
			try {
				v.getId();
				// The dialog stays up until the reader returns and onActivityResult dismisses it.
				mProgressDialog.show();
				Intent intent = new Intent();
				Bundle buddle = new Bundle();
				// The reader receives the package URL, the issue id and the article title under
				// the keys "package", "issueId" and "Dirtitle".
				buddle.putString("package", packageUrl);
				buddle.putString("issueId", issueId);
				buddle.putString("Dirtitle", title);
				intent.putExtras(buddle);
				intent.setClass(mActivity, ReadDetailActivity.class);
				startActivityForResult(intent, 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Any return from the reader, whatever the result code, also closes this contents screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		finish();
	}

	private void getInfo() {
		// getExtras is expected to return a bundle; a missing key leaves the matching field null.
		Bundle bundle = this.getIntent().getExtras();
		issueId = bundle.getString("issueId");
		packageUrl = bundle.getString("package");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Server reply path; a null or empty list leaves the container as it is, and errors while
	 * building views are printed.
	 */
	public class MenuCallback implements HttpInterface.HttpMenuCallback {
		@Override
		public void httpMenuCallback(List<TocModel> ret) {
			try {
				if (ret != null && ret.size() > 0) {
					addTextView(ret);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
