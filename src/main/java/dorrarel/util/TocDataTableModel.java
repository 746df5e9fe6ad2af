package dorrarel.util;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import dorrarel.data.BindObject;
import dorrarel.data.SectionData;
import dorrarel.data.TocData;

/**
 * Keeps two lists of equal length and order. originalAryTocData is the baseline that resetRow
 * restores from, and tmpAryTocData is what the table shows and edits. Every add or remove must
 * update both lists.
 */
public class TocDataTableModel extends multiReorderableTableModel{
	private String[] tableColumn = { "Toc Title", "Section File Name", "Page No." };					// 열 이름 설정
	
	private ArrayList<TocData> originalAryTocData;
	private ArrayList<TocData> tmpAryTocData;
	
	private BindObject DorraRel;
	
	public TocDataTableModel(BindObject binder) {
		super();
		
		DorraRel = binder;
	}
	
	/**
	 * Must be called before any other row method, because both lists are null until then. Each
	 * list holds its own clones, so edits do not change the caller's list or its items.
	 */
	public void initRowData(ArrayList<TocData> targetAryTocData) {										// row 데이터 초기화

		this.originalAryTocData = cloneArrayList(targetAryTocData);
		this.tmpAryTocData = cloneArrayList(targetAryTocData);

		this.fireTableDataChanged();
	}

	private ArrayList<TocData> cloneArrayList(ArrayList<TocData> list) {

		ArrayList<TocData> clone = new ArrayList<TocData>(list.size());

		for (TocData item : list) {
			clone.add(item.clone());
		}

		return clone;
	}
	
	public Object CloneRow() {											// Reorder 감지용, 유지
		return null;
	}

	public void reorderEnd(Object exObj) {								// Reorder 완료 시 처리 없음

	}

	public void addRow(TocData tmpTocData) {							// Row 추가용

		originalAryTocData.add(tmpTocData);
		tmpAryTocData.add(tmpTocData.clone());
		int index = originalAryTocData.size() - 1;

		this.fireTableRowsInserted(index, index);
	}

	/**
	 * As in addRow, the shown list gets a clone, so Revert can restore the moved row.
	 */
	@Override
	public void addRowAt(Object tocData, int index) {
		originalAryTocData.add(index, (TocData) tocData);
		tmpAryTocData.add(index, ((TocData) tocData).clone());
		this.fireTableRowsInserted(index, index);
	}

	/**
	 * Replaces the row at targetIndex, so the list length does not change.
	 */
	public void insertRow(int targetIndex, TocData tmpTocData) {		// 특정 위치의 데이터 교체
		originalAryTocData.set(targetIndex, tmpTocData);
		tmpAryTocData.set(targetIndex, tmpTocData.clone());

		this.fireTableRowsUpdated(targetIndex, targetIndex);
	}

	public TocData getRowAt(int targetIndex) {							// 특정 위치의 데이터를 반환
		return tmpAryTocData.get(targetIndex);
	}

	public void removeRow(int targetIndex) {							// 특정 위치의 데이터를 삭제

		System.out.println("B removeRow : ti : " + targetIndex + " ori Size : " + originalAryTocData.size() + " tmp Size : " + tmpAryTocData.size());
		
		originalAryTocData.remove(targetIndex);
		tmpAryTocData.remove(targetIndex);

		System.out.println("A removeRow : ti : " + targetIndex + " ori Size : " + originalAryTocData.size() + " tmp Size : " + tmpAryTocData.size());
		
		this.fireTableRowsDeleted(targetIndex, targetIndex);
	}
	
	/**
	 * Removes the first size characters from every title. Titles no longer than size are kept as
	 * they are. Example: with size 3, "01 Intro" becomes "Intro" and "ab" is unchanged. The cut
	 * titles also become the baseline that Revert restores, each list holding its own copy.
	 */
	public void removeTitleFront(int size){
		if(size > 0){
			for(int i=0; i<tmpAryTocData.size(); i++){
				TocData tocData = tmpAryTocData.get(i);
				String tocTitle = tocData.getTitle();
				if(tocTitle.length() > size){
					tocTitle = tocTitle.substring(size);
				}
				tocData.setTitle(tocTitle);
				
				tmpAryTocData.set(i, tocData);
				originalAryTocData.set(i, tocData.clone());
			}
		}
		
		this.fireTableDataChanged();
	}
	
	/**
	 * Removes the last size characters from every title under the same rule. Example: with size 2,
	 * "Intro01" becomes "Intro".
	 */
	public void removeTitleBack(int size){
		if(size > 0){
			for(int i=0; i<tmpAryTocData.size(); i++){
				TocData tocData = tmpAryTocData.get(i);
				String tocTitle = tocData.getTitle();
				if(tocTitle.length() > size){
					tocTitle = tocTitle.substring(0, tocTitle.length() - size);
				}
				tocData.setTitle(tocTitle);
				
				tmpAryTocData.set(i, tocData);
				originalAryTocData.set(i, tocData.clone());
			}
		}
		
		this.fireTableDataChanged();
	}

