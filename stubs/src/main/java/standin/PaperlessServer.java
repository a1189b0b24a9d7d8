/*
 * Stand-in for the transaction server that Tx10/Tx50/Tx60/Tx80Transaction talk to: an HTTP server
 * on loopback that keeps its state in memory and computes every answer from the request.
 * Messages are {"request": {...}, "files": [Base64...]} in and {"response": {...}, "files": [...]} out.
 */
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cfca.paperless.base.util.StringUtil;
import cfca.paperless.client.util.PdfCompoundUtil;
import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.RequestHead;
import cfca.paperless.dto.ResponseHead;
import cfca.paperless.dto.bean.Organization;
import cfca.paperless.dto.bean.ProofInfoBean;
import cfca.paperless.dto.bean.SealInfoBean;
import cfca.paperless.dto.bean.SealStrategy;
import cfca.paperless.dto.bean.TextBean;
import cfca.paperless.dto.request.requestbody.tx10.SynthesizeBusinessDataRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.SynthesizeMultiDataRequestBody;
import cfca.paperless.dto.request.requestbody.tx40.CompoundSealPdfLocalRequestBody;
import cfca.paperless.dto.request.requestbody.tx80.SynthesizeAndCompoundSealPdfRequestBody;
import cfca.paperless.dto.request.tx10.AddOrganizationRequest;
import cfca.paperless.dto.request.tx10.AddWaterMarkToPdfRequest;
import cfca.paperless.dto.request.tx10.DeleteOrganizationRequest;
import cfca.paperless.dto.request.tx10.DownloadTemplateRequest;
import cfca.paperless.dto.request.tx10.SynthesizeBusinessDataRequest;
import cfca.paperless.dto.request.tx10.SynthesizeMultiDataRequest;
import cfca.paperless.dto.request.tx10.UpdateOrganizationRequest;
import cfca.paperless.dto.request.tx10.UploadTemplateRequest;
import cfca.paperless.dto.request.tx50.GetP10AmountRequest;
import cfca.paperless.dto.request.tx50.GetSceneCertAmountRequest;
import cfca.paperless.dto.request.tx60.DownloadProofFileRequest;
import cfca.paperless.dto.request.tx60.GetSealInfoRequest;
import cfca.paperless.dto.request.tx60.QueryProofInfoListRequest;
import cfca.paperless.dto.request.tx80.SynthesizeAndCompoundSealPdfRequest;
import cfca.paperless.dto.response.responsebody.PdfResponseBody;
import cfca.paperless.dto.response.responsebody.tx10.AddCrossToPdfResponseBody;
import cfca.paperless.dto.response.responsebody.tx10.AddWaterMarkToPdfResponseBody;
import cfca.paperless.dto.response.responsebody.tx10.ConcatPdfListResponseBody;
import cfca.paperless.dto.response.responsebody.tx10.DownloadTemplateResponseBody;
import cfca.paperless.dto.response.responsebody.tx10.SynthesizeBusinessDataResponseBody;
import cfca.paperless.dto.response.responsebody.tx10.SynthesizeMultiDataResponseBody;
import cfca.paperless.dto.response.responsebody.tx50.GetP10AmountResponseBody;
import cfca.paperless.dto.response.responsebody.tx50.GetSceneCertAmountResponseBody;
import cfca.paperless.dto.response.responsebody.tx60.DownloadProofFileResponseBody;
import cfca.paperless.dto.response.responsebody.tx60.QueryProofInfoListResponseBody;
import cfca.paperless.dto.response.responsebody.tx80.SynthesizeAndCompoundSealPdfResponseBody;
import cfca.paperless.service.SealPdfService;
import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.lib.crypto.JCrypto;
import cfca.sadk.seal.base.bean.appearance.GraphicAppearance;
import cfca.sadk.seal.base.bean.sign.SignInfoConfig;
import cfca.sadk.seal.util.SealSignatureUtil;
import cfca.sadk.system.Mechanisms;
import cfca.sadk.x509.certificate.X509Cert;

public class PaperlessServer {

    public static final String SUCCESS = "000000";
    public static final String ERROR = "100001";

    private final Gson gson = new Gson();
    private final Map<String, byte[]> templates = new HashMap<String, byte[]>();
    private final Map<String, Organization> organizations = new HashMap<String, Organization>();
    /** account: {P10 balance, scene certificate balance} */
    private final Map<String, long[]> balances = new HashMap<String, long[]>();
    private final Map<String, ProofInfoBean> proofInfos = new HashMap<String, ProofInfoBean>();
    private final Map<String, byte[]> proofs = new HashMap<String, byte[]>();
    private final SealInfoBean seal = new SealInfoBean();
    private final byte[] sealImage;
    /** The seal's RSA key and self-signed certificate (DER), made at start. */
    private final KeyPair keyPair;
    private final byte[] certificate;
    private HttpServer server;

