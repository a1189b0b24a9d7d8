/*
 * Stand-in for the maker's signing library (cfca.sadk): the PDFBox signature interface that digests
 * the signed byte ranges and, with a private key, makes the detached CMS SignedData for them.
 */
package cfca.sadk.seal.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.com.itextpdf.signatures.ITSAClient;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.seal.base.bean.sign.SignInfoConfig;
import cfca.sadk.x509.certificate.X509Cert;

public class CFCAP7Signer implements SignatureInterface {

    private final SignInfoConfig signInfo;
    private byte[] hashValue;

    public CFCAP7Signer(SignInfoConfig signInfo) {
        this.signInfo = signInfo;
    }

    /** The digest of the signed byte ranges, made with the mechanism's digest by the last sign(). */
    public byte[] getHashValue() {
        return hashValue;
    }

    /**
     * The DER CMS SignedData for the content, or an empty array when the signature is made outside
     * (asyn, or no private key). Throws "x509Cert is expired" when the signing certificate is out of
     * its validity now.
     */
    @Override
    public byte[] sign(InputStream content) throws IOException {
        byte[] data = IOUtils.toByteArray(content);
        Mechanism mechanism = signInfo.getSignAlg();
        X509Cert[] chain = signInfo.getChain();
        try {
            hashValue = MessageDigest.getInstance(mechanism.getDigestName(), Session.provider()).digest(data);
            if (chain != null) {
                try {
                    chain[0].getX509Certificate().checkValidity();
                } catch (GeneralSecurityException e) {
                    throw new IOException("x509Cert is expired: " + chain[0].getSubject(), e);
                }
            }
            if (signInfo.isAsyn() || signInfo.getPrivateKey() == null) {
                return new byte[0];
            }
            List<X509Certificate> certificates = new ArrayList<X509Certificate>();
            for (X509Cert cert : chain) {
                certificates.add(cert.getX509Certificate());
                if (!signInfo.isP7ContainChain()) {
                    break;
                }
            }
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(Session.provider()).build()).build(
                    new JcaContentSignerBuilder(mechanism.getSignatureName()).setProvider(Session.provider())
                            .build(signInfo.getPrivateKey()), certificates.get(0)));
            generator.addCertificates(new JcaCertStore(certificates));
            return encode(generator.generate(new CMSProcessableByteArray(data), false), signInfo.getTsaClient());
        } catch (GeneralSecurityException | OperatorCreationException | CMSException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * The DER encoding of the container; with a TSA client, each signer first gets a timestamp token
     * over its signature value as the unsigned attribute id-aa-signatureTimeStampToken.
     */
    static byte[] encode(CMSSignedData signedData, ITSAClient tsaClient) throws IOException {
        if (tsaClient != null) {
            List<SignerInformation> signers = new ArrayList<SignerInformation>();
            for (SignerInformation signer : signedData.getSignerInfos()) {
                byte[] token;
                try {
                    token = tsaClient.getTimeStampToken(MessageDigest.getInstance(tsaClient.getDigestAlgorithm(),
                            Session.provider()).digest(signer.getSignature()));
                } catch (Exception e) {
                    throw new IOException("timestamp failed: " + e.getMessage(), e);
                }
                AttributeTable unsigned = signer.getUnsignedAttributes();
                if (unsigned == null) {
                    unsigned = new AttributeTable(new ASN1EncodableVector());
                }
                signers.add(SignerInformation.replaceUnsignedAttributes(signer, unsigned.add(
                        PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, ASN1Primitive.fromByteArray(token))));
            }
            signedData = CMSSignedData.replaceSigners(signedData, new SignerInformationStore(signers));
        }
        return signedData.getEncoded(ASN1Encoding.DER);
    }
}
