/*
 * Shows an issue's table of contents and its bookmarks as two switchable tabs, and remembers which
 * tab to open next time for that issue. onCreate reads the issue id, package URL and title from
 * the launching intent and derives a folder name. That folder name keys the saved tab in
 * BookMarksPrefs. Picking a contents entry saves "dir" and starts ReadDetailActivity for a result;
 * when that returns, this screen finishes too. Leaving with Back saves the tab only if the user
 * tapped one, and the saved value is read on the next launch to pick the opening tab.
 */
package net.torrilor.magazine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import net.torrilor.magazine.BookMarksPrefs;
import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.R;
import net.torrilor.magazine.baseactivity.BaseActivity;
import net.torrilor.magazine.dataviews.AddDirectoryView;
import net.torrilor.magazine.dataviews.BookMarksListView;
import net.torrilor.magazine.utils.ImageUtils;

public class DirectoryBookMarksActivity extends BaseActivity {
	
	private String TAG = DirectoryBookMarksActivity.class.getSimpleName(); 
	private Activity mActivity;
	private String issueId = null;
	private String packageUrl = null;
	private String title = null;
	private ProgressDialog mProgressDialog;
	private String dir_bookmark = null;
	/**
	 * Stays null until a tab is tapped, so onBackClick does not write back the tab that was only
	 * opened by default.
	 */
	private String curPosition = null;
	public static DirectoryBookMarksListener mDirectoryBookMarksListener = null;
	@ViewInject(R.id.RLBack)
	private RelativeLayout RLBack;
	@ViewInject(R.id.text_left)
	private TextView text_left;
	@ViewInject(R.id.bookMarksListView)
	private BookMarksListView bookMarksListView;
	@ViewInject(R.id.text_right)
	private TextView text_right;
	@ViewInject(R.id.addviewDirectory)
	private AddDirectoryView addviewDirectory;
	@ResInject(id = R.color.selected_color, type = ResType.Color)
	private int selected_color;
	@ResInject(id = R.color.dir_color, type = ResType.Color)
	private int dir_color;
	@ResInject(id = R.color.dir_second_color,type = ResType.Color)
	private int dir_second_color;
	@ResInject(id = R.color.dir_three_color,type = ResType.Color)
	private int dir_three_color;
	@ResInject(id = R.color.white,type = ResType.Color)
	private int white;
	@ResInject(id = R.color.meng,type = ResType.Color)
	private int meng;
	@ResInject(id = R.drawable.select_yes_left,type = ResType.Drawable)
	private Drawable select_yes_left;
	@ResInject(id = R.drawable.select_no_left,type = ResType.Drawable)
	private Drawable select_no_left;
	@ResInject(id = R.drawable.select_yes_right,type = ResType.Drawable)
	private Drawable select_yes_right;
	@ResInject(id = R.drawable.select_no_right,type = ResType.Drawable)
	private Drawable select_no_right;
	@ResInject(id = R.color.black,type = ResType.Color)
	private int black;
	@ViewInject(R.id.ScrollViewDirectory)
	private ScrollView ScrollViewDirectory;
	/**
	 * Set by getInfo and used as the BookMarksPrefs key for this issue; being static, it is shared
	 * by all instances and the newest onCreate overwrites it.
	 */
	public static String fileName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory);
		// Must follow setContentView, because it fills the annotated views and resources; every
		// later step in onCreate uses them.
		ViewUtils.inject(this);
		init();
		// Must run before the tab choice and the directory setup, which read dir_bookmark,
		// issueId, packageUrl, title and fileName from it.
		getInfo();
		displayDirOrBookmarkFirst();
		setDirectoryView();
		setBookMarksView();
		//初始化友盟
		MobclickAgent.updateOnlineConfig(this);
		/** 关闭默认的Activity统计，改用手动页面统计*/
		MobclickAgent.openActivityDurationTrack(false);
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
	}

	private void init()
	{
		mActivity = this;
		mProgressDialog = new ProgressDialog(this);
	} 

	@OnClick(R.id.text_left)
	public void onAddviewDirectoryLeftClick(View view)
	{
		setLeftVisible();
		curPosition = "dir";
	}
	
	@OnClick(R.id.text_right)
	public void onAddviewbookmarksRightClick(View view)
	{
		setRightVisible();
		curPosition = "bookmark";
	}
	
	@OnClick(R.id.RLBack)
	public void onBackClick(View view)
	{
		if(curPosition != null)
		{
			BookMarksPrefs.getInstance().setGo2DetailFormDirOrBookmark(curPosition, fileName);
		}
		finish();
	}
	
	private void setRightVisible() {
		// Swaps the highlight drawables and text colors so the right tab looks selected, then
		// shows only the bookmarks list.
		text_left.setBackground(select_no_left);
		text_right.setBackground(select_yes_right);
		text_left.setTextColor(white);
		text_right.setTextColor(meng);
		addviewDirectory.setVisibility(View.GONE);
		ScrollViewDirectory.setVisibility(View.GONE);
		bookMarksListView.setVisibility(View.VISIBLE);
		// Clears the list's init flag before initIfNot runs, so the bookmarks list is set up again
		// each time this tab is shown.
		bookMarksListView.setIsInit(false);
		setBookMarksView();
	}

	private void setLeftVisible() {
		text_left.setBackground(select_yes_left);
		text_left.setTextColor(meng);
		text_right.setBackground(select_no_right);
		text_right.setTextColor(white);
		addviewDirectory.setVisibility(View.VISIBLE);
		ScrollViewDirectory.setVisibility(View.VISIBLE);
		bookMarksListView.setVisibility(View.GONE);
	}

	private void setBookMarksView() {
		bookMarksListView.initIfNot();
	}

	private void setDirectoryView() {
		// When a contents entry is chosen, the callback gets its title, saves "dir" for this issue
		// and opens the reader at that entry.
		addviewDirectory.init(mActivity, issueId, addviewDirectory,
				packageUrl, dm, white, selected_color,dir_second_color,title,new HttpInterface.WaitDialogCallback() {
					@Override
					public void waitDialogCallback(String dirTitle) {
						BookMarksPrefs.getInstance().setGo2DetailFormDirOrBookmark("dir", fileName);
						startReadDetailActivity(dirTitle);
					}
				});
		addviewDirectory.initIfNot();
	}

	private void displayDirOrBookmarkFirst() {
		// A switch on a String needs dir_bookmark to be non-null; any value other than "dir" or
		// "bookmark" falls back to the contents tab.
		switch (dir_bookmark) {
		case "dir":
			setLeftVisible();
			break;
		case "bookmark":
			setRightVisible();
			break;
		default:
			setLeftVisible();
			break;
		}
	}
	
	private void getInfo()
	{
		// Any exception, such as a missing extras bundle, is only printed, leaving the remaining
		// fields null.
		try {
			Bundle bundle = getIntent().getExtras();
			issueId = bundle.getString("issueId");
			packageUrl = bundle.getString("package");
			title = bundle.getString("title");
			fileName=ImageUtils.getInstance().getFolderName(mActivity, packageUrl, issueId);
			dir_bookmark = BookMarksPrefs.getInstance().getGo2DetailFormDirOrBookmark(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press, Back included, dismisses the progress dialog before the default key
		// handling runs.
		dismissWaitDialog();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissWaitDialog();
	}
	
	private void dismissWaitDialog()
	{
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the field makes later calls no-ops and keeps startReadDetailActivity from
			// showing a dismissed dialog; nothing here creates a new one.
			mProgressDialog = null;
		}
	}
	
	private void startReadDetailActivity(String dirTitle) {
		try {
			if (null != mProgressDialog) {
				mProgressDialog.show();
			}
			Intent intent = new Intent();
			Bundle buddle = new Bundle();
			buddle.putString("package",packageUrl);
			buddle.putString("issueId",issueId);
			// The reader gets the package URL, issue id and the chosen title under "Dirtitle".
			buddle.putString("Dirtitle",dirTitle);
			intent.putExtras(buddle);
			intent.setClass(mActivity, ReadDetailActivity.class);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, whatever the request or result code, closes the dialog and this screen, so
		// returning from the reader skips the contents page.
		dismissWaitDialog();
		finish();
	}
	
	/**
	 * Callback type taking a title and returning a boolean; the static field
	 * mDirectoryBookMarksListener holds one.
	 */
	public interface DirectoryBookMarksListener
	{
		boolean directoryBookMarksListener(String title);
	}

}
