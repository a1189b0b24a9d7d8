/*
 * Describes one piece of text to draw on a PDF: its value, font, size, colour and placement, all
 * held as strings. Lists of these make up the 1003 and 1004 request bodies.
 */
package cfca.paperless.dto.bean;

/**
 * 合成文本信息: type "2" draws the text at lx/ly on pageNo, type "3" at every hit of the
 * keyword, moved by offsetX/offsetY.
 */
public class TextBean {

    private String textValue;
    /**
     * Font name, size and colour are passed along as text; the bean neither validates a font name
     * nor parses the size or colour.
     */
    private String textFontName;
    private String textFontSize;
    private String textColor;
    /**
     * The placement group not used by the chosen type can stay null; no setter enforces that the
     * matching group is filled.
     */
    private String type;
    private String pageNo;
    private String lx;
    private String ly;
    private String keyword;
    /**
     * Kept as text, so a negative shift must be written with its sign, such as "-10".
     */
    private String offsetX;
    private String offsetY;

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public String getTextFontName() {
        return textFontName;
    }

    public void setTextFontName(String textFontName) {
        this.textFontName = textFontName;
    }

    public String getTextFontSize() {
        return textFontSize;
    }

    public void setTextFontSize(String textFontSize) {
        this.textFontSize = textFontSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
}
