/* Stand-in for the iText 7 VerticalAlignment bundled in the maker's signing library. */
package cfca.sadk.com.itextpdf.layout.property;

public enum VerticalAlignment {
    TOP, MIDDLE, BOTTOM
}
