/*
 * Plain holder for an article's title and short description.
 */
package net.torrilor.magazine.datamodel;

public class ArticleModel
{
	//文章的标题
	public String title;
	//文章的简介
	public String description;
}
