/*
 * Holds an image's caption, its url and its url2x; there are only setters, so these values cannot
 * be read back through this class.
 */
package net.torrilor.magazine.datamodel;

public class ImageDetailModel
{
	private String caption;
	private String url;
	private String url2x;
	public void setCaption(String caption)
	{
		this.caption = caption;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public void setUrl2x(String url2x)
	{
		this.url2x = url2x;
	}
}
