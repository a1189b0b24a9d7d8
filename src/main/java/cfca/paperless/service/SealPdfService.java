/*
 * Applies seal signatures to PDF bytes through a software crypto session, either in one pass with
 * a caller-supplied private key or in two steps for keys held elsewhere. doCompoundSealPdfLocal
 * validates every proof-seal and seal strategy, then runs each through autoSeal, and each signed
 * PDF becomes the input of the next pass. doCalculatePdfHashLocal calls autoSeal with no key and
 * no config, which prepares the PDF and returns its hash. doSynthesizeOuterSignatureLocal must
 * then be called with that result and the external signature, and it merges and verifies them.
 * autoSeal builds appearances per seal type ("1" named blank field, "2" coordinates, "3" keyword),
 * and autoSign picks the matching library call.
 */
package cfca.paperless.service;

import cfca.com.itextpdf.text.Image;
import cfca.paperless.ClientConstants;
import cfca.paperless.base.util.Base64;
import cfca.paperless.base.util.GUIDUtil;
import cfca.paperless.base.util.ImageUtil;
import cfca.paperless.base.util.StringUtil;
import cfca.paperless.base.util.TimeUtil;
import cfca.paperless.base.util.validity.ParamCheckUtil;
import cfca.paperless.base.util.validity.ValidityUtil;
import cfca.paperless.client.util.CertVerifyUtil;
import cfca.paperless.client.util.ValidateUtil;
import cfca.paperless.dto.bean.BaseStrategy;
import cfca.paperless.dto.bean.ProofSealStrategy;
import cfca.paperless.dto.bean.SealStrategy;
import cfca.paperless.dto.bean.SignLocation;
import cfca.paperless.dto.request.requestbody.tx40.CalculatePdfHashLocalRequestBody;
import cfca.paperless.dto.request.requestbody.tx40.CompoundSealPdfLocalRequestBody;
import cfca.paperless.dto.request.requestbody.tx40.SynthesizeOuterSignatureLocalRequestBody;
import cfca.sadk.algorithm.common.GMObjectIdentifiers;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.asn1.parser.ASN1Parser;
import cfca.sadk.com.itextpdf.kernel.color.DeviceRgb;
import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.com.itextpdf.kernel.pdf.PdfReader;
import cfca.sadk.com.itextpdf.layout.property.VerticalAlignment;
import cfca.sadk.com.itextpdf.signatures.ITSAClient;
import cfca.sadk.lib.crypto.JCrypto;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.ofd.base.common.SVGUtil;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import cfca.sadk.seal.base.bean.appearance.AbstractAppearance;
import cfca.sadk.seal.base.bean.appearance.BlankAppearance;
import cfca.sadk.seal.base.bean.appearance.GraphicAppearance;
import cfca.sadk.seal.base.bean.appearance.MixAppearance;
import cfca.sadk.seal.base.bean.appearance.TextAppearance;
import cfca.sadk.seal.base.bean.sign.SealResultInfo;
import cfca.sadk.seal.base.bean.sign.SealVerifyResult;
import cfca.sadk.seal.base.bean.sign.SignInfoConfig;
import cfca.sadk.seal.base.exception.SealException;
import cfca.sadk.seal.base.util.AsynCFCASigner;
import cfca.sadk.seal.base.util.BytesUtil;
import cfca.sadk.seal.base.util.CFCAP7Signer;
import cfca.sadk.seal.base.util.CFCATSAClient;
import cfca.sadk.seal.base.util.FontUtil;
import cfca.sadk.seal.base.util.FontsFactory;
import cfca.sadk.seal.base.util.PDFUtil;
import cfca.sadk.seal.util.AsyncSignatureUtil;
import cfca.sadk.seal.util.SealSignatureUtil;
import cfca.sadk.seal.util.VerifyUtil;
import cfca.sadk.system.Mechanisms;
import cfca.sadk.timestamp.client.api.TimestampConfig;
import cfca.sadk.timestamp.client.bean.HashAlgorithm;
import cfca.sadk.util.Signature;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-request fields: every method works only on its arguments and locals, and the logger
 * is the only shared member.
 */
public class SealPdfService {

    /**
     * Used by autoSeal to log sealing failures, font fallbacks and the timing of the business-code
     * and date-text steps.
     */
    private static final Logger sysLog = LoggerFactory.getLogger(CertVerifyUtil.class);

