/*
 * Verifies the seals in a PDF given either as a file path or as raw bytes, and returns the
 * certificates of its signatures. The bytes are checked, their page count is logged, and
 * VerifyUtil.verify must report success. Then PdfVerifyUtil.verifyPdfSeal checks them again with
 * the requested seal verify type. Each signing certificate becomes a CertBean in a response that
 * echoes the request's transaction number. Every failure surfaces as a thrown Exception rather
 * than as an error response.
 */
package cfca.paperless.client.sdk;

import cfca.paperless.base.util.StringUtil;
import cfca.paperless.client.util.CheckPdfUtil;
import cfca.paperless.client.util.PdfVerifyUtil;
import cfca.paperless.dto.ResponseHead;
import cfca.paperless.dto.bean.CertBean;
import cfca.paperless.dto.request.requestbody.tx40.VerifyPdfSealRequestBody;
import cfca.paperless.dto.request.tx40.VerifyPdfSealRequest;
import cfca.paperless.dto.response.responsebody.tx40.VerifyPdfSealResponseBody;
import cfca.paperless.dto.response.tx40.VerifyPdfSealResponse;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import cfca.sadk.seal.base.bean.sign.SealVerifyResult;
import cfca.sadk.seal.base.bean.sign.VerifyInfo;
import cfca.sadk.seal.base.util.DateFormatUtil;
import cfca.sadk.seal.base.util.PDFUtil;
import cfca.sadk.seal.util.VerifyUtil;

import java.io.File;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 验证PDF文档印章接口业务处理类
 */
public class VerifyPdfSealProcess {

    private static final Logger logger = LoggerFactory.getLogger(VerifyPdfSealProcess.class);

    /**
     * Shared by all instances and registered on each call to process. Registering a provider whose
     * name is already installed returns -1 and changes nothing, so repeated calls do not stack.
     */
    public static final BouncyCastleProvider provider = new BouncyCastleProvider();

    public VerifyPdfSealResponse process(VerifyPdfSealRequest requestBean) throws Exception {
        long start = System.currentTimeMillis();
        Security.addProvider(provider);
        logger.info("VerifyPdfSealProcess.process start.");

        //=============================拿到请求参数==============================//
        VerifyPdfSealRequestBody requestBody = requestBean.getBody();

        //======================校验PDF文件-以及拿到PDF流================
        byte[] pdfData = new byte[0];
        // Only "1" (read a file path) and "2" (bytes in the request) are accepted; a null
        // inputType fails here too, since "1".equals(null) is false.
        if (!"1".equals(requestBody.getInputType()) && !"2".equals(requestBody.getInputType())) {
            throw new Exception("invalid inputType");
        } else if ("1".equals(requestBody.getInputType())) {
            if (StringUtil.isEmpty(requestBody.getInputSource())) {
                throw new Exception("inputSource is null");
            }
            // Loads the whole file into memory; a missing or unreadable file throws an IOException
            // that propagates to the caller.
            pdfData = FileUtils.readFileToByteArray(new File(requestBody.getInputSource()));
        } else if ("2".equals(requestBody.getInputType())) {
            if (requestBody.getPdfData() == null) {
                throw new Exception("pdfData is null");
            }
            pdfData = requestBody.getPdfData();
        }
        CheckPdfUtil.checkPdfData(pdfData, false);
        // The page count is only logged and plays no further part in verification.
        int pageCount = PDFUtil.getPageNums(pdfData);
        logger.info("PDF文件页数：" + pageCount);
        //========================拿到印章验证类型=======================//
        int sealVerifyType = Integer.parseInt(requestBody.getSealVerifyType());

        SealVerifyResult verifyResult = VerifyUtil.verify(pdfData);
        List<String> sigNames = new ArrayList<>();
        List<X509Certificate> x509CertList = new ArrayList<>();
        // When the overall verification fails, control skips straight to the final throw.
        if (verifyResult.getVerifyResult()) {
            // 拿到签名信息

            HashMap<String, VerifyInfo> verifyInfos = verifyResult.getVerifyInfos();
            // Keys come in HashMap order, not document order; both lists are appended together, so
            // index i in sigNames and x509CertList describes the same signature.
            Iterator<String> iterator = verifyInfos.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                VerifyInfo verifyInfo = verifyInfos.get(key);
                sigNames.add(verifyInfo.getSignatureName());
                x509CertList.add(verifyInfo.getX509Certificate());
            }
            // sigNames is used only for this emptiness check, so a PDF that verifies but has no
            // signatures is rejected.
            if (sigNames.size() == 0) {
                throw new Exception("no seal error");
            }


            logger.info("PDF文档包含证书数量" + x509CertList.size());
            // Any exception from this type-specific check propagates, and no response is built.
            PdfVerifyUtil.verifyPdfSeal(pdfData, sealVerifyType);

            //=============================组装证书信息==============================
            List<CertBean> certBeans = new ArrayList<>();
            for (X509Certificate x509Cert : x509CertList) {
                // BigInteger.toString gives the serial in decimal, so serial 0x1F is stored as
                // "31".
                String serialNo = x509Cert.getSerialNumber().toString();
                String dn = x509Cert.getSubjectDN().toString();
                String issuerDn = x509Cert.getIssuerDN().toString();

                CertBean certBean = new CertBean();
                certBean.setDn(dn);
                certBean.setIssuerDn(issuerDn);
                certBean.setSerialNo(serialNo);
                DateFormatUtil format = new DateFormatUtil();
                certBean.setNotBefore(format.getDateString(x509Cert.getNotBefore()));
                certBean.setNotAfter(format.getDateString(x509Cert.getNotAfter()));
                certBeans.add(certBean);
            }


            //=============================组装响应参数==============================//
            // 1. 响应报文头信息
            ResponseHead head = new ResponseHead();
            // Echoing the transaction number lets the caller match this response to its request.
            head.setTransactionNo(requestBean.getHead().getTransactionNo());

            // 2. 响应报文体信息
            VerifyPdfSealResponseBody body = new VerifyPdfSealResponseBody();
            body.setCertBeans(certBeans);

            // 3. 组装完整的响应报文信息
            VerifyPdfSealResponse responseBean = new VerifyPdfSealResponse();
            responseBean.setHead(head);
            responseBean.setBody(body);

            long end = System.currentTimeMillis();
            logger.info("VerifyPdfSealProcess.process end. time-taken={}ms", (end - start));

            return responseBean;
        }
        // Reached only when VerifyUtil.verify reports failure for the document.
        throw new Exception("pdf verify error");
    }


}
