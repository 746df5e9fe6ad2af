/*
 * Exports a book on a background Swing worker. setBind reads the book's metadata and flags from a
 * plist dictionary and takes the section and TOC lists from the binder, while setExportDir and
 * setGenerateType choose where the export goes and what is produced. setExportDir and setBind must
 * both run before start, because doInBackground uses the export directory, the dictionary and the
 * cover files. The worker writes the book info XML, copies the cover files and each section folder
 * into the export directory, and then zips it according to the generate type. done hides the
 * progress bar and reports the result.
 */
package dorrarel.util;

import com.dd.plist.NSDictionary;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import dorrarel.data.BindObject;
import dorrarel.data.GenerateType;
import dorrarel.data.SectionData;
import dorrarel.data.TocData;

public class GenerateMBook extends SwingWorker<Void, Void> {
	
	private String mBookTitle;
	private String mSubTitle;
	private String mAuthor;
	private String mPublisher;
	private String mDescription;
	private File mFileCoverImage;
	private File mFileCoverMovie;
	
	private String mIOSInAppID;
	private String mInAppStartPage;
	private String mOrientation;
	private boolean mBlockWebbox;
	private boolean mPageCurling;
	private boolean mPageVolumeOff;
	
	private ArrayList<SectionData> mArySections;
	private ArrayList<TocData> mAryTOC;
	
	private GenerateType mGenerateType = GenerateType.Only_Zip;
	
	private File mExportDir;
	private File mBookInfoXml;
	private NSDictionary mBind;
	
	private JProgressBar mProgress = null;
	/**
	 * Stays "fail" unless doInBackground reaches its end without an exception; done shows it in
	 * the dialog.
	 */
	private String workResult = "fail";
	
	private BindObject DorraRel;
	
	public GenerateMBook(JProgressBar progress, BindObject binder){
		mProgress = progress;
		DorraRel = binder;
	}
	
	public GenerateMBook setExportDir(File exportDir){
		mExportDir = exportDir;
		
		return this;
	}
	
	/**
	 * Every key read here is passed straight to toString, so the dictionary is expected to hold
	 * all of them. The three flags are true only for the exact string "1", so "0" or "true" both
	 * give false.
	 */
	public GenerateMBook setBind(NSDictionary bind){
		mBind = bind;
		
		mBookTitle = bind.objectForKey("BookTitle").toString();
		mSubTitle = bind.objectForKey("SubTitle").toString();
		mAuthor = bind.objectForKey("Author").toString();
		mPublisher = bind.objectForKey("Publisher").toString();
		mDescription = bind.objectForKey("Description").toString();
		mFileCoverImage = new File(bind.objectForKey("CoverPath").toString());
		mFileCoverMovie = new File(bind.objectForKey("CoverMovie").toString());
		
		mIOSInAppID = bind.objectForKey("iOSInAppID").toString();
		mInAppStartPage = bind.objectForKey("InAppStartPage").toString();
		mOrientation = bind.objectForKey("Orientation").toString();
		mBlockWebbox = bind.objectForKey("BlockWebbox").toString().equals("1");
		mPageCurling = bind.objectForKey("PageCurling").toString().equals("1");
		mPageVolumeOff = bind.objectForKey("PageVolumeOff").toString().equals("1");
		
		mArySections = DorraRel.getArySectionData();
		mAryTOC = DorraRel.getAryTocData();
		
		return this;
	}
	
	public GenerateMBook setGenerateType(GenerateType generateType){
		mGenerateType = generateType;
		
		return this;
	}
	
	/**
	 * execute runs doInBackground on a worker thread, and a SwingWorker runs only once, so each
	 * export needs a new instance.
	 */
	public void start(){
		execute();
	}
	
	protected Void doInBackground(){
		try {
			makeBookInfoXml();
			moveCoverSource();
			moveSection();
			
			// For an export dir /out/Book, both zip cases write /out/Book.zip beside it. Only_Zip
			// then removes the folder, Both keeps it, and any other type leaves just the folder.
			switch(mGenerateType){
			case Only_Zip:
				ZipUtils.createZipFile(mExportDir.getPath(), mExportDir.getPath() + ".zip", true);
				removeDIR(mExportDir.getPath());
				// removeDIR empties the tree but leaves the root folder, so the root is deleted
				// here once it is empty.
				mExportDir.delete();
				break;
				
			case Both:
				ZipUtils.createZipFile(mExportDir.getPath(), mExportDir.getPath() + ".zip", true);
				break;
			default:
				break;
			}
			
			workResult = "Complete";
		} catch(Exception e){
			removeDIR(mExportDir.getPath());
			mExportDir.delete();
		}
		
		return null;
	}
	