    /**
     * Signs the PDF once per strategy, proof seals first and regular seals second, and returns the
     * bytes produced by the last pass. A non-empty timestampConfig adds a timestamp client to the
     * config of every pass.
     */
    public byte[] doCompoundSealPdfLocal(CompoundSealPdfLocalRequestBody requestBody, String timestampConfig)
            throws Exception {

        List<SealStrategy> sealStrategies = requestBody.getSealStrategies();
        List<ProofSealStrategy> proofSealStrategies = requestBody.getProofSealStrategies();
        boolean flag = false;

        // Every strategy in both lists is validated before the crypto session, certificate, key or
        // PDF are touched, so one bad strategy fails the call before any signing work. flag
        // records that at least one list had entries.
        if (proofSealStrategies != null && proofSealStrategies.size() > 0) {
            flag = true;
            for (ProofSealStrategy proofSealStrategy : proofSealStrategies) {
                ValidateUtil.checkProofSealStrategy(proofSealStrategy);
            }
        }

        if (sealStrategies != null && sealStrategies.size() > 0) {
            flag = true;
            for (SealStrategy sealStrategy : sealStrategies) {
                ValidateUtil.checkSealStrategy4Asyn(sealStrategy, true);
            }
        }

        // Both lists null or empty is the only case rejected here; one proof seal with a null seal
        // list passes.
        if (!flag) {
            throw new Exception("proofSealStrategy and sealStrategy is null");
        }

        // One software device session is opened here and shared by the SignInfoConfig of every
        // pass below.
        String deviceName = "JSOFT_LIB";
        JCrypto.getInstance().initialize(deviceName, null);
        Session session = JCrypto.getInstance().openSession(deviceName);
        X509Cert[] chain = null;

        // The certificate bytes are checked for null or zero length before parsing, so a missing
        // certificate fails with a plain message rather than reaching the constructor.
        byte[] x509CertByte = requestBody.getX509Cert();
        if (x509CertByte == null || x509CertByte.length == 0) {
            throw new Exception("x509Cert is null");
        }
        X509Cert x509Cert = new X509Cert(requestBody.getX509Cert());

        if (x509Cert != null) {
            // The chain holds only the signer certificate; no issuer certificates are added.
            chain = new X509Cert[] {x509Cert};
        }

        // A key is required here, unlike autoSeal, which treats a missing key as the asynchronous
        // hash-only mode.
        PrivateKey privateKey = requestBody.getPrivateKey();
        if (privateKey == null) {
            throw new Exception("privateKey is null");
        }

        byte[] pdfData = requestBody.getPdfData();
        // The PDF is checked once up front; the later passes consume bytes produced by the signing
        // library.
        ValidityUtil.checkIsPdfFile(pdfData);

        // Proof seals go first. Because each pass signs the output of the one before, swapping
        // these two loops changes the order in which signatures are layered in the output.
        if (proofSealStrategies != null) {
            for (ProofSealStrategy proofSealStrategy : proofSealStrategies) {

                // The hash algorithm is read per strategy, so the passes of one call may use
                // different digest algorithms with the same key and certificate.
                String hashAlg = proofSealStrategy.getHashAlg();

                if (null == hashAlg || StringUtil.isEmpty(hashAlg)) {
                    throw new Exception("hashAlg is null");
                }

                Mechanism sigAlg = Mechanism.getMechanismFromDigestAlgotithm(hashAlg);
                SignInfoConfig signInfo = new SignInfoConfig();
                signInfo.setSession(session);
                signInfo.setChain(chain);
                signInfo.setPrivateKey(privateKey);
                signInfo.setSignAlg(sigAlg);
                // The PKCS#7 container carries the certificate chain, and 8192 bytes is the
                // estimated signature size given to the library.
                signInfo.setP7ContainChain(true);
                signInfo.setPKCS7SigEstimatedSize(8192);

                HashAlgorithm hashAlgorithm = null;
                // Dashes are removed, then each constant's toString is tested for containing the
                // result in the order SHA1, SHA256, SHA512, SM3, and the first match wins.
                // "SHA-256" becomes "SHA256" before the test. The direction matters: a short input
                // is matched by any constant whose text contains it.
                hashAlg = hashAlg.replaceAll("-", "");
                if (HashAlgorithm.SHA1.toString().contains(hashAlg)) {
                    hashAlgorithm = HashAlgorithm.SHA1;
                } else if (HashAlgorithm.SHA256.toString().contains(hashAlg)) {
                    hashAlgorithm = HashAlgorithm.SHA256;
                } else if (HashAlgorithm.SHA512.toString().contains(hashAlg)) {
                    hashAlgorithm = HashAlgorithm.SHA512;
                } else if (HashAlgorithm.SM3.toString().contains(hashAlg)) {
                    hashAlgorithm = HashAlgorithm.SM3;
                }

                // The timestamp client is set on signInfo before the P7 signer is built from it.
                // Without a timestamp configuration no P7 signer is set on this config.
                if (StringUtil.isNotEmpty(timestampConfig)) {
                    TimestampConfig config = new TimestampConfig(timestampConfig);
                    ITSAClient tsaClient = new CFCATSAClient(hashAlgorithm, config);
                    signInfo.setTsaClient(tsaClient);
                    signInfo.setP7Signer(new CFCAP7Signer(signInfo));
                }

                // Proof seals stamp the handwriting image. It is copied into the strategy's
                // seal-image field, changing the caller's strategy object, because autoSeal reads
                // only getSealImageData.
                byte[] imageData = proofSealStrategy.getHandwritingImageData();
                proofSealStrategy.setSealImageData(imageData);

                // signatureType is empty and signConfig is non-null, so autoSeal skips its own
                // config building and second-hash setup and signs synchronously with the key
                // already in signInfo.
                PaperlessSignResult result = autoSeal(pdfData, privateKey, x509Cert, proofSealStrategy, signInfo, "",
                        requestBody.getPdfVerifyUrl(), requestBody.getSm2SignatureVersion());

                // The signed output replaces pdfData, so the next strategy signs a PDF that
                // already holds this seal.
                pdfData = result.getSignedPDFData();
            }
        }

        // Regular seals get the same per-strategy configuration as proof seals, but they keep
        // their own seal image instead of a handwriting image.
        if (sealStrategies != null) {
            for (SealStrategy sealStrategy : sealStrategies) {

                String hashAlg = sealStrategy.getHashAlg();

                if (null == hashAlg || StringUtil.isEmpty(hashAlg)) {
                    throw new Exception("hashAlg is null");
                }

                Mechanism sigAlg = Mechanism.getMechanismFromDigestAlgotithm(hashAlg);
                SignInfoConfig signInfo = new SignInfoConfig();
                signInfo.setSession(session);
                signInfo.setChain(chain);
                signInfo.setPrivateKey(privateKey);
                signInfo.setSignAlg(sigAlg);
                signInfo.setP7ContainChain(true);
                signInfo.setPKCS7SigEstimatedSize(8192);

                HashAlgorithm hashAlgorithm = null;
                hashAlg = hashAlg.replaceAll("-", "");
                if (HashAlgorithm.SHA1.toString().contains(hashAlg)) {
                    hashAlgorithm = HashAlgorithm.SHA1;
                } else if (HashAlgorithm.SHA256.toString().contains(hashAlg)) {
                    hashAlgorithm = HashAlgorithm.SHA256;
                } else if (HashAlgorithm.SHA512.toString().contains(hashAlg)) {
                    hashAlgorithm = HashAlgorithm.SHA512;
                } else if (HashAlgorithm.SM3.toString().contains(hashAlg)) {
                    hashAlgorithm = HashAlgorithm.SM3;
                }

                if (StringUtil.isNotEmpty(timestampConfig)) {
                    TimestampConfig config = new TimestampConfig(timestampConfig);
                    ITSAClient tsaClient = new CFCATSAClient(hashAlgorithm, config);
                    signInfo.setTsaClient(tsaClient);
                    signInfo.setP7Signer(new CFCAP7Signer(signInfo));
                }

                PaperlessSignResult result = autoSeal(pdfData, privateKey, x509Cert, sealStrategy, signInfo, "",
                        requestBody.getPdfVerifyUrl(), requestBody.getSm2SignatureVersion());

                // Chains the output exactly as the proof-seal loop does; after both loops pdfData
                // holds every seal.
                pdfData = result.getSignedPDFData();
            }
        }

        return pdfData;

    }

