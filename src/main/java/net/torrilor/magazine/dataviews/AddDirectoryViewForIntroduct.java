/*
 * Builds a magazine issue's table of contents as rows inside the layout passed to init, and opens
 * the reader when an article row is tapped. After init stores the issue id, package URL, colours
 * and progress dialog, initIfNot runs addMagazineDirView1 once. That method shows a loading line
 * and then reads a cached contents file named after the package URL, or falls back to a network
 * request answered by MenuCallback. Either source ends in addNewTextView, which replaces the
 * placeholder with section headings, article rows and spacers. Each row's btClick checks the login
 * state and the downloaded package folder before starting ReadDetailActivity.
 */
package net.torrilor.magazine.dataviews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.R;
import net.torrilor.magazine.activity.ReadDetailActivity;
import net.torrilor.magazine.datamodel.EveryTitleModel;
import net.torrilor.magazine.datamodel.PoductMenuModel;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.utils.ImageUtils;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.PackageUtils;
import net.torrilor.magazine.utils.ToastUtils;

public class AddDirectoryViewForIntroduct extends LinearLayout{
	private boolean isInit=false;
	private String issueId;
	private String packageUrl;
	private Activity mActivity = null;
	private AddDirectoryViewForIntroduct addDirectoryViewForIntroduct;
	private DisplayMetrics dm;
	private int white;
	private int dir_color;
	private int dir_second_color;
	private int dir_three_color;
	private int reallyPosition;
	private ProgressDialog mProgressDialog = null;
	
	public AddDirectoryViewForIntroduct(Context context) {
		super(context);
	}

