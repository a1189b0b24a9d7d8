/*
 * Verifies the signatures in a PDF in stages chosen by sealVerifyType. The byte-array entry point
 * first requires the whole-document verification to pass. It then collects each signature's
 * certificate and PKCS#7 data, keyed by signature name, and hands both maps to the map-based
 * method. There, a type of 1 or more checks each certificate's dates against its signature's time
 * and then checks every certificate's signature. A type of exactly 2 also checks each certificate
 * against a CRL. Failures are reported by throwing Exception, and success returns nothing.
 */
package cfca.paperless.client.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cfca.paperless.base.cert.assist.CrlManager;
import cfca.paperless.base.util.StringUtil;
import cfca.sadk.com.itextpdf.signatures.PdfPKCS7;
import cfca.sadk.seal.base.bean.sign.SealVerifyResult;
import cfca.sadk.seal.base.bean.sign.VerifyInfo;
import cfca.sadk.seal.util.VerifyUtil;
import cfca.sadk.x509.certificate.X509CRL;
import cfca.sadk.x509.certificate.X509Cert;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PdfVerifyUtil {

   public static final Logger sysLog = LoggerFactory.getLogger(PdfVerifyUtil.class);

   /**
    * Issuer keys that contain this text skip the CRL check.
    */
   public static final String OCA32 = "oca32";

   /**
    * 验证PDF签名,验签成功不返回内容,验签失败则给出失败原因
    * 
    * @param pdfData
    * @param sealVerifyType
    * @throws Exception
    *            void
    */
   public static void verifyPdfSeal(byte[] pdfData, int sealVerifyType) throws Exception {
      SealVerifyResult verifyResult = VerifyUtil.verify(pdfData);
      List<X509Certificate> x509CertList = new ArrayList<X509Certificate>();
      // Both maps are keyed by signature name, so a repeated name keeps only its last entry. The
      // list is used only for the logged count.
      Map<String, X509Certificate> x509CertMap = new HashMap<String, X509Certificate>();
      Map<String, PdfPKCS7> pdfPKCS7Map = new HashMap<String, PdfPKCS7>();
      // 验签成功解析为List<X509Cert>
      if (verifyResult.getVerifyResult()) {
         HashMap<String, VerifyInfo> verifyInfos = verifyResult.getVerifyInfos();
         for (Iterator<String> iterator = verifyInfos.keySet().iterator(); iterator.hasNext();) {
            String key = iterator.next();
            VerifyInfo verifyInfo = verifyInfos.get(key);
            x509CertList.add(verifyInfo.getX509Certificate());
            x509CertMap.put(verifyInfo.getSignatureName(), verifyInfo.getX509Certificate());
            pdfPKCS7Map.put(verifyInfo.getSignatureName(), verifyInfo.getPdfPKCS7());
         }
         sysLog.info("PDF文档包含证书数量" + x509CertList.size());
         verifyPdfSeal(x509CertMap, pdfPKCS7Map, sealVerifyType);
      } else {
         throw new Exception("pdf verify error");
      }
   }

   /**
    * 根据签章列表中的证书验证PDF签名
    * 
    * @param x509CertMap
    * @param pdfPKCS7Map
    * @param sealVerifyType
    * @throws Exception
    *            void
    */
   public static void verifyPdfSeal(Map<String, X509Certificate> x509CertMap,
         Map<String, PdfPKCS7> pdfPKCS7Map, int sealVerifyType) throws Exception {
      List<X509Cert> x509Certs = new ArrayList<X509Cert>();// 解析为x509证书
      // A type below 1 runs no certificate checks at all. A type above 2 runs these checks but not
      // the CRL step.
      if (sealVerifyType >= 1) {
         for (Map.Entry<String, PdfPKCS7> entry : pdfPKCS7Map.entrySet()) {
            X509Certificate x509Certificate = x509CertMap.get(entry.getKey());
            PdfPKCS7 p7 = pdfPKCS7Map.get(entry.getKey());
            // The timestamp date is preferred, and the signing date is used only when there is no
            // timestamp. That instant must lie strictly inside the certificate's validity period.
            Calendar calendar = p7.getTimeStampDate();
            if (calendar == null) {
               calendar = p7.getSignDate();
            }
            Date date = calendar.getTime();
            // The JDK certificate is parsed again from its DER encoding into the SADK type that
            // CertVerifyUtil expects.
            X509Cert x509Cert = new X509Cert(x509Certificate.getEncoded());
            x509Certs.add(x509Cert);
            // 验证证书的有效期
            if (!CertVerifyUtil.verifyCertDate(x509Cert, date)) {
               throw new Exception("PDF验章失败，证书已过期或者还未生效,证书DN=" + x509Cert.getSubject()
                     + ",生效时间=" + x509Cert.getNotBefore() + ",失效时间=" + x509Cert.getNotAfter());
            }
         }
         sysLog.info("验证证书有效性完成");
         // 校验证书链信任验证
         if (!CertVerifyUtil.verifyCertSign(x509Certs)) {
            throw new Exception("PDF验章失败，证书链验证失败");
         }
         sysLog.info("验证证书链完成");
      }
      // 验证证书是否被吊销
      if (sealVerifyType == 2) {
         for (X509Cert x509Cert : x509Certs) {
            String issuer = StringUtil.formatIssuerKey(x509Cert.getIssuer());
            // The formatted issuer key selects the CRL from CrlManager. A missing CRL for any
            // issuer not containing OCA32 is a failure.
            if (issuer.indexOf(OCA32) == -1) {
               X509CRL x509crl = CrlManager.getX509CRL(issuer);
               if (x509crl == null) {
                  throw new Exception("PDF验章失败,CRL为空. crl:" + issuer);
               } else {
                  // verifyByCRL returns true for a revoked serial number, which fails the
                  // verification.
                  if (CertVerifyUtil.verifyByCRL(x509Cert, x509crl)) {
                     throw new Exception("PDF验章失败：证书存在已经吊销,证书DN=" + x509Cert.getSubject()
                           + ",颁发者=" + x509Cert.getIssuer());
                  }
               }
            }
         }
         sysLog.info("验证CRL完成");

      }
   }

}
