/*
 * Holds an author's small photo URL, name, profile text and template as plain strings behind
 * getters and setters, with no checks or derived values.
 */
package net.torrilor.magazine.datamodel;

public class AuthorModel
{
	private String photoSmall;
	private String authorName;
	private String authorProfile;
	private String template;
	public void setPhotoSmall(String photoSmall)
	{
		this.photoSmall = photoSmall;
	}
	public String getPhotoSmall()
	{
		return photoSmall;
	}
	public void setAuthorName(String authorName)
	{
		this.authorName = authorName;
	}
	public String getAuthorName()
	{
		return authorName;
	}
	public void setAuthorProfile(String authorProfile)
	{
		this.authorProfile = authorProfile;
	}
	public String getAuthorProfile()
	{
		return authorProfile;
	}
	public void setTemplate(String template)
	{
		this.template = template;
	}
	public String getTemplate()
	{
		return template;
	}
}