    /**
     * Builds the appearance for one strategy and signs with it. When signConfig is null, it builds
     * its own config, and a null private key then selects the asynchronous mode: the PDF is only
     * prepared, and the hash is taken from the P7 signer and returned with the result. Otherwise
     * the result holds the signed PDF. Library SealExceptions are turned into plain Exceptions
     * with shorter messages.
     */
    private static PaperlessSignResult autoSeal(byte[] pdfData, PrivateKey privateKey, X509Cert x509Cert,
            BaseStrategy sealStrategy, SignInfoConfig signConfig, String signatureType, String pdfVerifyUrl,
            int sm2SignatureVersion) throws Exception {
        PaperlessSignResult signResult = new PaperlessSignResult();

        if (pdfData == null) {
            throw new Exception("pdfData is null");
        }

        if (sealStrategy == null) {
            throw new Exception("sealStrategy is null");
        }

        String signType = sealStrategy.getSealType();

        if (x509Cert == null) {
            throw new Exception("x509Cert is null");
        }

        if (null == signType || StringUtil.isEmpty(signType)) {
            throw new Exception("signType is null");
        }

        // Only "1" (named blank field), "2" (coordinates, one or more locations) and "3" (keyword)
        // are accepted; any other value fails before the other fields are parsed.
        if (!"1".equals(signType) && !"2".equals(signType) && !"3".equals(signType)) {
            throw new Exception("signType = " + signType + " is not exists!");
        }

        X509Cert[] chain = null;
        if (x509Cert != null) {
            chain = new X509Cert[] {x509Cert};
        }

        String hashAlgorithmArg = sealStrategy.getHashAlg();
        if (null == hashAlgorithmArg || StringUtil.isEmpty(hashAlgorithmArg)) {
            throw new Exception("hashAlogrithm is null");
        }

        // isAsyn becomes true only when this method builds its own config and no key was given.
        // isGraphic turns false when no seal image is supplied.
        boolean isAsyn = false;
        boolean isGraphic = true;
        AbstractAppearance appearance = null;

        String reason = sealStrategy.getSealReason();
        String location = sealStrategy.getSealLocation();
        // These numeric strings are parsed before the try block. A null or non-numeric offset,
        // opacity or font size therefore throws NullPointerException or NumberFormatException
        // directly, without the failure log below.
        float offsetX = Float.parseFloat(sealStrategy.getOffsetX());
        float offsetY = Float.parseFloat(sealStrategy.getOffsetY());
        float transparency = Float.parseFloat(sealStrategy.getFillOpacity());

        byte[] imageData = sealStrategy.getSealImageData();
        String signText = sealStrategy.getSealText();
        String keyword = sealStrategy.getKeyword();
        String signFieldName = sealStrategy.getSignatureFieldName();
        float fontSize = Float.parseFloat(sealStrategy.getFontSize());
        // Colours arrive as hex strings and are converted to the RGB type the appearances take.
        DeviceRgb fontColor = ImageUtil.hex2RGB(sealStrategy.getFontColor());

        String businessCode = sealStrategy.getBusinessCode();
        DeviceRgb businessColor = ImageUtil.hex2RGB(sealStrategy.getBusinessColor());
        String businessFamily = sealStrategy.getBusinessFamily();
        float businessFontSize = Float.parseFloat(sealStrategy.getBusinessFontSize());
        float textRectHeightPercent = Float.parseFloat(sealStrategy.getTextRectHeightPercent());

        boolean isAddDateText = sealStrategy.isAddDateText();

        boolean isHidden = false;

        // Only "1" makes the seal visible; null, empty or any other value produces a hidden
        // signature.
        String visible = sealStrategy.getVisible();
        if (!"1".equals(visible)) {
            isHidden = true;
        }

        // addDateImageHeight tracks the rectangle height used when date text is placed under the
        // image.
        float imageWidth = 0.0F;
        float imageHeight = 0.0F;
        float addDateImageHeight = 0.0F;
        String family = sealStrategy.getFamily();

        // The business code and the date text both go through the same setSignText, font and
        // font-size setters of a MixAppearance, so only one could be shown; asking for both fails
        // before any signing work.
        if (StringUtil.isNotEmpty(businessCode) && isAddDateText) {
            throw new Exception("业务码:" + businessCode + "和图片下方增加日期:addDateText 不能同时增加，请确认");
        }

        try {
            Mechanism sigAlg = Mechanism.getMechanismFromDigestAlgotithm(hashAlgorithmArg);

            // With no image the seal falls back to text, and a strategy with neither image nor
            // text is rejected.
            if (null == imageData) {
                if (StringUtil.isEmpty(signText)) {
                    throw new Exception("imageBytes is null and signText is null");
                }
                isGraphic = false;
            }

            // signInfo either comes from the caller unchanged or is built below; everything after
            // this point reads only signInfo.
            SignInfoConfig signInfo = null;

            // Only the hash-calculation path reaches this branch with a null config. Callers that
            // pass a config supply the session, key and signer themselves.
            if (signConfig == null) {

                String deviceName = "JSOFT_LIB";
                JCrypto.getInstance().initialize(deviceName, null);
                Session session = JCrypto.getInstance().openSession(deviceName);

                signInfo = new SignInfoConfig();
                signInfo.setSession(session);
                signInfo.setChain(chain);
                signInfo.setSignAlg(sigAlg);

                String signAlg = sigAlg.getMechanismType();
                // The verify URL is embedded as a form-submit script only for the SM3withSM2
                // mechanism. Backslashes are doubled before quotes are escaped, so the backslashes
                // added for quotes are not doubled again; the input a"b becomes a\"b inside the
                // script string.
                if (StringUtil.isNotEmpty(pdfVerifyUrl)) {
                    if (Mechanisms.M_SM3_SM2.getMechanismType().equals(signAlg)) {
                        String escapedUrl = pdfVerifyUrl.replace("\\", "\\\\").replace("\"", "\\\"");
                        String js = "this.submitForm({ cURL: \"" + escapedUrl + "\", cSubmitAs: \"PDF\" });";
                        signInfo.setJavaScript(js);
                    }
                }

                signInfo.setSignatureVersion(sm2SignatureVersion);
                // A missing key switches to asynchronous mode. With signatureType "2", a non-SM2
                // algorithm is replaced by SHA1 with RSA and second hashing is enabled; the
                // callers in this class pass an empty type.
                if (null == privateKey) {
                    isAsyn = true;
                    if ("2".equals(signatureType)) {
                        if (!Mechanisms.isSM2WithSM3(sigAlg)) {
                            signInfo.setSignAlg(Mechanisms.M_SHA1_RSA);
                        }
                        signInfo.setSecondHash(true);
                    }
                } else {
                    signInfo.setPrivateKey(privateKey);
                }

                signInfo.setAsyn(isAsyn);

                // The signer is created only after the algorithm, key, version and async settings
                // above are in place on signInfo.
                CFCAP7Signer signer = new CFCAP7Signer(signInfo);

                signInfo.setP7Signer(signer);
            } else {
                signInfo = signConfig;
            }

            // appearanceList feeds the coordinate signing paths. appearance refers to the last
            // appearance built, and it is what the single-appearance paths sign.
            List<AbstractAppearance> appearanceList = new ArrayList<AbstractAppearance>();

            if ("1".equals(signType)) {
                BlankAppearance tmpAppearance = new BlankAppearance();

                // A blank-field seal fills a named field, so the name is mandatory.
                if (!ParamCheckUtil.isNotEmpty(signFieldName)) {
                    throw new Exception("signFieldName :(" + signFieldName + ") not exist! ");
                }
                tmpAppearance.setSignFieldName(signFieldName);

                if (isGraphic) {
                    tmpAppearance.setStamperSr(imageData);
                } else {
                    tmpAppearance.setSignText(signText);
                    // A default subset font is set first. If the uncommon-glyph lookup below
                    // fails, the appearance keeps that font and only an error is logged.
                    tmpAppearance.setFont(FontUtil.getInstance().subsetFont(signText));
                    tmpAppearance.setFontSize(fontSize);
                    tmpAppearance.setFontColor(fontColor);
                    tmpAppearance.setBold(false);
                    if (StringUtil.containsUCS4Glyph(signText)) {
                        try {
                            tmpAppearance.setFont(
                                    FontsFactory.getInstance().getSubSetFont(ClientConstants.uncommonFontName, signText));
                        } catch (Exception e) {
                            sysLog.error("signText 包含生僻字，系统未匹配到该生僻字字体");
                        }
                    } else {
                        // Here the family is matched by substring against the string form of the
                        // font-name set, unlike the Set.contains checks used for text seals in the
                        // other branches.
                        String fontNames = FontsFactory.getInstance().getFontNames().toString();
                        if (StringUtil.isNotEmpty(family) && fontNames.contains(family)) {
                            tmpAppearance.setFont(FontsFactory.getInstance().getSubSetFont(family, signText));
                        } else {
                            tmpAppearance.setFont(FontUtil.getInstance().subsetFont(signText));
                        }
                    }
                }
                // The blank appearance is both the single appearance and the only list entry, so
                // the sync and async paths sign the same object.
                appearance = tmpAppearance;
                appearanceList.add(tmpAppearance);
            } else if ("2".equals(signType)) {
                // Without explicit locations, one location is built from the strategy's pageNo,
                // lx, ly and field name. The values are parsed and turned back into strings, so
                // "100" becomes "100.0", and a non-integer page fails here.
                List<SignLocation> signLocationList = sealStrategy.getSignLocationList();
                if (signLocationList == null || signLocationList.size() == 0) {
                    signLocationList = new ArrayList<SignLocation>();
                    SignLocation signLocation = new SignLocation();
                    int page = Integer.parseInt(sealStrategy.getPageNo());
                    float lx = Float.parseFloat(sealStrategy.getLx());
                    float ly = Float.parseFloat(sealStrategy.getLy());
                    signLocation.setPageNo(String.valueOf(page));
                    signLocation.setLx(String.valueOf(lx));
                    signLocation.setLy(String.valueOf(ly));
                    signLocation.setSignFileName(sealStrategy.getSignatureFieldName());
                    signLocationList.add(signLocation);
                }

                if (isGraphic) {

                    // The measured image size is the starting point; it stays in effect when
                    // displaySize is zero or less.
                    float[] imageSize = ImageUtil.getImageWidth(imageData);
                    imageWidth = imageSize[0];
                    imageHeight = imageSize[1];

                    float displaySize = Float.parseFloat(sealStrategy.getDisplaySize());
                    float displayWidth = imageWidth;
                    float displayHeight = imageHeight;

                    // The longer side is scaled to displaySize and the other side keeps the aspect
                    // ratio. A 200×100 image with displaySize 40 gives n = 0.2, so it becomes 40
                    // wide and 20 high; a square takes displaySize on both sides.
                    if (displaySize > 0) {
                        if (displayWidth == displayHeight) {
                            displayWidth = displaySize;
                            displayHeight = displaySize;
                        } else if (displayWidth > displayHeight) {
                            float n = displaySize / displayWidth;
                            displayHeight = displayHeight * n;
                            displayWidth = displaySize;
                        } else {
                            float n = displaySize / displayHeight;
                            displayWidth = displayWidth * n;
                            displayHeight = displaySize;
                        }

                        // The image's own DPI, or 96 when it reports 0, converts the display size
                        // to pixels through mmConvertToPx and then to PDF points at 72 per inch.
                        // For example, 151 px at 96 dpi becomes 151 × 72 / 96 = 113.25.
                        Image image = Image.getInstance(imageData);
                        int xdpi = image.getDpiX();
                        int ydpi = image.getDpiY();
                        xdpi = xdpi == 0 ? 96 : xdpi;
                        ydpi = ydpi == 0 ? 96 : ydpi;
                        int widthPx = cfca.sadk.ofd.base.common.ImageUtil.mmConvertToPx(displayWidth, xdpi);
                        int heightPx = cfca.sadk.ofd.base.common.ImageUtil.mmConvertToPx(displayHeight, ydpi);

                        imageWidth = widthPx * (72F / xdpi);
                        imageHeight = heightPx * (72F / ydpi);
                    }

                    addDateImageHeight = imageHeight;
                    for (SignLocation signLocation : signLocationList) {
                        // SM3withSM2 with signature version 1 gets a plain GraphicAppearance, so
                        // the business code and date text are not applied in that case. Every
                        // other combination uses MixAppearance, which can carry the extra text.
                        if (Mechanisms.M_SM3_SM2.equals(signInfo.getSignAlg())
                                && 1 == signInfo.getSignatureVersion()) {
                            GraphicAppearance tmpAppearance = new GraphicAppearance();
                            setGraphicParams(tmpAppearance, imageData, sealStrategy, signType,
                                    Float.parseFloat(signLocation.getLx()), Float.parseFloat(signLocation.getLy()),
                                    imageWidth, imageHeight);
                            tmpAppearance.setPageNum(Integer.parseInt(signLocation.getPageNo()));
                            appearance = tmpAppearance;
                        } else {
                            MixAppearance tmpAppearance = new MixAppearance();

                            setGraphicParams(tmpAppearance, imageData, sealStrategy, signType,
                                    Float.parseFloat(signLocation.getLx()), Float.parseFloat(signLocation.getLy()),
                                    imageWidth, imageHeight);
                            // A null keyword is normalised to empty. Business code and date text
                            // are skipped when the keyword holds several keywords joined by "||".
                            keyword = StringUtil.isEmpty(keyword) ? "" : keyword;
                            if (StringUtil.isNotEmpty(businessCode) && keyword.indexOf("||") == -1) {
                                long start = System.currentTimeMillis();
                                tmpAppearance.setChangeImageHeight(false);
                                // The text band is imageHeight × textRectHeightPercent and must
                                // exceed 10. An image 80 high with 0.1 gives 8 and fails; with
                                // 0.25 it gives 20 and passes. The message is logged and thrown
                                // with both factors.
                                if (imageHeight * textRectHeightPercent <= 10) {
                                    sysLog.error("添加业务码:[" + businessCode
                                            + "]所需文本域的高度，计算方式为图片高度乘以textRectHeightPercent的值:("
                                            + imageHeight + "*" + textRectHeightPercent + "),文本域的高度需要大于10,请确认");
                                    throw new Exception("添加业务码:[" + businessCode
                                            + "]所需文本域的高度，计算方式为图片高度乘以textRectHeightPercent的值:("
                                            + imageHeight + "*" + textRectHeightPercent + "),文本域的高度需要大于10,请确认");
                                }
                                tmpAppearance.setTextRectHeightPercent(textRectHeightPercent);

                                tmpAppearance.setSignText(businessCode);
                                tmpAppearance.setFontColor(businessColor);

                                // When containsUCS4Glyph flags the business code, the font named
                                // uncommonFontName is tried. If that lookup fails, only an error
                                // is logged and no font is set on this appearance.
                                if (StringUtil.containsUCS4Glyph(businessCode)) {
                                    try {
                                        tmpAppearance.setFont(FontsFactory.getInstance()
                                                .getSubSetFont(ClientConstants.uncommonFontName, businessCode));
                                    } catch (Exception e) {
                                        sysLog.error("signText 包含生僻字，系统未匹配到该生僻字字体");
                                    }
                                } else {
                                    String fontNames = FontsFactory.getInstance().getFontNames().toString();
                                    // An unset or unknown business family falls back to a subset
                                    // of the default font built from the business code's own
                                    // characters.
                                    if (StringUtil.isEmpty(businessFamily) || !fontNames.contains(businessFamily)) {
                                        tmpAppearance.setFont(FontUtil.getInstance().subsetFont(businessCode));
                                    } else {
                                        tmpAppearance
                                                .setFont(FontsFactory.getInstance().getSubSetFont(businessFamily, businessCode));
                                    }
                                }
                                tmpAppearance.setFontSize(businessFontSize);

                                long end = System.currentTimeMillis();
                                sysLog.info("autoSign add businessCode end...cost=" + (end - start) + "ms");
                            }
                            // dateRectHeight must be above 10 and no more than imageHeight: with
                            // an image 60 high, 20 passes and 80 fails.
                            if (isAddDateText && keyword.indexOf("||") == -1) {
                                sysLog.info("autoSign add addDateText start...");
                                long start = System.currentTimeMillis();
                                tmpAppearance.setChangeImageHeight(false);
                                float dateRectHeight = Float.parseFloat(sealStrategy.getDateRectHeight());
                                if (dateRectHeight <= 10 || dateRectHeight > imageHeight) {
                                    sysLog.info("dateRectHeight的值:" + dateRectHeight + ",需要大于10小于图片的高度:" + imageHeight);
                                    throw new Exception("dateRectHeight的值:" + dateRectHeight + ",需要大于10小于图片的高度:" + imageHeight);
                                }

                                // Without explicit date text, the current date is formatted with a
                                // year-month-day pattern.
                                String addDateText = sealStrategy.getAddDateText();
                                if (StringUtil.isEmpty(addDateText)) {
                                    addDateText = TimeUtil.getCurrentTime("yyyy年MM月dd日");
                                }

                                tmpAppearance.setSignText(addDateText);

                                float dateFontSize = Float.parseFloat(sealStrategy.getDateFontSize());
                                tmpAppearance.setFontSize(dateFontSize);
                                String dateFontFamily = sealStrategy.getDateFontFamily();
                                if (StringUtil.containsUCS4Glyph(addDateText)) {
                                    try {
                                        tmpAppearance.setFont(FontsFactory.getInstance()
                                                .getSubSetFont(ClientConstants.uncommonFontName, addDateText));
                                    } catch (Exception e) {
                                        sysLog.warn("signText 包含生僻字，系统未匹配到该生僻字字体");
                                    }
                                } else {
                                    // Unlike the business-code branch, the date family is looked
                                    // up with Set.contains, so it must equal a registered font
                                    // name exactly.
                                    Set<String> fontNames = FontsFactory.getInstance().getFontNames();
                                    if (StringUtil.isNotEmpty(dateFontFamily) && fontNames.contains(dateFontFamily)) {
                                        tmpAppearance.setFont(
                                                FontsFactory.getInstance().getSubSetFont(dateFontFamily, addDateText));
                                    } else {
                                        tmpAppearance.setFont(FontUtil.getInstance().subsetFont(addDateText));
                                    }
                                }

                                DeviceRgb dateFontColor = ImageUtil.hex2RGB(sealStrategy.getDateFontColor());
                                tmpAppearance.setFontColor(dateFontColor);
                                tmpAppearance.setTextRectHeight(dateRectHeight);
                                // The date is aligned to the bottom of its band. In this
                                // coordinate branch, the rectangle height is set back to the image
                                // height, so the band lies within the image area; the keyword
                                // branch instead grows the rectangle.
                                tmpAppearance.setAlignmentV(VerticalAlignment.BOTTOM);

                                tmpAppearance.getRectangle().setHeight(addDateImageHeight);
                                long end = System.currentTimeMillis();
                                sysLog.info("autoSign add addDateText end...cost=" + (end - start) + "ms");
                            }
                            appearance = tmpAppearance;
                        }

                        // These settings apply to every appearance in the loop, whichever kind was
                        // built: page and field name come from the location, and the rest comes
                        // from the strategy.
                        appearance.setPageNum(Integer.parseInt(signLocation.getPageNo()));
                        appearance.setTransparency(transparency);
                        appearance.setOffset(offsetX, offsetY);
                        appearance.setHidden(isHidden);
                        appearance.setSignFieldName(signLocation.getSignFileName());
                        appearance.setReason(reason);
                        appearance.setLocation(location);

                        appearanceList.add(appearance);
                    }

                } else {
                    // Text seals take their size from the strategy's width and height instead of
                    // from an image.
                    imageWidth = Float.parseFloat(sealStrategy.getWidth());
                    imageHeight = Float.parseFloat(sealStrategy.getHeight());

                    addDateImageHeight = imageHeight;

                    for (SignLocation signLocation : signLocationList) {
                        TextAppearance tmpAppearance = new TextAppearance();
                        tmpAppearance.setSignText(signText);

                        tmpAppearance.setFontSize(fontSize);
                        tmpAppearance.setFontColor(fontColor);
                        tmpAppearance.setBold(false);

                        // Text seals in this branch take their rectangle origin, page and field
                        // name from each location.
                        float lx = Float.parseFloat(signLocation.getLx());
                        float ly = Float.parseFloat(signLocation.getLy());

                        // Same uncommon-glyph rule as above, but here a failed lookup is logged as
                        // a warning and leaves the appearance without a font.
                        if (StringUtil.containsUCS4Glyph(signText)) {
                            try {
                                tmpAppearance.setFont(FontsFactory.getInstance()
                                        .getSubSetFont(ClientConstants.uncommonFontName, signText));
                            } catch (Exception e) {
                                sysLog.warn("signText 包含生僻字，系统未匹配到该生僻字字体");
                            }
                        } else {
                            Set<String> fontNames = FontsFactory.getInstance().getFontNames();
                            if (StringUtil.isNotEmpty(family) && fontNames.contains(family)) {
                                tmpAppearance.setFont(FontsFactory.getInstance().getSubSetFont(family, signText));
                            } else {
                                tmpAppearance.setFont(FontUtil.getInstance().subsetFont(signText));
                            }
                        }

                        // The rectangle starts at the location's lx and ly and uses the strategy's
                        // width and height. setUpperLeftCoordinate(false) is then applied, as in
                        // the non-centre case of setGraphicParams.
                        tmpAppearance.setRectangle(
                                new Rectangle(lx, ly, Float.parseFloat(sealStrategy.getWidth()),
                                        Float.parseFloat(sealStrategy.getHeight())));

                        appearance = tmpAppearance;
                        appearance.setUpperLeftCoordinate(false);

                        appearance.setPageNum(Integer.parseInt(signLocation.getPageNo()));
                        appearance.setSignFieldName(signLocation.getSignFileName());
                        imageWidth = Float.parseFloat(sealStrategy.getWidth());
                        addDateImageHeight = Float.parseFloat(sealStrategy.getHeight());
                        appearance.setTransparency(transparency);
                        appearance.setOffset(offsetX, offsetY);
                        appearance.setHidden(isHidden);
                        appearance.setReason(reason);
                        appearance.setLocation(location);

                        appearanceList.add(appearance);
                    }
                }

            } else if ("3".equals(signType)) {
                // Keyword seals still parse pageNo, lx and ly from the strategy; they become the
                // page and rectangle origin of the single appearance.
                int page = Integer.parseInt(sealStrategy.getPageNo());
                float lx = Float.parseFloat(sealStrategy.getLx());
                float ly = Float.parseFloat(sealStrategy.getLy());

                if (isGraphic) {

                    // SVG data is recognised by containing both "<svg" and "svg>" in its bytes.
                    // Its size comes from SVGUtil, and displaySize is not applied to it.
                    if (BytesUtil.isContainsBytes(imageData, "<svg".getBytes("UTF-8"))
                            && BytesUtil.isContainsBytes(imageData, "svg>".getBytes("UTF-8"))) {
                        float[] imageSize = SVGUtil.getSVGPixel(imageData);
                        imageWidth = imageSize[0];
                        imageHeight = imageSize[1];
                    } else {
                        float[] imageSize = ImageUtil.getImageWidth(imageData);
                        imageWidth = imageSize[0];
                        imageHeight = imageSize[1];

                        // Raster images follow the same displaySize scaling and DPI-to-points
                        // conversion as the coordinate branch.
                        float displaySize = Float.parseFloat(sealStrategy.getDisplaySize());
                        float displayWidth = imageWidth;
                        float displayHeight = imageHeight;

                        if (displaySize > 0) {
                            if (displayWidth == displayHeight) {
                                displayWidth = displaySize;
                                displayHeight = displaySize;
                            } else if (displayWidth > displayHeight) {
                                float n = displaySize / displayWidth;
                                displayHeight = displayHeight * n;
                                displayWidth = displaySize;
                            } else {
                                float n = displaySize / displayHeight;
                                displayWidth = displayWidth * n;
                                displayHeight = displaySize;
                            }

                            Image image = Image.getInstance(imageData);
                            int xdpi = image.getDpiX();
                            int ydpi = image.getDpiY();
                            xdpi = xdpi == 0 ? 96 : xdpi;
                            ydpi = ydpi == 0 ? 96 : ydpi;
                            int widthPx = cfca.sadk.ofd.base.common.ImageUtil.mmConvertToPx(displayWidth, xdpi);
                            int heightPx = cfca.sadk.ofd.base.common.ImageUtil.mmConvertToPx(displayHeight, ydpi);

                            imageWidth = widthPx * (72F / xdpi);
                            imageHeight = heightPx * (72F / ydpi);
                        }
                    }

                    addDateImageHeight = imageHeight;

                    // The same algorithm and signature-version choice as the coordinate branch,
                    // made once for the single appearance.
                    if (Mechanisms.M_SM3_SM2.equals(signInfo.getSignAlg()) && 1 == signInfo.getSignatureVersion()) {
                        GraphicAppearance tmpAppearance = new GraphicAppearance();
                        setGraphicParams(tmpAppearance, imageData, sealStrategy, signType, lx, ly, imageWidth, imageHeight);

                        tmpAppearance.setPageNum(page);
                        appearance = tmpAppearance;
                    } else {
                        MixAppearance tmpAppearance = new MixAppearance();

                        setGraphicParams(tmpAppearance, imageData, sealStrategy, signType, lx, ly, imageWidth, imageHeight);
                        keyword = StringUtil.isEmpty(keyword) ? "" : keyword;
                        // The same business-code rule and band-height check as the coordinate
                        // branch, but a failed font lookup is printed to standard error instead of
                        // logged.
                        if (StringUtil.isNotEmpty(businessCode) && keyword.indexOf("||") == -1) {
                            tmpAppearance.setChangeImageHeight(false);
                            if (imageHeight * textRectHeightPercent <= 10) {
                                throw new Exception("添加业务码:[" + businessCode + "]所需文本域的高度，计算方式为图片高度乘以textRectHeightPercent的值:("
                                        + imageHeight + "*" + textRectHeightPercent + "),文本域的高度需要大于10,请确认");
                            }
                            tmpAppearance.setTextRectHeightPercent(textRectHeightPercent);

                            tmpAppearance.setSignText(businessCode);
                            tmpAppearance.setFontColor(businessColor);

                            if (StringUtil.containsUCS4Glyph(businessCode)) {
                                try {
                                    tmpAppearance.setFont(FontsFactory.getInstance()
                                            .getSubSetFont(ClientConstants.uncommonFontName, businessCode));
                                } catch (Exception e) {
                                    System.err.println("signText 包含生僻字，系统未匹配到该生僻字字体");
                                }
                            } else {
                                String fontNames = FontsFactory.getInstance().getFontNames().toString();
                                if (StringUtil.isEmpty(businessFamily) || !fontNames.contains(businessFamily)) {
                                    tmpAppearance.setFont(FontUtil.getInstance().subsetFont(businessCode));
                                } else {
                                    tmpAppearance
                                            .setFont(FontsFactory.getInstance().getSubSetFont(businessFamily, businessCode));
                                }
                            }
                            tmpAppearance.setFontSize(businessFontSize);
                        }
                        if (isAddDateText && keyword.indexOf("||") == -1) {
                            tmpAppearance.setChangeImageHeight(false);
                            float dateRectHeight = Float.parseFloat(sealStrategy.getDateRectHeight());
                            // The same range check as the coordinate branch: above 10 and no more
                            // than the image height.
                            if (dateRectHeight <= 10 || dateRectHeight > imageHeight) {
                                throw new Exception("dateRectHeight的值:" + dateRectHeight + ",需要大于10小于图片的高度:" + imageHeight);
                            }

                            String addDateText = sealStrategy.getAddDateText();
                            if (StringUtil.isEmpty(addDateText)) {
                                addDateText = TimeUtil.getCurrentTime("yyyy年MM月dd日");
                            }

                            tmpAppearance.setSignText(addDateText);

                            float dateFontSize = Float.parseFloat(sealStrategy.getDateFontSize());
                            tmpAppearance.setFontSize(dateFontSize);
                            String dateFontFamily = sealStrategy.getDateFontFamily();
                            if (StringUtil.containsUCS4Glyph(addDateText)) {
                                try {
                                    tmpAppearance.setFont(FontsFactory.getInstance()
                                            .getSubSetFont(ClientConstants.uncommonFontName, addDateText));
                                } catch (Exception e) {
                                    System.err.println("signText 包含生僻字，系统未匹配到该生僻字字体");
                                }
                            } else {
                                Set<String> fontNames = FontsFactory.getInstance().getFontNames();
                                if (StringUtil.isNotEmpty(dateFontFamily) && fontNames.contains(dateFontFamily)) {
                                    tmpAppearance.setFont(
                                            FontsFactory.getInstance().getSubSetFont(dateFontFamily, addDateText));
                                } else {
                                    tmpAppearance.setFont(FontUtil.getInstance().subsetFont(addDateText));
                                }
                            }

                            DeviceRgb dateFontColor = ImageUtil.hex2RGB(sealStrategy.getDateFontColor());
                            tmpAppearance.setFontColor(dateFontColor);
                            tmpAppearance.setTextRectHeight(dateRectHeight);
                            tmpAppearance.setAlignmentV(VerticalAlignment.BOTTOM);

                            // Unlike the coordinate branch, the rectangle grows by the date band:
                            // an image 100 high with dateRectHeight 20 gives a rectangle 120 high.
                            addDateImageHeight = imageHeight + dateRectHeight;

                            tmpAppearance.getRectangle().setHeight(addDateImageHeight);
                        }
                        appearance = tmpAppearance;
                    }
                } else {
                    // Text keyword seals use the strategy's width and height for both the size and
                    // the rectangle.
                    imageWidth = Float.parseFloat(sealStrategy.getWidth());
                    imageHeight = Float.parseFloat(sealStrategy.getHeight());

                    addDateImageHeight = Float.parseFloat(sealStrategy.getHeight());
                    TextAppearance tmpAppearance = new TextAppearance();
                    tmpAppearance.setSignText(signText);

                    tmpAppearance.setFontSize(fontSize);
                    tmpAppearance.setFontColor(fontColor);
                    tmpAppearance.setBold(false);

                    if (StringUtil.containsUCS4Glyph(signText)) {
                        try {
                            tmpAppearance.setFont(FontsFactory.getInstance()
                                    .getSubSetFont(ClientConstants.uncommonFontName, signText));
                        } catch (Exception e) {
                            sysLog.warn("signText 包含生僻字，系统未匹配到该生僻字字体");
                        }
                    } else {
                        Set<String> fontNames = FontsFactory.getInstance().getFontNames();
                        if (StringUtil.isNotEmpty(family) && fontNames.contains(family)) {
                            tmpAppearance.setFont(FontsFactory.getInstance().getSubSetFont(family, signText));
                        } else {
                            tmpAppearance.setFont(FontUtil.getInstance().subsetFont(signText));
                        }
                    }

                    tmpAppearance.setRectangle(new Rectangle(lx, ly, Float.parseFloat(sealStrategy.getWidth()),
                            Float.parseFloat(sealStrategy.getHeight())));

                    appearance = tmpAppearance;
                    appearance.setUpperLeftCoordinate(false);
                }
                // For keyword seals, the field name and page come from the strategy itself, not
                // from a location list.
                appearance.setSignFieldName(signFieldName);

                appearance.setPageNum(page);
                appearance.setTransparency(transparency);
                appearance.setOffset(offsetX, offsetY);
                appearance.setHidden(isHidden);
            }

            // Without a private key the PDF is only prepared and its hash returned for external signing
            if (isAsyn) {
                SealResultInfo result = null;
                // baos collects the prepared PDF that the library writes for the later combination
                // step.
                ByteArrayInputStream bais = new ByteArrayInputStream(pdfData);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // Keyword seals sign a single appearance. The blank-field and coordinate paths sign
                // the whole appearanceList.
                if ("3".equals(signType)) {
                    // MixAppearance is passed to setGraphicParams, so it is a GraphicAppearance,
                    // and the cast holds for both graphic kinds. The whole keyword string goes to
                    // the library here, without the "||" split that autoSign does.
                    if (isGraphic) {
                        result = AsyncSignatureUtil.signKeyword(new ByteArrayInputStream(pdfData), baos,
                                (GraphicAppearance) appearance, signInfo, keyword, true);
                    } else {
                        result = AsyncSignatureUtil.signKeyword(new ByteArrayInputStream(pdfData), baos,
                                (TextAppearance) appearance, signInfo, keyword, true);
                    }
                } else {
                    // Blank-field and coordinate seals prepare every appearance in the list with
                    // one library call.
                    result = AsyncSignatureUtil.signCoordinates(bais, baos, appearanceList, signInfo);
                }
                result.setSignedPDFData(baos.toByteArray());

                // The hash to be signed externally is read from the P7 signer after the preparing
                // pass and returned next to the prepared PDF.
                byte[] hashData = signInfo.getP7Signer().getHashValue();
                signResult.setHashData(hashData);
                // The field name comes from the last appearance built; with several coordinate
                // locations, that is the last location's name.
                signFieldName = appearance.getSignFieldName();
                result.setSignFieldName(signFieldName);
                signResult.setSealResultInfo(result);
            } else if ("2".equals(signType)) {
                SealResultInfo result = null;
                for (AbstractAppearance signAppearance : appearanceList) {
                    result = autoSign(pdfData, signAppearance, signInfo, null);
                    pdfData = result.getSignedPDFData();
                }
                signResult.setSealResultInfo(result);
            } else {
                // Blank-field and keyword seals go through autoSign once, and the keyword decides
                // between keyword search and the plain paths.
                signResult.setSealResultInfo(autoSign(pdfData, appearance, signInfo, keyword));
            }
        } catch (SealException e) {
            sysLog.error("autoSeal failed", e);
            if (e.getMessage().contains("keyword error:")) {
                throw new Exception(e.getMessage());
            } else if (e.getMessage().contains("x509Cert is expired")) {
                throw new Exception("x509Cert is expired");
            } else if (e.getMessage().contains("pageNum error:")) {
                throw new Exception(e.getMessage());
            } else if (e.getMessage().contains("fontInfo is not found")) {
                throw new Exception("请检查是否已安装对应的字体文件");
            } else if (e.getCause() instanceof GeneralSecurityException) {
                if (e.getCause().getCause() != null) {
                    throw new Exception(e.getCause().getCause().getMessage());
                } else {
                    throw new Exception(e.getCause().getMessage());
                }
            } else {
                throw new Exception("签章异常," + e.getMessage());
            }
        } catch (Exception e) {
            // Other exceptions, including those thrown by the checks inside the try, are logged
            // and rethrown unchanged.
            sysLog.error("autoSeal failed", e);
            throw e;
        }
        return signResult;
    }

