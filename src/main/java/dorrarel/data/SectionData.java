/*
 * Record of one section's metadata, with every field a string that starts empty, so reads return
 * null only if null was stored. Fields are reached either generically through get and put keyed by
 * Item or through the named getters and setters; the name field has no Item and is set only by put
 * with Path or by setName. Sections sort by their path string.
 */
package dorrarel.data;

import java.io.File;

public class SectionData implements Comparable<SectionData> {
	
	/**
	 * Keys for get and put, each tied to exactly one field; none of them reaches name.
	 */
	public enum Item {
		Path,
		Version,
		Editor,
		Build,
		SectionTitle,
		Update,
		Author,
		Description,
		NumberOfPages,
		PageSize,
		SectionThumbnail
	}

	private String name;
	private String path;
	private String version;
	private String editor;
	private String build;
	private String sectionTitle;
	private String update;
	private String author;
	private String description;
	private String numberOfPages;
	private String pageSize;
	private String sectionThumbnail;
	
	public SectionData() {
		name = "";
		path = "";
		version = "";
		editor = "";
		build = "";
		sectionTitle = "";
		update = "";
		author = "";
		description = "";
		numberOfPages = "";
		pageSize = "";
		sectionThumbnail = "";
	}
	
	/**
	 * Every current constant has a case, so the default branch would only be taken by a constant
	 * added to Item without a matching case here.
	 */
	public String get(Item key) {
		switch (key) {
			case Path:
				return path;
			case Version:
				return version;
			case Editor:
				return editor;
			case Build:
				return build;
			case SectionTitle:
				return sectionTitle;
			case Update:
				return update;
			case Author:
				return author;
			case Description:
				return description;
			case NumberOfPages:
				return numberOfPages;
			case PageSize:
				return pageSize;
			case SectionThumbnail:
				return sectionThumbnail;
			default:
				return null;
		}
	}
	
	public void put(Item key, String value) {
		switch (key) {
			case Path:
				// Going through java.io.File normalises the path and splits off its last element:
				// on a Unix-like system "books/intro.section" stores path "books/intro.section"
				// and name "intro.section". A null value makes the File constructor throw
				// NullPointerException.
				File sectionFile = new File(value);
				path = sectionFile.getPath();
				name = sectionFile.getName();
				break;
			// All other keys store the value exactly as given.
			case Version:
				version = value;
				break;
			case Editor:
				editor = value;
				break;
			case Build:
				build = value;
				break;
			case SectionTitle:
				sectionTitle = value;
				break;
			case Update:
				update = value;
				break;
			case Author:
				author = value;
				break;
			case Description:
				description = value;
				break;
			case NumberOfPages:
				numberOfPages = value;
				break;
			case PageSize:
				pageSize = value;
				break;
			case SectionThumbnail:
				sectionThumbnail = value;
				break;
			default:
				break;
		}
	}
	
	public String getName() {
		return this.name;
	}

	/**
	 * Changes only name; path stays as it was.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getSectionThumbnail() {
		return sectionThumbnail;
	}

	public void setSectionThumbnail(String thumb) {
		this.sectionThumbnail = thumb;
	}

	/**
	 * getTitle and getSectionTitle read the same field, and setTitle and setSectionTitle both
	 * write it.
	 */
	public String getTitle() {
		return sectionTitle;
	}

	public void setTitle(String title) {
		this.sectionTitle = title;
	}

	public String getNumberOfPages() {
		return numberOfPages;
	}

	public void setNumberOfPages(String numberOfPages) {
		this.numberOfPages = numberOfPages;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Unlike put with Path, this leaves name unchanged and does not normalise the value.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEditor() {
		return editor;
	}

	public String getBuild() {
		return build;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public String getUpdate() {
		return update;
	}

	public String getAuthor() {
		return author;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public String toString() {
		return "SectionData [name=" + name + ", path=" + path + ", version="
				+ version + ", editor=" + editor + ", build=" + build
				+ ", sectionTitle=" + sectionTitle + ", update=" + update
				+ ", author=" + author + ", description=" + description
				+ ", numberOfPages=" + numberOfPages + ", pageSize="
				+ pageSize + ", sectionThumbnail=" + sectionThumbnail + "]";
	}

	@Override
	public int compareTo(SectionData o) {
		// Plain case-sensitive lexicographic comparison, so "b/10" sorts before "b/9" because '1'
		// comes before '9'.
		return path.compareTo(o.path);
	}
}
