/*
 * A RelativeLayout subclass used as a holder for one bookstore grid cell. It keeps references to
 * the cell's views, such as the cover image, the title, date, page and status labels, the download
 * progress bar and the action buttons, together with the item's position, issue id and package
 * download URL. It creates and lays out none of these views itself; callers build them elsewhere,
 * attach them through the setters and read them back through the getters to update the cell. Every
 * field starts null, zero or false until set.
 */
package net.torrilor.magazine.datamodel;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BookstoreItemModel extends RelativeLayout
{
	private TextView displaySubscribeBtn, displayCancelDownloadBtn,displayReadBtn;
	private TextView displayDownloadBtn, displayDeleteBtn, displayFree, displayDate, displaytitle, displayDownloadInfo, displayTvMeng, displayPage;
	private ImageView displayImage;
	private ProgressBar displayDownloading;
	/**
	 * displayFlag starts false and changes only through setDisplayFlag; the class itself attaches
	 * no behavior to it.
	 */
	private boolean displayFlag = false;
	/**
	 * position is the item's index as set by the caller; it defaults to 0, so an unset holder
	 * reports the first index.
	 */
	private int position;
	private String urldownloadzip;
	/**
	 * issueId is read back through getissueId, whose lowercase i differs from the setter's naming.
	 */
	private String issueId;

	/**
	 * Only the Context constructor is defined, so layout inflation, which calls the (Context,
	 * AttributeSet) constructor, cannot create this view.
	 */
	public BookstoreItemModel(Context context)
	{
		super(context);
	}
	
	public void setDisplayPage(TextView displayPage)
	{
		this.displayPage = displayPage;
	}
	public TextView getDisplayPage()
	{
		return displayPage;
	}
	
	public void setDisplayFlag(boolean displayFlag)
	{
		this.displayFlag = displayFlag;
	}
	public boolean getDisplayFlag()
	{
		return displayFlag;
	}

	public void setDisplayTvMeng(TextView displayTvMeng)
	{
		this.displayTvMeng = displayTvMeng;
	}
	public TextView getDisplayTvMeng()
	{
		return displayTvMeng;
	}
	
	public void setDisplayImage(ImageView displayImage)
	{
		this.displayImage = displayImage;
	}
	public ImageView getDisplayImage()
	{
		return displayImage;
	}

	public void setDisplayDownloading(ProgressBar displayDownloading)
	{
		this.displayDownloading = displayDownloading;
	}
	public ProgressBar getDisplayDownloading()
	{
		return displayDownloading;
	}
	
	public void setDisplayDownloadInfo(TextView displayDownloadInfo)
	{
		this.displayDownloadInfo = displayDownloadInfo;
	}
	public TextView getDisplayDownloadInfo()
	{
		return displayDownloadInfo;
	}
	
	public void setDisplaytitle(TextView displaytitle)
	{
		this.displaytitle = displaytitle;
	}
	public TextView getDisplaytitle()
	{
		return displaytitle;
	}
	
	public void setDisplayDate(TextView displayDate)
	{
		this.displayDate = displayDate;
	}
	public TextView getDisplayDate()
	{
		return displayDate;
	}
	
	public void setDisplayFree(TextView displayFree)
	{
		this.displayFree = displayFree;
	}
	public TextView getDisplayFree()
	{
		return displayFree;
	}
	
	public void setDisplayDownloadBtn(TextView displayDownloadBtn)
	{
		this.displayDownloadBtn = displayDownloadBtn;
	}
	public TextView getDisplayDownloadBtn()
	{
		return displayDownloadBtn;
	}
	
	public void setDisplayDeleteBtn(TextView displayDeleteBtn)
	{
		this.displayDeleteBtn = displayDeleteBtn;
	}
	public TextView getDisplayDeleteBtn()
	{
		return displayDeleteBtn;
	}
	
	public void setDisplayReadBtn(TextView displayReadBtn)
	{
		this.displayReadBtn = displayReadBtn;
	}
	public TextView getDisplayReadBtn()
	{
		return displayReadBtn;
	}
	
	public void setDisplayCancelDownloadBtn(TextView displayCancelDownloadBtn)
	{
		this.displayCancelDownloadBtn = displayCancelDownloadBtn;
	}
	public TextView getDisplayCancelDownloadBtn()
	{
		return displayCancelDownloadBtn;
	}
	
	public void setDisplaySubscribeBtn(TextView displaySubscribeBtn)
	{
		this.displaySubscribeBtn = displaySubscribeBtn;
	}
	public TextView getDisplaySubscribeBtn()
	{
		return displaySubscribeBtn;
	}
	
	public void setUrldownloadzip(String urldownloadzip)
	{
		this.urldownloadzip = urldownloadzip;
	}
	public String getUrldownloadzip()
	{
		return urldownloadzip;
	}
	
	public void setPosition(int position)
	{
		this.position = position;
	}
	public int getPosition()
	{
		return position;
	}

	public void setIssueId(String issueId)
	{
		this.issueId = issueId;
	}
	public String getissueId()
	{
		return issueId;
	}
}
