/* Stand-in for the maker's signing library (cfca.sadk): file attachment annotations, on page 1. */
package cfca.sadk.seal.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;

import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.seal.base.bean.annotation.Annotation;
import cfca.sadk.seal.base.bean.annotation.AnnotationList;

public class AnnotationUtil {

    /** Each annotation's file embedded and shown by a file attachment annotation on page 1. */
    public static void addAnnotationList(InputStream in, OutputStream out, AnnotationList annotations)
            throws IOException {
        try (PDDocument doc = Loader.loadPDF(new RandomAccessReadBuffer(in))) {
            PDPage page = doc.getPage(0);
            for (Annotation annotation : annotations) {
                PDEmbeddedFile file = new PDEmbeddedFile(doc, new ByteArrayInputStream(annotation.getFileData()));
                file.setSize(annotation.getFileData().length);
                PDComplexFileSpecification spec = new PDComplexFileSpecification();
                spec.setFile(annotation.getFileDisplay());
                spec.setFileUnicode(annotation.getFileDisplay());
                spec.setEmbeddedFile(file);
                spec.setEmbeddedFileUnicode(file);
                PDAnnotationFileAttachment attachment = new PDAnnotationFileAttachment();
                Rectangle r = annotation.getRect();
                attachment.setRectangle(new PDRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
                attachment.setContents(annotation.getFileDisplay());
                attachment.setFile(spec);
                attachment.constructAppearances(doc);
                page.getAnnotations().add(attachment);
            }
            doc.save(out);
        }
    }
}