    /**
     * First step of external signing: the strategy is validated, and the PDF is prepared and its
     * hash computed without any key. The returned result carries everything
     * doSynthesizeOuterSignatureLocal needs: the prepared PDF, the raw and Base64 hash, the key
     * and hash algorithms, the field name and the certificate bytes.
     */
    public CalculatePdfHashLocalResult doCalculatePdfHashLocal(CalculatePdfHashLocalRequestBody requestBody)
            throws Exception {

        CalculatePdfHashLocalResult localResult = null;
        SealStrategy sealStrategy = requestBody.getSealStrategy();

        ValidateUtil.checkSealStrategy4Asyn(sealStrategy, true);

        byte[] x509CertByte = requestBody.getX509Cert();
        if (x509CertByte == null || x509CertByte.length == 0) {
            throw new Exception("x509Cert is null");
        }
        X509Cert x509Cert = new X509Cert(requestBody.getX509Cert());

        byte[] pdfData = requestBody.getPdfData();
        // checkPdf returns a reader, reused below to count pages for the coordinate check.
        PdfReader pdfReader = ValidityUtil.checkPdf(pdfData);

        String sealType = sealStrategy.getSealType();

        // Only coordinate seals check the page against the document: pageNo 5 on a 3-page PDF
        // fails with a 1-3 range message.
        if ("2".equals(sealType)) {
            int pdfMaxPage = PDFUtil.getPageNums(pdfReader);
            if (Integer.parseInt(sealStrategy.getPageNo()) > pdfMaxPage) {
                throw new Exception(" pageNo must between:1-" + pdfMaxPage);
            }
        }

        String hashAlgorithmArg = sealStrategy.getHashAlg();
        if (null == hashAlgorithmArg || StringUtil.isEmpty(hashAlgorithmArg)) {
            throw new Exception("hashAlg is null");
        }

        // getSignKeyAlg is called with SHA-256 allowed, so for example "sha256" becomes RSA with
        // SHA-256.
        String[] signKey = getSignKeyAlg(hashAlgorithmArg, true);
        String keyAlg = signKey[0];
        String hashAlg = signKey[1];

        // A certificate whose signature algorithm name contains lower-case "sm3" forces SM2 with
        // SM3, whatever hash was requested.
        String sigAlg = x509Cert.getSignatureAlgName();
        if (sigAlg.contains("sm3")) {
            keyAlg = "SM2";
            hashAlg = "SM3";
        }

        // The normalised name is written back into the caller's strategy, so autoSeal builds its
        // mechanism from it.
        sealStrategy.setHashAlg(hashAlg);

        // A generated id is used when no field name is given. The same name is stored in the
        // result so the second step can address the field.
        String signFileName = sealStrategy.getSignatureFieldName();
        if (StringUtil.isEmpty(signFileName)) {
            signFileName = GUIDUtil.generateId();
        }
        sealStrategy.setSignatureFieldName(signFileName);

        // A null key and a null config make autoSeal build its own asynchronous config, and the
        // empty signature type keeps single hashing.
        PaperlessSignResult result = autoSeal(pdfData, null, x509Cert, sealStrategy, null, "",
                requestBody.getPdfVerifyUrl(), requestBody.getSm2SignatureVersion());

        localResult = new CalculatePdfHashLocalResult();
        // The hash is stored as Base64 for transport and as raw bytes; the second step passes the
        // raw bytes as the original hash when signatureType is "2".
        localResult.setPdfHash(Base64.toBase64String(result.getHashData()));
        localResult.setPdfData(result.getSignedPDFData());
        localResult.setHashAlg(hashAlg);
        localResult.setKeyAlg(keyAlg);
        localResult.setSignFileName(signFileName);
        localResult.setX509Cert(x509CertByte);
        localResult.setPdfHashData(result.getHashData());

        return localResult;
    }

