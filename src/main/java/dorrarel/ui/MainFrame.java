/*
 * Runs the main Swing window that puts a book together from section folders, book metadata and
 * options. It can save and load these settings as a property-list .bind file, or pass them to
 * GenerateMBook for export. Each added folder must hold a SectionInfo.xml, which is parsed into a
 * SectionData row of tableModel. Both tableModel and countPageAndSection work over the same
 * DorraRel object. Selecting a row fills the section editor, and Apply writes the edits back into
 * that folder's SectionInfo.xml. makeBindNSDict turns the form and DorraRel into one dictionary,
 * which both saveBind and generate use.
 */
package dorrarel.ui;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.basic.BasicTextFieldUI;

import dorrarel.Binder;
import dorrarel.data.BindObject;
import dorrarel.data.BinderFileChooser;
import dorrarel.data.GenerateType;
import dorrarel.data.SectionData;
import dorrarel.data.TocData;
import dorrarel.swingui.JTextFieldHintUI;
import dorrarel.util.FileUtil;
import dorrarel.util.GenerateMBook;
import dorrarel.util.SectionTableModel;
import dorrarel.util.TableRowTransferHandler;
import dorrarel.util.XmlParser;

/**
 * One ActionListener serves every button and menu item that registers `this`, and actionPerformed
 * routes the events. The frame also tracks some pending state across calls: the selected section,
 * a chosen but not yet applied thumbnail, and the loaded .bind file.
 */
public class MainFrame extends JFrame implements ActionListener {

	/**
	 * Create the frame.
	 */
	public MainFrame() {
		// Field initializers such as DorraRel run before this body, so the SectionTableModel built
		// in initialize already receives a non-null BindObject.
		initialize();
	}

	/**
	 * Returns the live DorraRel field itself, the same object tableModel was built over, so
	 * changes made through it show up in this frame.
	 */
	public BindObject getBinder() {
		return DorraRel;
	}

