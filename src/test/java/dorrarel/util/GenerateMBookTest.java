/*
 * Runs the mbook export on a fixture of two five-page sections, a transparent 40x20 PNG cover, a
 * small movie file and a bind dictionary of book settings, then inspects the folder, its
 * BookInfo.xml and the zip. Each generate call writes under its own folder named after the
 * GenerateType, so one test can run several types. doInBackground is called directly, so the work
 * runs on the test thread.
 */
package dorrarel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.JProgressBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dd.plist.NSDictionary;

import dorrarel.data.BindObject;
import dorrarel.data.GenerateType;
import dorrarel.data.TocData;

/**
 * Generate mbook: BookInfo.xml, the cover files, the section folders and the zip.
 */
public class GenerateMBookTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BindObject binder = new BindObject();
	private NSDictionary bind = new NSDictionary();

	@Before
	public void setUp() throws Exception {
		for (String name : new String[] { "a.section", "b.section" }) {
			binder.getArySectionData().add(XmlParser.parseSectionInfo(
					Sections.info(Sections.make(tmp.getRoot(), name, "5"))));
		}

		// A transparent PNG cover must still give readable JPEGs.
		File cover = tmp.newFile("cover.png");
		// A new ARGB image is fully transparent, and its 40x20 size makes the medium and thumb
		// sizes easy to check.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", cover);
		File movie = tmp.newFile("intro.avi");
		Files.writeString(movie.toPath(), "movie");

		// The values are raw strings as a bind file holds them: 1 and 0 flags, an ampersand that
		// must survive inside CDATA, and full paths for the cover and movie.
		String[][] values = { { "BookTitle", "Book & Co" }, { "SubTitle", "Sub" }, { "Author", "me" },
				{ "Publisher", "pub" }, { "Description", "about" }, { "CoverPath", cover.getPath() },
				{ "CoverMovie", movie.getPath() }, { "iOSInAppID", "iap.id" }, { "InAppStartPage", "3" },
				{ "Orientation", "2" }, { "BlockWebbox", "1" }, { "PageCurling", "0" }, { "PageVolumeOff", "1" } };
		for (String[] value : values) {
			bind.put(value[0], value[1]);
		}
	}

	private File generate(GenerateType type) {
		// The zip is expected next to this folder as book.mBook.zip.
		File export = new File(tmp.getRoot(), type + File.separator + "book.mBook");
		export.getParentFile().mkdir();
		new GenerateMBook(new JProgressBar(), binder).setExportDir(export).setBind(bind).setGenerateType(type)
				.doInBackground();
		return export;
	}

	private ArrayList<String> zipEntries(File export) throws Exception {
		try (ZipFile zip = new ZipFile(export.getPath() + ".zip")) {
			ArrayList<String> names = new ArrayList<String>();
			for (ZipEntry entry : Collections.list(zip.entries())) {
				names.add(entry.getName());
			}
			return names;
		}
	}

	@Test
	public void onlyFolderWritesBookInfoCoversMovieAndSections() throws Exception {
		binder.getAryTocData().add(new TocData("First", "b.section", "2", "d"));

		File export = generate(GenerateType.Only_Dir);

		assertFalse(new File(export.getPath() + ".zip").exists());
		String xml = Files.readString(new File(export, "BookInfo.xml").toPath());
		assertTrue(xml.contains("<BookTitle><![CDATA[Book & Co]]></BookTitle>"));
		assertTrue(xml.contains("<iOS.InAppID>iap.id</iOS.InAppID>"));
		// Only the movie's file name is written; the file itself is copied beside BookInfo.xml.
		assertTrue(xml.contains("<CoverMovie>intro.avi</CoverMovie>"));
		assertTrue(xml.contains("<DisableWebboxReaction>YES</DisableWebboxReaction>"));
		assertTrue(xml.contains("<PageCurling>NO</PageCurling>"));
		assertTrue(xml.contains("<PageVolumeOff>YES</PageVolumeOff>"));
		assertTrue(xml.contains("<ViewMode>2</ViewMode>"));
		// Two sections of five pages each give 10.
		assertTrue(xml.contains("<NumberOfPages>10</NumberOfPages>"));
		assertTrue(xml.contains("<SectionTitle><![CDATA[a]]></SectionTitle>"));
		// The TOC entry's section is written without its .section suffix, so b.section becomes b.
		assertTrue(xml.contains("<SectionName><![CDATA[b]]></SectionName>"));
		assertTrue(xml.contains("<PageIndex><![CDATA[2]]></PageIndex>"));

		assertTrue(new File(export, "cover.jpg").isFile());
		BufferedImage medium = ImageIO.read(new File(export, "medium.jpg"));
		BufferedImage thumb = ImageIO.read(new File(export, "thumb.jpg"));
		// Medium is half the 40x20 cover and thumb a quarter, giving 20x10 and 10x5.
		assertEquals(20, medium.getWidth());
		assertEquals(10, medium.getHeight());
		assertEquals(10, thumb.getWidth());
		assertEquals(5, thumb.getHeight());
		assertEquals("movie", Files.readString(new File(export, "intro.avi").toPath()));
		assertTrue(new File(export, "a.section/pages/p1.html").isFile());
		assertTrue(new File(export, "b.section/SectionInfo.xml").isFile());
	}

	@Test
	public void zipHoldsTheFolderUnderItsOwnNameAndOnlyZipRemovesTheFolder() throws Exception {
		File both = generate(GenerateType.Both);
		assertTrue(both.isDirectory());
		ArrayList<String> entries = zipEntries(both);
		// Entries carry the book.mBook/ prefix, down to files inside section subfolders.
		assertTrue(entries.contains("book.mBook/BookInfo.xml"));
		assertTrue(entries.contains("book.mBook/thumb.jpg"));
		assertTrue(entries.contains("book.mBook/b.section/pages/p1.html"));

		File zipOnly = generate(GenerateType.Only_Zip);
		// Only_Zip deletes the folder after zipping, yet its zip holds as many entries as the Both
		// run.
		assertFalse(zipOnly.exists());
		assertEquals(entries.size(), zipEntries(zipOnly).size());
	}

	@Test
	public void bookInfoLeavesOutAnEmptyToc() throws Exception {
		// The fixture's binder has no TOC entries, so no TOC element is written at all.
		File xml = XmlParser.writeBookInfoXml(tmp.newFolder("out.mBook"), bind, binder);

		assertFalse(Files.readString(xml.toPath()).contains("<TOC"));
	}

	@Test
	public void aMissingSectionFolderFailsAndRemovesTheExport() throws Exception {
		// Pointing the second section at a folder that does not exist makes the export fail
		// partway; neither the folder nor a zip may remain.
		binder.getArySectionData().get(1).put(dorrarel.data.SectionData.Item.Path, tmp.getRoot() + "/gone.section");

		File export = generate(GenerateType.Both);

		assertFalse(export.exists());
		assertFalse(new File(export.getPath() + ".zip").exists());
	}
}
