/*
 * Describes one media entry of an item: its type, the layout hints colspan and height, image URLs
 * at two resolutions, a target URL and a caption.
 */
package net.torrilor.magazine.datamodel;

public class MediaModel
{
	private String type;
	/**
	 * colspan, height and imageUrl2x have setters only; the other four fields can also be read
	 * back.
	 */
	private String colspan;
	private String height;
	private String imageUrl;
	private String imageUrl2x;
	private String url;
	private String caption;
	public void setType(String type)
	{
		this.type = type;
	}
	public String getType()
	{
		return type;
	}
	public void setColspan(String colspan)
	{
		this.colspan = colspan;
	}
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
	public void setImageUrl2x(String imageUrl2x)
	{
		this.imageUrl2x = imageUrl2x;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getUrl()
	{
		return url;
	}
	public void setCaption(String caption)
	{
		this.caption = caption;
	}
	public String getCaption()
	{
		return caption;
	}
}
