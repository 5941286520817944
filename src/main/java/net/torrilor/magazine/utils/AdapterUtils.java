/*
 * Maps a shelf position, or an itunesid, to the index of the same magazine in the full bookstore
 * list by comparing itunesid strings.
 */
package net.torrilor.magazine.utils;

import android.app.Activity;

import java.util.List;

import net.torrilor.magazine.datamodel.PoductJournals;

/**
 * 书架、推送位置与书城列表位置的对应
 */
public class AdapterUtils {

	private static AdapterUtils mAdapterUtils = null;

	public static AdapterUtils getInstance() {
		if (mAdapterUtils == null) {
			mAdapterUtils = new AdapterUtils();
		}
		return mAdapterUtils;
	}

	/**
	 * 书架中的位置对应书城列表中的位置
	 */
	public int getReallyPositionNew(Activity mActivity, int position) {
		// Throws IndexOutOfBoundsException when position lies outside the shelf list.
		String itunesid = DataListUtils.getMyshlfInfolistsNew(mActivity).get(position).itunesid;
		return getReallyPositionInBookstore(mActivity, itunesid);
	}

	/**
	 * 杂志在书城列表中的位置，没有时为-1
	 */
	public int getReallyPositionInBookstore(Activity mActivity, String itunesid) {
		List<PoductJournals> list = DataListUtils.getAllInfolistsNew(mActivity);
		// Returns the first match in list order, or -1 when none matches.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).itunesid.equals(itunesid)) {
				return i;
			}
		}
		return -1;
	}
}
