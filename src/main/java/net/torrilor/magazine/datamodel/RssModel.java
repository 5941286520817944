/*
 * Holds one feed issue: its title, issue id, description and date, plus its list of items and a
 * list of item guid models, both of which start null.
 */
package net.torrilor.magazine.datamodel;

import java.util.ArrayList;
import java.util.List;

public class RssModel
{
	public ArrayList<RssItemModel> RIModel;
	public List<ItemGuidModel> itemGuidModel;
	private String title;
	private String me_issueId;
	private String description;
	private String date;
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getTitle()
	{
		return title;
	}
	public void setMe_issueId(String me_issueId)
	{
		this.me_issueId = me_issueId;
	}
	public String getMe_issueId()
	{
		return me_issueId;
	}
	/**
	 * description and date can be set but not read back through this class.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
}
