/*
 * Holds one item of an issue's feed: its page, type, title, subtitle, author, editor, status,
 * description, category, date, guid and appendix as strings, plus lists of content blocks, authors
 * and media.
 */
package net.torrilor.magazine.datamodel;

import java.util.ArrayList;

public class RssItemModel
{
	public ArrayList<RssItem_contentModel> me_content;
	public ArrayList<AuthorModel> authorModel;
	/**
	 * media starts as an empty list, while me_content and authorModel start null, so code reading
	 * those two must check for null first.
	 */
	public ArrayList<MediaModel> media = new ArrayList<MediaModel>();
	private String me_itemtype;
	private String page;
	private String imgLink;
	private String title;
	private String me_subTitle;
	/**
	 * author, date, guid and me_appendix have setters only, so their values cannot be read back
	 * through this class.
	 */
	private String author;
	private String me_editor;
	private String status;
	private String description;
	private String category;
	private String date;
	private String guid;
	private String me_appendix;
	public void setMe_itemtype(String me_itemtype)
	{
		this.me_itemtype = me_itemtype;
	}
	public String getMe_itemtype()
	{
		return me_itemtype;
	}
	public void setPage(String page)
	{
		this.page = page;
	}
	public String getPage()
	{
		return page;
	}
	public void setImgLink(String imgLink)
	{
		this.imgLink = imgLink;
	}
	public String getImgLink()
	{
		return imgLink;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getTitle()
	{
		return title;
	}
	public void setMe_subTitle(String me_subTitle)
	{
		this.me_subTitle = me_subTitle;
	}
	public String getMe_subTitle()
	{
		return me_subTitle;
	}
	public void setAuthor(String author)
	{
		this.author = author;
	}
	public void setMe_editor(String me_editor)
	{
		this.me_editor = me_editor;
	}
	public String getMe_editor()
	{
		return me_editor;
	}
	/**
	 * The lower-case setstatus and getstatus, like setguid, break the usual bean naming, and
	 * case-sensitive reflection looking for setStatus will not find them.
	 */
	public void setstatus(String status)
	{
		this.status = status;
	}
	public String getstatus()
	{
		return status;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	public String getDescription()
	{
		return description;
	}
	public void setCategory(String category)
	{
		this.category = category;
	}
	public String getCategory()
	{
		return category;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
	public void setguid(String guid)
	{
		this.guid = guid;
	}
	public void setMe_appendix(String me_appendix)
	{
		this.me_appendix = me_appendix;
	}
}
