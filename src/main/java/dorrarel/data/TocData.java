/*
 * One table-of-contents entry with four string fields, settable by key through put using the same
 * keys that BindObject.convertTocDataToMap writes.
 */
package dorrarel.data;

public class TocData implements Cloneable {
	private String title;
	private String sectionName;
	private String pageIndex;
	private String description;

	/**
	 * All four fields stay null until set.
	 */
	public TocData() {
	}

	public TocData(String title, String sectionName, String pageIndex,
			String description) {
		this.title = title;
		this.sectionName = sectionName;
		this.pageIndex = pageIndex;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSectionName() {
		return sectionName;
	}

	public String getSectionRealName() {
		// Cuts at the last ".section" anywhere in the name, not only at its end: "intro.section"
		// gives "intro" and "a.section.v2" gives "a"; names without it come back unchanged.
		if (sectionName.contains(".section")) {
			return sectionName.substring(0, sectionName.lastIndexOf(".section"));
		}
		else {
			return sectionName;
		}
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "TocData [title=" + title + ", sectionName=" + sectionName
				+ ", pageIndex=" + pageIndex + ", description=" + description
				+ "]";
	}

	@Override
	public TocData clone() {
		// Builds a new entry instead of calling super.clone; sharing the immutable strings is
		// enough for an independent copy.
		return new TocData(title, sectionName, pageIndex, description);
	}


	public void put(String key, String value)
	{
		// Keys other than these four are ignored and leave the entry unchanged.
		switch (key) {
		case "Title":
			title = value;
			break;

		case "SectionName":
			sectionName = value;
			break;

		case "PageNo":
			pageIndex = value;
			break;

		case "Description":
			description = value;
			break;
		}
	}
}
