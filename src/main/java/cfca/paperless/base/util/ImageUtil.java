/*
 * Parses hex colour strings into DeviceRgb values, and reads an image's pixel size through
 * ImageIO.
 */
package cfca.paperless.base.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import cfca.sadk.com.itextpdf.kernel.color.DeviceRgb;

/**
 * 图片与颜色工具类
 */
public class ImageUtil {

    /**
     * "#RRGGBB" ('#' optional) as a colour; null or empty gives black.
     */
    public static DeviceRgb hex2RGB(String hex) {
        if (StringUtil.isEmpty(hex)) {
            return new DeviceRgb(0, 0, 0);
        }
        // Text that is not hex throws NumberFormatException. For example, "#FF8000" becomes
        // 0xFF8000, which is split into red 255, green 128 and blue 0.
        int rgb = Integer.parseInt(hex.trim().replace("#", ""), 16);
        return new DeviceRgb(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
    }

    /**
     * {width, height} of the image in pixels.
     */
    public static float[] getImageWidth(byte[] image) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        // ImageIO.read returns null when no installed reader knows the format; that case is turned
        // into an IOException here.
        if (img == null) {
            throw new IOException("unsupported image");
        }
        return new float[] {img.getWidth(), img.getHeight()};
    }
}
