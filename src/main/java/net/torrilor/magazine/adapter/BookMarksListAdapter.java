/*
 * Adapts a list of bookmark title strings to a list view, with one bookmark_item row per title.
 */
package net.torrilor.magazine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.torrilor.magazine.R;

/**
 * 书签列表（书签标题）
 */
public class BookMarksListAdapter extends BaseAdapter {

	private Activity mAct;
	private List<String> mBookMarksList;

	/**
	 * The list is kept by reference, so changes to it appear only after the caller notifies the
	 * adapter.
	 */
	public BookMarksListAdapter(Activity act, List<String> mBookMarksList) {
		this.mAct = act;
		this.mBookMarksList = mBookMarksList;
	}

	@Override
	public int getCount() {
		return mBookMarksList.size();
	}

	@Override
	public String getItem(int position) {
		return mBookMarksList.get(position);
	}

	// BookMarksListView按id取书签，id即位置
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; a recycled row just gets its
		// text replaced.
		if (convertView == null) {
			convertView = View.inflate(mAct, R.layout.bookmark_item, null);
		}
		TextView tvbookmark = (TextView) convertView.findViewById(R.id.tvbookmark);
		tvbookmark.setText(getItem(position));
		return convertView;
	}
}
