/*
 * Drives the section table model and its binder on real section folders that Sections writes under
 * a temporary folder, each row parsed from a folder's SectionInfo.xml. Tests cover the row cells
 * and counts, the check for a repeated folder, TOC entries that follow a removal or a drag, and
 * how SectionInfo.xml is rewritten and parsed. Drags call moveSelectedRows directly after setting
 * a selection on a JTable that wraps the model.
 */
package dorrarel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dorrarel.data.BindObject;
import dorrarel.data.SectionData;
import dorrarel.data.TocData;

/**
 * The section table's jobs: add, remove, sort, drag and drop, and apply an edit.
 */
public class SectionJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BindObject binder = new BindObject();
	private SectionTableModel model = new SectionTableModel(binder);

	private void add(String... names) throws Exception {
		for (String name : names) {
			model.addRow(XmlParser.parseSectionInfo(Sections.info(Sections.make(tmp.getRoot(), name, "5"))));
		}
	}

	private String[] rowNames() {
		String[] names = new String[model.getRowCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) model.getValueAt(i, 0);
		}
		return names;
	}

	private String[] tocNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (TocData toc : binder.getAryTocData()) {
			names.add(toc.getTitle());
		}
		return names.toArray(new String[0]);
	}

	/** Each title's first letter names its section: "A1" goes to a.section. */
	private void toc(String... titles) {
		for (String title : titles) {
			// The char is joined to the string as text, so A1 gives a.section.
			binder.getAryTocData().add(new TocData(title, title.toLowerCase().charAt(0) + ".section", "0", ""));
		}
	}

	@Test
	public void addSectionsFillsRowsAndCountsAndRefusesTheSameFolder() throws Exception {
		File dir = Sections.make(tmp.getRoot(), "ch2.section", "12");
		add("ch1.section");
		// Columns run folder name, title, page count, page size, version.
		model.addRow(XmlParser.parseSectionInfo(Sections.info(dir)));

		assertEquals("ch2.section", model.getValueAt(1, 0));
		assertEquals("ch2.section title", model.getValueAt(1, 1));
		assertEquals("12", model.getValueAt(1, 2));
		assertEquals("1024x768", model.getValueAt(1, 3));
		assertEquals("1.0", model.getValueAt(1, 4));
		// 5 pages from ch1 plus 12 from ch2 give 17.
		assertEquals(17, binder.countPageOfArySectionData());
		assertEquals(2, binder.countArySectionData());

		// The same folder gives true, while a different folder that shares the name ch2.section
		// gives false.
		assertTrue(model.checkContainsSectionName(XmlParser.parseSectionInfo(Sections.info(dir))));
		File sameName = Sections.make(tmp.newFolder("other"), "ch2.section", "1");
		assertFalse(model.checkContainsSectionName(XmlParser.parseSectionInfo(Sections.info(sameName))));
	}

	@Test
	public void removeSectionDropsItsTocEntries() throws Exception {
		add("a.section", "b.section", "c.section");
		toc("A1", "B1", "A2");
		JTable table = new JTable(model);
		table.setRowSelectionInterval(0, 0);

		// Removing a.section also drops A1 and A2, whose section it was; B1 stays.
		model.removeRowWithCheckTocAry(0);

		assertArrayEquals(new String[] { "b.section", "c.section" }, rowNames());
		assertArrayEquals(new String[] { "B1" }, tocNames());
		// The removed row's selection goes with it; no other row is left selected in its place.
		assertEquals(-1, table.getSelectedRow());
	}

	@Test
	public void sortOrdersRowsByFolderPath() throws Exception {
		add("c.section", "a.section", "b.section");

		// All folders share the temporary parent, so ordering by path comes down to the folder
		// names here.
		model.sort();

		assertArrayEquals(new String[] { "a.section", "b.section", "c.section" }, rowNames());
	}

	@Test
	public void dragMovesTheRowAndTheTocFollows() throws Exception {
		add("a.section", "b.section", "c.section");
		toc("A1", "B1", "C1", "A2");
		JTable table = new JTable(model);
		table.setRowSelectionInterval(2, 2);

		// No selected row lies above 0, so c.section is inserted at 0 unchanged.
		new TableRowTransferHandler(table).moveSelectedRows(0);

		assertArrayEquals(new String[] { "c.section", "a.section", "b.section" }, rowNames());
		// TOC entries are regrouped to follow the new section order while keeping their order
		// within a section, so A1 stays before A2.
		assertArrayEquals(new String[] { "C1", "A1", "A2", "B1" }, tocNames());
		assertArrayEquals(new int[] { 0 }, table.getSelectedRows());
	}

	@Test
	public void dropBelowTheMovedRowsCountsTheRowsTakenOut() throws Exception {
		add("a.section", "b.section", "c.section", "d.section");
		JTable table = new JTable(model);
		table.setRowSelectionInterval(0, 1);

		// With a and b taken out the rows are c and d; inserting at 1 puts them between c and d.
		new TableRowTransferHandler(table).moveSelectedRows(3);

		assertArrayEquals(new String[] { "c.section", "a.section", "b.section", "d.section" }, rowNames());
		assertArrayEquals(new int[] { 1, 2 }, table.getSelectedRows());
	}

	@Test
	public void draggingTheOnlyRowKeepsTheColumnWidths() throws Exception {
		add("a.section");
		JTable table = new JTable(model);
		// The max width is a marker: if the move made the table recreate its columns, it would go
		// back to the default.
		table.getColumnModel().getColumn(2).setMaxWidth(60);
		table.setRowSelectionInterval(0, 0);

		new TableRowTransferHandler(table).moveSelectedRows(0);

		assertArrayEquals(new String[] { "a.section" }, rowNames());
		assertEquals(60, table.getColumnModel().getColumn(2).getMaxWidth());
	}

	@Test
	public void applyWritesTheEditIntoSectionInfo() throws Exception {
		File dir = Sections.make(tmp.getRoot(), "a.section", "5");
		SectionData section = XmlParser.parseSectionInfo(Sections.info(dir));
		// The angle brackets check that markup in a title is written and read back unchanged.
		section.setTitle("New <Title>");
		section.setDescription("new description");
		section.setSectionThumbnail("thumb.png");

		XmlParser.overWriteSectionInfo(section);

		SectionData read = XmlParser.parseSectionInfo(Sections.info(dir));
		assertEquals("New <Title>", read.getTitle());
		assertEquals("new description", read.getDescription());
		assertEquals("thumb.png", read.getSectionThumbnail());
		// The page count was not edited and keeps its value after the rewrite.
		assertEquals("5", read.getNumberOfPages());
	}

	@Test
	public void parseSkipsAnEmptyElementAndStopsAtAMissingOne() throws Exception {
		// An empty Editor and an empty Description are read as empty strings, and parsing goes on
		// past them.
		File empty = Sections.write(tmp.getRoot(), "e.section", "<Version>2</Version><Editor/><Build>3</Build>"
				+ "<SectionTitle>T</SectionTitle><Update>u</Update><Author>me</Author><Description></Description>"
				+ "<NumberOfPages>4</NumberOfPages><PageSize>s</PageSize><SectionThumbnail>t</SectionThumbnail>");
		SectionData data = XmlParser.parseSectionInfo(Sections.info(empty));
		assertEquals("", data.getEditor());
		assertEquals("", data.getDescription());
		assertEquals("4", data.getNumberOfPages());
		// Path is the folder that holds SectionInfo.xml, and Name is its last part.
		assertEquals(empty.getPath(), data.getPath());
		assertEquals("e.section", data.getName());

		// Author is missing here; Description and NumberOfPages follow it, yet the page count
		// reads back empty, so parsing stops at the first missing element.
		File missing = Sections.write(tmp.getRoot(), "m.section", "<Version>2</Version><Editor>ed</Editor>"
				+ "<Build>3</Build><SectionTitle>T</SectionTitle><Update>u</Update>"
				+ "<Description>d</Description><NumberOfPages>4</NumberOfPages>");
		data = XmlParser.parseSectionInfo(Sections.info(missing));
		assertEquals("T", data.getTitle());
		assertEquals("", data.getAuthor());
		assertEquals("", data.getNumberOfPages());
	}
}
