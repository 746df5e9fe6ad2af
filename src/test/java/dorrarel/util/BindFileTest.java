/*
 * Round-trips a binder through a property-list file: one section and one TOC entry are saved as
 * the Sections and TOC arrays, then read back the way a .bind is opened. A section is rebuilt by
 * parsing SectionInfo.xml again from its stored Path, and a TOC entry by copying each key's value.
 * Both sides are compared through toString.
 */
package dorrarel.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import dorrarel.data.BindObject;
import dorrarel.data.SectionData;
import dorrarel.data.TocData;

/**
 * Save and open a .bind: the binder's maps go through dd-plist and back.
 */
public class BindFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sectionsAndTocSurviveSaveAndOpen() throws Exception {
		BindObject binder = new BindObject();
		binder.getArySectionData().add(XmlParser.parseSectionInfo(
				Sections.info(Sections.make(tmp.getRoot(), "a.section", "5"))));
		binder.getAryTocData().add(new TocData("First", "a.section", "2", "desc"));

		NSDictionary root = new NSDictionary();
		root.put("Sections", binder.getMapedSectionAry());
		root.put("TOC", binder.getMapedTocAry());
		File bind = tmp.newFile("book.bind");
		PropertyListParser.saveAsXML(root, bind);

		NSDictionary read = (NSDictionary) PropertyListParser.parse(bind);
		ArrayList<SectionData> sections = new ArrayList<SectionData>();
		for (NSObject obj : ((NSArray) read.objectForKey("Sections")).getArray()) {
			NSDictionary dict = (NSDictionary) obj;
			for (String key : dict.keySet()) {
				// Only the Path key is used; the section's other values come back from the
				// folder's SectionInfo.xml. valueOf throws on a key that is not an Item name.
				if (SectionData.Item.valueOf(key) == SectionData.Item.Path) {
					sections.add(XmlParser.parseSectionInfo(
							new File(dict.get(key).toString() + File.separator + "SectionInfo.xml")));
				}
			}
		}
		TocData toc = new TocData();
		NSDictionary tocDict = (NSDictionary) ((NSArray) read.objectForKey("TOC")).objectAtIndex(0);
		for (String key : tocDict.keySet()) {
			// Every value is read back through toString, whatever plist type it was saved as.
			toc.put(key, tocDict.get(key).toString());
		}

		assertEquals(binder.getArySectionData().toString(), sections.toString());
		assertEquals(binder.getAryTocData().get(0).toString(), toc.toString());
	}
}
