/*
 * A LinearLayout that shows an issue's table of contents as clickable rows. After init stores the
 * settings, initIfNot builds the list once. setDirectoryView parses a cached JSON file named after
 * the package URL through PoductMenuModel, or else asks MagazineRequestData for the menu, whose
 * MenuCallback renders the answer. For each section, addNewTextView writes a title view, then one
 * row per entry with blank spacer views. Clicking a row sends its title to the WaitDialogCallback.
 * All views go into addviewDirectory, the container passed in, which is not necessarily this view.
 */
package net.torrilor.magazine.dataviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.R;
import net.torrilor.magazine.datamodel.EveryTitleModel;
import net.torrilor.magazine.datamodel.PoductMenuModel;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.MagazineUtils;

public class AddDirectoryView extends LinearLayout {
	private AddDirectoryView addviewDirectory;
	private LayoutInflater inflater;
	private Activity mActivity;
	private String issueId;
	private HttpInterface.WaitDialogCallback mWaitDialogCallback;
	private DisplayMetrics dm;
	private int white;
	private int selected_color;
	private int dir_second_color;
	private String currentTitle;
	private String packageUrl;// 用来找出xml文件存储的路径

	public AddDirectoryView(Context context) {
		super(context);

	}

	public AddDirectoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddDirectoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The context must be an Activity, since init casts it to one.
	 */
	public AddDirectoryView(Context context, String issueId,
			AddDirectoryView addviewDirectory, String packageUrl,
			DisplayMetrics dm, int white, int selected_color,
			int dir_second_color, String title,
			HttpInterface.WaitDialogCallback mWaitDialogCallback) {
		super(context);
		init(context, issueId, addviewDirectory, packageUrl, dm, white,
				selected_color, dir_second_color, title, mWaitDialogCallback);

	}

	/**
	 * Guards initIfNot; it is set as soon as setDirectoryView returns, even when the menu request
	 * brings back nothing, so later calls never retry.
	 */
	private boolean isInit = false;

	public void init(Context context, String issueId,
			AddDirectoryView addviewDirectory, String packageUrl,
			DisplayMetrics dm, int white, int selected_color,
			int dir_second_color, String title,
			HttpInterface.WaitDialogCallback mWaitDialogCallback) {
		mActivity = (Activity) context;
		this.issueId = issueId;
		this.addviewDirectory = addviewDirectory;
		this.packageUrl = packageUrl;
		this.dm = dm;
		this.white = white;
		this.selected_color = selected_color;
		this.dir_second_color = dir_second_color;
		this.currentTitle = title;
		this.mWaitDialogCallback = mWaitDialogCallback;
		inflater = ((Activity) context).getLayoutInflater();

	}

	/**
	 * init must run first; otherwise packageUrl is null and setDirectoryView throws.
	 */
	public void initIfNot() {
		if (!isInit) {
			setDirectoryView();
			isInit = true;
		}
	}

	public void setDirectoryView() {
		// Takes the last path segment minus its last four characters: dir/issue12.zip gives
		// issue12 and the cache file issue12tocModelNewV2.xml. This runs outside the try, so a
		// segment shorter than four characters throws to the caller.
		String fileName = packageUrl.substring(
				packageUrl.lastIndexOf("/") + 1, packageUrl.length() - 4);
		if (MagazineUtils.getInstance().fileIsExists(
				fileName + "tocModelNewV2.xml")) {

			try {
				String ret = MagazineUtils.getInstance().readFile(mActivity,
						fileName + "tocModelNewV2.xml");
				// 解析本地缓存的目录
				LinkedHashMap<String, ArrayList<EveryTitleModel>> toclists = PoductMenuModel
						.getPoductMenuListByJosn(ret);
				// A null or empty parse, whether from bad JSON or a code other than 2000, falls
				// back to the network.
				if (toclists != null && toclists.size() > 0) {
					addNewTextView(toclists);
				} else {
					requestMagazineMenu();
				}
			} catch (Exception e) {
				// A read failure is only printed; no request is made in that case.
				e.printStackTrace();
			}
		} else {
			requestMagazineMenu();
		}
	}

