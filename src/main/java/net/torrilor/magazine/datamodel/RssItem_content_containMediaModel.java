/*
 * Describes one media element inside a content block: its type, caption, height, image URL and
 * target URL, with IDModel listing per-image details and starting null.
 */
package net.torrilor.magazine.datamodel;

import java.util.List;

public class RssItem_content_containMediaModel
{
	public List<ImageDetailModel> IDModel;
	private String type;
	private String caption;
	private String height;
	private String imageUrl;
	private String url;
	public void setType(String type)
	{
		this.type = type;
	}
	public String getType()
	{
		return type;
	}
	public void setCaption(String caption)
	{
		this.caption = caption;
	}
	public String getCaption()
	{
		return caption;
	}
	/**
	 * height has a setter only; the other four string fields can also be read back.
	 */
	public void setHeight(String height)
	{
		this.height = height;
	}
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}
	public String getImageUrl()
	{
		return imageUrl;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getUrl()
	{
		return url;
	}
}