    /**
     * Second step of external signing: merges the signature made over the hash from
     * doCalculatePdfHashLocal into the PDF that call prepared, at the stored field name. It then
     * verifies the whole PDF and throws the failure reason instead of returning bytes that fail.
     * localResult must come from that earlier call for the same document.
     */
    public byte[] doSynthesizeOuterSignatureLocal(CalculatePdfHashLocalResult localResult,
            SynthesizeOuterSignatureLocalRequestBody requestBody, String timestampConfig) throws Exception {

        byte[] signature = requestBody.getSignature();
        String signatureType = requestBody.getSignatureType();

        byte[] signedPdfData = null;
        byte[] reservedPdfFile = localResult.getPdfData();
        String keyAlg = localResult.getKeyAlg();
        String hashAlg = localResult.getHashAlg();
        byte[] x509CertByte = localResult.getX509Cert();
        String signFileName = localResult.getSignFileName();

        try {

            AsynCFCASigner p7Signer = null;
            X509Cert[] chain = null;
            ITSAClient tsaClient = null;
            X509Cert x509Cert = null;

            // An empty signature is rejected before the session is opened.
            if (null == signature || signature.length == 0) {
                throw new Exception(" signature is null");
            }

            String deviceName = "JSOFT_LIB";
            JCrypto.getInstance().initialize(deviceName, null);
            Session session = JCrypto.getInstance().openSession(deviceName);
            // The default is replaced in both branches below: SM2 keys use SM3withSM2, and all
            // others take the mechanism for the stored hash name.
            Mechanism sigAlg = Mechanisms.M_SHA256_RSA;

            if ("SM2".equals(keyAlg)) {
                sigAlg = Mechanisms.M_SM3_SM2;
            } else {
                sigAlg = Mechanism.getMechanismFromDigestAlgotithm(hashAlg);
            }

            // The certificate is optional here; without it the chain stays null.
            if (x509CertByte != null) {
                x509Cert = new X509Cert(x509CertByte);
                chain = new X509Cert[] {x509Cert};
            }

            // This config is used as the signer's source only for a bare signature value; for a
            // PKCS#7 container it supplies just the timestamp client.
            SignInfoConfig asynSignInfo = new SignInfoConfig();
            asynSignInfo.setSession(session);
            asynSignInfo.setChain(chain);
            asynSignInfo.setSignAlg(sigAlg);
            asynSignInfo.setPKCS7SigEstimatedSize(8192);

            // The appearance only names the field whose placeholder receives the signature.
            GraphicAppearance externalAppearance = new GraphicAppearance();
            externalAppearance.setSignFieldName(signFileName);

            HashAlgorithm hashAlgorithm = null;
            // The same containment mapping to a timestamp hash algorithm as in
            // doCompoundSealPdfLocal.
            hashAlg = hashAlg.replaceAll("-", "");
            if (HashAlgorithm.SHA1.toString().contains(hashAlg)) {
                hashAlgorithm = HashAlgorithm.SHA1;
            } else if (HashAlgorithm.SHA256.toString().contains(hashAlg)) {
                hashAlgorithm = HashAlgorithm.SHA256;
            } else if (HashAlgorithm.SHA512.toString().contains(hashAlg)) {
                hashAlgorithm = HashAlgorithm.SHA512;
            } else if (HashAlgorithm.SM3.toString().contains(hashAlg)) {
                hashAlgorithm = HashAlgorithm.SM3;
            }

            if (StringUtil.isNotEmpty(timestampConfig)) {
                TimestampConfig config = new TimestampConfig(timestampConfig);
                // For SM3, the timestamp request goes to the common HTTP URL with "/sm2" appended.
                if ("SM3".equals(hashAlg)) {
                    config.setHttpURL(config.getCommonConf().getHttpURL() + "/sm2");
                }
                tsaClient = new CFCATSAClient(hashAlgorithm, config);
                asynSignInfo.setTsaClient(tsaClient);
            }

            boolean isP7 = isPKCS7(signature);

            // A full PKCS#7 container is passed to the signer as is, with the timestamp client
            // attached. With type "2", the original PDF hash is supplied and second hashing is
            // enabled.
            if (isP7) {
                p7Signer = new AsynCFCASigner(signature, sigAlg);

                if ("2".equals(signatureType)) {
                    p7Signer.setOriginHash(localResult.getPdfHashData());
                    p7Signer.setSecondHash(true);
                }

                if (null != tsaClient) {
                    p7Signer.setTsaClient(tsaClient);
                }

            } else {
                // A bare signature value is wrapped with the session, chain and algorithm from
                // asynSignInfo, and type "2" adds the original hash to that config.
                if ("2".equals(signatureType)) {
                    asynSignInfo.setSignAlg(sigAlg);

                    asynSignInfo.setOriginHash(localResult.getPdfHashData());
                }

                p7Signer = new AsynCFCASigner(asynSignInfo, signature);
            }

            // The library places the signer's output into the prepared PDF at the named field.
            SealResultInfo result = AsyncSignatureUtil.combineExternalP7Signature(reservedPdfFile, externalAppearance,
                    p7Signer);
            signedPdfData = result.getSignedPDFData();

            // Verification runs on the combined bytes, so a signature that does not match the
            // prepared hash or certificate is reported here rather than returned.
            SealVerifyResult verifyResult = VerifyUtil.verify(signedPdfData);

            if (!verifyResult.getVerifyResult()) {
                throw new Exception(verifyResult.getFailReason());
            }

        } catch (SealException e) {
            System.err.println(e);
            if (e.getMessage().contains("keyword error:")) {
                throw new Exception(e.getMessage());
            } else if (e.getMessage().contains("x509Cert is expired")) {
                throw new Exception("x509Cert is expired");
            } else if (e.getCause() instanceof GeneralSecurityException) {
                if (e.getCause().getCause() != null) {
                    throw new Exception(e.getCause().getCause().getMessage());
                } else {
                    throw new Exception(e.getCause().getMessage());
                }
            } else {
                throw new Exception("签章异常," + e.getMessage());
            }
        } catch (Exception e) {
            throw e;
        }
        return signedPdfData;
    }

