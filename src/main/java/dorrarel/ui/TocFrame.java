/*
 * A window for editing a binder's table of contents, where each row is a TocData held in a
 * TocDataTableModel and shown in a JTable, with a description editor on the right and OK/Cancel at
 * the bottom. The constructor takes the BindObject from the owner, builds the UI, then fills the
 * model from the binder's TOC list. Row selection sets currentSelectedIndex, which the description
 * area reads on each key release to write text back into that row. OK checks that every row names
 * a section and that sections follow the binder's section order before storing the rows into the
 * binder; every close path re-enables and raises the owner.
 */
package dorrarel.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.PlainDocument;

import dorrarel.data.BindObject;
import dorrarel.data.SectionData;
import dorrarel.data.TocData;
import dorrarel.util.NumberDocFilter;
import dorrarel.util.TableRowTransferHandler;
import dorrarel.util.TocDataTableModel;

/**
 * Serves as the ActionListener for all of its buttons, and actionPerformed tells them apart by the
 * event source.
 */
public class TocFrame extends JFrame implements ActionListener {
	/**
	 * Brought to front and re-enabled in dispose; the constructor casts it to MainFrame, so any
	 * other JFrame type fails with ClassCastException.
	 */
	private JFrame owner;

	/**
	 * Shared by gbAdd, which overwrites every field it uses before each add; GridBagLayout copies
	 * the constraints on add, so reusing one object is fine.
	 */
	GridBagConstraints gbc;
	GridBagLayout gBag;

	// private components

	// table area
	private JPanel				mTablePanel;
	private JScrollPane			mTableScrollPane;
	private JTable				mSectionTable;
	
	// table option area
	private JPanel				mTableOptionPanel;
	private JButton				mBtnSectionAdd;
	private JButton				mBtnSectionDel;
	private JButton				mBtnSectionReset;
	
	private JButton				mBtnLoadFromSectionList;
	/**
	 * Holds the character count for the Front/Back title trimming, parsed with Integer.parseInt
	 * when either button is pressed.
	 */
	private JTextField			mTfRemoveTextLength;
	private JButton				mBtnRemoveFront;
	private JButton				mBtnRemoveBack;
		
	private TocDataTableModel	tableModel;
	
	private Vector<String> tableRow = new Vector<String>();
	// table option area - end
	// table area - end
	
	// description
	private JPanel				mDescriptionPane;
	private JLabel				mLbDescription;
	private JLabel				mLbCountDescription;
	private JTextArea			mTaDescription;
	// description - end
	
	// buttons
	private JPanel				mButtonPane;
	private JButton				mBtnOk;
	private JButton				mBtnCancel;
	// buttons - end

	
	// variables
	private BindObject DorraRel;

	public TocFrame(String title, JFrame owner) {
		super(title);
		
		this.owner = owner;
		
		// The binder must be set before initializeUI, because both the table model and the section
		// combo box read from it.
		DorraRel = ((MainFrame)owner).getBinder();
		
		initializeUI();
		// Must follow initializeUI, since tableModel only exists once initializeUI has run.
		initializeData();
	}
	
	
	// container
	@Override public void dispose() {
		// Runs for OK, Cancel and the window close button alike, because DISPOSE_ON_CLOSE routes
		// through dispose.
		owner.toFront();
		owner.setEnabled(true);
		
		super.dispose();
	}
	
