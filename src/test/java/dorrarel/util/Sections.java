/*
 * Builds a section folder with a pages/p1.html page and a SectionInfo.xml whose elements sit under
 * an xml root. make fills a full standard set where the title, description and page count follow
 * its arguments, and write takes any body so parser edge cases can be tested.
 */
package dorrarel.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test helper: writes section folders with a SectionInfo.xml and one page.
 */
class Sections {

	static File make(File parent, String name, String pages) throws IOException {
		return write(parent, name, "<Version>1.0</Version><Editor>ed</Editor><Build>3</Build>"
				+ "<SectionTitle>" + name + " title</SectionTitle><Update>2026</Update><Author>me</Author>"
				+ "<Description>about " + name + "</Description><NumberOfPages>" + pages + "</NumberOfPages>"
				+ "<PageSize>1024x768</PageSize><SectionThumbnail>thumb.jpg</SectionThumbnail>");
	}

	static File write(File parent, String name, String body) throws IOException {
		File dir = new File(parent, name);
		// mkdirs creates the section folder along with pages.
		new File(dir, "pages").mkdirs();
		Files.writeString(new File(dir, "pages/p1.html").toPath(), "page");
		Files.writeString(new File(dir, "SectionInfo.xml").toPath(),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml>" + body + "</xml>");
		return dir;
	}

	static File info(File dir) {
		return new File(dir, "SectionInfo.xml");
	}
}