    /**
     * Signs one appearance. A non-empty keyword is split on "||", and each keyword is signed in
     * turn on the previous output with the same graphic or text appearance. Without a keyword, a
     * graphic appearance with start and end page both 0 signs one page, and others sign across
     * pages. Blank and text appearances use their own calls. On the plain path, any other
     * appearance kind leaves the result null.
     */
    private static final SealResultInfo autoSign(byte[] sourceData, AbstractAppearance appearance,
            SignInfoConfig signInfo, String keyword) throws SealException {

        SealResultInfo result = null;
        if (null != keyword && !StringUtil.isEmpty(keyword)) {
            List<String> keywordList = getKeywordList(keyword);
            for (String key : keywordList) {
                // MixAppearance is a GraphicAppearance, so it takes the graphic keyword call.
                if (appearance instanceof GraphicAppearance) {
                    result = SealSignatureUtil.signKeyword(sourceData, (GraphicAppearance) appearance, signInfo, key);
                } else if (appearance instanceof TextAppearance) {
                    result = SealSignatureUtil.signKeyword(sourceData, (TextAppearance) appearance, signInfo, key);
                }
                // Chaining the output means a later keyword is searched in a PDF that already
                // carries the earlier seals.
                sourceData = result.getSignedPDFData();
            }
        } else {
            if (appearance instanceof GraphicAppearance) {
                int startNum = ((GraphicAppearance) appearance).getStartPageNum();
                int endNum = ((GraphicAppearance) appearance).getEndPageNum();
                if (startNum == 0 && endNum == 0) {
                    result = SealSignatureUtil.signGraphic(sourceData, (GraphicAppearance) appearance, signInfo);
                } else {
                    result = SealSignatureUtil.signCrossPage(sourceData, (GraphicAppearance) appearance, signInfo);
                }
            } else if (appearance instanceof BlankAppearance) {
                result = SealSignatureUtil.signBlank(sourceData, (BlankAppearance) appearance, signInfo);
            } else if (appearance instanceof TextAppearance) {
                result = SealSignatureUtil.signText(sourceData, (TextAppearance) appearance, signInfo);
            }
        }
        return result;
    }