	/**
	 * Runs on the event dispatch thread after doInBackground returns, which is why the progress
	 * bar and dialog are handled here.
	 */
	protected void done(){
		super.done();
		mProgress.setVisible(false);
		
		JOptionPane.showMessageDialog(null, "To " + mExportDir.toPath() + "\nGenerate " + workResult);
	}	
	
	protected void process(List<Void> chunks){ 
		super.process(chunks);
	} 
	
	private boolean makeBookInfoXml(){
		mBookInfoXml = XmlParser.writeBookInfoXml(mExportDir, mBind, DorraRel);
		if(mBookInfoXml != null){
			return true;
		}
		
		return false;
	}
	
	/**
	 * The cover image is always saved as cover.jpg whatever its own extension, plus medium.jpg at
	 * half scale and thumb.jpg at quarter scale. The movie keeps its own file name.
	 */
	private boolean moveCoverSource(){
		if(mFileCoverImage != null) {
			if(mFileCoverImage.exists()) {
				checkCopy(mFileCoverImage, mExportDir, "cover.jpg");
				makeScaleImg(mFileCoverImage.getPath(), mExportDir.getAbsolutePath()+File.separator+"medium.jpg", 0.5f);
				makeScaleImg(mFileCoverImage.getPath(), mExportDir.getAbsolutePath()+File.separator+"thumb.jpg", 0.25f);
			}
		}
		
		if(mFileCoverMovie != null){
			if(mFileCoverMovie.exists()){
				checkCopy(mFileCoverMovie, mExportDir);
			}
		}
		
		return false;
	}
	
	/**
	 * A resize failure is only printed, so a missing scaled image does not abort the export.
	 */
	private void makeScaleImg(String src, String dest, float scale) {
		File srcF = new File(src);
		File destF = new File(dest);
		try {
			ImageUtil.resize(srcF, destF, scale);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each section folder is recreated under the export dir with the same folder name, and its
	 * contents are copied recursively. The list is read from the binder here, not from
	 * mArySections.
	 */
	private boolean moveSection(){
		for(SectionData sectionData : DorraRel.getArySectionData()){
			File sectionDir = new File(sectionData.getPath());
			File exportDir = new File(mExportDir.getAbsolutePath() + File.separator + sectionDir.getName());
		
			exportDir.mkdir();
			checkCopy(sectionDir, exportDir);
		}
		
		return false;
	}

	/**
	 * For a directory, its contents, not the directory itself, go into targetF, and subfolders are
	 * created as it recurses. For a single file, the file is copied into targetF under its own
	 * name. targetF must already exist.
	 */
	private void checkCopy(File sourceF, File targetF){
		if(!sourceF.isFile()){
			File[] files = sourceF.listFiles();
			for(File file : files) {
				File temp = new File(targetF.getAbsolutePath() + File.separator + file.getName());
				if(file.isDirectory()) {
					temp.mkdir();
					checkCopy(file, temp);
				} else 
					FileUtil.copy(file,temp);
			}
		} else{
			File temp = new File(targetF.getAbsolutePath() + File.separator + sourceF.getName());
			FileUtil.copy(sourceF, temp);
		}
		
	}
	
	private void checkCopy(File sourceF, File targetF, String rename){
		File newTargetF = new File(targetF.getAbsolutePath() + File.separator + rename);
		FileUtil.copy(sourceF, newTargetF);
	}
	
	/**
	 * Works depth-first: files are deleted, and subfolders are emptied recursively and then
	 * deleted at the end of each loop step. The root passed in is left in place. Exceptions are
	 * printed.
	 */
	private static void removeDIR(String source){
		File listFile[]=new File(source).listFiles();  
		try {
			if(listFile.length>0){  
				for(int i=0;i<listFile.length;i++){  
					if(listFile[i].isFile()){  
						System.out.println(listFile[i].toString());  
						listFile[i].delete();  
					}else{  
						removeDIR(listFile[i].getPath());  
					}  
					listFile[i].delete();  
				}  
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
