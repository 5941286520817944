/*
 * Holds one content block of an item: a front string, a content string and the list of media
 * embedded in that block, which starts null.
 */
package net.torrilor.magazine.datamodel;

import java.util.List;

public class RssItem_contentModel
{
	public List<RssItem_content_containMediaModel> containMediaModel;
	private String front;
	private String content;
	public void setFront(String front)
	{
		this.front = front;
	}
	public String getFront()
	{
		return front;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public String getContent()
	{
		return content;
	}
}