    /**
     * Splits on the literal "||": "A||B" gives [A, B], and a string without "||" gives a single
     * entry. Because String.split drops trailing empty strings, "A||" gives only [A], while "||B"
     * gives ["", B].
     */
    private static List<String> getKeywordList(String totalKeyword) {
        List<String> keywordList = new ArrayList<String>();

        if (totalKeyword.indexOf("||") != -1) {
            String[] keywordArr = totalKeyword.split("\\|\\|");
            for (String keyword : keywordArr) {
                keywordList.add(keyword);
            }
        } else {
            keywordList.add(totalKeyword);
        }
        return keywordList;
    }

    /**
     * Checks that the key and certificate form a pair by signing fixed test bytes with the key and
     * verifying them with the certificate's public key under signAlg. A mismatch throws instead of
     * returning false, so the method returns only true; signing or verification errors propagate
     * unchanged.
     */
    public boolean checkCertMatchKey(PrivateKey privateKey, X509Cert x509Cert, String signAlg) throws Exception {
        byte[] testData = "CFCA".getBytes("UTF-8");
        boolean verifySign = false;
        Signature signature = new Signature();

        try {
            JCrypto.getInstance().initialize("JSOFT_LIB", null);
            Session session = JCrypto.getInstance().openSession("JSOFT_LIB");
            byte[] sign = signature.p1SignMessage(signAlg, testData, privateKey, session);
            verifySign = signature.p1VerifyMessage(signAlg, testData, sign, x509Cert.getPublicKey(), session);

        } catch (Exception e) {
            throw e;
        }

        if (!verifySign) {
            throw new Exception("证书数据异常！");
        }
        return verifySign;
    }