	private void requestMagazineMenu() {
		try {
			//重新传一次当前的期数
			int reallyPosition = 0;
			// Finds the issue's position by matching itunesid against issueId, keeping 0 when none
			// matches; a null itunesid throws, and the catch then skips the request.
			for (int i = 0; i < DataListUtils.getAllInfolistsNew(mActivity)
					.size(); i++) {
				if (DataListUtils.getAllInfolistsNew(mActivity).get(i)
						.itunesid.equals(issueId)) {
					reallyPosition = i;
					break;
				}
			}
			MagazineRequestData
					.getInstance()
					.getNewMenuResponse(mActivity, issueId, reallyPosition,
							new MenuCallback());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MenuCallback implements HttpInterface.HttpNewMenuCallback {

		@Override
		public void httpMenuCallback(
				LinkedHashMap<String, ArrayList<EveryTitleModel>> ret) {
			// 执行请求后执行的方法
			try {
				// A null or empty menu leaves the container as it was.
				if (ret != null && ret.size() > 0) {
					addNewTextView(ret);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 
	 * 目录可点
	 * 
	 * @param toclists
	 *            章节标题与其文章列表
	 */
	@SuppressWarnings("deprecation")
	private void addNewTextView(
			LinkedHashMap<String, ArrayList<EveryTitleModel>> toclists) {
		// Clearing first makes a repeated call replace the rows rather than add a second copy.
		addviewDirectory.removeAllViews();
		addviewDirectory.invalidate();
		// Counts sections: 0 skips the margin in addTitle, and toclists.size() - 1 marks the last
		// section.
		int index = 0;
		for (String title : toclists.keySet()) {
			View view;
			ArrayList<EveryTitleModel> mEveryTitleModelList = toclists
					.get(title);
			title = title.toString();
			// 添加标题
			addTitle(title, index);
			for (int i = 0; i < mEveryTitleModelList.size(); i++) {
				view = inflater.inflate(R.layout.directory_item2, null);

				TextView tvtitle = (TextView) view.findViewById(R.id.title);
				TextView tvdes = (TextView) view.findViewById(R.id.des);
				String titleItem = mEveryTitleModelList.get(i).title;
				tvtitle.setText(titleItem);
				tvtitle.setSingleLine(true);
				// Every row whose title equals currentTitle gets selected_color, so duplicate
				// titles are all highlighted; currentTitle must not be null.
				if (currentTitle.equals(titleItem)) {
					tvtitle.setTextColor(selected_color);
				} else {
					tvtitle.setTextColor(dir_second_color);
				}
				view.setOnClickListener(new btClick(index, i,
						mEveryTitleModelList));
				String description = mEveryTitleModelList.get(i).description;
				// An empty description hides the second line, so the row shows just its title.
				if (description.equals("") || description == null) {
					tvdes.setVisibility(View.GONE);
				} else {
					tvdes.setVisibility(View.VISIBLE);
					tvdes.setText(description);
				}
				tvdes.setSingleLine(true);
				addviewDirectory.addView(view);
				// A blank 7sp TextView makes the gap after each row.
				TextView tvItemMarg = new TextView(mActivity);
				tvItemMarg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
				tvItemMarg.setText("              ");
				addviewDirectory.addView(tvItemMarg);
				// After the last row of the last section, a taller 15sp blank ends the list; if
				// that section has no rows, no end gap is added.
				if (i == mEveryTitleModelList.size() - 1
						&& index == toclists.size() - 1) {
					TextView tvEndMarg = new TextView(mActivity);
					tvEndMarg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					tvEndMarg.setText("              ");
					addviewDirectory.addView(tvEndMarg);
				}
			}
			index++;
		}
	}

	private void addMargin() {
		TextView tvMarg = new TextView(mActivity);
		tvMarg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
		tvMarg.setText("              ");
		addviewDirectory.addView(tvMarg);
	}

	private void addTitle(String title, int index) {
		int padding = 0;
		if (index > 0) {
			addMargin();
		}
		// Fills the shared dm in place with the current display metrics.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Converts 16dp to pixels (density 2.0 gives 32), used on the left and right; the bottom
		// 20 is raw pixels.
		padding = (int) (16 * dm.density);
		View view = View.inflate(mActivity, R.layout.directory_item, null);
		view.setPadding(padding, 0, padding, 20);

		TextView tvtitle = (TextView) view.findViewById(R.id.title);
		tvtitle.setText(title);
		tvtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
		tvtitle.setTextColor(white);

		addviewDirectory.addView(view);
	}

	class btClick implements OnClickListener {

		private String title;

		public btClick(int index, int pos,
				ArrayList<EveryTitleModel> mEveryTitleModelList) {
			title = mEveryTitleModelList.get(pos).title;
		}

		@Override
		public void onClick(View v) {
			int vId = 0;
			try {
				vId = v.getId();
				// Any exception from the callback, including one from a null callback, is printed
				// and swallowed.
				mWaitDialogCallback.waitDialogCallback(title);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
