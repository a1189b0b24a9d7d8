/* Stand-in for the maker's signing library (cfca.sadk): everything a PDF signature is made with. */
package cfca.sadk.seal.base.bean.sign;

import java.security.PrivateKey;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.com.itextpdf.signatures.ITSAClient;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.seal.base.util.CFCAP7Signer;
import cfca.sadk.x509.certificate.X509Cert;

public class SignInfoConfig {

    private Session session;
    private X509Cert[] chain;
    private PrivateKey privateKey;
    private Mechanism signAlg;
    private boolean p7ContainChain;
    private int pkcs7SigEstimatedSize = 8192;
    private ITSAClient tsaClient;
    private CFCAP7Signer p7Signer;
    private String javaScript;
    private int signatureVersion;
    private boolean secondHash;
    private boolean asyn;
    private byte[] originHash;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /** The signer's certificate first, then its issuers. */
    public X509Cert[] getChain() {
        return chain;
    }

    public void setChain(X509Cert[] chain) {
        this.chain = chain;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public Mechanism getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(Mechanism signAlg) {
        this.signAlg = signAlg;
    }

    /** Whether the container holds the whole chain, not only the signer's certificate. */
    public boolean isP7ContainChain() {
        return p7ContainChain;
    }

    public void setP7ContainChain(boolean p7ContainChain) {
        this.p7ContainChain = p7ContainChain;
    }

    /** The bytes reserved for the container in /Contents. */
    public int getPKCS7SigEstimatedSize() {
        return pkcs7SigEstimatedSize;
    }

    public void setPKCS7SigEstimatedSize(int pkcs7SigEstimatedSize) {
        this.pkcs7SigEstimatedSize = pkcs7SigEstimatedSize;
    }

    public ITSAClient getTsaClient() {
        return tsaClient;
    }

    public void setTsaClient(ITSAClient tsaClient) {
        this.tsaClient = tsaClient;
    }

    public CFCAP7Signer getP7Signer() {
        return p7Signer;
    }

    public void setP7Signer(CFCAP7Signer p7Signer) {
        this.p7Signer = p7Signer;
    }

    /** JavaScript run when the document opens. */
    public String getJavaScript() {
        return javaScript;
    }

    public void setJavaScript(String javaScript) {
        this.javaScript = javaScript;
    }

    public int getSignatureVersion() {
        return signatureVersion;
    }

    public void setSignatureVersion(int signatureVersion) {
        this.signatureVersion = signatureVersion;
    }

    public boolean isSecondHash() {
        return secondHash;
    }

    public void setSecondHash(boolean secondHash) {
        this.secondHash = secondHash;
    }

    /** True when the signature is made outside: the PDF is only prepared. */
    public boolean isAsyn() {
        return asyn;
    }

    public void setAsyn(boolean asyn) {
        this.asyn = asyn;
    }

    /** The digest of the signed byte ranges that an external second-hash signature was made over. */
    public byte[] getOriginHash() {
        return originHash;
    }

    public void setOriginHash(byte[] originHash) {
        this.originHash = originHash;
    }
}
