/*
 * One issue's table of contents: an ordered section list, which starts empty, plus the issue id,
 * update date and text.
 */
package net.torrilor.magazine.datamodel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TocModel {
	public List<TocSectionModel> tSModelList = new ArrayList<TocSectionModel>();
	public String Text;
	public String issueId;
	public Date dateUpdated;

	public TocModel() {

	}

	public TocModel(String issueId, Date dateUpdated) {
		this.issueId = issueId;
		this.dateUpdated = dateUpdated;

	}
}
