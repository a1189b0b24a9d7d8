/*
 * Stand-in for the maker's signing library (cfca.sadk): the TrueType fonts (.ttf) under
 * /usr/share/fonts, or the folder in the system property cfca.sadk.fontsPath, by family name.
 */
package cfca.sadk.seal.base.util;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.fontbox.ttf.NamingTable;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;

import cfca.sadk.com.itextpdf.kernel.font.PdfFont;
import cfca.sadk.seal.base.exception.SealException;

public class FontsFactory {

    private static FontsFactory instance;

    private final Map<String, PdfFont> fonts = new TreeMap<String, PdfFont>();

    private FontsFactory() {
        scan(new File(System.getProperty("cfca.sadk.fontsPath", "/usr/share/fonts")));
    }

    public static synchronized FontsFactory getInstance() {
        if (instance == null) {
            instance = new FontsFactory();
        }
        return instance;
    }

    /** Of several files of one family, the regular one is kept. */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (file.getName().toLowerCase().endsWith(".ttf")) {
                try (TrueTypeFont ttf = new TTFParser().parse(new RandomAccessReadBufferedFile(file))) {
                    NamingTable naming = ttf.getNaming();
                    String family = naming.getFontFamily();
                    String style = String.valueOf(naming.getFontSubFamily());
                    if (family != null && (!fonts.containsKey(family) || style.matches("Regular|Book|Normal"))) {
                        fonts.put(family, new PdfFont(file));
                    }
                } catch (IOException e) {
                    // not a usable font: left out
                }
            }
        }
    }

    public Set<String> getFontNames() {
        return fonts.keySet();
    }

    /**
     * The font of that family (one object per family, so a document embeds it once); it is
     * embedded as a subset of the glyphs drawn with it.
     */
    public PdfFont getSubSetFont(String fontName, String text) throws SealException {
        PdfFont font = fonts.get(fontName);
        if (font == null) {
            throw new SealException("fontInfo is not found: " + fontName);
        }
        return font;
    }

    /** As getSubSetFont(fontName, text); the flag changes nothing here. */
    public PdfFont getSubSetFont(String fontName, String text, boolean flag) throws SealException {
        return getSubSetFont(fontName, text);
    }
}