	private void initialize() {
		setTitle("mbook Binder");

		try {
			// If the icon cannot be read, the IOException is ignored and the frame keeps the
			// default icon.
			setIconImage(ImageIO.read(MainFrame.class.getResource("/dorrarel/resource/binder_icon.png")));
		} catch (IOException e1) {

		}

		// Each chooser is created once and reused, so each one keeps its own last-visited
		// directory between uses.
		mFcAddSection = new JFileChooser();
		mFcAddSection.setMultiSelectionEnabled(true);
		// Only directories can be picked, several at a time. openSectionDirs treats each one as a
		// candidate section folder.
		mFcAddSection.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		mFcExportMBook = new BinderFileChooser();
		mFcExportMBook.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// EXTENSION_ZIP serves as the filter's description text, while "zip" is the suffix it
		// matches.
		mFcExportMBook.setFileFilter(new FileNameExtensionFilter(EXTENSION_ZIP, "zip"));

		mFcCoverImage = new JFileChooser();
		mFcCoverImage.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// The accepted suffixes are whatever image formats the running ImageIO can read, so this
		// list depends on the platform.
		mFcCoverImage.setFileFilter(new FileNameExtensionFilter("Image files", ImageIO.getReaderFileSuffixes()));

		mFcCoverMovie = new JFileChooser();
		mFcCoverMovie.setFileSelectionMode(JFileChooser.FILES_ONLY);
		mFcCoverMovie.setFileFilter(new FileNameExtensionFilter(".avi", "avi"));

		mFcLoadBind = new JFileChooser();
		mFcLoadBind.setFileSelectionMode(JFileChooser.FILES_ONLY);
		mFcLoadBind.setFileFilter(new FileNameExtensionFilter(EXTENSION_BIND, "bind"));

		mFcSaveBind = new JFileChooser();
		mFcSaveBind.setFileSelectionMode(JFileChooser.FILES_ONLY);
		mFcSaveBind.setFileFilter(new FileNameExtensionFilter(EXTENSION_BIND, "bind"));

		mFcSectionThumbnail = new JFileChooser();
		mFcSectionThumbnail.setFileSelectionMode(JFileChooser.FILES_ONLY);
		mFcSectionThumbnail.setFileFilter(new FileNameExtensionFilter("Image files", ImageIO.getReaderFileSuffixes()));

		getContentPane().setLayout(new BorderLayout());
		// The frame is sized to 1200x700 first, because setLocationRelativeTo(null) centres it on
		// the screen using that size.
		setBounds(0, 0, 1200, 700);
		setLocationRelativeTo(null);
		// With DISPOSE_ON_CLOSE, closing the window calls the overridden dispose below, which may
		// end the whole process.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		JMenu menu = new JMenu("File");
		menuBar.add(menu);

		menuItem_newBind = new JMenuItem("New .bind");
		menuItem_newBind.addActionListener(this);
		menu.add(menuItem_newBind);

		menuItem_loadBind = new JMenuItem("Open .bind");
		menuItem_loadBind.addActionListener(this);
		menu.add(menuItem_loadBind);

		menuItem_thisSaveBind = new JMenuItem("Save .bind");
		menuItem_thisSaveBind.addActionListener(this);
		menu.add(menuItem_thisSaveBind);

		menuItem_newSaveBind = new JMenuItem("Save as .bind");
		menuItem_newSaveBind.addActionListener(this);
		menu.add(menuItem_newSaveBind);

		// Section Info

		tableModel = new SectionTableModel(DorraRel);
		// The tooltip shows the folder path of the row under the mouse.
		mSectionTable = new JTable(tableModel) {
			@Override
			public String getToolTipText(MouseEvent e) {
				String tip = null;
				Point p = e.getPoint();
				// rowAtPoint returns -1 below the last row, and then no tooltip is shown.
				int rowIndex = rowAtPoint(p);

				// Any RuntimeException from the model lookup is swallowed, so the tip stays null
				// and no tooltip appears.
				try {
					if (rowIndex >= 0)
						tip = ((SectionTableModel) getModel()).getRowAt(rowIndex).getPath();
				} catch (RuntimeException e1) {
				}

				return tip;
			}
		};

		mSectionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {

				int selectedRow = mSectionTable.getSelectedRow();

				// The editor is disabled while a selection is still changing and when no row is
				// selected (-1). It is filled only once the selection settles on a row.
				if (e.getValueIsAdjusting() || selectedRow == -1) {
					setSectionInfoEnable(false);
				} else {
					setSectionInfoEnable(true);
					// This is the row that applySectionChanged will later write to.
					mSelectedSectionData = tableModel.getRowAt(selectedRow);
					setSectionInfo(mSelectedSectionData);
				}

			}
		});

		mSectionTable.setDragEnabled(true);
		// Drops land between rows (INSERT_ROWS), and TableRowTransferHandler handles the drag.
		mSectionTable.setDropMode(DropMode.INSERT_ROWS);
		mSectionTable.setTransferHandler(new TableRowTransferHandler(mSectionTable));
		// Setting the same min and max width fixes columns 2, 3 and 4 at 60, 100 and 80 pixels.
		// This needs the model to have at least five columns, or getColumn throws.
		mSectionTable.getColumnModel().getColumn(2).setMinWidth(60);
		mSectionTable.getColumnModel().getColumn(2).setMaxWidth(60);
		mSectionTable.getColumnModel().getColumn(3).setMinWidth(100);
		mSectionTable.getColumnModel().getColumn(3).setMaxWidth(100);
		mSectionTable.getColumnModel().getColumn(4).setMinWidth(80);
		mSectionTable.getColumnModel().getColumn(4).setMaxWidth(80);

		mTableScrollPane = new JScrollPane(mSectionTable);
		JPanel mTableOptionPanel = new JPanel();
		// The vertical box stacks the button and counter strip above the section editor. Together
		// they sit below the table at PAGE_END.
		mTableOptionPanel.setLayout(new BoxLayout(mTableOptionPanel, BoxLayout.Y_AXIS));

		JPanel tableSecondOptionPanel = new JPanel();
		tableSecondOptionPanel.setLayout(new BoxLayout(tableSecondOptionPanel, BoxLayout.X_AXIS));
		mTableOptionPanel.add(tableSecondOptionPanel);

		JPanel tableSecondLeftOptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 8));
		mBtnSectionAdd = new JButton("+");
		mBtnSectionAdd.addActionListener(this);
		mBtnSectionDel = new JButton("-");
		mBtnSectionDel.addActionListener(this);
		mBtnSectionSort = new JButton("Sort");
		mBtnSectionSort.addActionListener(this);

		tableSecondOptionPanel.add(tableSecondLeftOptionPanel);
		tableSecondLeftOptionPanel.add(mBtnSectionSort);
		tableSecondLeftOptionPanel.add(mBtnSectionAdd);
		tableSecondLeftOptionPanel.add(mBtnSectionDel);

		JPanel tableSecondRightOptionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 8));
		JLabel mLbPages = new JLabel("Pages");
		// The Pages and Sections fields are read-only. Only countPageAndSection changes their
		// text.
		mTfPages = new JTextField("0");
		mTfPages.setEditable(false);
		mTfPages.setHorizontalAlignment(JTextField.RIGHT);
		mTfPages.setPreferredSize(new Dimension(50, 25));
		JLabel mLbSections = new JLabel("Sections");
		mTfSections = new JTextField("0");
		mTfSections.setEditable(false);
		mTfSections.setHorizontalAlignment(JTextField.RIGHT);
		mTfSections.setPreferredSize(new Dimension(50, 25));

		tableSecondOptionPanel.add(tableSecondRightOptionPanel);
		tableSecondRightOptionPanel.add(mLbPages);
		tableSecondRightOptionPanel.add(mTfPages);
		tableSecondRightOptionPanel.add(mLbSections);
		tableSecondRightOptionPanel.add(mTfSections);

		////////////////////////////////////////
		// Table First Option Panel

		JPanel tableFirstOptionPanel = new JPanel();
		tableFirstOptionPanel.setPreferredSize(new Dimension(0, 200));
		// With a null layout, every child needs explicit setBounds, or it is not shown.
		tableFirstOptionPanel.setLayout(null);
		mTableOptionPanel.add(tableFirstOptionPanel);

		JLabel lbSectionInfo = new JLabel("Section Info");
		lbSectionInfo.setBounds(12, 10, 80, 15);
		tableFirstOptionPanel.add(lbSectionInfo);

		JSeparator separator_1 = new JSeparator();
		separator_1.setBounds(94, 17, 528, 12);
		tableFirstOptionPanel.add(separator_1);

		JLabel lbSectionTitle = new JLabel("Title");
		lbSectionTitle.setHorizontalAlignment(SwingConstants.RIGHT);
		lbSectionTitle.setBounds(22, 42, 65, 15);
		tableFirstOptionPanel.add(lbSectionTitle);

		mTfSectionTitle = new JTextField();
		mTfSectionTitle.setBounds(99, 35, 232, 30);
		tableFirstOptionPanel.add(mTfSectionTitle);
		mTfSectionTitle.setColumns(10);

		JLabel lbSectionDesc = new JLabel("Description");
		lbSectionDesc.setBounds(22, 81, 65, 15);
		tableFirstOptionPanel.add(lbSectionDesc);

		mTaSectionDesc = new JTextArea();
		mTaSectionDesc.setBounds(99, 74, 232, 90);
		mTaSectionDesc.setLineWrap(true);
		mTaSectionDesc.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// This counter is updated only on key release and on selection. Typing past the
				// limit is allowed and only turns the counter red; applySectionChanged cuts the text.
				showSectionDescCount();
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		tableFirstOptionPanel.add(mTaSectionDesc);

		// At startup, with the default limit, this label reads "( 0 / 30 )".
		mLbSectionDescTextLimit = new JLabel("( 0 / " + MAX_DESC_LIMIT + " )");
		mLbSectionDescTextLimit.setHorizontalAlignment(SwingConstants.RIGHT);
		mLbSectionDescTextLimit.setBounds(274, 175, 57, 15);
		tableFirstOptionPanel.add(mLbSectionDescTextLimit);

		mLbSectionThumbnail = new JLabel("");
		// createImageIcon scales every thumbnail to fit this 154x143 area. It reads those sizes
		// from getWidth and getHeight, which are already set here by setBounds.
		mLbSectionThumbnail.setBounds(351, 21, 154, 143);
		mLbSectionThumbnail.setHorizontalAlignment(SwingConstants.CENTER);
		tableFirstOptionPanel.add(mLbSectionThumbnail);

		mBtSectionThumbChange = new JButton("Thumbnail Path...");
		mBtSectionThumbChange.setBounds(351, 167, 154, 23);
		mBtSectionThumbChange.addActionListener(this);
		tableFirstOptionPanel.add(mBtSectionThumbChange);

		// Apply is the only path that writes section edits to disk. Edits in the title and
		// description fields stay in the UI until it is pressed.
		mBtnApplySectionChanged = new JButton("Apply");
		mBtnApplySectionChanged.addActionListener(this);
		mBtnApplySectionChanged.setBounds(552, 167, 70, 23);
		tableFirstOptionPanel.add(mBtnApplySectionChanged);

		mTablePanel = new JPanel(new BorderLayout());
		mTablePanel.add(mTableScrollPane, BorderLayout.CENTER);
		mTablePanel.add(mTableOptionPanel, BorderLayout.PAGE_END);

		getContentPane().add(mTablePanel, BorderLayout.CENTER);

		mOptionPanel = new JPanel(null);
		// Only the preferred width of 550 matters, because the panel sits in the EAST region of a
		// BorderLayout, which stretches the height.
		mOptionPanel.setPreferredSize(new Dimension(550, 0));
		JLabel mLbBookTitle = new JLabel("Title");
		mLbBookTitle.setBounds(22, 30, 120, 30);
		mLbBookTitle.setHorizontalAlignment(SwingConstants.RIGHT);
		mTfBookTitle = new JTextField("");
		mTfBookTitle.setBounds(152, 30, 300, 30);
		JLabel mLbSubTitle = new JLabel("SubTitle");
		mLbSubTitle.setBounds(22, 70, 120, 30);
		mLbSubTitle.setHorizontalAlignment(SwingConstants.RIGHT);
		mTfSubTitle = new JTextField();
		mTfSubTitle.setBounds(152, 70, 300, 30);
		JLabel mLbAuthor = new JLabel("Copyright");
		mLbAuthor.setHorizontalAlignment(SwingConstants.RIGHT);
		mLbAuthor.setBounds(22, 110, 120, 30);
		mTfAuthor = new JTextField();
		mTfAuthor.setBounds(152, 110, 300, 30);
		JLabel mLbPublisher = new JLabel("Company");
		mLbPublisher.setBounds(22, 150, 120, 30);
		mLbPublisher.setHorizontalAlignment(SwingConstants.RIGHT);
		mTfPublisher = new JTextField();
		mTfPublisher.setBounds(152, 150, 300, 30);

		mTaDescription = new JTextArea();
		mTaDescription.setBounds(152, 191, 300, 87);

		JLabel mLbCoverImage = new JLabel("CoverImage");
		mLbCoverImage.setBounds(22, 299, 120, 30);
		mLbCoverImage.setHorizontalAlignment(SwingConstants.RIGHT);
		mTfCoverImage = new JTextField();
		mTfCoverImage.setBounds(152, 299, 300, 30);
		mBtnCoverImage = new JButton("Path...");
		mBtnCoverImage.setBounds(472, 299, 70, 30);
		mBtnCoverImage.addActionListener(this);

		mLbCoverMovie = new JLabel("CoverMovie");
		// These coordinates are relative to the second "Options" tab, which is why they differ
		// from the Book Info tab's layout.
		mLbCoverMovie.setBounds(20, 60, 120, 30);
		mLbCoverMovie.setHorizontalAlignment(SwingConstants.RIGHT);
		mTfCoverMovie = new JTextField();
		mTfCoverMovie.setBounds(150, 60, 300, 30);
		mBtnCoverMovie = new JButton("Path...");
		mBtnCoverMovie.setBounds(470, 60, 70, 30);
		mBtnCoverMovie.addActionListener(this);

		mLbIapId = new JLabel("IAP ID");
		mLbIapId.setBounds(20, 100, 120, 30);
		mLbIapId.setHorizontalAlignment(SwingConstants.RIGHT);
		mTfIapId = new JTextField();
		mTfIapId.setBounds(150, 100, 300, 30);

		mLbIapStartPage = new JLabel("IAP Start Page");
		mLbIapStartPage.setBounds(20, 140, 120, 30);
		mLbIapStartPage.setHorizontalAlignment(SwingConstants.RIGHT);
		mTfIapStartPage = new JTextField();
		mTfIapStartPage.setBounds(150, 140, 300, 30);

		JLabel mLbOrientation = new JLabel("Orientation");
		mLbOrientation.setBounds(22, 352, 120, 30);
		mLbOrientation.setHorizontalAlignment(SwingConstants.RIGHT);
		// Both starts out selected, and nothing here clears the group. So getSelection has a value
		// when makeBindNSDict reads it.
		mbgOrientation = new ButtonGroup();

		mRbOrientation_Both = new JRadioButton("Both", true);
		mRbOrientation_Both.setBounds(152, 352, 100, 30);
		// The action commands "0", "1" and "2" are also the values stored under the Orientation
		// key and matched again in openBind.
		mRbOrientation_Both.setActionCommand(ACTION_ORI_BOTH);
		mbgOrientation.add(mRbOrientation_Both);

		mRbOrientation_Portrait = new JRadioButton("Portrait", false);
		mRbOrientation_Portrait.setBounds(152, 382, 100, 30);
		mRbOrientation_Portrait.setActionCommand(ACTION_ORI_PORTRAIT);
		mbgOrientation.add(mRbOrientation_Portrait);

		mRbOrientation_Landscape = new JRadioButton("Landscape", false);
		mRbOrientation_Landscape.setBounds(152, 412, 100, 30);
		mRbOrientation_Landscape.setActionCommand(ACTION_ORI_LANDSCAPE);
		mbgOrientation.add(mRbOrientation_Landscape);

		mCbBlockAllWebBoxes = new JCheckBox("Block All WebBoxes");
		mCbBlockAllWebBoxes.setBounds(150, 300, 150, 30);

		mCbPageCurling = new JCheckBox("Page Curling");
		mCbPageCurling.setBounds(150, 360, 170, 30);

		mCbPageSoundVolumeOff = new JCheckBox("Page Sound Volume Off");
		mCbPageSoundVolumeOff.setBounds(150, 330, 170, 30);

		mProgress = new JProgressBar();
		mProgress.setIndeterminate(true);
		// The indeterminate bar stays hidden until generate shows it just before the export
		// starts.
		mProgress.setVisible(false);

		mProgress.setBounds(22, 587, 330, 30);

		mBtnEditToc = new JButton("Edit TOC");
		mBtnEditToc.setBounds(372, 547, 170, 30);
		mBtnEditToc.addActionListener(this);

		// The index of the selected item is used directly with GenerateType.values(), so these
		// three items must keep GenerateType's order.
		mCbGenerateType = new JComboBox<String>();
		mCbGenerateType.setBounds(370, 355, 170, 30);
		mCbGenerateType.addItem("Only Zip File");
		mCbGenerateType.addItem("Only Folder");
		mCbGenerateType.addItem("Both Folder & Zip File");

		mBtnGenerate = new JButton("Generate mbook");
		mBtnGenerate.setBounds(372, 587, 170, 30);
		mBtnGenerate.addActionListener(this);

		JLabel lbBookInfo = new JLabel("Book Info");
		lbBookInfo.setBounds(12, 10, 67, 15);
		mOptionPanel.add(lbBookInfo);

		JSeparator separator = new JSeparator();
		separator.setBounds(80, 17, 458, 12);
		mOptionPanel.add(separator);

		JSeparator separator_2 = new JSeparator();
		separator_2.setOrientation(SwingConstants.VERTICAL);
		// This is a thin vertical line along the left edge, dividing the option tab from the table
		// area.
		separator_2.setBounds(0, 0, 12, 641);
		mOptionPanel.add(separator_2);

		mOptionPanel.add(mLbBookTitle);
		mOptionPanel.add(mTfBookTitle);

		mOptionPanel.add(mLbSubTitle);
		mOptionPanel.add(mTfSubTitle);

		mOptionPanel.add(mLbAuthor);
		mOptionPanel.add(mTfAuthor);

		mOptionPanel.add(mLbPublisher);
		mOptionPanel.add(mTfPublisher);

		JLabel mLbDescription = new JLabel("Description");
		mLbDescription.setBounds(22, 190, 120, 30);
		mOptionPanel.add(mLbDescription);
		mLbDescription.setHorizontalAlignment(SwingConstants.RIGHT);
		mOptionPanel.add(mTaDescription);

		mOptionPanel.add(mLbCoverImage);
		mOptionPanel.add(mTfCoverImage);
		mOptionPanel.add(mBtnCoverImage);

		mOptionPanel.add(mLbOrientation);
		mOptionPanel.add(mRbOrientation_Both);
		mOptionPanel.add(mRbOrientation_Portrait);
		mOptionPanel.add(mRbOrientation_Landscape);

		mOptionPanel.add(mProgress);
		mOptionPanel.add(mBtnEditToc);
		mOptionPanel.add(mBtnGenerate);

		// The cover movie, IAP, flag and generate type fields sit on a second tab of the same width.
		JPanel mMoreOptionPanel = new JPanel(null);
		mMoreOptionPanel.add(mLbCoverMovie);
		mMoreOptionPanel.add(mTfCoverMovie);
		mMoreOptionPanel.add(mBtnCoverMovie);
		mMoreOptionPanel.add(mLbIapId);
		mMoreOptionPanel.add(mTfIapId);
		mMoreOptionPanel.add(mLbIapStartPage);
		mMoreOptionPanel.add(mTfIapStartPage);
		mMoreOptionPanel.add(mCbBlockAllWebBoxes);
		mMoreOptionPanel.add(mCbPageSoundVolumeOff);
		mMoreOptionPanel.add(mCbPageCurling);
		mMoreOptionPanel.add(mCbGenerateType);

		JTabbedPane optionTabs = new JTabbedPane();
		optionTabs.addTab("Book Info", mOptionPanel);
		optionTabs.addTab("Options", mMoreOptionPanel);
		// The tabs take the EAST region and the section table takes CENTER, so the table gets all
		// the width that remains.
		getContentPane().add(optionTabs, BorderLayout.EAST);

		// The section editor starts disabled until a table row is selected.
		setSectionInfoEnable(false);
	}

	@Override
	public void dispose() {
		// When this is the last binder window, the process exits right away, so removeBinder and
		// super.dispose are not reached. Otherwise the window is unregistered first and then
		// disposed.
		if (Binder.isLastBinder()) {

			System.exit(0);
		}
		Binder.removeBinder(this);

		super.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Events are matched by the identity of the source component. A source that matches none
		// of the branches is ignored.
		Object source = event.getSource();

		if (source == mBtnSectionAdd) {
			openSectionDirs();
		} else if (source == mBtnSectionDel) {
			delSelection();
		} else if (source == mBtnCoverImage) {
			openCoverImage();
		} else if (source == mBtnCoverMovie) {
			openCoverMovie();
		} else if (source == mBtnEditToc) {
			openEditTocFrame();
		} else if (source == mBtnGenerate) {
			generate();
		} else if (source == menuItem_newBind) {
			newBind();
		} else if (source == menuItem_loadBind) {
			openBind();
		} else if (source == menuItem_newSaveBind) {
			saveBind(true);
		} else if (source == menuItem_thisSaveBind) {
			saveBind(false);
		} else if (source == mBtnSectionSort) {
			sortSection();
		} else if (source == mBtnApplySectionChanged) {
			applySectionChanged();
		} else if (source == mBtSectionThumbChange) {
			changeSectionThumbnail();
		}

	}

	/**
	 * DorraRel holds the section and TOC lists. It is shared with tableModel and read by the
	 * counters, makeBindNSDict and generate.
	 */
	private BindObject DorraRel = new BindObject();

	/**
	 * mFileCoverImage is set only by the Path... chooser and by openBind. Text typed straight into
	 * the cover field does not update it, though makeBindNSDict saves the field's text.
	 */
	private File mFileCoverImage, mFileCoverMovie, mFileLoadBind;
	/**
	 * mFileSectionThumbnail is a thumbnail picked but not yet copied. applySectionChanged consumes
	 * it and sets it back to null.
	 */
	private File mFileSectionThumbnail;
	/**
	 * addTargetDirs holds the most recent multi-selection from the add-section chooser.
	 */
	private File[] addTargetDirs;

	/**
	 * mSelectedSectionData is set by the table selection listener. It is cleared after Apply and
	 * after opening a .bind, so a second Apply does nothing until a row is selected again.
	 */
	private SectionData mSelectedSectionData;

	private static final String ACTION_ORI_BOTH = "0";
	private static final String ACTION_ORI_PORTRAIT = "1";
	private static final String ACTION_ORI_LANDSCAPE = "2";

	/**
	 * The extensions include the dot, so endsWith checks and suffix appends work on whole
	 * suffixes.
	 */
	private static final String EXTENSION_MBOOK = ".mBook";
	private static final String EXTENSION_BIND = ".bind";
	private static final String EXTENSION_ZIP = ".zip";

	private JMenuItem menuItem_newBind, menuItem_loadBind, menuItem_thisSaveBind, menuItem_newSaveBind;

	private JPanel mTablePanel;
	private JScrollPane mTableScrollPane;
	private JTable mSectionTable;
	private SectionTableModel tableModel;
	private JButton mBtnSectionAdd, mBtnSectionDel, mBtnSectionSort;
	private JTextField mTfPages, mTfSections;

	private JTextArea mTaSectionDesc;
	private JLabel mLbSectionDescTextLimit;
	private JTextField mTfSectionTitle;
	private JLabel mLbSectionThumbnail;
	private JButton mBtSectionThumbChange, mBtnApplySectionChanged;

	private JPanel mOptionPanel;
	private JTextField mTfBookTitle;
	private JTextField mTfSubTitle;
	private JTextField mTfAuthor;
	private JTextField mTfPublisher;
	private JTextArea mTaDescription;
	private JTextField mTfCoverImage;
	private JButton mBtnCoverImage;
	private JLabel mLbCoverMovie;
	private JTextField mTfCoverMovie;
	private JButton mBtnCoverMovie;
	private JLabel mLbIapId;
	private JTextField mTfIapId;
	private JLabel mLbIapStartPage;
	private JTextField mTfIapStartPage;

	private ButtonGroup mbgOrientation;
	private JRadioButton mRbOrientation_Both;
	private JRadioButton mRbOrientation_Portrait;
	private JRadioButton mRbOrientation_Landscape;

	private JCheckBox mCbBlockAllWebBoxes;
	private JCheckBox mCbPageCurling;
	private JCheckBox mCbPageSoundVolumeOff;

	private JButton mBtnEditToc;

	private JComboBox<String> mCbGenerateType;
	private JButton mBtnGenerate;

	private JProgressBar mProgress = new JProgressBar();

	private JFileChooser mFcAddSection, mFcCoverImage, mFcCoverMovie, mFcExportMBook, mFcLoadBind, mFcSaveBind, mFcSectionThumbnail;
	/**
	 * MAX_DESC_LIMIT is public, static and not final, so it is shared by all frames. It sets the
	 * counter label, its red threshold and where applySectionChanged cuts the description.
	 */
	public static int MAX_DESC_LIMIT = 30;

	/**
	 * Returns at once when no row is selected. Otherwise it copies any pending thumbnail, stores
	 * the title and the cut description, writes SectionInfo.xml, and reloads the row from that
	 * file.
	 */
	private void applySectionChanged() {
		if (mSelectedSectionData == null) {
			return;
		}

		// Both old thumbnails are removed first. findCoverExtension prefers thumb.jpg, so a
		// leftover jpg would hide a new png.
		if (mFileSectionThumbnail != null) {
			// Only the extension is kept, including its dot. For example, "photo.PNG" is copied as
			// "thumb.PNG". A name with no dot throws here, before the old thumbnails are deleted.
			String selectedThumbnailExtension = mFileSectionThumbnail.getName().substring(mFileSectionThumbnail.getName().lastIndexOf("."));
			// Both names are built from the section's folder path, because findCoverExtension
			// looks for exactly these two files.
			File jpgFile = new File(mSelectedSectionData.getPath() + File.separator + "thumb.jpg");
			File pngFile = new File(mSelectedSectionData.getPath() + File.separator + "thumb.png");

			if (jpgFile.exists()) {
				jpgFile.delete();
			}

			if (pngFile.exists()) {
				pngFile.delete();
			}

			// The new file is named "thumb" plus the chosen extension, for example thumb.png for a
			// chosen cover.png.
			File targetFile = new File(mSelectedSectionData.getPath() + File.separator + "thumb" + selectedThumbnailExtension);
			FileUtil.copy(mFileSectionThumbnail, targetFile);
			// Only the file name is stored in the section, not the full path.
			mSelectedSectionData.setSectionThumbnail(targetFile.getName());
			mFileSectionThumbnail = null;
		}

		// The title field's text is stored unchanged, so an empty field gives an empty title.
		mSelectedSectionData.setTitle(mTfSectionTitle.getText());

		String descText = mTaSectionDesc.getText();

		// For example, a 35-character description with the default limit of 30 keeps only its
		// first 30 characters. At exactly 30 characters nothing is cut.
		if (descText.length() > MAX_DESC_LIMIT) {
			descText = descText.substring(0, MAX_DESC_LIMIT);
		}

		mSelectedSectionData.setDescription(descText);

		// The section is written to its SectionInfo.xml first, then read back, so the table row
		// shows what the file now holds.
		XmlParser.overWriteSectionInfo(mSelectedSectionData);

		SectionData sectionData = XmlParser.parseSectionInfo(new File(mSelectedSectionData.getPath() + File.separator + "SectionInfo.xml"));

		// The freshly parsed object replaces the table's entry for this section.
		tableModel.replaceSectionData(sectionData);

		JOptionPane.showMessageDialog(null, "\"" + mSelectedSectionData.getName() + "\" Section's Changes are applyed.");
		mSelectedSectionData = null;
	}

	/**
	 * Only shows a scaled preview of the chosen image. The file is copied into the section folder
	 * on Apply. Cancelling discards any pending choice, so Apply then leaves the existing thumb
	 * files as they are.
	 */
	private void changeSectionThumbnail() {
		if (mFcSectionThumbnail.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			mFileSectionThumbnail = mFcSectionThumbnail.getSelectedFile();

			createImageIcon(mFileSectionThumbnail);
		} else {
			mFileSectionThumbnail = null;
		}
	}

	/**
	 * thumb.jpg wins over thumb.png. If neither exists, the icon is left as it was, which
	 * setSectionInfo has just cleared.
	 */
	private void findCoverExtension(String str) {
		File jpgFile = new File(str + File.separator + "thumb.jpg");
		File pngFile = new File(str + File.separator + "thumb.png");

		if (jpgFile.exists())
			createImageIcon(jpgFile);
		else if (pngFile.exists())
			createImageIcon(pngFile);
	}

	/**
	 * Scales by the smaller of the two ratios, so the image keeps its aspect ratio and fits the
	 * label. For example, a 308x200 image in the 154x143 label gives factors 0.5 and 0.715, so it
	 * is shown at 154x100. A read failure is ignored and keeps the previous icon.
	 */
	private void createImageIcon(File file) {
		try {
			ImageIcon imgIcon = new ImageIcon(Files.readAllBytes(file.toPath()));
			float wFactor = (float) mLbSectionThumbnail.getWidth() / imgIcon.getIconWidth();
			float hFactor = (float) mLbSectionThumbnail.getHeight() / imgIcon.getIconHeight();

			float scaledWidth = Math.min(wFactor, hFactor) * imgIcon.getIconWidth();
			float scaledHeight = Math.min(wFactor, hFactor) * imgIcon.getIconHeight();

			mLbSectionThumbnail.setIcon(new ImageIcon(imgIcon.getImage().getScaledInstance((int) scaledWidth, (int) scaledHeight, java.awt.Image.SCALE_SMOOTH)));
		} catch (IOException e) {
		}
	}

	/**
	 * Disabling also puts the plain BasicTextFieldUI back on both fields, removing the hint UI
	 * that setSectionInfo installs.
	 */
	private void setSectionInfoEnable(boolean enable) {
		mTfSectionTitle.setEnabled(enable);
		mTaSectionDesc.setEnabled(enable);
		mBtnApplySectionChanged.setEnabled(enable);
		mBtSectionThumbChange.setEnabled(enable);

		if (!enable) {
			mTfSectionTitle.setUI(new BasicTextFieldUI());
			mTaSectionDesc.setUI(new BasicTextFieldUI());
		}
	}

	private void setSectionInfo(SectionData sectionData) {
		// The hint UI is built from the section's current title in gray before the text is set, so
		// the old value stays visible as a hint after the field is cleared.
		mTfSectionTitle.setUI(new JTextFieldHintUI(sectionData.getTitle(), Color.GRAY));
		mTfSectionTitle.setText(sectionData.getTitle());
		mTaSectionDesc.setUI(new JTextFieldHintUI(sectionData.getDescription(), Color.GRAY));
		mTaSectionDesc.setText(sectionData.getDescription());

		// The icon is cleared first, so a section with no thumb file does not show the previous
		// section's picture.
		mLbSectionThumbnail.setIcon(null);

		findCoverExtension(sectionData.getPath());

		showSectionDescCount();

	}

	/**
	 * For example, 31 characters with the default limit reads "( 31 / 30 )" in red. At 30 or fewer
	 * characters the label is black.
	 */
	private void showSectionDescCount() {
		mLbSectionDescTextLimit.setText("( " + mTaSectionDesc.getText().length() + " / " + MAX_DESC_LIMIT + " )");
		if (mTaSectionDesc.getText().length() <= MAX_DESC_LIMIT) {
			mLbSectionDescTextLimit.setForeground(Color.black);
		} else {
			mLbSectionDescTextLimit.setForeground(Color.RED);
		}
	}

	/**
	 * Sorting is left to tableModel. The page and section counts do not change.
	 */
	private void sortSection() {
		tableModel.sort();
	}

	/**
	 * Each selected folder is added one by one. A rejected or invalid folder does not stop the
	 * rest.
	 */
	private void openSectionDirs() {
		if (mFcAddSection.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			this.addTargetDirs = mFcAddSection.getSelectedFiles();

			for (File tmpFile : this.addTargetDirs) {
				addSectionDir(tmpFile);
			}

		}
	}

	/**
	 * A folder is added only if it directly contains a file named exactly SectionInfo.xml that
	 * parses to a SectionData. Otherwise it is skipped without a message.
	 */
	private void addSectionDir(File dir) {
		File sectionInfoXml = null;

		for (File tmpFile : dir.listFiles()) {
			if (tmpFile.getName().equals("SectionInfo.xml")) {
				sectionInfoXml = tmpFile;
				break;
			}
		}

		if (sectionInfoXml == null)
			return;

		SectionData sectionData = XmlParser.parseSectionInfo(sectionInfoXml);

		if (sectionData != null) {
			// Section names must be unique in the table. A duplicate is reported and not added,
			// and the counters are refreshed only after a successful add.
			if (tableModel.checkContainsSectionName(sectionData)) {
				JOptionPane.showMessageDialog(null, "\"" + sectionData.getName() + "\" SectionName is exists. \nSo add \"" + sectionData.getPath() + "\" is rejected.");
			} else {
				tableModel.addRow(sectionData);
				countPageAndSection();
			}
		}
	}

	private void delSelection() {
		int[] rows = mSectionTable.getSelectedRows();

		// Rows are removed from the highest index down, so each removal does not shift the rows
		// still waiting. With rows {1, 3}, row 3 goes first and row 1 then keeps its index.
		for (int i = (rows.length - 1); i >= 0; i--) {
			tableModel.removeRowWithCheckTocAry(rows[i]);
		}

		countPageAndSection();
	}

	/**
	 * Both counts come from DorraRel rather than from the JTable.
	 */
	private void countPageAndSection() {
		mTfPages.setText(DorraRel.countPageOfArySectionData() + "");
		mTfSections.setText(DorraRel.countArySectionData() + "");
	}

	/**
	 * Refuses to open when there are no sections. Otherwise it shows a TocFrame that gets this
	 * frame as its owner argument, then disables this frame. The frame stays disabled until
	 * setEnabled(true) is called on it.
	 */
	private void openEditTocFrame() {
		if (DorraRel.countArySectionData() > 0) {
			TocFrame window = new TocFrame("Edit Toc", this);
			window.setVisible(true);

			setEnabled(false);
		} else {
			JOptionPane.showMessageDialog(null, "No Section exist.");
		}
	}

	/**
	 * The field shows the chosen path, and mFileCoverImage keeps the File that generate checks for
	 * existence.
	 */
	private void openCoverImage() {
		if (mFcCoverImage.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			mFileCoverImage = mFcCoverImage.getSelectedFile();

			if (mFileCoverImage != null)
				mTfCoverImage.setText(mFileCoverImage.getPath());
		}
	}

	/**
	 * Works like openCoverImage but for the movie field. generate does not check this file.
	 */
	private void openCoverMovie() {
		if (mFcCoverMovie.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			mFileCoverMovie = mFcCoverMovie.getSelectedFile();

			if (mFileCoverMovie != null)
				mTfCoverMovie.setText(mFileCoverMovie.getPath());
		}
	}

	/**
	 * The new binder is separate, and this frame's form and sections stay unchanged.
	 */
	private void newBind() {
		Binder.runNewBinder();
	}

	@SuppressWarnings("unchecked")
	private void openBind() {
		if (mFcLoadBind.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

			if (mFcLoadBind.getSelectedFile() == null)
				return;

			mFileLoadBind = mFcLoadBind.getSelectedFile();

			NSDictionary rootDict;

			try {
				rootDict = (NSDictionary) PropertyListParser.parse(mFileLoadBind);

				// Every scalar key must be present. A missing key throws at this point, loading
				// stops, and only the fields set before it keep their new values; the catch below
				// says so and leaves no file for a plain Save to overwrite.
				mTfBookTitle.setText(rootDict.objectForKey("BookTitle").toString());
				mTfSubTitle.setText(rootDict.objectForKey("SubTitle").toString());
				mTfAuthor.setText(rootDict.objectForKey("Author").toString());
				mTfPublisher.setText(rootDict.objectForKey("Publisher").toString());
				mTaDescription.setText(rootDict.objectForKey("Description").toString());
				mTfCoverImage.setText(rootDict.objectForKey("CoverPath").toString());
				// The cover File is rebuilt from the saved path text, so generate checks whichever
				// file that path names on this machine.
				mFileCoverImage = new File(mTfCoverImage.getText());

				mTfCoverMovie.setText(rootDict.objectForKey("CoverMovie").toString());
				mFileCoverMovie = new File(mTfCoverMovie.getText());

				mTfIapId.setText(rootDict.objectForKey("iOSInAppID").toString());
				mTfIapStartPage.setText(rootDict.objectForKey("InAppStartPage").toString());

				String tmpOrientation = rootDict.objectForKey("Orientation").toString();

				// An Orientation value other than "0", "1" or "2" leaves the current radio
				// selection as it is.
				switch (tmpOrientation) {
					case ACTION_ORI_BOTH :
						mRbOrientation_Both.setSelected(true);
						break;

					case ACTION_ORI_PORTRAIT :
						mRbOrientation_Portrait.setSelected(true);
						break;

					case ACTION_ORI_LANDSCAPE :
						mRbOrientation_Landscape.setSelected(true);
						break;

					default :
						break;
				}

				// A flag is checked only when its stored text is exactly "1". Any other value
				// unchecks it.
				mCbBlockAllWebBoxes.setSelected(rootDict.objectForKey("BlockWebbox").toString().equals("1"));
				mCbPageCurling.setSelected(rootDict.objectForKey("PageCurling").toString().equals("1"));
				mCbPageSoundVolumeOff.setSelected(rootDict.objectForKey("PageVolumeOff").toString().equals("1"));

				// Sections are replaced only when the key is present. A .bind without Sections
				// keeps the sections already in the table.
				if (rootDict.objectForKey("Sections") != null) {

					ArrayList<SectionData> tmpSectionsAry = new ArrayList<SectionData>();
					NSArray sectionsAry = (NSArray) rootDict.objectForKey("Sections");

					for (NSObject obj : sectionsAry.getArray()) {
						NSDictionary subDict = (NSDictionary) obj;
						SectionData tmpSectionData = null;

						for (String key : subDict.keySet()) {
							// Every key in a section entry must name a SectionData.Item constant,
							// or valueOf throws and the catch below ends the load. Only Path is
							// used; a folder whose SectionInfo.xml does not parse to a SectionData
							// is left out.
							switch (SectionData.Item.valueOf(key)) {

								case Path :
									tmpSectionData = XmlParser.parseSectionInfo(new File(subDict.get(key).toString() + File.separator + "SectionInfo.xml"));
									break;

								default :
									break;
							}
						}

						if (tmpSectionData != null)
							tmpSectionsAry.add(tmpSectionData);
					}

					DorraRel.setArySectionData(tmpSectionsAry);
				}

				// The TOC is read after the sections, because each entry is kept only if its
				// section name matches one in DorraRel's section list at this point.
				if (rootDict.objectForKey("TOC") != null) {
					ArrayList<TocData> tmpTocAry = new ArrayList<TocData>();
					NSArray tocAry = (NSArray) rootDict.objectForKey("TOC");

					for (NSObject obj : tocAry.getArray()) {
						NSDictionary subDict = (NSDictionary) obj;

						TocData tmpTocData = new TocData();

						for (String key : subDict.keySet()) {
							tmpTocData.put(key, subDict.get(key).toString());
						}

						boolean addData = false;

						for (SectionData sectionData : DorraRel.getArySectionData()) {
							if (tmpTocData.getSectionName().equals(sectionData.getName())) {
								addData = true;
							}
						}

						if (addData)
							tmpTocAry.add(tmpTocData);
					}

					DorraRel.setAryTocData(tmpTocAry);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, mFileLoadBind.getPath() + " could not be read.");
				mFileLoadBind = null;
			}

			// These lines run after the catch as well, so the table and counters show whatever
			// DorraRel holds even after a failed load.
			tableModel.initRow();
			countPageAndSection();

			// Clears any pending thumbnail and any selected section, so an Apply cannot write to a
			// section from before the load.
			mFileSectionThumbnail = null;
			mSelectedSectionData = null;
		}
	}

	/**
	 * Save as asks for a path. Plain Save reuses the file opened by openBind and refuses when
	 * there is none. Save as does not change mFileLoadBind, so a later Save still writes to the
	 * opened file.
	 */
	private void saveBind(boolean isNew) {
		File destFile = null;

		if (isNew) {
			if (mFcSaveBind.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

				if (mFcSaveBind.getSelectedFile() == null)
					return;

				String destPath = mFcSaveBind.getSelectedFile().getPath();

				// For example, "book" becomes "book.bind", while "book.bind" is kept as it is.
				if (!destPath.endsWith(EXTENSION_BIND))
					destPath += EXTENSION_BIND;

				destFile = new File(destPath);
			}

		} else {
			if (mFileLoadBind == null) {
				JOptionPane.showMessageDialog(null, "This File isn't Opened .bind");
				return;
			}

			destFile = mFileLoadBind;
		}

		// The save dialog was cancelled
		if (destFile == null)
			return;

		// The overwrite prompt also appears for a plain Save of the file that was opened.
		if (destFile.exists()) {
			if (JOptionPane.showConfirmDialog(null, destFile.getPath() + " is exists.\nDo you want overriding ? ", "Waring", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
		}

		try {
			// The dictionary is built fresh from the current form and DorraRel, then written as an
			// XML plist.
			PropertyListParser.saveAsXML(makeBindNSDict(), destFile);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, destFile.getPath() + " could not be saved.");
		}
	}

	/**
	 * The keys match those that openBind reads, and every scalar value is a string. The flags are
	 * written as "1" or "0".
	 */
	private NSDictionary makeBindNSDict() {
		System.out.println("makeBindNSDict");
		NSDictionary root = new NSDictionary();

		root.put("BookTitle", mTfBookTitle.getText());
		root.put("SubTitle", mTfSubTitle.getText());
		root.put("Author", mTfAuthor.getText());
		root.put("Publisher", mTfPublisher.getText());
		root.put("Description", mTaDescription.getText());
		root.put("CoverPath", mTfCoverImage.getText());
		root.put("CoverMovie", mTfCoverMovie.getText());
		root.put("iOSInAppID", mTfIapId.getText());
		root.put("InAppStartPage", mTfIapStartPage.getText());
		// The stored value is the selected radio button's action command: "0", "1" or "2".
		root.put("Orientation", mbgOrientation.getSelection().getActionCommand());
		root.put("BlockWebbox", (mCbBlockAllWebBoxes.isSelected()) ? "1" : "0");
		root.put("PageCurling", (mCbPageCurling.isSelected()) ? "1" : "0");
		root.put("PageVolumeOff", (mCbPageSoundVolumeOff.isSelected()) ? "1" : "0");
		// Sections is always written, even when empty. TOC is written only when it has entries, so
		// loading such a file leaves the current TOC alone.
		root.put("Sections", DorraRel.getMapedSectionAry());

		if (DorraRel.getMapedTocAry().size() > 0)
			root.put("TOC", DorraRel.getMapedTocAry());

		return root;
	}

	/**
	 * Checks, in order, for a non-empty section list, an existing folder for every section and an
	 * existing cover image file. Only then does it ask where to export, and it stops at the first
	 * failed check with a message.
	 */
	private void generate() {
		if (DorraRel.getArySectionData().size() == 0) {
			JOptionPane.showMessageDialog(null, "SectionTable is empty.");
			return;
		}

		for (SectionData sectionData : DorraRel.getArySectionData()) {
			File tmpSec = new File(sectionData.getPath());

			if (!tmpSec.exists()) {
				JOptionPane.showMessageDialog(null, "\"" + sectionData.getPath() + "\" Section is not exists.");
				return;
			}
		}

		if (mFileCoverImage == null || !mFileCoverImage.exists()) {
			JOptionPane.showMessageDialog(null, "CoverImage is not exists.");
			return;
		}

		if (mFcExportMBook.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;

		if (mFcExportMBook.getSelectedFile() == null)
			return;

		String destPath = mFcExportMBook.getSelectedFile().getPath();

		// A trailing ".zip" is removed and ".mBook" is added if missing. For example, "out.zip"
		// becomes "out.mBook", with a zip path of "out.mBook.zip". "out.mBook" stays as it is.
		if (destPath.endsWith(EXTENSION_ZIP))
			destPath = destPath.substring(0, destPath.length() - EXTENSION_ZIP.length());

		if (!destPath.endsWith(EXTENSION_MBOOK))
			destPath += EXTENSION_MBOOK;

		File destFile = new File(destPath);
		File destZip = new File(destPath + EXTENSION_ZIP);

		// Only an existing zip triggers the overwrite prompt. An existing "out.mBook" folder alone
		// does not.
		if (destZip.exists()) {
			if (JOptionPane.showConfirmDialog(null, destZip.getPath() + " is exists.\nDo you want overriding ? ", "Waring", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}

		}

		// The progress bar is shown before the export starts.
		mProgress.setVisible(true);

		// The bind settings are taken from the form as it is now and handed to GenerateMBook
		// together with the progress bar. The combo's items follow GenerateType's order.
		new GenerateMBook(mProgress, DorraRel).setExportDir(destFile).setBind(makeBindNSDict())
				.setGenerateType(GenerateType.values()[mCbGenerateType.getSelectedIndex()]).start();
	}

}