	public void resetRow(int targetIndex) {								// 특정 위치의 임시 데이터를 기본 데이터로 초기화

		tmpAryTocData.set(targetIndex, originalAryTocData.get(targetIndex).clone());

		this.fireTableRowsUpdated(targetIndex, targetIndex);
	}

	/**
	 * Returns clones, so callers cannot change the model's rows.
	 */
	public ArrayList<TocData> getAllRows(){								// 전체 데이터 반환
		return cloneArrayList(tmpAryTocData);
	}

	public int getColumnCount() {										// 전체 열 개수 반환
		return tableColumn.length;
	}

	public String getColumnName(int column) {							// 특정 열의 이름 반환
		return tableColumn[column];
	}

	public int getRowCount() {											// 전체 행 개수 반환
		return tmpAryTocData.size();
	}

	public Object getValueAt(int row, int col) {						// 특정 위치의 데이터 반환
		TocData retToc = tmpAryTocData.get(row);

		switch (col) {
		case 0:
			return retToc.getTitle();
		case 1:
			return retToc.getSectionName();
		case 2:
			// The page index is stored as a zero-based string and shown one-based, so "0" is shown
			// as "1". Text that is not a number throws NumberFormatException.
			return (Integer.parseInt(retToc.getPageIndex()) + 1) + "";
		}

		return null;
	}

	/**
	 * Decides the type from row 0, so the table needs at least one row.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		return getValueAt(0, columnIndex).getClass();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {		// 셀 수정 가능 여부 반환
		return true;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		System.out.println("Setting value at " + rowIndex + "," + columnIndex + " to " + aValue + " (an instance of " + aValue.getClass() + ")");

		TocData retToc = tmpAryTocData.get(rowIndex);

		switch (columnIndex) {
		case 0:
			retToc.setTitle(aValue.toString());
			break;

		// Choosing a section also resets the title to the name up to the first ".section".
		// Example: "ch1.section" becomes "ch1".
		case 1:
			retToc.setSectionName(aValue.toString());
			// Toc 항목 작성
			String sectionName = aValue.toString();
			if (sectionName.contains(".section")) {
				sectionName = sectionName.substring(0, sectionName.indexOf(".section"));
			}
			retToc.setTitle(sectionName);
			break;

		// Input is one-based, from 1 to the section's page count, and is stored zero-based.
		// Example: "3" with 10 pages is stored as "2". An empty or unknown section, or an
		// out-of-range or non-numeric page, only shows a message and leaves the row unchanged.
		case 2:

			if (!retToc.getSectionName().equals("")) {
				int maxPage = getMaxPage(retToc.getSectionName());
				int tmpPage;
				try {
					tmpPage = Integer.parseInt(aValue.toString().trim());
				} catch (NumberFormatException e) {
					tmpPage = -1;
				}

				if (maxPage != -1 && tmpPage > 0 && tmpPage <= maxPage) {
					retToc.setPageIndex((tmpPage - 1) + "");
				} else {
					JOptionPane.showMessageDialog(null, "section Page index must be in 1 ~ " + maxPage + ". ");
					return;
				}
			} else {
				JOptionPane.showMessageDialog(null, "section is null");
				return;
			}

			break;
		}
                
		
		tmpAryTocData.set(rowIndex, retToc);
		fireTableRowsUpdated(rowIndex, rowIndex);

		printDebugData();
	}

	/**
	 * The page count is parsed from text, so a non-numeric value throws NumberFormatException.
	 */
	private int getMaxPage(String sectionName) {									// 섹션의 전체 페이지 수 반환, 없으면 -1

		for (SectionData tmpSectionData : DorraRel.getArySectionData()) {
			if (tmpSectionData.getName().equals(sectionName)) {
				return Integer.parseInt(tmpSectionData.getNumberOfPages());
			}
		}

		return -1;

	}

	private void printDebugData() {
		System.out.println("New value of data:");

		int numRows = getRowCount();

		for (int i = 0; i < numRows; i++) {
			System.out.print("    row " + i + " : ");

			System.out.print(" T_ " + this.originalAryTocData.get(i).getTitle().equals(this.tmpAryTocData.get(i).getTitle()));
			System.out.print("/ S_ " + this.originalAryTocData.get(i).getSectionName().equals(this.tmpAryTocData.get(i).getSectionName()));
			System.out.print("/ P_ " + this.originalAryTocData.get(i).getPageIndex().equals(this.tmpAryTocData.get(i).getPageIndex()));
			System.out.print("/ D_ " + this.originalAryTocData.get(i).getDescription().equals(this.tmpAryTocData.get(i).getDescription()));

			System.out.println();
		}

		System.out.println("--------------------------");
	}
	
	public void printDebug(){
		System.out.println("============================");
		for(int i=0; i<tmpAryTocData.size(); i++){
			System.out.println(i + "_" + tmpAryTocData.get(i).getSectionName() + " / " + originalAryTocData.get(i).getSectionName());
		}
	}
}
