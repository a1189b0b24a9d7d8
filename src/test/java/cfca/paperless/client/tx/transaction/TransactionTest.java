/*
 * Exercises the Tx10, Tx50, Tx60 and Tx80 client transactions over HTTP. They run against one
 * PaperlessServer started on a free port for the whole class, plus a JDK HttpServer that sends
 * crafted answers. The server keeps templates, organizations and proofs across tests, so each test
 * uses its own codes (T1, T8, O1, B8/B9) and none depends on test order. PDFBox builds the inputs
 * in pdf() and reads results back per page in pages(). A failed server-side transaction shows up
 * as a head code other than OK, while client-side validation and bad answers throw.
 */
package cfca.paperless.client.tx.transaction;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.sun.net.httpserver.HttpServer;

import cfca.paperless.client.connector.HttpConnector;
import cfca.paperless.client.sdk.VerifyPdfSealProcess;
import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.bean.Organization;
import cfca.paperless.dto.bean.SealInfoBean;
import cfca.paperless.dto.bean.SealStrategy;
import cfca.paperless.dto.bean.TextBean;
import cfca.paperless.dto.request.requestbody.tx10.AddCrossToPdfRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.AddOrganizationRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.AddWaterMarkToPdfRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.ConcatPdfListRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.DownloadTemplateRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.SynthesizeBusinessDataRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.SynthesizeMultiDataRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.UploadTemplateRequestBody;
import cfca.paperless.dto.request.requestbody.tx40.VerifyPdfSealRequestBody;
import cfca.paperless.dto.request.requestbody.tx50.CheckNetWorkConnRequestBody;
import cfca.paperless.dto.request.requestbody.tx50.GetP10AmountRequestBody;
import cfca.paperless.dto.request.requestbody.tx50.GetSceneCertAmountRequestBody;
import cfca.paperless.dto.request.requestbody.tx50.HeartBeatRequestBody;
import cfca.paperless.dto.request.requestbody.tx60.DownloadProofFileRequestBody;
import cfca.paperless.dto.request.requestbody.tx60.QueryProofInfoListRequestBody;
import cfca.paperless.dto.request.requestbody.tx80.SynthesizeAndCompoundSealPdfRequestBody;
import cfca.paperless.dto.request.tx10.AddCrossToPdfRequest;
import cfca.paperless.dto.request.tx10.AddOrganizationRequest;
import cfca.paperless.dto.request.tx10.AddWaterMarkToPdfRequest;
import cfca.paperless.dto.request.tx10.ConcatPdfListRequest;
import cfca.paperless.dto.request.tx10.DeleteOrganizationRequest;
import cfca.paperless.dto.request.tx10.DownloadTemplateRequest;
import cfca.paperless.dto.request.tx10.SynthesizeBusinessDataRequest;
import cfca.paperless.dto.request.tx10.SynthesizeMultiDataRequest;
import cfca.paperless.dto.request.tx10.UpdateOrganizationRequest;
import cfca.paperless.dto.request.tx10.UploadTemplateRequest;
import cfca.paperless.dto.request.tx40.VerifyPdfSealRequest;
import cfca.paperless.dto.request.tx50.CheckNetWorkConnRequest;
import cfca.paperless.dto.request.tx50.GetP10AmountRequest;
import cfca.paperless.dto.request.tx50.GetSceneCertAmountRequest;
import cfca.paperless.dto.request.tx50.HeartBeat4GetRequest;
import cfca.paperless.dto.request.tx50.HeartBeatRequest;
import cfca.paperless.dto.request.tx60.DownloadProofFileRequest;
import cfca.paperless.dto.request.tx60.GetSealInfoRequest;
import cfca.paperless.dto.request.tx60.QueryProofInfoListRequest;
import cfca.paperless.dto.request.tx80.SynthesizeAndCompoundSealPdfRequest;
import cfca.paperless.dto.response.tx50.GetSceneCertAmountResponse;
import cfca.paperless.dto.response.tx60.QueryProofInfoListResponse;
import cfca.paperless.service.SealPdfServiceTest;
import cfca.sadk.seal.util.VerifyUtil;
import standin.PaperlessServer;

class TransactionTest {

