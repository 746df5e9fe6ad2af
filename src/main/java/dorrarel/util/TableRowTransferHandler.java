package dorrarel.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Moves the selected rows of one table to the drop row. The table's model must be a
 * multiReorderableTableModel; its reorderEnd receives the CloneRow taken before the move.
 */
public class TableRowTransferHandler extends TransferHandler {
	private final DataFlavor localObjectFlavor = new DataFlavor(int[].class, "Selected Rows");
	private JTable table;

	public TableRowTransferHandler(JTable table) {
		this.table = table;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		final int[] rows = table.getSelectedRows();

		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { localObjectFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return localObjectFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return rows;
			}
		};
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	/**
	 * Only drops of this table's own rows onto the same table are taken.
	 */
	@Override
	public boolean canImport(TransferSupport info) {
		return info.getComponent() == table && info.isDrop() && info.isDataFlavorSupported(localObjectFlavor);
	}

	@Override
	public boolean importData(TransferSupport info) {
		if (!canImport(info)) {
			return false;
		}

		moveSelectedRows(((JTable.DropLocation) info.getDropLocation()).getRow());

		return true;
	}

	/**
	 * The drop index counts the rows before the move, so it goes up one for each selected row
	 * above it. Example: rows 0 and 1 dropped at 3 land at 1 and 2.
	 */
	void moveSelectedRows(int dropIndex) {
		// With DropMode.INSERT_ROWS the drop row is always between 0 and the row count.
		multiReorderableTableModel model = (multiReorderableTableModel) table.getModel();
		int index = dropIndex;

		Object exObj = model.CloneRow();
		ArrayList<Object> list = TableUtil.getSelectedList(table);

		for (int row : table.getSelectedRows()) {
			if (row < dropIndex) {
				index--;
			}
		}

		TableUtil.removeSelected(table);

		ArrayList<Integer> sels = new ArrayList<Integer>();
		for (Object obj : list) {
			TableUtil.addRowAt(table, obj, index);
			sels.add(index++);
		}

		// reorderEnd may fire a data change that clears the selection, so the moved rows are
		// selected after it.
		model.reorderEnd(exObj);
		TableUtil.selectMultipleRow(table, sels);
	}
}
