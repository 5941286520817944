/*
 * Holds feed-level data for the magazine: update dates, feature and app-update settings, a status
 * and text, and the list of IssueModel objects.
 */
package net.torrilor.magazine.datamodel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeMagazineModel
{
	public Date dateUpdated;
	public int featureDisplay;
	public String appUpdateMsg;
	public int appVersion;
	public String appLink;
	public int appMandatory;
	public Date appDateUpdated;
	public int status;
	public String text;
	/**
	 * Starts as an empty list rather than null for every instance.
	 */
	public List<IssueModel> AllInfoList = new ArrayList<IssueModel>();
	
	public MeMagazineModel()
	{
		
	}
	
	/**
	 * Sets every scalar field except text, and AllInfoList keeps its empty starting list.
	 */
	public MeMagazineModel(Date DateUpdated, int FeatureDisplay, String AppUpdateMsg, int AppVersion, String AppLink,
			               int AppMandatory,  Date AppDateUpdated, int Status)
	{
		this.dateUpdated = DateUpdated;
		this.featureDisplay = FeatureDisplay;
		this.appUpdateMsg = AppUpdateMsg;
		this.appVersion = AppVersion;
		this.appLink = AppLink;
		this.appMandatory = AppMandatory;
		this.appDateUpdated = AppDateUpdated;
		this.status = Status;
	}
	
	//通过toString方法生成一个类聚化的字符串.
	@Override
	public String toString()
	{
		return "AllInfo(" + this.dateUpdated + "," + this.featureDisplay + "," + this.appUpdateMsg + ")";
	}
}
