/*
 * Wraps a single item GUID string behind a getter and setter.
 */
package net.torrilor.magazine.datamodel;

public class ItemGuidModel 
{
	private String itemGuid;
	public void setItemGuid(String itemGuid)
	{
		this.itemGuid = itemGuid;
	}
	public String getItemGuid()
	{
		return itemGuid;
	}	
}
