/*
 * Holds the magazine app's process-wide state in static fields: the application context, the
 * progress-flag preferences and editor, download bookkeeping, a default cover bitmap, storage
 * paths, timer maps, and the store and shelf lists with their adapters and grid views. The static
 * initializer fills most fields eagerly through the getters, and each getter rebuilds its field
 * whenever it has been set back to null. The store list is read from a saved file. The shelf list
 * is the part of it marked in the progress-flag preferences, so the store list is always loaded
 * first.
 */
package net.torrilor.magazine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.sample.download.DownloadInfo;
import com.lidroid.xutils.sample.download.DownloadManager;
import com.lidroid.xutils.sample.download.DownloadService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.adapter.NewGridViewBookShlfAdapter;
import net.torrilor.magazine.adapter.NewGridViewBookStoreAdapter;
import net.torrilor.magazine.adapter.NewIntroductionAdapter;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.dataviews.NewBookStoreGridView;

public class DataListUtils {
	
	public static Context mContext = null;
	public static SharedPreferences preferencesProgressFlag = null;
	public static SharedPreferences.Editor editorProgressFlag = null;
    public static HashMap<String, DownloadInfo> asyncTaskMap = null;
    public static DownloadManager downloadManager = null;
	/**
	 * Held softly so the decoded image can be reclaimed; the getter only recreates the reference
	 * when the field is null, not when its referent was cleared, so callers must still handle
	 * get() returning null.
	 */
	public static SoftReference<Bitmap> defaultbmp = null;
	public static String downloadMagazine = null;
	public static String downloadMagazine_datapath = null;
	public static Map<String, Timer> mMapTimer = null;
	public static Map<String, Integer> mMapRunCount = null;
	public static NewGridViewBookStoreAdapter gridViewBookStoreAdapterNew = null;
	public static NewGridViewBookShlfAdapter gridViewBookShlfAdapterNew = null;
	public static List<PoductJournals> allInfolistsNew = null;
	public static List<PoductJournals> myShlfInfolistsNew = null;
	public static NewIntroductionAdapter introductionAdapterNew = null;
	public static NewBookStoreGridView mBookStoreGridView = null;
	public static NewBookStoreGridView mBookShelfGridView = null;
	static {
		// Field initializers above run before this block, so every field is null here and
		// getmContext fills the context that the remaining calls depend on.
		mContext = DataListUtils.getmContext();
		preferencesProgressFlag = DataListUtils
				.getmContext()
				.getSharedPreferences(
						"preferencesProgressFlag", Context.MODE_PRIVATE);
		editorProgressFlag = DataListUtils.getPreferencesProgressFlag()
				.edit();
		asyncTaskMap = new HashMap<String, DownloadInfo>();
		downloadManager = DownloadService.getDownloadManager(DataListUtils
				.getmContext());
		defaultbmp = new SoftReference<Bitmap>(BitmapFactory.decodeResource(
				DataListUtils.getmContext().getResources(), R.drawable.de));
		downloadMagazine = DataListUtils.getmContext().getExternalFilesDir(null).getPath();
		downloadMagazine_datapath = DataListUtils.getmContext().getFilesDir().getAbsolutePath();
		mMapTimer = new HashMap<String, Timer>();
		mMapRunCount = new HashMap<String, Integer>();
		// 书城列表与书架列表在第一次取用时由保存的列表和下载标记建立
		allInfolistsNew = null;
		myShlfInfolistsNew = null;
	}
	
	/**
	 * Falls back to the MagazineApplication singleton's application context, so the cached context
	 * does not tie itself to any activity.
	 */
	public static Context getmContext() {
		if(mContext == null) {
			mContext = MagazineApplication.getInstance().getApplicationContext();
		}
		return mContext;
	}

	public static SharedPreferences getPreferencesProgressFlag() {
		if(preferencesProgressFlag == null) {
			preferencesProgressFlag = DataListUtils
					.getmContext()
					.getSharedPreferences(
							"preferencesProgressFlag", Context.MODE_PRIVATE);
		}
		return preferencesProgressFlag;
	}

	/**
	 * One editor is shared by every caller, so edits from different places accumulate on it until
	 * one of them commits or applies.
	 */
	public static SharedPreferences.Editor getEditorProgressFlag() {
		if(editorProgressFlag == null) {
			editorProgressFlag = getPreferencesProgressFlag().edit();
		}
		return editorProgressFlag;
	}

	public static HashMap<String, DownloadInfo> getAsyncTaskMap() {
		if(asyncTaskMap == null) {
			asyncTaskMap = new HashMap<String, DownloadInfo>();
		}
		return asyncTaskMap;
	}

	public static DownloadManager getDownloadManager() {
		if(downloadManager == null) {
			downloadManager = DownloadService
					.getDownloadManager(getmContext());
		}
		return downloadManager;
	}

	public static SoftReference<Bitmap> getDefaultbmp() {
		if(defaultbmp == null) {
			defaultbmp = new SoftReference<Bitmap>(
					BitmapFactory.decodeResource(getmContext()
							.getResources(), R.drawable.de));
		}
		return defaultbmp;
	}
	
	public static String getDownloadMagazine() {
		if(downloadMagazine == null) {
			downloadMagazine = getmContext().getExternalFilesDir(null).getPath();
		}
		return downloadMagazine;
	}
	
	public static String getDownloadMagazine_datapath() {
		if(downloadMagazine_datapath == null) {
			downloadMagazine_datapath = getmContext().getFilesDir().getAbsolutePath();
		}
		return downloadMagazine_datapath;
	}

