/*
 * Combines AbstractTableModel with Reorderable, leaving both to concrete subclasses.
 */
package dorrarel.util;

import javax.swing.table.AbstractTableModel;

abstract public class multiReorderableTableModel extends AbstractTableModel implements Reorderable {

}
