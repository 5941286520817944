/*
 * Keeps per-user bookmark state in Android SharedPreferences, with one private file per user name.
 * Each file holds a "true"/"false" flag keyed by article title, a comma-joined "titlelist" of
 * bookmarked titles, and a "dir_bookmark" marker for how the detail page was reached. Every
 * instance method finds the file through getSharedPreferences or getEditor, using the application
 * from MagazineApplication.getInstance(), and each write commits at once.
 */
package net.torrilor.magazine;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BookMarksPrefs {
	
	/**
	 * Editor from the latest getEditor call; it is overwritten on every call, so it points at the
	 * most recently requested user's file.
	 */
	public static SharedPreferences.Editor editorBookMarksFlag; 
	
	private static BookMarksPrefs bookMarksPrefs=null;
	private static SharedPreferences preferencesBookMarksFlag =null;  
	/**
	 * Map from user name to that user's preferences, consulted by getSharedPreferences.
	 */
	public static HashMap<String,SharedPreferences> preferencesBookMarksHashMapFlag=new HashMap<String,SharedPreferences>();
	public static HashMap<String,SharedPreferences.Editor> editorBookMarksHashMapFlag=new HashMap<String,SharedPreferences.Editor>();
	
	/**
	 * Creates the single instance on the first call and returns the same one afterwards.
	 */
	public static BookMarksPrefs getInstance(){
		if(bookMarksPrefs==null)
			bookMarksPrefs= new BookMarksPrefs();
		return bookMarksPrefs;
	}
	
	public static SharedPreferences getSharedPreferences(Application application,String userName) {
		
		SharedPreferences sp=preferencesBookMarksHashMapFlag.get(userName);
		
		// On a lookup miss (null entry) this opens the file named by appending a fixed suffix to
		// the user name, e.g. user "u1" gives "u1preferencesBookMarksFlag", keeps it in the static
		// field and returns that field.
		if(sp==null||sp.equals("")){
			preferencesBookMarksFlag= application.getSharedPreferences(userName+"preferencesBookMarksFlag",Context.MODE_PRIVATE);
		}	
		return preferencesBookMarksFlag;
	}
	
	public static SharedPreferences.Editor getEditor(Application application,String userName) {
		
		// A new Editor is taken from the resolved file on each call, so separate calls never share
		// pending edits.
		editorBookMarksFlag=getSharedPreferences(application,userName).edit();
		
		return editorBookMarksFlag;
	}
	
	/**
	 * 查询某个标题是否已加入收藏
	 * @param title
	 * @return false为未收藏，其他已收藏
	 */
	public String isBookMarksFlagFortitle(String title,String userName){
		// A title that was never flagged reads as "false".
		return getSharedPreferences(MagazineApplication.getInstance(),userName).getString(title, "false");
		
	}
	
	/**
	 * 记录进入详情页的来源（目录或收藏）
	 * @param dir_bookmark
	 */
    public  void setGo2DetailFormDirOrBookmark(String dir_bookmark,String userName) {
    	getEditor(MagazineApplication.getInstance(),userName).putString("dir_bookmark", dir_bookmark).commit();
	}
    
    /**
     * 
     * @return dir all others bookmark
     */
    public String  getGo2DetailFormDirOrBookmark(String userName){
    	// Defaults to "dir" when nothing has been recorded for this user.
    	return getSharedPreferences(MagazineApplication.getInstance(),userName).getString("dir_bookmark","dir");
    }
	
	/**
	 * 将某个标题加入收藏
	 * @param title
	 */
	public void setBookMarksTrueFlagFortitle(String title,String userName){
		editorBookMarksFlag=getEditor(MagazineApplication.getInstance(),userName);
		editorBookMarksFlag.putString(title, "true").commit();
		
	}
	
	/**
	 * 将某个标题去除收藏
	 * @param title
	 */
	public void setBookMarksFalseFlagFortitle(String title,String userName){
		editorBookMarksFlag=getEditor(MagazineApplication.getInstance(),userName);
		editorBookMarksFlag.putString(title, "false").commit();
	}
	
	/**
	 * 添加收藏的新闻key值
	 * @param title
	 */
	public void addBookMarks(String title,String userName){
		String lists=getSharedPreferences(MagazineApplication.getInstance(),userName).getString("titlelist", "");
		
		//判断该标题是否已存在，存在则不添加
		if(Arrays.asList(lists.split(",")).contains(title))return;
		
		StringBuffer sb=new StringBuffer();
		// Example: "a,b" plus "c" gives "a,b,c"; an empty list gives just "c", with no leading
		// comma.
		if(!lists.equals("")){
			sb.append(lists).append(",");
			
		}
		sb.append(title);
		
		getEditor(MagazineApplication.getInstance(),userName).putString("titlelist", sb.toString()).commit();
	}
	
	/**
	 * 删除收藏的新闻key值
	 * @param title
	 */
	public  void deleteBookMarks(String title,String userName){
		// Example: deleting "b" from "a,b,c" rebuilds "a,c,", and the trailing comma is cut below,
		// storing "a,c".
		List<String> list=Arrays.asList(getSharedPreferences(MagazineApplication.getInstance(),userName).getString("titlelist", "").split(","));
		StringBuffer sb=new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).equals(title)) {
				sb.append(list.get(i)).append(",");
			}
		}
		
		
		// When every entry was removed the buffer is empty, length minus one is -1, and an empty
		// list is stored.
		if (sb.toString().length()-1 > 0) 
			getEditor(MagazineApplication.getInstance(),userName).putString("titlelist", sb.toString().substring(0, sb.toString().length() - 1)).commit();
		else 
			getEditor(MagazineApplication.getInstance(),userName).putString("titlelist", "").commit();
	}
	/**
	 * 返回当前存储的收藏的List<String>数组
	 * @param userName
	 * @return 无收藏时为null
	 */
	public  List<String>   getBookMarksList(String userName){
		
		String lists=getSharedPreferences(MagazineApplication.getInstance(),userName).getString("titlelist", "");
		
		// Returns null rather than an empty list when nothing is stored; a non-null result comes
		// from Arrays.asList, so it is fixed-size.
		return lists.equals("")?null:Arrays.asList(lists.split(","));
		 
	}
	

	public void exit() {
		
	}
	

}