	public static Map<String, Timer> getmMapTimer() {
		if(mMapTimer == null) {
			mMapTimer = new HashMap<String, Timer>();
		}
		return mMapTimer;
	}

	public static Map<String, Integer> getmMapRunCount() {
		if(mMapRunCount == null) {
			mMapRunCount = new HashMap<String, Integer>();
		}
		return mMapRunCount;
	}
	
	/**
	 * Built once with the first caller's activity and grid view; later calls return the cached
	 * adapter and ignore their arguments, even from another activity.
	 */
	public static NewGridViewBookStoreAdapter getGridViewBookStoreAdapterNew(Activity mActivity, NewBookStoreGridView mNewBookStoreGridView) {
		if(gridViewBookStoreAdapterNew == null) {
			gridViewBookStoreAdapterNew = new NewGridViewBookStoreAdapter(mActivity, mNewBookStoreGridView);
		}
		return gridViewBookStoreAdapterNew;
	}

	public static NewGridViewBookShlfAdapter getGridViewBookShlfAdapterNew(Activity mActivity, NewBookStoreGridView mNewBookStoreGridView) {
		if(gridViewBookShlfAdapterNew == null) {
			gridViewBookShlfAdapterNew = new NewGridViewBookShlfAdapter(mActivity, mNewBookStoreGridView);
		}
		return gridViewBookShlfAdapterNew;
	}
	
	/**
	 * Like the adapters above, the list and position passed on later calls are ignored once the
	 * adapter exists.
	 */
	public static NewIntroductionAdapter getIntroductionAdapterNew(Activity mActivity, List<PoductJournals> list, int reallyPosition, NewBookStoreGridView mNewBookStoreGridView) {
		if(introductionAdapterNew == null) {
			introductionAdapterNew = new NewIntroductionAdapter(mActivity, list, reallyPosition, mNewBookStoreGridView);
		}
		return introductionAdapterNew;
	}
	
	/**
	 * Parses the file named by the AllInfoNameNew string resource, post-processes it with
	 * PoductJournals.getValue, and drops duplicates by equals, keeping first occurrences in order.
	 * A missing or empty file leaves an empty list that stays cached, so the file is not read
	 * again until the field is reset to null.
	 */
	public static List<PoductJournals> getAllInfolistsNew(Activity mActivity) {
		if(allInfolistsNew == null) {
			allInfolistsNew = new ArrayList<PoductJournals>();
			String mAllInfoNameNew = MagazineApplication.getInstance().getString(R.string.AllInfoNameNew);
			try {
				if (SaveDataUtils.getInstance().fileIsExists(mAllInfoNameNew)) {
					String str = SaveDataUtils.getInstance().readFile(mActivity, mAllInfoNameNew);
					if (str != null && !str.equals("")) {
						List<PoductJournals> arr = SaveDataUtils.getInstance()
								.getPoductJournalsArray(str);
						arr = PoductJournals.getValue(arr, str);
						// If parsing throws before this point the empty placeholder stays cached;
						// if it throws in the loop, the entries added so far stay.
						allInfolistsNew = new ArrayList<PoductJournals>();
						for (int i = 0; i < arr.size(); i++) {
							if (!allInfolistsNew.contains(arr.get(i))) {
								allInfolistsNew.add(arr.get(i));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return allInfolistsNew;
	}
	
	/**
	 * Keeps store entries whose itunesid has a stored progress-flag value, in store order. The
	 * Integer.MAX_VALUE string is the not-present default, so a stored value equal to it also
	 * counts as absent. Example: store [A, B, C] with only B stored as "50" gives shelfPositions
	 * ["1"] and a shelf of [B].
	 */
	public static List<PoductJournals> getMyshlfInfolistsNew(Activity mActivity) {
		if(myShlfInfolistsNew == null) {
			ArrayList<String> shelfPositions = new ArrayList<String>();
			for (int i = 0; i < DataListUtils.getAllInfolistsNew(mActivity).size(); i++) {
				String issueId = DataListUtils.getAllInfolistsNew(mActivity).get(i).itunesid;
				String str = DataListUtils.getPreferencesProgressFlag()
						.getString(issueId,
								Integer.toString(Integer.MAX_VALUE));
				if (!str.equals(Integer.toString(Integer.MAX_VALUE))) {
					shelfPositions.add(Integer.toString(i));
				}
			}
			myShlfInfolistsNew = new ArrayList<PoductJournals>();
			for (int j = 0; j < shelfPositions.size(); j++) {
				myShlfInfolistsNew.add(DataListUtils.getAllInfolistsNew(mActivity).get(
						Integer.valueOf(shelfPositions.get(j))));
			}
		}
		return myShlfInfolistsNew;
	}
	
	/**
	 * Rebuilt whenever the cached view belongs to a different activity; mode 0 is used here and
	 * mode 1 for the shelf view below.
	 */
	public static NewBookStoreGridView getBookStoreGridView(Activity mActivity) {
		if(mBookStoreGridView == null || mBookStoreGridView.getContext() != mActivity) {
			mBookStoreGridView = new NewBookStoreGridView(mActivity, 0);
		}
		return mBookStoreGridView;
	}
	
	public static NewBookStoreGridView getBookShelfGridView(Activity mActivity) {
		if(mBookShelfGridView == null || mBookShelfGridView.getContext() != mActivity) {
			mBookShelfGridView = new NewBookStoreGridView(mActivity, 1);
		}
		return mBookShelfGridView;
	}

}
