/*
 * Holds the fields shared by seal strategies: the placement kind, the hash algorithm, the seal
 * image or text, text styling, date text and the page position. Apart from the image bytes, the
 * location list and the date flag, every value is a String, numbers included, so defaults such as
 * "0", "1", "12" and "0.2" are text. ValidateUtil.checkStrategy reads only the type, the hash
 * algorithm and the placement fields; all other fields pass through unchecked.
 */
package cfca.paperless.dto.bean;

import java.util.List;

/**
 * 签章策略公共字段. sealType: "1" blank signature field, "2" coordinates, "3" keyword
 */
public class BaseStrategy {
    /**
     * Must be "1", "2" or "3", or ValidateUtil rejects the strategy.
     */
    private String sealType;
    /**
     * Required to be non-blank for every seal type; the value is not checked against a list of
     * algorithms.
     */
    private String hashAlg;
    private String sealReason;
    private String sealLocation;
    private String offsetX = "0";
    private String offsetY = "0";
    private String fillOpacity = "1";
    /**
     * The setter stores the caller's array and the getter returns that same array, so changing it
     * outside changes the strategy.
     */
    private byte[] sealImageData;
    private String sealText;
    private String keyword;
    /**
     * Required when sealType is "1" and location checks are on.
     */
    private String signatureFieldName;
    private String fontSize = "12";
    private String fontColor;
    private String businessCode;
    private String businessColor;
    private String businessFamily;
    private String businessFontSize = "12";
    private String textRectHeightPercent = "0.2";
    /** Whether date text goes under the image; the text itself is addDateText (the current date when empty) */
    private boolean isAddDateText;
    private String addDateText;
    private String visible;
    private String family;
    /**
     * With sealType "2", a non-empty list lets pageNo, lx and ly be left empty.
     */
    private List<SignLocation> signLocationList;
    /**
     * Page number as text; required for type 3, and for type 2 when there is no sign-location
     * list.
     */
    private String pageNo;
    /**
     * lx and ly are required together, in the same cases as pageNo.
     */
    private String lx;
    private String ly;
    /**
     * Display size as text, with no default; the example passes "40".
     */
    private String displaySize;
    private String dateRectHeight;
    private String dateFontSize;
    private String dateFontFamily;
    private String dateFontColor;
    private String width;
    private String height;
    private String isCenterCoordinate;

    public String getSealType() {
        return sealType;
    }

    public void setSealType(String sealType) {
        this.sealType = sealType;
    }

    public String getHashAlg() {
        return hashAlg;
    }

    public void setHashAlg(String hashAlg) {
        this.hashAlg = hashAlg;
    }

    public String getSealReason() {
        return sealReason;
    }

    public void setSealReason(String sealReason) {
        this.sealReason = sealReason;
    }

    public String getSealLocation() {
        return sealLocation;
    }

    public void setSealLocation(String sealLocation) {
        this.sealLocation = sealLocation;
    }

    public String getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(String offsetX) {
        this.offsetX = offsetX;
    }

    public String getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(String offsetY) {
        this.offsetY = offsetY;
    }

    public String getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(String fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    public byte[] getSealImageData() {
        return sealImageData;
    }

    public void setSealImageData(byte[] sealImageData) {
        this.sealImageData = sealImageData;
    }

    public String getSealText() {
        return sealText;
    }

    public void setSealText(String sealText) {
        this.sealText = sealText;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSignatureFieldName() {
        return signatureFieldName;
    }

    public void setSignatureFieldName(String signatureFieldName) {
        this.signatureFieldName = signatureFieldName;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getBusinessColor() {
        return businessColor;
    }

    public void setBusinessColor(String businessColor) {
        this.businessColor = businessColor;
    }

    public String getBusinessFamily() {
        return businessFamily;
    }

    public void setBusinessFamily(String businessFamily) {
        this.businessFamily = businessFamily;
    }

    public String getBusinessFontSize() {
        return businessFontSize;
    }

    public void setBusinessFontSize(String businessFontSize) {
        this.businessFontSize = businessFontSize;
    }

    public String getTextRectHeightPercent() {
        return textRectHeightPercent;
    }

    public void setTextRectHeightPercent(String textRectHeightPercent) {
        this.textRectHeightPercent = textRectHeightPercent;
    }

    /**
     * This getter reads the boolean flag; getAddDateText reads the text, not the flag.
     */
    public boolean isAddDateText() {
        return isAddDateText;
    }

    /**
     * This setter is overloaded with the String setter below: a boolean argument sets the flag and
     * a String argument sets the text, and neither setter touches the other field.
     */
    public void setAddDateText(boolean isAddDateText) {
        this.isAddDateText = isAddDateText;
    }

    public String getAddDateText() {
        return addDateText;
    }

    public void setAddDateText(String addDateText) {
        this.addDateText = addDateText;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes the strategy.
     */
    public List<SignLocation> getSignLocationList() {
        return signLocationList;
    }

    public void setSignLocationList(List<SignLocation> signLocationList) {
        this.signLocationList = signLocationList;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getLy() {
        return ly;
    }

    public void setLy(String ly) {
        this.ly = ly;
    }

    public String getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(String displaySize) {
        this.displaySize = displaySize;
    }

    public String getDateRectHeight() {
        return dateRectHeight;
    }

    public void setDateRectHeight(String dateRectHeight) {
        this.dateRectHeight = dateRectHeight;
    }

    public String getDateFontSize() {
        return dateFontSize;
    }

    public void setDateFontSize(String dateFontSize) {
        this.dateFontSize = dateFontSize;
    }

    public String getDateFontFamily() {
        return dateFontFamily;
    }

    public void setDateFontFamily(String dateFontFamily) {
        this.dateFontFamily = dateFontFamily;
    }

    public String getDateFontColor() {
        return dateFontColor;
    }

    public void setDateFontColor(String dateFontColor) {
        this.dateFontColor = dateFontColor;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Despite the "is" prefix, this value is a String with no default, and nothing here parses it.
     */
    public String getIsCenterCoordinate() {
        return isCenterCoordinate;
    }

    public void setIsCenterCoordinate(String isCenterCoordinate) {
        this.isCenterCoordinate = isCenterCoordinate;
    }
}