	// helpers
	private void initializeUI() {
		{
			setLayout(new BorderLayout());
			
			setBounds(0, 0, 800, 500);
			setLocationRelativeTo(null);
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			
			// An IOException while reading the icon is ignored, so the frame keeps the default
			// icon.
			try {
				setIconImage(ImageIO.read(TocFrame.class.getResource("/dorrarel/resource/binder_icon.png")));
			} catch (IOException e1) {}
		}

		// table area
		{
			// Created before initSectionTable because the JTable is built on this model.
			tableModel = new TocDataTableModel(DorraRel);

			initSectionTable();
			
			mTableScrollPane = new JScrollPane(mSectionTable);

			// table option area
			{
				gBag = new GridBagLayout();
				gbc = new GridBagConstraints();
				
				mTableOptionPanel = new JPanel(gBag);
				
				mBtnSectionAdd = new JButton("+");
				mBtnSectionAdd.addActionListener(this);
				
				mBtnSectionDel = new JButton("-");
				mBtnSectionDel.addActionListener(this);
				
				mBtnSectionReset = new JButton("Revert");
				mBtnSectionReset.addActionListener(this);
				
				mBtnLoadFromSectionList = new JButton("Import all");
				mBtnLoadFromSectionList.addActionListener(this);
				
				gbAdd(mBtnSectionReset, 0, 0, 1, 1, 0, 0);
				gbAdd(mBtnLoadFromSectionList, 1, 0, 1, 1, 0, 0);
				// The blank label is the only cell with weight 1, so it absorbs the spare width
				// and pushes + and - to the right edge.
				gbAdd(new JLabel(" "), 2, 0, 1, 1, 1, GridBagConstraints.BOTH);
				gbAdd(mBtnSectionAdd, 3, 0, 1, 1, 0, 0);
				gbAdd(mBtnSectionDel, 4, 0, 1, 1, 0, 0);
				
				JPanel titleRemovePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				JLabel lbTitleRemove = new JLabel("Remove Title From : ");
				mTfRemoveTextLength = new JTextField(2);
				
				// The initial "0" is set before the filter is installed.
				mTfRemoveTextLength.setText("0");
				PlainDocument doc = (PlainDocument)mTfRemoveTextLength.getDocument();
				doc.setDocumentFilter(new NumberDocFilter());
					
				mBtnRemoveFront = new JButton("Front");
				mBtnRemoveFront.addActionListener(this);
				mBtnRemoveBack = new JButton("Back");
				mBtnRemoveBack.addActionListener(this);
				
				titleRemovePanel.add(lbTitleRemove);
				titleRemovePanel.add(mBtnRemoveFront);
				titleRemovePanel.add(mTfRemoveTextLength);
				titleRemovePanel.add(mBtnRemoveBack);
				
				// This row spans the whole panel under the buttons.
				gbAdd(titleRemovePanel, 0, 1, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 0, GridBagConstraints.BOTH);
			}
			// table option area - end
			
			mTablePanel = new JPanel(new BorderLayout());
			mTablePanel.add(mTableScrollPane, BorderLayout.CENTER);
			mTablePanel.add(mTableOptionPanel, BorderLayout.SOUTH);
			
			add(mTablePanel, BorderLayout.CENTER);
		}
		// table area - end
		
		// description
		{
			// A null layout places children by their setBounds values, and the preferred width of
			// 300 reserves the east column of the BorderLayout.
			mDescriptionPane = new JPanel(null);
			mDescriptionPane.setPreferredSize(new Dimension(300, 0));
			
			mLbDescription = new JLabel("Description");
			mLbDescription.setBounds(10, 0, 120, 30);
			
			mTaDescription = new JTextArea();
			mTaDescription.setBounds(10, 40, 280, 150);
			mTaDescription.setLineWrap(true);
			// The counter is refreshed on each key release, but text is copied into the selected
			// row only while it is within MainFrame.MAX_DESC_LIMIT. Past the limit the label turns
			// red and the row keeps the last text that fit. For example, one character over the
			// limit leaves the row holding the text as it was at the previous release.
			mTaDescription.addKeyListener(new KeyListener() {
				@Override public void keyTyped(KeyEvent e) {	}
				
				@Override
				public void keyReleased(KeyEvent e) {
					mLbCountDescription.setText("( " + mTaDescription.getText().length()
							+ " / " + MainFrame.MAX_DESC_LIMIT + ")");
					
					if (mTaDescription.getText().length() <= MainFrame.MAX_DESC_LIMIT) {
						mLbCountDescription.setForeground(Color.black);
						
						if (currentSelectedIndex != -1) {
							tableModel.getRowAt(currentSelectedIndex).setDescription(mTaDescription.getText());
						}
						
					} else {
						mLbCountDescription.setForeground(Color.RED);
					}
				}
				
				@Override public void keyPressed(KeyEvent e) { }
			});
			
			// The listener above refers to this label only when a key is released, which is after
			// this line has created it.
			mLbCountDescription = new JLabel("( 0 / " + MainFrame.MAX_DESC_LIMIT + ")");
			mLbCountDescription.setBounds(240, 190, 50, 30);			
			
			
			mDescriptionPane.add(mLbDescription);
			mDescriptionPane.add(mTaDescription);
			mDescriptionPane.add(mLbCountDescription);
			
			add(mDescriptionPane, BorderLayout.EAST);
		}
		// description - end
		
		// buttons
		{
			mBtnOk = new JButton("OK");
			mBtnOk.addActionListener(this);
			mBtnCancel = new JButton("Cancel");
			mBtnCancel.addActionListener(this);
			
			mButtonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
			mButtonPane.add(mBtnCancel);
			mButtonPane.add(mBtnOk);
			
			add(mButtonPane, BorderLayout.SOUTH);
		}
		// buttons - end
	}
	
