/*
 * Table model showing the binder's section list, one row per SectionData, with five columns for
 * name, title, page count, page size and version. Row edits, inserts, removals and sorting act on
 * the list taken from the binder's getArySectionData, and initRow and clear fetch that list again.
 * After a drag reorder, reorderEnd rebuilds the binder's TOC list so its entries follow the new
 * section order.
 */
package dorrarel.util;

import java.util.ArrayList;
import java.util.Collections;

import dorrarel.data.BindObject;
import dorrarel.data.SectionData;
import dorrarel.data.TocData;

public class SectionTableModel extends multiReorderableTableModel {
	/**
	 * The order of these names must match the column cases in getValueAt.
	 */
	private String[] tableColumn = { "Section File Name", "Section Title", "Pages", "PagesSize", "Version" };
	private ArrayList<SectionData> linkedArySectionData;
	
	private BindObject DorraRel;
	
	public SectionTableModel(BindObject binder) {
		super();
		
		DorraRel = binder;
		linkedArySectionData = DorraRel.getArySectionData();
		
		this.fireTableDataChanged();
	}

	public void initRow() {
		linkedArySectionData = DorraRel.getArySectionData();
		this.fireTableDataChanged();
	}
	
	public String getColumnName(int column) {
		return tableColumn[column];
	}

	public int getColumnCount() {
		return tableColumn.length;
	}

	public int getRowCount() {
		return linkedArySectionData.size();
	}
	
	@Override
	public SectionData getRowAt(int row) {
		return linkedArySectionData.get(row);
	}

	/**
	 * A column outside 0 to 4 gives null.
	 */
	public Object getValueAt(int row, int col) {
		SectionData retSectionData = linkedArySectionData.get(row);

		switch (col) {
		case 0:
			return retSectionData.getName();
		case 1:
			return retSectionData.getTitle();
		case 2:
			return retSectionData.getNumberOfPages();
		case 3:
			return retSectionData.getPageSize();
		case 4:
			return retSectionData.getVersion();
		}

		return null;
	}
	
	/**
	 * Returns the section names in their current row order, which serves as the before-reorder
	 * object. The rows themselves are not copied.
	 */
	public Object CloneRow() {
		// Reorder 용 objects 추출
		ArrayList<String> exSectionPathAry = new ArrayList<String>();

		for (SectionData sectionData : linkedArySectionData) {
			exSectionPathAry.add(sectionData.getName());
		}

		return exSectionPathAry;
	}
	
	/**
	 * Walks the sections in table order and, for each one, appends the TOC entries whose section
	 * name matches, keeping their relative order. Example: sections B, A with TOC a1, b1, a2 give
	 * b1, a1, a2. Entries that match no section are not carried over.
	 */
	@Override
	public void reorderEnd(Object exObj) {
		ArrayList<TocData> newTocAry = new ArrayList<TocData>();
		for (SectionData sectionData : linkedArySectionData) {
			for (TocData tocData : DorraRel.getAryTocData()) {
				if (sectionData.getName().equals(tocData.getSectionName())) {
					newTocAry.add(tocData);
				}
			}
		}
		
		DorraRel.setAryTocData(newTocAry);
		
		this.fireTableDataChanged();
	}
	
	public void addRow(SectionData sectionData) {
		linkedArySectionData.add(sectionData);

		int index = linkedArySectionData.size() - 1;

		this.fireTableRowsInserted(index, index);
	}

	@Override
	public void addRowAt(Object sectionData, int index) {
		linkedArySectionData.add(index, (SectionData) sectionData);

		this.fireTableRowsInserted(index, index);
	}

	public void removeRow(int targetIndex) {
		linkedArySectionData.remove(targetIndex);

		this.fireTableRowsDeleted(targetIndex, targetIndex);
	}
	
	/**
	 * Also drops the binder's TOC items for the removed section's name, so no TOC entry is left
	 * pointing at it.
	 */
	public void removeRowWithCheckTocAry(int targetIndex){
		String removeSectionName = linkedArySectionData.remove(targetIndex).getName();

		DorraRel.removeTocItemBySectionName(removeSectionName);
		
		this.fireTableRowsDeleted(targetIndex, targetIndex);
	}

	/**
	 * Compares paths, and returns true if any row has the same path.
	 */
	public boolean checkContainsSectionName(SectionData sectiondata) {
		boolean retVal = false;

		for (SectionData tmpSectionData : linkedArySectionData) {
			if (tmpSectionData.getPath().equals(sectiondata.getPath())) {
				retVal = true;
			}
		}

		return retVal;
	}

	/**
	 * Replaces the first row with the same path in place, keeping its position. set changes no
	 * list size, and break stops the loop after that first match.
	 */
	public void replaceSectionData(SectionData sectionData) {

		for (SectionData tmpSectionData : linkedArySectionData) {
			if (tmpSectionData.getPath().equals(sectionData.getPath())) {
				int removeSectionIndex = linkedArySectionData.indexOf(tmpSectionData);

				linkedArySectionData.set(removeSectionIndex, sectionData);

				System.out.println("ex  : " + tmpSectionData.toString());
				System.out.println("new : " + sectionData.toString());
				this.fireTableDataChanged();
				break;
			}
		}
	}

	public void clear() {
		linkedArySectionData = DorraRel.getArySectionData();
		this.fireTableDataChanged();
	}
	
	public void printDebug() {
		System.out.println("============================");
		for (int i = 0; i < linkedArySectionData.size(); i++) {
			System.out.println(i + "_" + linkedArySectionData.get(i).getName());
		}
	}

	/**
	 * Sorts by SectionData's natural ordering. The TOC list is not reordered here.
	 */
	public void sort(){
		Collections.sort(linkedArySectionData);
		
		this.fireTableDataChanged();
	}
}