    static final String OK = "000000";
    static PaperlessServer server;
    static HttpConnector connector;
    /**
     * These are per test instance (JUnit makes one per test method by default), while server and
     * connector are static and shared.
     */
    final Tx10Transaction tx10 = new Tx10Transaction();
    final Tx50Transaction tx50 = new Tx50Transaction();
    final Tx60Transaction tx60 = new Tx60Transaction();
    final Tx80Transaction tx80 = new Tx80Transaction();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the OS pick a free port, read back with getPort(); accountsAndSeal expects
        // account "acc" with balances 100 and 7, matching the "acc:100:7" argument.
        server = PaperlessServer.start(0, "acc:100:7");
        connector = new HttpConnector("http://127.0.0.1:" + server.getPort() + "/");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void templatesAreKeptAndFilled() throws Exception {
        byte[] template = pdf("Name:");
        UploadTemplateRequestBody upload = new UploadTemplateRequestBody();
        upload.setTemplateCode("T1");
        upload.setTemplateData(template);
        assertEquals(OK, code(tx10.doTx1001(connector, request(new UploadTemplateRequest(), upload))));
        // The downloaded bytes must equal the upload exactly, and an unknown template code comes
        // back as a non-OK head, not an exception.
        assertArrayEquals(template, tx10.doTx1002(connector, download("T1")).getBody().getTemplateData());
        assertTrue(!OK.equals(tx10.doTx1002(connector, download("T2")).getHead().getCode()));

        SynthesizeBusinessDataRequestBody one = new SynthesizeBusinessDataRequestBody();
        one.setTemplateCode("T1");
        one.setTextBeanList(Arrays.asList(text("Alice")));
        // text() places "Alice" on page 1 of the one-page template, so the filled PDF's first page
        // must contain it along with "Name:".
        assertTrue(pages(tx10.doTx1003(connector, request(new SynthesizeBusinessDataRequest(), one)).getBody().getPdf())
                .get(0).contains("Alice"));

        SynthesizeMultiDataRequestBody several = new SynthesizeMultiDataRequestBody();
        several.setTemplateCode("T1");
        // Two data sets on a one-page template give two pages, one per set in list order: page 1
        // shows Alice and page 2 shows Bob.
        several.setDataList(Arrays.asList(Arrays.asList(text("Alice")), Arrays.asList(text("Bob"))));
        List<String> pages = pages(tx10.doTx1004(connector, request(new SynthesizeMultiDataRequest(), several)).getBody().getPdf());
        assertEquals(2, pages.size());
        assertTrue(pages.get(0).contains("Alice") && pages.get(1).contains("Bob"), pages.toString());
    }

    @Test
    void pdfsAreConcatenatedAndWatermarked() throws Exception {
        ConcatPdfListRequestBody concat = new ConcatPdfListRequestBody();
        // One page from the first PDF, then two from the second; pages() trims each page, so the
        // result compares exactly to A1, B1, B2 in that order.
        concat.setPdfList(Arrays.asList(pdf("A1"), pdf("B1", "B2")));
        List<String> pages = pages(tx10.doTx1005(connector, request(new ConcatPdfListRequest(), concat)).getBody().getPdf());
        assertEquals(Arrays.asList("A1", "B1", "B2"), pages);

        AddWaterMarkToPdfRequestBody mark = new AddWaterMarkToPdfRequestBody();
        mark.setPdf(pdf("P1", "P2"));
        mark.setWaterMarkText("DRAFT");
        // Every page of the two-page input must carry the watermark text, not only the first.
        for (String page : pages(tx10.doTx1006(connector, request(new AddWaterMarkToPdfRequest(), mark)).getBody().getPdf())) {
            assertTrue(page.contains("DRAFT"), page);
        }
    }

    @Test
    void organizationsAreAddedUpdatedAndDeleted() throws Exception {
        AddOrganizationRequestBody add = new AddOrganizationRequestBody();
        add.setOrganization(organization("O1", "First"));
        assertEquals(OK, code(tx10.doTx1008(connector, request(new AddOrganizationRequest(), add))));
        // A duplicate add, an update of unknown O2 and a second delete of O1 must each fail
        // through a non-OK code; 1009 and 1010 take the Organization itself as body.
        assertTrue(!OK.equals(code(tx10.doTx1008(connector, request(new AddOrganizationRequest(), add)))));
        assertEquals(OK, code(tx10.doTx1009(connector, request(new UpdateOrganizationRequest(), organization("O1", "Renamed")))));
        assertTrue(!OK.equals(code(tx10.doTx1009(connector, request(new UpdateOrganizationRequest(), organization("O2", "None"))))));
        assertEquals(OK, code(tx10.doTx1010(connector, request(new DeleteOrganizationRequest(), organization("O1", null)))));
        assertTrue(!OK.equals(code(tx10.doTx1010(connector, request(new DeleteOrganizationRequest(), organization("O1", null))))));
    }