    private PaperlessServer(String... accountBalances) throws Exception {
        for (String balance : accountBalances) {
            String[] parts = balance.split(":");
            balances.put(parts[0], new long[] { Long.parseLong(parts[1]), Long.parseLong(parts[2]) });
        }
        sealImage = drawSealImage();
        seal.setSealCode("STANDIN-SEAL");
        seal.setSealName("Stand-in seal");
        seal.setSealImage(Base64.getEncoder().encodeToString(sealImage));
        // A new RSA key and a self-signed certificate are made at every start, so seals from two
        // runs carry different certificates and none of them chains to a certification authority
        // the way an issued seal certificate does.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Stand-in seal");
        long now = System.currentTimeMillis();
        certificate = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
                new Date(now + 3650 * 86400000L), name, keyPair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())).getEncoded();
    }

    /**
     * Starts a server on the loopback port (0: a free one) with balances as "account:p10:scene".
     */
    public static PaperlessServer start(int port, String... accountBalances) throws Exception {
        PaperlessServer paperlessServer = new PaperlessServer(accountBalances);
        paperlessServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        paperlessServer.server.createContext("/", paperlessServer::handle);
        paperlessServer.server.start();
        return paperlessServer;
    }

    /** Arguments: port, then balances as "account:p10:scene". */
    public static void main(String[] args) throws Exception {
        PaperlessServer paperlessServer = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("PaperlessServer listening on 127.0.0.1:" + paperlessServer.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps a PDF as the proof of a business number, replacing an older one. */
    private void keepProof(String businessNo, byte[] pdf) throws Exception {
        ProofInfoBean proofInfo = new ProofInfoBean();
        proofInfo.setBusinessNo(businessNo);
        proofInfo.setPdfFileDataHash(sha256Hex(pdf));
        proofInfo.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        proofInfos.put(businessNo, proofInfo);
        proofs.put(businessNo, pdf);
    }

    /** The seal the server holds: code, name and PNG image as Base64 text. */
    public SealInfoBean getSeal() {
        return seal;
    }

    /** The seal's PNG image. */
    public byte[] getSealImage() {
        return sealImage;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "POST only");
                return;
            }
            JsonObject message;
            RequestHead head;
            List<byte[]> files = new ArrayList<byte[]>();
            try {
                message = JsonParser.parseString(new String(IOUtils.toByteArray(exchange.getRequestBody()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                head = gson.fromJson(message.getAsJsonObject("request").get("head"), RequestHead.class);
                if (head == null) {
                    throw new Exception("no request head");
                }
                if (message.has("files")) {
                    for (JsonElement file : message.getAsJsonArray("files")) {
                        files.add(Base64.getDecoder().decode(file.getAsString()));
                    }
                }
            } catch (Exception e) {
                reply(exchange, 400, "bad message: " + e.getMessage());
                return;
            }
            ResponseHead responseHead = new ResponseHead();
            responseHead.setTxCode(head.getTxCode());
            responseHead.setTransactionNo(head.getTransactionNo());
            List<byte[]> outputFiles = new ArrayList<byte[]>();
            Object body = null;
            try {
                body = answer(String.valueOf(head.getTxCode()), message.getAsJsonObject("request"), files, outputFiles);
                responseHead.setCode(SUCCESS);
                responseHead.setMessage("success");
            } catch (Exception e) {
                outputFiles.clear();
                responseHead.setCode(ERROR);
                responseHead.setMessage(String.valueOf(e.getMessage()));
            }
            JsonObject response = new JsonObject();
            response.add("head", gson.toJsonTree(responseHead));
            if (body != null) {
                response.add("body", gson.toJsonTree(body));
            }
            JsonArray outFiles = new JsonArray();
            for (byte[] file : outputFiles) {
                outFiles.add(Base64.getEncoder().encodeToString(file));
            }
            JsonObject answer = new JsonObject();
            answer.add("response", response);
            answer.add("files", outFiles);
            reply(exchange, 200, answer.toString());
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The body of the answer to one transaction; its files go into outputFiles. Throws with the
     * message for the error answer.
     */
    private Object answer(String txCode, JsonObject request, List<byte[]> files, List<byte[]> outputFiles)
            throws Exception {
        switch (txCode) {
        case "1001":
            templates.put(body(request, UploadTemplateRequest.class).getTemplateCode(), file(files, 0));
            return null;
        case "1002":
            outputFiles.add(template(body(request, DownloadTemplateRequest.class).getTemplateCode()));
            return new DownloadTemplateResponseBody();
        case "1003": {
            SynthesizeBusinessDataRequestBody body = body(request, SynthesizeBusinessDataRequest.class);
            byte[] pdf = PdfCompoundUtil.addTextToPdf(template(body.getTemplateCode()), body.getTextBeanList());
            return pdf(new SynthesizeBusinessDataResponseBody(), pdf, outputFiles);
        }
        case "1004": {
            SynthesizeMultiDataRequestBody body = body(request, SynthesizeMultiDataRequest.class);
            byte[] template = template(body.getTemplateCode());
            List<byte[]> pdfs = new ArrayList<byte[]>();
            for (List<TextBean> textBeans : body.getDataList()) {
                pdfs.add(PdfCompoundUtil.addTextToPdf(template, textBeans));
            }
            return pdf(new SynthesizeMultiDataResponseBody(), concat(pdfs), outputFiles);
        }
        case "1005":
            file(files, 0);
            return pdf(new ConcatPdfListResponseBody(), concat(files), outputFiles);
        case "1006":
            return pdf(new AddWaterMarkToPdfResponseBody(),
                    waterMark(file(files, 0), body(request, AddWaterMarkToPdfRequest.class).getWaterMarkText()), outputFiles);
        case "1008": {
            Organization organization = body(request, AddOrganizationRequest.class).getOrganization();
            if (organizations.containsKey(organization.getOrgCode())) {
                throw new Exception("orgCode already exists: " + organization.getOrgCode());
            }
            organizations.put(organization.getOrgCode(), organization);
            return null;
        }
        case "1009": {
            Organization organization = body(request, UpdateOrganizationRequest.class);
            organization(organization.getOrgCode());
            organizations.put(organization.getOrgCode(), organization);
            return null;
        }
        case "1010":
            organizations.remove(organization(body(request, DeleteOrganizationRequest.class).getOrgCode()).getOrgCode());
            return null;
        case "5001":
        case "5002":
        case "5003":
            return null;
        case "5004": {
            GetP10AmountResponseBody body = new GetP10AmountResponseBody();
            body.setP10Amount(balance(body(request, GetP10AmountRequest.class).getAccount())[0]);
            return body;
        }
        case "5005": {
            long[] balance = balance(body(request, GetSceneCertAmountRequest.class).getAccount());
            GetSceneCertAmountResponseBody body = new GetSceneCertAmountResponseBody();
            body.setP10Amount(balance[0]);
            body.setSceneCertAmount(balance[1]);
            return body;
        }
        case "6001": {
            List<ProofInfoBean> found = new ArrayList<ProofInfoBean>();
            for (String businessNo : body(request, QueryProofInfoListRequest.class).getBusinessNoList()) {
                if (proofInfos.containsKey(businessNo)) {
                    found.add(proofInfos.get(businessNo));
                }
            }
            QueryProofInfoListResponseBody body = new QueryProofInfoListResponseBody();
            body.setProofInfoList(found);
            return body;
        }
        case "6002": {
            String businessNo = body(request, DownloadProofFileRequest.class).getBusinessNo();
            if (!proofs.containsKey(businessNo)) {
                throw new Exception("no proof for businessNo: " + businessNo);
            }
            return pdf(new DownloadProofFileResponseBody(), proofs.get(businessNo), outputFiles);
        }
        case "6003":
            if (!seal.getSealCode().equals(body(request, GetSealInfoRequest.class).getSealCode())) {
                throw new Exception("unknown sealCode");
            }
            return seal;
        case "1007": {
            byte[] pdf = file(files, 0);
            GraphicAppearance appearance = new GraphicAppearance();
            appearance.setStamperSr(file(files, 1));
            // 100 pt high and wide over all pages together, centred on the first page's height
            try (PDDocument document = Loader.loadPDF(pdf)) {
                appearance.setRectangle(new Rectangle(0, document.getPage(0).getCropBox().getHeight() / 2, 100, 100));
                appearance.setEndPageNum(document.getNumberOfPages());
            }
            appearance.setCenterCoordinate();
            appearance.setStartPageNum(1);
            SignInfoConfig signInfo = new SignInfoConfig();
            signInfo.setSession(JCrypto.getInstance().openSession("JSOFT_LIB"));
            signInfo.setChain(new X509Cert[] { new X509Cert(certificate) });
            signInfo.setPrivateKey(keyPair.getPrivate());
            signInfo.setSignAlg(Mechanisms.M_SHA256_RSA);
            signInfo.setP7ContainChain(true);
            return pdf(new AddCrossToPdfResponseBody(),
                    SealSignatureUtil.signCrossPage(pdf, appearance, signInfo).getSignedPDFData(), outputFiles);
        }
        case "8001": {
            SynthesizeAndCompoundSealPdfRequestBody body = body(request, SynthesizeAndCompoundSealPdfRequest.class);
            byte[] pdf = template(body.getTemplateCode());
            if (body.getTextBeanList() != null) {
                pdf = PdfCompoundUtil.addTextToPdf(pdf, body.getTextBeanList());
            }
            for (SealStrategy sealStrategy : body.getSealStrategies()) {
                sealStrategy.setSealImageData(sealImage);
                if (StringUtil.isEmpty(sealStrategy.getVisible())) {
                    sealStrategy.setVisible("1");
                }
            }
            CompoundSealPdfLocalRequestBody sealBody = new CompoundSealPdfLocalRequestBody();
            sealBody.setPdfData(pdf);
            sealBody.setSealStrategies(body.getSealStrategies());
            sealBody.setX509Cert(certificate);
            sealBody.setPrivateKey(keyPair.getPrivate());
            pdf = new SealPdfService().doCompoundSealPdfLocal(sealBody, null);
            keepProof(body.getBusinessNo(), pdf);
            return pdf(new SynthesizeAndCompoundSealPdfResponseBody(), pdf, outputFiles);
        }
        default:
            throw new Exception("unknown txCode: " + txCode);
        }
    }

    /** The body of the request, read as the request class of its transaction code. */
    private <B> B body(JsonObject request, Class<? extends RequestDto<B>> requestClass) throws Exception {
        B body = gson.fromJson(request, requestClass).getBody();
        if (body == null) {
            throw new Exception("request body is null");
        }
        return body;
    }

    private static byte[] file(List<byte[]> files, int index) throws Exception {
        if (files.size() <= index) {
            throw new Exception("input file " + (index + 1) + " is missing");
        }
        return files.get(index);
    }

    private byte[] template(String templateCode) throws Exception {
        if (!templates.containsKey(templateCode)) {
            throw new Exception("unknown templateCode: " + templateCode);
        }
        return templates.get(templateCode);
    }

    private Organization organization(String orgCode) throws Exception {
        if (!organizations.containsKey(orgCode)) {
            throw new Exception("unknown orgCode: " + orgCode);
        }
        return organizations.get(orgCode);
    }

    private long[] balance(String account) throws Exception {
        if (!balances.containsKey(account)) {
            throw new Exception("unknown account: " + account);
        }
        return balances.get(account);
    }

    /** Puts the PDF into the answer's files and its SHA-256 hex into the body. */
    private static PdfResponseBody pdf(PdfResponseBody body, byte[] pdf, List<byte[]> outputFiles) throws Exception {
        body.setPdfFileDataHash(sha256Hex(pdf));
        outputFiles.add(pdf);
        return body;
    }

    private static String sha256Hex(byte[] data) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(data)));
    }

    /** The watermark text in light grey across the middle of every page. */
    private static byte[] waterMark(byte[] pdf, String text) throws Exception {
        List<TextBean> textBeans = new ArrayList<TextBean>();
        PDDocument document = Loader.loadPDF(pdf);
        try {
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                PDRectangle box = document.getPage(i).getMediaBox();
                TextBean textBean = new TextBean();
                textBean.setType("2");
                textBean.setPageNo(String.valueOf(i + 1));
                textBean.setTextValue(text);
                textBean.setTextFontSize("36");
                textBean.setTextColor("#C0C0C0");
                textBean.setLx(String.valueOf(box.getLowerLeftX() + box.getWidth() / 6));
                textBean.setLy(String.valueOf(box.getLowerLeftY() + box.getHeight() / 2));
                textBeans.add(textBean);
            }
        } finally {
            document.close();
        }
        return PdfCompoundUtil.addTextToPdf(pdf, textBeans);
    }

    private static byte[] concat(List<byte[]> pdfs) throws IOException {
        PDFMergerUtility merger = new PDFMergerUtility();
        for (byte[] pdf : pdfs) {
            merger.addSource(new RandomAccessReadBuffer(pdf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        merger.setDestinationStream(out);
        merger.mergeDocuments(IOUtils.createMemoryOnlyStreamCache());
        return out.toByteArray();
    }

    /** A red ring around a red five-pointed star, 200 by 200 pixels, transparent elsewhere. */
    private static byte[] drawSealImage() throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.setStroke(new BasicStroke(10));
        g.drawOval(10, 10, 180, 180);
        Polygon star = new Polygon();
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 60 : 24;
            double a = Math.PI * i / 5 - Math.PI / 2;
            star.addPoint((int) (100 + r * Math.cos(a)), (int) (100 + r * Math.sin(a)));
        }
        g.fillPolygon(star);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
