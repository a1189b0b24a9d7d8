/*
 * Stand-in for the maker's signing library (cfca.sadk): the PDFBox signature interface that gives the
 * container of an externally made signature: a PKCS#7 as it is, or a bare signature value wrapped
 * into a SignedData without signed attributes.
 */
package cfca.sadk.seal.base.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.DefaultCMSSignatureEncryptionAlgorithmFinder;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.com.itextpdf.signatures.ITSAClient;
import cfca.sadk.seal.base.bean.sign.SignInfoConfig;
import cfca.sadk.x509.certificate.X509Cert;

public class AsynCFCASigner implements SignatureInterface {

    private byte[] p7Signature;
    private SignInfoConfig signInfo;
    private byte[] rawSignature;
    private byte[] originHash;
    private boolean secondHash;
    private ITSAClient tsaClient;

    /** A PKCS#7 made by the caller over the signed byte ranges; it names its own algorithms. */
    public AsynCFCASigner(byte[] p7Signature, Mechanism mechanism) {
        this.p7Signature = p7Signature;
    }

    /** A bare signature value by the signer of signInfo's chain[0], with signInfo's mechanism. */
    public AsynCFCASigner(SignInfoConfig signInfo, byte[] rawSignature) {
        this.signInfo = signInfo;
        this.rawSignature = rawSignature;
    }

    /** The digest D of the signed byte ranges that a second-hash signature was made over. */
    public void setOriginHash(byte[] originHash) {
        this.originHash = originHash;
    }

    public void setSecondHash(boolean secondHash) {
        this.secondHash = secondHash;
    }

    public void setTsaClient(ITSAClient tsaClient) {
        this.tsaClient = tsaClient;
    }

    /**
     * The container for the signed content. A bare value is wrapped detached, or, with second hash,
     * encapsulating D (the value was then made over D as the message).
     */
    @Override
    public byte[] sign(InputStream content) throws IOException {
        ITSAClient tsa = tsaClient != null || signInfo == null ? tsaClient : signInfo.getTsaClient();
        try {
            if (p7Signature != null) {
                return tsa == null ? p7Signature : CFCAP7Signer.encode(new CMSSignedData(p7Signature), tsa);
            }
            byte[] hash = secondHash && originHash != null ? originHash : signInfo.getOriginHash();
            AlgorithmIdentifier signatureAlg = new DefaultSignatureAlgorithmIdentifierFinder()
                    .find(signInfo.getSignAlg().getSignatureName());
            AlgorithmIdentifier digestAlg = new DefaultDigestAlgorithmIdentifierFinder().find(signatureAlg);
            X509Cert[] chain = signInfo.getChain();
            ASN1EncodableVector certificates = new ASN1EncodableVector();
            for (X509Cert cert : chain) {
                certificates.add(Certificate.getInstance(cert.getEncoded()));
            }
            SignerInfo signerInfo = new SignerInfo(
                    new SignerIdentifier(new IssuerAndSerialNumber(Certificate.getInstance(chain[0].getEncoded()))),
                    digestAlg, (ASN1Set) null,
                    new DefaultCMSSignatureEncryptionAlgorithmFinder().findEncryptionAlgorithm(signatureAlg),
                    new DEROctetString(rawSignature), (ASN1Set) null);
            ContentInfo encapsulated = new ContentInfo(CMSObjectIdentifiers.data,
                    hash == null ? null : new DEROctetString(hash));
            SignedData signedData = new SignedData(new DERSet(digestAlg), encapsulated, new DERSet(certificates),
                    null, new DERSet(signerInfo));
            return CFCAP7Signer.encode(
                    new CMSSignedData(new ContentInfo(CMSObjectIdentifiers.signedData, signedData)), tsa);
        } catch (CMSException | PKIException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