    @Test
    void sealsAcrossPages() throws Exception {
        AddCrossToPdfRequestBody cross = new AddCrossToPdfRequestBody();
        cross.setPdf(pdf("P1", "P2", "P3"));
        cross.setSealImage(server.getSealImage());
        byte[] pdf = tx10.doTx1007(connector, request(new AddCrossToPdfRequest(), cross)).getBody().getPdf();
        // The cross-page seal must be a single valid signature: VerifyUtil accepts it and the
        // document holds exactly one signature dictionary.
        assertTrue(VerifyUtil.verify(pdf).getVerifyResult());
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(1, document.getSignatureDictionaries().size());
            // Each of the three pages must show something of the seal, either an XObject in its
            // resources or a widget as its first annotation; the || reads annotations only when no
            // XObject exists.
            for (PDPage page : document.getPages()) {
                assertTrue(page.getResources().getXObjectNames().iterator().hasNext()
                        || page.getAnnotations().get(0) instanceof PDAnnotationWidget);
            }
        }
    }

    @Test
    void sealsOnTheServerAndKeepsTheProof() throws Exception {
        UploadTemplateRequestBody upload = new UploadTemplateRequestBody();
        upload.setTemplateCode("T8");
        upload.setTemplateData(pdf("Buyer:"));
        tx10.doTx1001(connector, request(new UploadTemplateRequest(), upload));
        // Strategy type "3" with keyword "Buyer", which is on template T8; the bad case below uses
        // "Nobody", which is absent from it.
        SynthesizeAndCompoundSealPdfRequestBody body = sealBody("T8", "Buyer");
        byte[] pdf = tx80.doTx8001(connector, request(new SynthesizeAndCompoundSealPdfRequest(), body)).getBody().getPdf();
        // The returned PDF is checked locally with verify type "0" and must hold exactly one
        // signature, from the single strategy.
        VerifyPdfSealRequestBody verify = new VerifyPdfSealRequestBody();
        verify.setInputType("2");
        verify.setPdfData(pdf);
        verify.setSealVerifyType("0");
        assertEquals(1, new VerifyPdfSealProcess().process(request(new VerifyPdfSealRequest(), verify)).getBody()
                .getCertBeans().size());
        assertTrue(pages(pdf).get(0).contains("Alice"));

        QueryProofInfoListRequestBody query = new QueryProofInfoListRequestBody();
        // B9 was never sealed, so only B8 comes back, and the proof kept for B8 is byte for byte
        // the PDF that 8001 returned.
        query.setBusinessNoList(Arrays.asList("B8", "B9"));
        QueryProofInfoListResponse infos = tx60.doTx6001(connector, request(new QueryProofInfoListRequest(), query));
        assertEquals(1, infos.getBody().getProofInfoList().size());
        assertEquals("B8", infos.getBody().getProofInfoList().get(0).getBusinessNo());
        assertArrayEquals(pdf, tx60.doTx6002(connector, proofRequest("B8")).getBody().getPdf());
        assertTrue(!OK.equals(code(tx60.doTx6002(connector, proofRequest("B9")))));

        // A missing template T0 and an absent keyword "Nobody" must both fail with a message; both
        // use B9, so the final 6002 for B9 shows that no proof is kept for a failed seal.
        for (SynthesizeAndCompoundSealPdfRequestBody bad : Arrays.asList(sealBody("T0", "Buyer"), sealBody("T8", "Nobody"))) {
            bad.setBusinessNo("B9");
            ResponseDto<?> response = tx80.doTx8001(connector, request(new SynthesizeAndCompoundSealPdfRequest(), bad));
            assertTrue(!OK.equals(code(response)) && !response.getHead().getMessage().isEmpty());
        }
        assertTrue(!OK.equals(code(tx60.doTx6002(connector, proofRequest("B9")))));
    }

    @Test
    void accountsAndSeal() throws Exception {
        assertEquals(OK, code(tx50.doTx5001(connector, request(new CheckNetWorkConnRequest(), new CheckNetWorkConnRequestBody()))));
        assertEquals(OK, code(tx50.doTx5002(connector, request(new HeartBeatRequest(), new HeartBeatRequestBody()))));
        // 5002 and 5003 share HeartBeatRequestBody and differ only in request class.
        assertEquals(OK, code(tx50.doTx5003(connector, request(new HeartBeat4GetRequest(), new HeartBeatRequestBody()))));
        GetP10AmountRequestBody p10 = new GetP10AmountRequestBody();
        p10.setAccount("acc");
        assertEquals(100, tx50.doTx5004(connector, request(new GetP10AmountRequest(), p10)).getBody().getP10Amount());
        GetSceneCertAmountRequestBody scene = new GetSceneCertAmountRequestBody();
        scene.setAccount("acc");
        GetSceneCertAmountResponse amounts = tx50.doTx5005(connector, request(new GetSceneCertAmountRequest(), scene));
        assertEquals(100, amounts.getBody().getP10Amount());
        assertEquals(7, amounts.getBody().getSceneCertAmount());
        scene.setAccount("other");
        // An account the server was not started with yields a non-OK head.
        assertTrue(!OK.equals(code(tx50.doTx5005(connector, request(new GetSceneCertAmountRequest(), scene)))));

        SealInfoBean asked = new SealInfoBean();
        asked.setSealCode(server.getSeal().getSealCode());
        SealInfoBean seal = tx60.doTx6003(connector, request(new GetSealInfoRequest(), asked)).getBody();
        assertEquals(server.getSeal().getSealName(), seal.getSealName());
        // The seal image arrives as Base64 text; ImageIO.read returns null if the decoded bytes
        // are in no format it can read, so non-null means a real image.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(seal.getSealImage()))));
        asked.setSealCode("unknown");
        assertTrue(!OK.equals(code(tx60.doTx6003(connector, request(new GetSealInfoRequest(), asked)))));
    }

    @Test
    void invalidRequestsFailBeforeSending() throws Exception {
        // Nothing in the test serves port 1, so each case must throw its validation message before
        // any connection; a connection error would not match the exact text.
        HttpConnector nowhere = new HttpConnector("http://127.0.0.1:1/");
        UploadTemplateRequestBody upload = new UploadTemplateRequestBody();
        upload.setTemplateData(pdf("x"));
        refused("templateCode is null", () -> tx10.doTx1001(nowhere, request(new UploadTemplateRequest(), upload)));
        upload.setTemplateCode("T");
        // With the code now set, the next check reached is the content, which must be a PDF.
        upload.setTemplateData("no pdf".getBytes(StandardCharsets.UTF_8));
        refused("pdfData is not a pdf file", () -> tx10.doTx1001(nowhere, request(new UploadTemplateRequest(), upload)));
        SynthesizeBusinessDataRequestBody one = new SynthesizeBusinessDataRequestBody();
        one.setTemplateCode("T");
        TextBean keyword = text("x");
        // A TextBean of type "3" needs a keyword, which text() never sets.
        keyword.setType("3");
        one.setTextBeanList(Arrays.asList(keyword));
        refused("keyword is null", () -> tx10.doTx1003(nowhere, request(new SynthesizeBusinessDataRequest(), one)));
        refused("orgName is null", () -> tx10.doTx1009(nowhere, request(new UpdateOrganizationRequest(), organization("O", null))));
        // No body at all: the bare request is rejected.
        refused("requestBody is null", () -> tx50.doTx5004(nowhere, new GetP10AmountRequest()));
        SynthesizeAndCompoundSealPdfRequestBody seal = sealBody("T", "x");
        // sealBody always sets B8; clearing it leaves businessNo as the only missing field.
        seal.setBusinessNo(null);
        refused("businessNo is null", () -> tx80.doTx8001(nowhere, request(new SynthesizeAndCompoundSealPdfRequest(), seal)));
    }

    @Test
    void badAnswersThrow() throws Exception {
        // A success answer in the connector's format: a response object plus Base64 files, here a
        // real PDF whose declared pdfFileDataHash "00ff" is two bytes of hex and so cannot equal
        // its 64-digit SHA-256 hex.
        byte[] answer = ("{\"response\":{\"head\":{\"code\":\"000000\"},\"body\":{\"pdfFileDataHash\":\"00ff\"}},\"files\":[\""
                + Base64.getEncoder().encodeToString(pdf("X")) + "\"]}").getBytes(StandardCharsets.UTF_8);
        HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.createContext("/", exchange -> {
            // Every path gets the same body, but /down gets status 503, so the second call tests
            // the status check rather than the content.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/down") ? 503 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        fake.start();
        try {
            String url = "http://127.0.0.1:" + fake.getAddress().getPort();
            ConcatPdfListRequestBody concat = new ConcatPdfListRequestBody();
            concat.setPdfList(Arrays.asList(pdf("A")));
            Exception e = assertThrows(Exception.class,
                    () -> tx10.doTx1005(new HttpConnector(url + "/"), request(new ConcatPdfListRequest(), concat)));
            assertTrue(e.getMessage().contains("hash"), e.getMessage());
            e = assertThrows(Exception.class, () -> tx50.doTx5001(new HttpConnector(url + "/down"),
                    request(new CheckNetWorkConnRequest(), new CheckNetWorkConnRequestBody())));
            assertTrue(e.getMessage().contains("503"), e.getMessage());
        } finally {
            fake.stop(0);
        }
    }

    /**
     * Requires the exact message, so any other failure of the same call, such as a connection
     * error, fails the test.
     */
    static void refused(String message, Executable call) {
        assertEquals(message, assertThrows(Exception.class, call).getMessage());
    }

    /**
     * Ties the body type to the request's generic parameter, so a body of the wrong type does not
     * compile; it returns the request for inline use.
     */
    static <B, R extends RequestDto<B>> R request(R request, B body) {
        request.setBody(body);
        return request;
    }

    /**
     * Reads only the head code; OK is "000000", and any other code counts as a server-side failure
     * in these tests.
     */
    static String code(ResponseDto<?> response) {
        return response.getHead().getCode();
    }

    static DownloadTemplateRequest download(String templateCode) {
        DownloadTemplateRequestBody body = new DownloadTemplateRequestBody();
        body.setTemplateCode(templateCode);
        return request(new DownloadTemplateRequest(), body);
    }

    static DownloadProofFileRequest proofRequest(String businessNo) {
        DownloadProofFileRequestBody body = new DownloadProofFileRequestBody();
        body.setBusinessNo(businessNo);
        return request(new DownloadProofFileRequest(), body);
    }

    /** Alice's name on the template, the server's seal on the keyword, kept as business number B8. */
    static SynthesizeAndCompoundSealPdfRequestBody sealBody(String templateCode, String keyword) {
        // Takes SealPdfServiceTest's strategy for type "3", then overrides its keyword.
        SealStrategy strategy = SealPdfServiceTest.strategy(new SealStrategy(), "3");
        strategy.setKeyword(keyword);
        SynthesizeAndCompoundSealPdfRequestBody body = new SynthesizeAndCompoundSealPdfRequestBody();
        body.setTemplateCode(templateCode);
        body.setTextBeanList(Arrays.asList(text("Alice")));
        body.setBusinessNo("B8");
        body.setSealStrategies(Arrays.asList(strategy));
        return body;
    }

    static Organization organization(String code, String name) {
        Organization organization = new Organization();
        organization.setOrgCode(code);
        organization.setOrgName(name);
        return organization;
    }

    /** The text at (100, 700) on page 1. */
    static TextBean text(String value) {
        TextBean textBean = new TextBean();
        textBean.setTextValue(value);
        textBean.setType("2");
        textBean.setPageNo("1");
        textBean.setLx("100");
        textBean.setLy("700");
        return textBean;
    }

    /** One A4 page per text, the text written on it. */
    static byte[] pdf(String... pageTexts) throws IOException {
        // Each page gets its text at (50, 750) in 12-point Helvetica, one of the standard 14
        // fonts, so no font file is embedded and pages() extracts exactly this text.
        try (PDDocument document = new PDDocument()) {
            for (String text : pageTexts) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    content.newLineAtOffset(50, 750);
                    content.showText(text);
                    content.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    static List<String> pages(byte[] pdf) throws IOException {
        List<String> pages = new ArrayList<String>();
        try (PDDocument document = Loader.loadPDF(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper();
            // PDFTextStripper pages are 1-based and inclusive, so start and end set to i extract
            // one page; for example, i = 2 of a three-page file gives only the second page.
            for (int i = 1; i <= document.getNumberOfPages(); i++) {
                stripper.setStartPage(i);
                stripper.setEndPage(i);
                // Trimmed so that each entry compares directly to a plain string without line
                // endings.
                pages.add(stripper.getText(document).trim());
            }
        }
        return pages;
    }
}