    /**
     * Returns {keyAlg, hashAlg} derived from a loosely spelled hash name. Input that is empty or
     * unrecognised yields RSA and SHA-1; MD5 is refused.
     */
    private static String[] getSignKeyAlg(String hashAlgorithmArg, boolean sha256Supported) throws Exception {
        // With sha256Supported false, a SHA-256 name matches none of the branches and keeps the
        // defaults: "SHA-256" gives RSA with SHA-1. "sha-384" gives RSA with SHA-384, and any
        // spelling containing SM3 gives SM2 with SM3.
        String keyAlg = "RSA";
        String hashAlg = "SHA-1";

        if (StringUtil.isNotEmpty(hashAlgorithmArg)) {
            // The checks run in this order, and the SHA names match with or without a dash.
            // Anything unmatched keeps the RSA / SHA-1 defaults; MD5 is refused.
            if (hashAlgorithmArg.toUpperCase().contains("SHA1")) {
                hashAlg = "SHA-1";
            } else if (hashAlgorithmArg.toUpperCase().replace("-", "").contains("SHA256") && sha256Supported) {
                hashAlg = "SHA-256";
            } else if (hashAlgorithmArg.toUpperCase().replace("-", "").contains("SHA512")) {
                hashAlg = "SHA-512";
            } else if (hashAlgorithmArg.toUpperCase().contains("SM3")) {
                keyAlg = "SM2";
                hashAlg = "SM3";
            } else if (hashAlgorithmArg.toUpperCase().contains("MD5")) {
                throw new Exception("hashAlg MD5 is not supported");
            } else if (hashAlgorithmArg.toUpperCase().replace("-", "").contains("SHA384")) {
                hashAlg = "SHA-384";
            }
        }
        return new String[] {keyAlg, hashAlg};
    }

    /**
     * Returns true only for a DER or BER sequence whose first element is the PKCS#7 signedData or
     * the SM2 signedData object identifier. A raw signature value that is not such a sequence
     * gives false. A PKIException from the parser is printed to standard error and also gives
     * false.
     */
    public static boolean isPKCS7(byte[] signature) {
        ASN1ObjectIdentifier p7Identifier;
        boolean isP7 = false;
        try {
            if (ASN1Parser.isDERSequence(signature) || ASN1Parser.isBERSequence(signature)) {
                ASN1Sequence sequence = ASN1Sequence.getInstance(signature);
                if (sequence.getObjectAt(0) instanceof ASN1ObjectIdentifier) {
                    p7Identifier = (ASN1ObjectIdentifier) sequence.getObjectAt(0);
                    if (GMObjectIdentifiers.sm2SignedData.getId().equals(p7Identifier.getId())
                            || PKCSObjectIdentifiers.signedData.getId().equals(p7Identifier.getId())) {
                        isP7 = true;
                    }
                }
            }
        } catch (PKIException e) {
            System.err.println("parse signature failed");
        }
        return isP7;
    }

    /**
     * Places the image at lx/ly with the given width and height, then applies the coordinate
     * origin the strategy selects.
     */
    private static void setGraphicParams(GraphicAppearance tmpAppearance, byte[] imageData, BaseStrategy sealStrategy,
            String signType, float lx, float ly, float width, float height) throws SealException, IOException {

        // With "1", the centre-coordinate mode is set and a negative Y is made positive, so -30
        // becomes 30. Any other value switches the upper-left mode off instead.
        tmpAppearance.setRectangle(new Rectangle(lx, ly, width, height));
        tmpAppearance.setStamperSr(imageData);
        boolean isCenter = "1".equals(sealStrategy.getIsCenterCoordinate());
        if (isCenter) {
            tmpAppearance.setCenterCoordinate();
            float tmpY = tmpAppearance.getRectangle().getY();
            if (tmpY < 0) {
                tmpAppearance.getRectangle().setY(Math.abs(tmpY));
            }
        } else {
            tmpAppearance.setUpperLeftCoordinate(false);
        }
    }
}
