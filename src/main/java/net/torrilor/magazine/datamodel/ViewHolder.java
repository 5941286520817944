/*
 * Keeps the views of one issue row together (cover, title, page, date, action buttons and download
 * progress), so they are looked up once and reused when the row is bound again.
 */
package net.torrilor.magazine.datamodel;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {
	public ImageView displayImage;
	public TextView displayTitle;
	public TextView displayTVPage;
	public TextView displayFree;
	public TextView displayDate;
	public TextView displayTvMeng;

	public TextView displayReadBtn;
	public TextView displayDownloadBtn;
	public TextView displaySubscribeBtn;
	public TextView displayDeleteBtn;

	public TextView displayCancelDownloadBtn;
	public ProgressBar displayDownloading;
	public TextView displayDownloadInfo;
}