	/**
	 * Places c in mTableOptionPanel at grid cell (x, y) with span w×h; weight becomes weightx
	 * only, and every cell gets a 2-pixel inset.
	 */
	private void gbAdd(JComponent c, int x, int y, int w, int h, int weight, int fill) {
		gbc.fill = fill;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.weightx = weight;
		gbc.insets = new Insets(2, 2, 2, 2);
		
		mTableOptionPanel.add(c, gbc);
	}
	
	/**
	 * Index of the row the description area edits; -1 means no row, and then typing updates only
	 * the counter.
	 */
	private int currentSelectedIndex = -1;
	
	private void initSectionTable() {
		mSectionTable = new JTable(tableModel);
		
		// Rows can be reordered by dragging, and a drop inserts between rows rather than replacing
		// one.
		mSectionTable.setDragEnabled(true);
		mSectionTable.setDropMode(DropMode.INSERT_ROWS);
		mSectionTable.setTransferHandler(new TableRowTransferHandler(mSectionTable));
		
		mSectionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Prints the selection state to stdout on every selection event.
				System.out.println(mSectionTable.getSelectedRow() + " " + event.getFirstIndex() + " " + event.getLastIndex() + " " + event.getValueIsAdjusting());
				
				// While the selection is still changing, the first changed index is used; once it
				// settles, the selected row wins. A cleared selection (after "-" or during a drag)
				// gives -1, so no removed row is read and the description goes to no row.
				if (event.getValueIsAdjusting()) {
					currentSelectedIndex = event.getFirstIndex();
				} else {
					currentSelectedIndex = mSectionTable.getSelectedRow();
				}
				if (currentSelectedIndex == -1) return;
				
				// Loads the row's description into the area and refreshes the count, so later key
				// releases edit this row.
				mTaDescription.setText(tableModel.getRowAt(currentSelectedIndex).getDescription());
				mLbCountDescription.setText("( " + mTaDescription.getText().length()
						+ " / " + MainFrame.MAX_DESC_LIMIT + ")");

			}
		});
		
		// combo box for column 'Section name'
		JComboBox cbSectionName = new JComboBox();
		
		// The combo box choices are the binder's section names as they are when the frame opens.
		ArrayList<SectionData> tmpArySectionData =	DorraRel.getArySectionData();
		
		for (SectionData tmpSectionData : tmpArySectionData) {
			cbSectionName.addItem(tmpSectionData.getName());
		}
		// combo box for column 'Section name' - end	
		
		mSectionTable.getColumnModel().getColumn(0).setMinWidth(150);
		mSectionTable.getColumnModel().getColumn(1).setMinWidth(150);
		
		mSectionTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cbSectionName));
		
		mSectionTable.getColumnModel().getColumn(2).setMinWidth(70);
		// Min and max width of 70 fix the third column at 70 pixels.
		mSectionTable.getColumnModel().getColumn(2).setMaxWidth(70);
	}


	// loading data
	private void initializeData() {
		// table data
		{
			tableModel.initRowData(DorraRel.getAryTocData());
		}
	}


	// events
	private void addSection() {
		// A new row starts with an empty section name, which OK rejects until a section is chosen
		// in column 1.
		TocData tmpTocData = new TocData("title", "", "0", "");
		tableModel.addRow(tmpTocData);
	}
	
	private void delSelection() {
		int[] rows = mSectionTable.getSelectedRows();
		
		// Removes from the highest index down so the remaining indices stay valid. With rows [1,
		// 3] selected, 3 goes first, then 1; removing 1 first would shift the old row 3 to index
		// 2.
		for (int i=rows.length - 1; i>=0; i--) {
			tableModel.removeRow(rows[i]);
		}
		
		// Clears the area so it does not show text from a removed row.
		mTaDescription.setText("");
	}
	
	private void resetSelection() {
		// getSelectedRow gives the lowest selected index, so only one row is reverted even when
		// several are selected.
		int targetIndex = mSectionTable.getSelectedRow();
		
		if (targetIndex == -1) {
			JOptionPane.showMessageDialog(null, "Toc is not Selected");
			return;
		}
		
		tableModel.resetRow(targetIndex);
	}
	
	private void disposeWithOk() {
		ArrayList<TocData> tmpAryToc = tableModel.getAllRows();
		
		// An empty table needs no checks, and it empties the binder's TOC list.
		if (tmpAryToc.size() > 0) {
			int lastSectionOrder = -1;
			
			// Maps each section name to its position in the binder's section list; if a name
			// appears twice, its later position wins.
			HashMap<String, Integer> sectionOrderMap = new HashMap<String, Integer>();
			
			for (int i=0; i<DorraRel.getArySectionData().size(); i++) {
				sectionOrderMap.put(DorraRel.getArySectionData().get(i).getName(), i);
			}
						
			for (TocData tmpToc : tmpAryToc) {
				if (tmpToc.getSectionName().equals("")) {
					JOptionPane.showMessageDialog(null, "Item not specified section exists.");
					return;
				}

				System.out.println(lastSectionOrder + " ? " + sectionOrderMap.get(tmpToc.getSectionName()) + " size :" + sectionOrderMap.size());
				
				// Section positions must never decrease down the table, though the same section
				// may repeat. With sections A, B, C at positions 0, 1, 2, rows A, A, C pass, but
				// rows A, C, B give 0, 2, 1, and 1 < 2 fails.
				if (sectionOrderMap.get(tmpToc.getSectionName()) < lastSectionOrder) {
					JOptionPane.showMessageDialog(null, "Invalid TOC order");
					return;
				}
				
				lastSectionOrder = sectionOrderMap.get(tmpToc.getSectionName());
			}
		}
		
		// Reached only when every check passed; each early return above leaves the frame open with
		// its edits.
		DorraRel.setAryTocData(tmpAryToc);
		dispose();
	}

	private void loadFromSectionList() {
		for (SectionData sectionData : DorraRel.getArySectionData()) {
			// Uses the section title, or its name when the title is empty, and cuts it at the
			// first ".section". For example, "intro.section" becomes "intro".
			String sectionName = sectionData.getTitle().isEmpty() ? sectionData.getName() : sectionData.getTitle();
			
			if (sectionName.contains(".section")) {
				sectionName = sectionName.substring(0, sectionName.indexOf(".section"));
			}
			
			TocData tmpTocData = new TocData(sectionName, sectionData.getName(), "0", "");	
			tmpTocData.setDescription(sectionData.getDescription());
			
			// Rows are appended to the current table without clearing it, so importing twice lists
			// each section twice.
			tableModel.addRow(tmpTocData);
			
		}
	}
	
	/**
	 * Front and Back pass the field's number to the model; Cancel disposes without writing
	 * anything to the binder.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == mBtnSectionAdd) addSection();
		else if (source == mBtnSectionDel) delSelection();
		else if (source == mBtnSectionReset) resetSelection();
		else if (source == mBtnOk) disposeWithOk();
		else if (source == mBtnCancel) dispose();
		else if (source == mBtnLoadFromSectionList) loadFromSectionList();
		else if (source == mBtnRemoveFront) tableModel.removeTitleFront(Integer.parseInt(mTfRemoveTextLength.getText()));
		else if (source == mBtnRemoveBack) tableModel.removeTitleBack(Integer.parseInt(mTfRemoveTextLength.getText()));
	}
}
