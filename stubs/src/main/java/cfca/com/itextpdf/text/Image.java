/*
 * Stand-in for the iText 5 Image bundled in the maker's signing library: an image's resolution,
 * read from its metadata with javax.imageio.
 */
package cfca.com.itextpdf.text;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NodeList;

public class Image {

    private final int dpiX;
    private final int dpiY;

    private Image(int dpiX, int dpiY) {
        this.dpiX = dpiX;
        this.dpiY = dpiY;
    }

    public static Image getInstance(byte[] data) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                throw new IOException("unsupported image");
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_1.0");
                return new Image(dpi(root, "HorizontalPixelSize"), dpi(root, "VerticalPixelSize"));
            } finally {
                reader.dispose();
            }
        }
    }

    /** Dots per inch from the size of a pixel in millimetres; 0 when the image does not say. */
    private static int dpi(IIOMetadataNode root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        if (nodes.getLength() == 0) {
            return 0;
        }
        float mm = Float.parseFloat(((IIOMetadataNode) nodes.item(0)).getAttribute("value"));
        return mm > 0 ? Math.round(25.4f / mm) : 0;
    }

    public int getDpiX() {
        return dpiX;
    }

    public int getDpiY() {
        return dpiY;
    }
}
