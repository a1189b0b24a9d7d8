/*
 * Stand-in for the iText 7 PdfPKCS7 bundled in the maker's signing library: the dates of a checked
 * PDF signature.
 */
package cfca.sadk.com.itextpdf.signatures;

import java.util.Calendar;

public class PdfPKCS7 {

    private final Calendar signDate;
    private final Calendar timeStampDate;

    public PdfPKCS7(Calendar signDate, Calendar timeStampDate) {
        this.signDate = signDate;
        this.timeStampDate = timeStampDate;
    }

    /** The signingTime signed attribute, else the signature dictionary's /M. */
    public Calendar getSignDate() {
        return signDate;
    }

    /** The timestamp token's time, null without a token. */
    public Calendar getTimeStampDate() {
        return timeStampDate;
    }
}
