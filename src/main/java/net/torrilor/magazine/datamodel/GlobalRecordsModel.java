/*
 * Response holder with a status string and an array of Result records; each record keeps every
 * value, counts and times included, as a string.
 */
package net.torrilor.magazine.datamodel;

public class GlobalRecordsModel
{
	
	public String status;
	public Result[] result;
	
	
	public static class Result
	{
		public String id;
	    public String key_count;
	    public String realname;
	    public String take_time;
	    public String operate_time;
	    public String operator;
	    public String status;
	    public String username;
	    public String dateline;
	    public String expired_time;
	    
	}
	
	
}
