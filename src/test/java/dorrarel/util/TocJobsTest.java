/*
 * Exercises the TOC table model on a binder with one five-page section at /book/ch1.section and
 * two starting rows, the first with no section. Edits go through setValueAt, the same path a cell
 * edit takes; drags go through TableRowTransferHandler on a JTable around the model.
 */
package dorrarel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.junit.Before;
import org.junit.Test;

import dorrarel.data.BindObject;
import dorrarel.data.SectionData;
import dorrarel.data.TocData;

/**
 * The TOC window's table: cell edits, Revert, Front/Back, drag and drop, and the count field.
 */
public class TocJobsTest {
	private TocDataTableModel model;

	@Before
	public void setUp() {
		BindObject binder = new BindObject();
		SectionData section = new SectionData();
		section.put(SectionData.Item.Path, "/book/ch1.section");
		section.put(SectionData.Item.NumberOfPages, "5");
		binder.getArySectionData().add(section);

		model = new TocDataTableModel(binder);
		model.initRowData(new ArrayList<TocData>(Arrays.asList(
				new TocData("01 Intro", "", "0", "d1"), new TocData("ab", "ch1.section", "1", "d2"))));
	}

	@Test
	public void sectionCellSetsTheTitleAndPageIsTakenOneBased() {
		// Setting the section also replaces the title with the section's name minus .section, here
		// ch1.
		model.setValueAt("ch1.section", 0, 1);
		// The page column is one-based and trimmed: 3 is stored as page index 2 and shown again as
		// 3.
		model.setValueAt(" 3 ", 0, 2);

		assertEquals("ch1", model.getValueAt(0, 0));
		assertEquals("ch1.section", model.getValueAt(0, 1));
		assertEquals("2", model.getRowAt(0).getPageIndex());
		assertEquals("3", model.getValueAt(0, 2));
	}

	@Test
	public void revertRestoresTheRowAndFrontBackCutTitles() {
		model.setValueAt("edited", 0, 0);
		model.resetRow(0);
		assertEquals("01 Intro", model.getValueAt(0, 0));

		// Cutting three characters from the front turns 01 Intro into Intro but leaves the
		// two-letter ab as it was.
		model.removeTitleFront(3);
		assertEquals("Intro", model.getValueAt(0, 0));
		assertEquals("ab", model.getValueAt(1, 0));
		// Cutting two from the back then turns Intro into Int.
		model.removeTitleBack(2);
		assertEquals("Int", model.getValueAt(0, 0));

		// The cut titles are the new baseline, and a later edit does not change it.
		model.setValueAt("edited", 0, 0);
		model.resetRow(0);
		// Revert brings back the cut title, not the one from before the cuts.
		assertEquals("Int", model.getAllRows().get(0).getTitle());
	}

	@Test
	public void dragReordersRowsAndRevertStillWorksOnTheMovedRow() {
		JTable table = new JTable(model);
		table.setRowSelectionInterval(1, 1);

		new TableRowTransferHandler(table).moveSelectedRows(0);

		assertEquals("ab", model.getValueAt(0, 0));
		assertEquals("01 Intro", model.getValueAt(1, 0));
		assertEquals(0, table.getSelectedRow());
		model.setValueAt("edited", 0, 0);
		model.resetRow(0);
		// Revert follows the row itself, not its old index, so the moved row goes back to ab.
		assertEquals("ab", model.getValueAt(0, 0));
	}

	@Test
	public void deletingTheFirstRowKeepsTheSectionComboColumn() {
		JTable table = new JTable(model);
		TableColumn sectionColumn = table.getColumnModel().getColumn(1);
		// The combo editor is a marker: if removing a row rebuilt the columns, this column object
		// would be replaced.
		sectionColumn.setCellEditor(new DefaultCellEditor(new JComboBox<String>()));

		model.removeRow(0);

		assertEquals(1, table.getRowCount());
		assertSame(sectionColumn, table.getColumnModel().getColumn(1));
	}

	@Test
	public void countFieldTakesOnlyDigits() throws BadLocationException {
		PlainDocument doc = new PlainDocument();
		doc.setDocumentFilter(new NumberDocFilter());

		doc.insertString(0, "12", null);
		// Inserting x and replacing with a are both refused; replacing the 1 with 7 then leaves
		// 72.
		doc.insertString(1, "x", null);
		doc.replace(0, 1, "a", null);
		doc.replace(0, 1, "7", null);

		assertEquals("72", doc.getText(0, doc.getLength()));
	}
}
