/*
 * Groups the views of one downloadable item, namely a progress bar and the downloading, download,
 * delete, cancel and read labels, with its package URL and list position so download code can
 * update the right row. It is a plain set/get holder with no behavior, and every field stays null
 * or 0 until set.
 */
package net.torrilor.magazine.datamodel;

import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadModel
{
	private String urldownloadzip;
	private ProgressBar pBDownload;
	/**
	 * Accessor names differ in case (setTVDownloading, settVDownload, setTVRead), so calls must
	 * match each exact name.
	 */
	private TextView tVDownloading, tVDownload ,tVDelete,TVCancelDownload,TVRead;
	private int position;
	
	public void setUrldownloadzip(String urldownloadzip)
	{
		this.urldownloadzip = urldownloadzip;
	}

	public String getUrldownloadzip()
	{
		return urldownloadzip;
	}

	public void setTVDownloading(TextView tVDownloading)
	{
		this.tVDownloading = tVDownloading;
	}
	public TextView getTVDownloading()
	{
		return tVDownloading;
	}

	public void setPBDownload(ProgressBar pBDownload)
	{
		this.pBDownload = pBDownload;
	}
	public ProgressBar getPBDownload()
	{
		return pBDownload;
	}

	public void settVDownload(TextView tVDownload)
	{
		this.tVDownload = tVDownload;
	}
	public TextView gettVDownload()
	{
		return tVDownload;
	}

	public void settVDelete(TextView tVDelete)
	{
		this.tVDelete = tVDelete;
	}
	public TextView gettVDelete()
	{
		return tVDelete;
	}
	
	public void setTVRead(TextView TVRead)
	{
		this.TVRead = TVRead;
	}
	public TextView getTVRead()
	{
		return TVRead;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public int getPosition()
	{
		return position;
	}

	public void setTVCancelDownload(TextView TVCancelDownload)
	{
		this.TVCancelDownload = TVCancelDownload;
	}
	public TextView getTVCancelDownload()
	{
		return TVCancelDownload;
	}
	
}
