/*
 * Public string fields for one title entry, from identifiers and text content to image paths,
 * author and timestamps.
 */
package net.torrilor.magazine.datamodel;

public class EveryTitleModel
{

	public String id;

	public String code;
	
	public String title;
	
	public String subtitle;
	
	public String images_path;
	
	public String menu_description;
	
	public String description;

	public String sorts;
	
	public String plate;
	
	public String dateline;
	
	public String status;
	
	public String hidden;
	
	public String content;
	
	public String head_pic_path;
	
	public String head_pic_description;
	
	public String writer;
	
	public String operate_time;
	
	public String operator;
	
	public String contact;
	
	public String author;
	
	public String journal_date;

	/**
	 * The constructor is package-private, so only classes in this datamodel package, or code using
	 * reflection, can create instances.
	 */
	EveryTitleModel()
	{
	}
}