	public AddDirectoryViewForIntroduct(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddDirectoryViewForIntroduct(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Only this constructor calls init; with the other three, init must be called before
	 * initIfNot, or the fields it reads are still null.
	 */
	public AddDirectoryViewForIntroduct(Context context, String issueId,
			AddDirectoryViewForIntroduct addDirectoryViewForIntroduct,
			String packageUrl, DisplayMetrics dm, int white, int dir_color,
			int dir_second_color, int dir_three_color, int reallyPosition,
			ProgressDialog mProgressDialog) {
		super(context);
		init(context, issueId, addDirectoryViewForIntroduct, packageUrl, dm, white, dir_color, dir_second_color, dir_three_color, reallyPosition, mProgressDialog);
	}

	private LayoutInflater inflater;
	
	public void init (Context context, String issueId, AddDirectoryViewForIntroduct addDirectoryViewForIntroduct,
			String packageUrl, DisplayMetrics dm, int white, int dir_color,
			int dir_second_color, int dir_three_color, int reallyPosition,
			ProgressDialog mProgressDialog) {
		// The context must be an Activity, or this cast throws ClassCastException.
		this.mActivity = (Activity)context;
		this.issueId = issueId;
		this.addDirectoryViewForIntroduct = addDirectoryViewForIntroduct;
		this.packageUrl = packageUrl;
		this.dm = dm;
		this.white = white;
		this.dir_color = dir_color;
		this.dir_second_color = dir_second_color;
		this.dir_three_color = dir_three_color;
		this.reallyPosition = reallyPosition;
		this.mProgressDialog = mProgressDialog;
		inflater=((Activity) context).getLayoutInflater();
	}

	/**
	 * isInit becomes true as soon as the request or file read has started, not when rows exist, so
	 * a failed network load is not retried here.
	 */
	public void initIfNot() {
		if(!this.isInit){
			addMagazineDirView1();
			this.isInit=true;
		}
	}
	/**
	 * 添加目录的View
	 */
	public void addMagazineDirView1() {
		addEmptyView("数据加载中",addDirectoryViewForIntroduct);
		
		if (this.packageUrl != null) {
			// Keeps the text after the last slash minus its last four characters; for example
			// ".../issue12.zip" gives "issue12", so the cache file is "issue12tocModelNewV2.xml".
			String fileName = this.packageUrl.substring(this.packageUrl.lastIndexOf("/") + 1, this.packageUrl.length() - 4); 
			if(MagazineUtils.getInstance().fileIsExists(fileName + "tocModelNewV2.xml")){ //首先判断是否存在目录文件
				try {
					String	ret = MagazineUtils.getInstance().readFile(mActivity,fileName + "tocModelNewV2.xml");
					LinkedHashMap<String, ArrayList<EveryTitleModel>> toclists = PoductMenuModel.getPoductMenuListByJosn(ret);
					// A file that parses to an empty map is treated like a missing one and goes to
					// the network.
					if(toclists.size() > 0){
						addNewTextView(toclists,addDirectoryViewForIntroduct);
					}else {
						MagazineRequestData.getInstance().getNewMenuResponse(mActivity, issueId, reallyPosition, new MenuCallback());
					}
				} catch (Exception e) {
					// Any read or parse failure, including a null map from the parser, falls back
					// to the network request.
					e.printStackTrace();
					MagazineRequestData.getInstance().getNewMenuResponse(mActivity, issueId, reallyPosition, new MenuCallback()); // 目录文件读不了：从网络获取
				}
			}else {
				MagazineRequestData.getInstance().getNewMenuResponse(mActivity, issueId, reallyPosition, new MenuCallback());
			}
		}else {
			MagazineRequestData.getInstance().getNewMenuResponse(mActivity, issueId, reallyPosition, new MenuCallback());
		}
		
	}
	
	/**
	 * The placeholder line stays until addNewTextView clears the layout, so it remains visible if
	 * no contents ever arrive.
	 */
	private void addEmptyView(String title, LinearLayout addviewDir) {
		TextView tv=new TextView(mActivity);
		tv.setText(title);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f);
		tv.setTextColor(dir_color); 
		addviewDir.addView(tv);
		addviewDir.invalidate();
	}
	private void addTitle(String title, LinearLayout addviewDir,int position){
		// Adds a spacer before every heading except the first section's.
		if (position > 0) {
			addMargin();
		}
		View view =View.inflate(mActivity, R.layout.directory_item, null);
		view.setPadding(5, 0, 0, 20);
		TextView tvtitle=(TextView) view.findViewById(R.id.title);
		tvtitle.setText(title);
		tvtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		tvtitle.setTextColor(white);
		addviewDir.addView(view);
	}
	private void addNewTextView(
			LinkedHashMap<String, ArrayList<EveryTitleModel>> toclists,LinearLayout addviewDir) {
		addviewDir.removeAllViews();
		addviewDir.invalidate();
		try {
			Set<String> keys = toclists.keySet();
			int index = 0;
			// LinkedHashMap keys come back in insertion order, so sections appear in parsed order;
			// index counts sections and is passed to addTitle and btClick.
			for (String key : keys.toArray(new String[keys.size()])) {
				ArrayList<EveryTitleModel> mEveryTitleModelList = toclists.get(key);
				String title = key.toString();
				addTitle(title,addviewDir,index);  //添加标题
				
				for (int i = 0; i < mEveryTitleModelList.size(); i++) {
					View view = inflater.inflate(R.layout.directory_item3, null);
					TextView tvtitle = (TextView) view.findViewById(R.id.title);
					TextView tvdes = (TextView) view.findViewById(R.id.des);
					String titleItem = mEveryTitleModelList.get(i).title;
					tvtitle.setText(titleItem);
					tvtitle.setSingleLine(true);
					//添加文章标题的点击事件 
					view.setOnClickListener(new btClick(index,i,mEveryTitleModelList));
					String description = mEveryTitleModelList.get(i).description;
					if (description == null || description.equals("")) {
						tvdes.setVisibility(View.GONE);
					}else {
						tvdes.setVisibility(View.VISIBLE);
						tvdes.setText(description);
					}
					tvdes.setSingleLine(true);
					addviewDir.addView(view);
					TextView tvItemMarg=new TextView(mActivity);
					tvItemMarg.setTextSize(TypedValue.COMPLEX_UNIT_SP,7f);
					tvItemMarg.setText("              ");
					addviewDir.addView(tvItemMarg);
					// A larger spacer follows only the last article of the last section; with two
					// sections whose second holds three items, it is added at index 1, i 2.
					if(i==mEveryTitleModelList.size()-1&&index==toclists.size()-1){
						TextView tvEndMarg=new TextView(mActivity);
						tvEndMarg.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
						tvEndMarg.setText("              ");
						addviewDir.addView(tvEndMarg);
					}
				}
				index = index + 1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Adds to the addDirectoryViewForIntroduct field rather than a parameter; the layouts match
	 * because addNewTextView is only called with that field.
	 */
	private void addMargin() {
		TextView tvMarg = new TextView(mActivity);
		tvMarg.setTextSize(TypedValue.COMPLEX_UNIT_SP,7f);
		tvMarg.setText("              ");
		addDirectoryViewForIntroduct.addView(tvMarg);
	}
	/**
	 * Keeps only the tapped article's title; the position argument is not stored.
	 */
	class btClick implements View.OnClickListener {
		private String title="";
	
		public btClick(int position, int index,
				ArrayList<EveryTitleModel> mEveryTitleModelList) {
			title = mEveryTitleModelList.get(index).title;
		}

		@Override
		public void onClick(View v) {
			try {
				String loginFlag = LoginPrefs.getInstance().getLogoSucessFlag();
				Resources re = mActivity.getResources();
				// Opening requires the login flag to be "true" and the expiry flag "false";
				// otherwise the please_login message is shown.
				if (loginFlag.equals("true") && LoginPrefs.getInstance().getExpired().equals("false")) { //如果登录过
					String folderName = ImageUtils.getInstance().getFolderName(mActivity,
							packageUrl, issueId);
					// The issue's package folder must already exist on disk, else the go_download
					// message is shown.
					if (PackageUtils.fileIsExists2(folderName)) {
						startReadDetailActivity(title);
					} else {
						String go_download = re.getString(R.string.go_download);
						ToastUtils.show(mActivity, go_download);
					}
				} else {
					String please_login = re.getString(R.string.please_login);
					ToastUtils.show(mActivity, please_login);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void startReadDetailActivity(String title) {
		try {
			// The dialog is shown here but not dismissed in this class.
			if(this.mProgressDialog != null){
				this.mProgressDialog.show();
			}
			Intent intent=new Intent();
			Bundle buddle=new Bundle();
			buddle.putString("package", packageUrl);
			buddle.putString("issueId", issueId);
			buddle.putString("Dirtitle", title);
			intent.putExtras(buddle);
			intent.setClass(mActivity, ReadDetailActivity.class);
			// Passes the package URL, issue id and article title under "package", "issueId" and
			// "Dirtitle" with request code 0.
			mActivity.startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取目录信息的回调
	 */
	public class MenuCallback implements HttpInterface.HttpNewMenuCallback{

		@Override
		public void httpMenuCallback(
				LinkedHashMap<String, ArrayList<EveryTitleModel>> ret) {
			try {
				// A null or empty response is ignored, so the loading line stays in place.
				if(ret != null && ret.size() > 0){

					addNewTextView(ret,addDirectoryViewForIntroduct);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}

}
