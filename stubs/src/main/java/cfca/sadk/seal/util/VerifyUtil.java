/*
 * Stand-in for the maker's signing library (cfca.sadk): checks every signature of a PDF. Its byte
 * ranges must cover the revision it signs but for /Contents, and its CMS container must verify with
 * the signer's certificate, detached over the byte ranges or encapsulating their digest.
 */
package cfca.sadk.seal.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampToken;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.com.itextpdf.signatures.PdfPKCS7;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.seal.base.bean.sign.SealVerifyResult;
import cfca.sadk.seal.base.bean.sign.VerifyInfo;

public class VerifyUtil {

    /** True with no infos when the PDF has no signature; false with the reason at the first failure. */
    public static SealVerifyResult verify(byte[] pdf) {
        HashMap<String, VerifyInfo> infos = new HashMap<String, VerifyInfo>();
        try (PDDocument document = Loader.loadPDF(pdf)) {
            for (PDSignatureField field : document.getSignatureFields()) {
                PDSignature signature = field.getSignature();
                if (signature == null) {
                    continue;
                }
                String name = field.getFullyQualifiedName();
                try {
                    infos.put(name, check(pdf, name, signature));
                } catch (PKIException e) {
                    return new SealVerifyResult(false, infos, e.getMessage());
                } catch (Exception e) {
                    return new SealVerifyResult(false, infos, "signature " + name + " cannot be checked: "
                            + e.getMessage());
                }
            }
        } catch (Exception e) {
            return new SealVerifyResult(false, infos, "pdf cannot be read: " + e.getMessage());
        }
        return new SealVerifyResult(true, infos, null);
    }

    private static VerifyInfo check(byte[] pdf, String name, PDSignature signature) throws Exception {
        int[] range = signature.getByteRange();
        if (!coversRevision(pdf, range)) {
            throw new PKIException("signature " + name + ": its byte range does not cover the revision it signs");
        }
        byte[] contents = signature.getContents(pdf);
        if (!Arrays.equals(contents, signature.getContents())) {
            throw new PKIException("signature " + name + ": its byte range does not leave out its /Contents");
        }
        byte[] signed = signature.getSignedContent(pdf);

        CMSSignedData signedData = new CMSSignedData(contents);
        byte[] encapsulated = signedData.getSignedContent() == null ? null
                : (byte[]) signedData.getSignedContent().getContent();
        if (encapsulated == null) {
            signedData = new CMSSignedData(new CMSProcessableByteArray(signed), contents);
        }
        X509CertificateHolder signerCert = null;
        SignerInformation first = null;
        for (SignerInformation signer : signedData.getSignerInfos()) {
            if (encapsulated != null) {
                DigestCalculator digest = new JcaDigestCalculatorProviderBuilder().setProvider(Session.provider())
                        .build().get(signer.getDigestAlgorithmID());
                digest.getOutputStream().write(signed);
                if (!MessageDigest.isEqual(digest.getDigest(), encapsulated)) {
                    throw new PKIException("signature " + name + ": the document was changed after signing");
                }
            }
            Collection<X509CertificateHolder> certs = signedData.getCertificates().getMatches(signer.getSID());
            if (certs.isEmpty()) {
                throw new PKIException("signature " + name + ": the signer certificate is missing");
            }
            X509CertificateHolder cert = certs.iterator().next();
            boolean valid;
            try {
                // by the key alone: whether the certificate was valid at signing time is for the caller
                valid = signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(Session.provider())
                        .build(new JcaX509CertificateConverter().setProvider(Session.provider()).getCertificate(cert)
                                .getPublicKey()));
            } catch (CMSSignerDigestMismatchException e) {
                throw new PKIException("signature " + name + ": the document was changed after signing");
            }
            if (!valid) {
                throw new PKIException("signature " + name + ": the signature is invalid");
            }
            if (first == null) {
                first = signer;
                signerCert = cert;
            }
        }
        if (first == null) {
            throw new PKIException("signature " + name + ": no signer");
        }

        Calendar signDate = signature.getSignDate();
        AttributeTable signedAttributes = first.getSignedAttributes();
        Attribute signingTime = signedAttributes == null ? null : signedAttributes.get(CMSAttributes.signingTime);
        if (signingTime != null) {
            signDate = calendar(Time.getInstance(signingTime.getAttrValues().getObjectAt(0)).getDate());
        }
        Calendar timeStampDate = null;
        AttributeTable unsignedAttributes = first.getUnsignedAttributes();
        Attribute token = unsignedAttributes == null ? null
                : unsignedAttributes.get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
        if (token != null) {
            timeStampDate = calendar(new TimeStampToken(ContentInfo.getInstance(token.getAttrValues().getObjectAt(0)))
                    .getTimeStampInfo().getGenTime());
        }
        X509Certificate certificate = new JcaX509CertificateConverter().setProvider(Session.provider())
                .getCertificate(signerCert);
        return new VerifyInfo(name, certificate, new PdfPKCS7(signDate, timeStampDate));
    }

    /**
     * The ranges start at 0, leave out exactly one hex string, and end at the end of a revision
     * (an %%EOF, then end-of-line characters).
     */
    private static boolean coversRevision(byte[] pdf, int[] range) {
        if (range == null || range.length != 4 || range[0] != 0 || range[1] <= 0 || range[2] < range[1] + 2
                || range[3] < 0 || (long) range[2] + range[3] > pdf.length) {
            return false;
        }
        if (pdf[range[1]] != '<' || pdf[range[2] - 1] != '>') {
            return false;
        }
        for (int i = range[1] + 1; i < range[2] - 1; i++) {
            if (Character.digit(pdf[i], 16) < 0) {
                return false;
            }
        }
        int end = range[2] + range[3];
        while (end > 0 && (pdf[end - 1] == '\n' || pdf[end - 1] == '\r')) {
            end--;
        }
        return end >= 5 && "%%EOF".equals(new String(pdf, end - 5, 5, StandardCharsets.ISO_8859_1));
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
