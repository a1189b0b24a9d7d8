/* Stand-in for the maker's signing library (cfca.sadk): the size of an SVG image. */
package cfca.sadk.ofd.base.common;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class SVGUtil {

    /**
     * {width, height} of the SVG root: its width and height attributes (the number, any unit
     * dropped), else the size of its viewBox.
     */
    public static float[] getSVGPixel(byte[] svg) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(svg)).getDocumentElement();
        String width = root.getAttribute("width");
        String height = root.getAttribute("height");
        if (width.isEmpty() || height.isEmpty()) {
            String[] box = root.getAttribute("viewBox").trim().split("[\\s,]+");
            return new float[] {Float.parseFloat(box[2]), Float.parseFloat(box[3])};
        }
        return new float[] {number(width), number(height)};
    }

    private static float number(String length) {
        return Float.parseFloat(length.trim().replaceAll("[^0-9.]+$", ""));
    }
}
