/*
 * Reads, updates and produces the XML files that describe a book and its sections. A section's
 * SectionInfo.xml is a flat xml root whose children are named after the Item values; it can be
 * parsed into a SectionData, or its existing children can be overwritten from one in place.
 * BookInfo.xml is built from a property-list dictionary and a BindObject's sections and TOC
 * entries, with addElement adding each text child. It is then written with indentation and CDATA
 * sections. Errors are printed or swallowed rather than thrown, and the two methods that return a
 * value give null on failure.
 */
package dorrarel.util;

import com.dd.plist.NSDictionary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import dorrarel.data.BindObject;
import dorrarel.data.SectionData;
import dorrarel.data.SectionData.Item;
import dorrarel.data.TocData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {
	
	private static final String SECTION_TITLE = "SectionTitle";
	private static final String DESCRIPTION = "Description";
	private static final String SECTION_THUMBNAIL = "SectionThumbnail";
	private static final String NUMBER_OF_PAGES = "NumberOfPages";
	private static final String PAGE_SIZE = "PageSize";
	private static final String PATH = "Path";
	private static final String VERSION = "Version";

	public static void overWriteSectionInfo(SectionData sectionData){
		try {
			DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			docBuildFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuildFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuildFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
			
			// The file is always SectionInfo.xml inside the directory given by the section's path,
			// and the same path is used again for writing.
			FileInputStream in = new FileInputStream(sectionData.getPath() + File.separator + "SectionInfo.xml");
			Document doc =  docBuild.parse(in,"UTF-8");
			
			XPath xpath = XPathFactory.newInstance().newXPath();
			
			Node node = null;
			
			// Each Item name is used as a child element name under the root, so Item X maps to
			// /xml/X. Only elements already present are updated; a missing one gives an empty node
			// list whose item(0) is null, and nothing is added for it.
			for (Item item : Item.values()){
				NodeList nodes = (NodeList) xpath.evaluate("/xml/"+ item, doc, XPathConstants.NODESET);
				if (nodes != null){
					
					node = nodes.item(0);
					if (node != null){
						node.setTextContent(sectionData.get(item));
					}
				}
				
			}
			doc.setXmlStandalone(true);
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			
			DOMSource source = new DOMSource(doc);
			
			// The output replaces the file that was read, and no indentation or encoding
			// properties are set on this transformer.
			try (FileOutputStream out = new FileOutputStream(sectionData.getPath() + File.separator + "SectionInfo.xml")) {
				transformer.transform(source, new StreamResult(out));
			}
			
		} catch (Exception e){
			// Any failure, such as a missing file or malformed XML, is only printed, and the
			// caller is not told.
			e.printStackTrace();
		}
	}
	public static SectionData parseSectionInfo(File sectionInfoFile){
		// Stays null if opening or parsing the file fails, which is how callers detect failure.
		SectionData tmpSectionData = null;
		try {
			DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			docBuildFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuildFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuildFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
			FileInputStream in = new FileInputStream(sectionInfoFile);
			XPath xpath = XPathFactory.newInstance().newXPath();
			Document doc =  docBuild.parse(in,"UTF-8");
			
			tmpSectionData = new SectionData();
			// Errors inside the loop are swallowed separately, so the already created SectionData
			// is returned holding only the items read before the failure.
			try {
				for (Item item: Item.values()){
					// The path comes from the file location, not from the XML
					if (item == Item.Path){
						tmpSectionData.put(item, sectionInfoFile.getParent());
						continue;
					}
						
					NodeList nodes = (NodeList) xpath.evaluate("/xml/"+ item, doc, XPathConstants.NODESET);
					// A missing element makes nodes.item(0) null and this call throw, which ends
					// the loop and leaves later items in Item order unset; an empty element has no
					// first child and is simply skipped.
					Node node = nodes.item(0).getFirstChild();
					if (node == null){
						continue;
					}
					tmpSectionData.put(item, node.getNodeValue());
				}
			} catch (Exception e){
				
			}
			
		} catch (Exception e) {
		}
		return tmpSectionData;
	}
	
	/**
	 * Appends a key element holding val as its text to targetElement; the text is escaped on
	 * output unless the element name is listed for CDATA.
	 */
	private static void addElement(Document doc, Element targetElement, String key, String val){
		Element subEle = doc.createElement(key);
		subEle.appendChild(doc.createTextNode(val));
		targetElement.appendChild(subEle);
	}
	
	/**
	 * Returns the written BookInfo.xml, or null if anything fails while building or writing it.
	 */
	public static File writeBookInfoXml(File exportDir, NSDictionary bind, BindObject DorraRel){
		File bookInfoXml = new File(exportDir.getPath() + File.separator + "BookInfo.xml");
		StreamResult result = null;
		
		System.out.println("writeBookInfoXml " + bookInfoXml.getPath());
		
		try {
			// mkdir creates only the last directory level, so the parent of exportDir must already
			// exist.
			if (!exportDir.exists()) exportDir.mkdir();
			if (!bookInfoXml.exists()) bookInfoXml.createNewFile();
			
			DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
			
			Document doc = docBuild.newDocument();
			Element rootEle = doc.createElement("xml");
			doc.appendChild(rootEle);
			
			addElement(doc, rootEle, "Version", "2.5");
			addElement(doc, rootEle, "BookTitle", bind.objectForKey("BookTitle").toString());
			addElement(doc, rootEle, "SubTitle", bind.objectForKey("SubTitle").toString());
			addElement(doc, rootEle, "Author", bind.objectForKey("Author").toString());
			addElement(doc, rootEle, "Publisher", bind.objectForKey("Publisher").toString());
			addElement(doc, rootEle, "Description", bind.objectForKey("Description").toString());
			addElement(doc, rootEle, "iOS.InAppID", bind.objectForKey("iOSInAppID").toString());
			addElement(doc, rootEle, "InAppStartPage", bind.objectForKey("InAppStartPage").toString());
			// Cover image names are fixed; only CoverMovie comes from the dictionary, reduced to
			// its file name, so /a/b/intro.mp4 becomes intro.mp4.
			addElement(doc, rootEle, "CoverImage", "cover.jpg");
			addElement(doc, rootEle, "CoverThumbnail", "thumb.jpg");
			addElement(doc, rootEle, "CoverMedium", "medium.jpg");
			addElement(doc, rootEle, "CoverMovie", new File(bind.objectForKey("CoverMovie").toString()).getName());
			// A flag stored as "1" becomes YES; any other value, including "0" or "true", becomes
			// NO.
			addElement(doc, rootEle, "DisableWebboxReaction", bind.objectForKey("BlockWebbox").toString().equals("1") ? "YES" : "NO");
			addElement(doc, rootEle, "PageCurling", bind.objectForKey("PageCurling").toString().equals("1") ? "YES" : "NO");
			addElement(doc, rootEle, "PageVolumeOff", bind.objectForKey("PageVolumeOff").toString().equals("1") ? "YES" : "NO");
			addElement(doc, rootEle, "ViewMode", bind.objectForKey("Orientation").toString());
			addElement(doc, rootEle, "NumberOfPages", String.valueOf(DorraRel.countPageOfArySectionData()));
			// The page size comes from the first section only, so an empty section list makes
			// get(0) throw and the method return null.
			addElement(doc, rootEle, "PageSize", DorraRel.getArySectionData().get(0).getPageSize());
			
			Element secEle = doc.createElement("Sections");
			rootEle.appendChild(secEle);
			for(SectionData sectiondata : DorraRel.getArySectionData()) {
				Element tmpSecEle = doc.createElement("Section");
				secEle.appendChild(tmpSecEle);
				// The title is the folder name up to ".section", so Intro.section gives Intro; a
				// name without ".section" makes indexOf return -1 and substring throw, which fails
				// the whole export.
				addElement(doc, tmpSecEle, "SectionTitle", sectiondata.getName().substring(0, sectiondata.getName().indexOf(".section")));
				addElement(doc, tmpSecEle, "SectionFolder", sectiondata.getName());
				addElement(doc, tmpSecEle, "Description", " ");
				addElement(doc, tmpSecEle, "ShowInTOC", "YES");
				addElement(doc, tmpSecEle, "NumberOfPages", sectiondata.getNumberOfPages());
			}
			
			// The TOC element is left out entirely when there are no TOC entries.
			if (DorraRel.getAryTocData().size() > 0) {
				Element tocEle = doc.createElement("TOC");
				rootEle.appendChild(tocEle);
				for(TocData tocdata : DorraRel.getAryTocData()) {
					Element tmpTocEle = doc.createElement("Item");
					tocEle.appendChild(tmpTocEle);
					addElement(doc, tmpTocEle, "Title", tocdata.getTitle());
					addElement(doc, tmpTocEle, "SectionName", tocdata.getSectionRealName());
					addElement(doc, tmpTocEle, "PageIndex", tocdata.getPageIndex());
					addElement(doc, tmpTocEle, "Description", tocdata.getDescription());
				}
			}
			
			doc.setXmlStandalone(true);
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			// The text of the listed elements is written as CDATA sections, and names match
			// wherever they appear, so Description covers the book, section and TOC entries alike.
			transformer.setOutputProperty("cdata-section-elements", "BookTitle SubTitle Author Publisher Description CoverImage SectionTitle SectionFolder Description Title SectionName PageIndex");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // This key is specific to the Apache-based transformer; it sets the indent to four
            // spaces.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			
			DOMSource source = new DOMSource(doc);
			
			result = new StreamResult(new FileOutputStream(bookInfoXml));
			transformer.transform(source, result);
			System.out.println("File saved!");
			
		} catch (Exception e) {
			// The method returns null on failure, even if an empty file was already created above.
			bookInfoXml = null;
			e.printStackTrace();
		} finally {
			// The result stream is flushed and closed here whether or not the transform succeeded.
			try {
				if (result != null) {
					result.getOutputStream().flush();
					result.getOutputStream().close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bookInfoXml;
	}

}
