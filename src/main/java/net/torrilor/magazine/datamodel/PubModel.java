/*
 * Holds publication-wide data: the list of issues, app update details (message, version number,
 * link, mandatory flag and their date), a last-update date and a status code.
 */
package net.torrilor.magazine.datamodel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PubModel {
	public List<IssueModel> AllInfoList = new ArrayList<IssueModel>();

	public PubModel() {

	}

	/**
	 * Sets every field except text, which stays null, and AllInfoList, which starts empty rather
	 * than null.
	 */
	public PubModel(Date dateUpdated, int featureDisplay, String appUpdateMsg,
			int appVersion, String appLink, int appMandatory,
			Date appDateUpdated, int status) {
		this.dateUpdated = dateUpdated;
		this.featureDisplay = featureDisplay;
		this.appUpdateMsg = appUpdateMsg;
		this.appVersion = appVersion;
		this.appLink = appLink;
		this.appMandatory = appMandatory;
		this.appDateUpdated = appDateUpdated;
		this.status = status;
	}

	public Date dateUpdated;
	public int featureDisplay;
	public String appUpdateMsg;
	public int appVersion;
	public String appLink;
	public int appMandatory;
	public Date appDateUpdated;
	public int status;
	public String text;

}
