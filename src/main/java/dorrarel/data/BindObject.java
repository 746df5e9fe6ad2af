/*
 * Holds the sections and table-of-contents entries being bound, counts their sections and pages,
 * and turns both lists into lists of string-keyed maps. The getters return the live lists and the
 * setters keep the caller's list itself, so changes made through either side are shared with this
 * object.
 */
package dorrarel.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BindObject {
  /** セクション情報リスト */
  public ArrayList<SectionData> mArySectionData;
  /** Toc情報リスト */
  public ArrayList<TocData> mAryTocData;

  public BindObject() {
    initialize();
  }

  /**
   * 初期化
   */
  public void initialize()
  {
    // Replaces both lists with new empty ones; a caller still holding an old list keeps its
    // contents, but this object no longer sees them.
    mArySectionData = new ArrayList<SectionData>();
    mAryTocData = new ArrayList<TocData>();
  }

  /**
   * 扱っているセクション数を返す
   * @return セクション数
   */
  public int countArySectionData() {
    return mArySectionData.size();
  }

  /**
   * 扱っている全ページ数を返す
   * @return 全ページ数
   */
  public int countPageOfArySectionData() {
    int retPages = 0;
    for (SectionData tmpSectionData : mArySectionData) {
      // Each page count is stored as text and parsed here, so counts "3" and "5" give 8, while an
      // unset or non-integer count makes parseInt throw NumberFormatException and no total is
      // returned.
      retPages += Integer.parseInt(tmpSectionData.getNumberOfPages());
    }
    return retPages;
  }

  /**
   * セクションリストを返す
   * @return セクションリスト
   */
  public ArrayList<SectionData> getArySectionData() {
    return mArySectionData;
  }

  /**
   * Tocリストを返す
   * @return Tocリスト
   */
  public ArrayList<TocData> getAryTocData() {
    return mAryTocData;
  }

  /**
   * セクションリストをセットする
   * @param tmpArySectionData セクションリスト
   */
  public void setArySectionData(ArrayList<SectionData> tmpArySectionData) {
    mArySectionData = tmpArySectionData;
  }

  /**
   * Tocリストをセットする
   * @param tmpAryTocData Tocリスト
   */
  public void setAryTocData(ArrayList<TocData> tmpAryTocData) {
    mAryTocData = tmpAryTocData;
  }

  /**
   * セクション名で指定されたTOCアイテムの削除を行う。
   * @param sectionName 除去するセクション名
   */
  public void removeTocItemBySectionName(String sectionName) {
    // Removing through the iterator rather than the list avoids ConcurrentModificationException,
    // and every entry with a matching name is removed, not just the first.
    for (Iterator<TocData> it = mAryTocData.iterator(); it.hasNext();) {
    	TocData tocData = it.next();
      if (tocData.getSectionName().equals(sectionName)) {
        it.remove();
      }
    }
  }

  /**
   * 辞書で表現された SectionDataのリストを取得する。
   * @return セクション情報の Mapオブジェクトを返す。
   */
  public ArrayList<Map<String,Object>> getMapedSectionAry() {
    ArrayList<Map<String,Object>>  retAry = new ArrayList<Map<String, Object>>();
    for (SectionData sectionData : mArySectionData) {
      retAry.add(convertSectionDataToMap(sectionData));
    }

    return retAry;
  }

  /**
   * SectionData を、Map に変換する。
   * @param sectionData 変換対象のセクションデータ
   * @return 変換されたセクションデータの Mapオブジェクト
   */
  public Map<String,Object> convertSectionDataToMap(SectionData sectionData)
  {
    Map<String,Object> retMap = new HashMap<String, Object>();

    // Only the Path item is copied, under the key "Path" taken from the enum constant's name.
    retMap.put(SectionData.Item.Path.name(),
               sectionData.get(SectionData.Item.Path));

    return retMap;
  }

  /**
   * 辞書で表現された TocDataのリストを取得する。
   * @return 変換された Tocデータの Mapオブジェクトのリスト
   */
  public ArrayList<Map<String, Object>> getMapedTocAry()
  {
    ArrayList<Map<String, Object>> retAry = new ArrayList<Map<String, Object>>();
    for( TocData tocData :mAryTocData) {
        retAry.add(convertTocDataToMap(tocData));
    }

    return retAry;
  }

  /**
   * TocData を、Map に変換する。
   * @param tocData 変換対象の Tocデータ
   * @return 変換された Tocデータの Mapオブジェクト
   */
  public Map<String,Object> convertTocDataToMap(TocData tocData)
  {
    Map<String,Object> retMap = new HashMap<String, Object>();

    // These keys are the same ones TocData.put accepts, so each map can be replayed into a
    // TocData; the page index travels under "PageNo".
    retMap.put("Title", tocData.getTitle());
    retMap.put("SectionName", tocData.getSectionName());
    retMap.put("PageNo", tocData.getPageIndex());
    retMap.put("Description", tocData.getDescription());

    return retMap;
  }
}
