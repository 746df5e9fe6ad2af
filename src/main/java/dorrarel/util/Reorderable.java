package dorrarel.util;

/**
 * Implemented by table models that support drag-and-drop row reordering.
 * 
 */
interface Reorderable {

	/**
	 * Determines what object is present in the row given by rowIndex in the view model. 
	 * 
	 * @param aRowIndex the index of the row in the model
	 * @return the object present in the row with the specified index in the model
	 * 
	 */
	public Object getRowAt(int aRowIndex);

	/**
	 * SectionTableModel returns the section names in row order, and TocDataTableModel returns
	 * null.
	 */
	public Object CloneRow();
	/**
	 * Remove the object from the model.
	 * 
	 * @param aRowIndex the index of the row in the model
	 */
	public void removeRow(int aRowIndex);
	
	/**
	 * Add a row to the model at the specified index.
	 * 
	 * @param anObject the object to add
	 * @param aRowIndex the index of the row in the model
	 */
	public void addRowAt(Object anObject, int aRowIndex);

	/**
	 * Called when drag and drop reordering ends.
	 */
	public void reorderEnd(Object exObj);
	
	/**
	 * Prints the current rows to standard output.
	 */
	public void printDebug();
	
	
}
