/*
 * Static helpers for JTables whose model is a multiReorderableTableModel. Each one casts
 * table.getModel() to that type.
 */
package dorrarel.util;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

class TableUtil {

	public static ArrayList<Object> getSelectedList(JTable table) {
		ArrayList<Object> list = new ArrayList<Object>();
		int[] rows = table.getSelectedRows();
		for (int row : rows) {
			list.add(((multiReorderableTableModel) table.getModel()).getRowAt(row));
		}
		return list;
	}

	public static void selectMultipleRow(JTable table, ArrayList<Integer> sels) {
		ListSelectionModel selectionModel = table.getSelectionModel();
		selectionModel.clearSelection();
		for (int row : sels) {
			selectionModel.addSelectionInterval(row, row);
		}
	}

	public static void addRowAt(JTable table, Object obj, int i) {
		((multiReorderableTableModel) table.getModel()).addRowAt(obj, i);
	}

	/**
	 * getSelectedRows is ascending, so removing from the last selection down keeps earlier indices
	 * valid. Example: with rows 1 and 3 selected, 3 is removed first and then 1.
	 */
	public static void removeSelected(JTable table) {
		int rows[] = table.getSelectedRows();
		for (int i = rows.length - 1; i >= 0; i--) {
			((multiReorderableTableModel) table.getModel()).removeRow(rows[i]);
		}
	}

}
