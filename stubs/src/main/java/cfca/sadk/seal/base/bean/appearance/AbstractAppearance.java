/*
 * Stand-in for the maker's signing library (cfca.sadk): what every seal or drawn appearance has
 * (field, page, box, transparency, offset, origin) and the text members shared by the text-bearing
 * appearances.
 */
package cfca.sadk.seal.base.bean.appearance;

import cfca.sadk.com.itextpdf.kernel.color.Color;
import cfca.sadk.com.itextpdf.kernel.font.PdfFont;
import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;

public abstract class AbstractAppearance {

    private String signFieldName;
    private int pageNum = 1;
    private Rectangle rectangle;
    private float transparency = 1;
    private float offsetX;
    private float offsetY;
    private boolean hidden;
    private String reason;
    private String location;
    private boolean upperLeftCoordinate;

    private String signText;
    private PdfFont font;
    private float fontSize = 12;
    private Color fontColor = Color.BLACK;
    private boolean bold;

    public String getSignFieldName() {
        return signFieldName;
    }

    public void setSignFieldName(String signFieldName) {
        this.signFieldName = signFieldName;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }

    public void setRectangle(Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /** True: the rectangle's y is measured from the top of the page; false: from the bottom. */
    public boolean isUpperLeftCoordinate() {
        return upperLeftCoordinate;
    }

    public void setUpperLeftCoordinate(boolean upperLeftCoordinate) {
        this.upperLeftCoordinate = upperLeftCoordinate;
    }

    public String getSignText() {
        return signText;
    }

    public void setSignText(String signText) {
        this.signText = signText;
    }

    /** Null means the default font. */
    public PdfFont getFont() {
        return font;
    }

    public void setFont(PdfFont font) {
        this.font = font;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
