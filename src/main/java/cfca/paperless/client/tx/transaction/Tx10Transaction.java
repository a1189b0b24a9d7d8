/*
 * Sends ten numbered transactions (template upload and download, PDF synthesis, concatenation,
 * watermark, cross seal, and adding, updating and deleting organizations) through the inherited
 * handleRequest, and turns each JSON reply into a typed response. Each doTx method casts the
 * generic RequestDto to its concrete request type and validates the body with ValidateUtil. It
 * then creates two fresh byte-array lists per call and passes both to handleRequest together with
 * the request. A matching private parse method deserializes the returned JSON; for the
 * PDF-producing calls it also attaches the first output byte array and checks it against the hash
 * in the reply. The only shared state is the static logger, so calls on one instance do not affect
 * each other.
 */
package cfca.paperless.client.tx.transaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cfca.paperless.base.util.ProofHashUtil;
import cfca.paperless.base.util.StringUtil;
import cfca.paperless.base.util.validity.ValidityUtil;
import cfca.paperless.client.connector.HttpConnector;
import cfca.paperless.client.util.CommonUtil;
import cfca.paperless.client.util.JsonUtil;
import cfca.paperless.client.util.ValidateUtil;
import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.ResponseHead;
import cfca.paperless.dto.bean.Organization;
import cfca.paperless.dto.request.requestbody.tx10.AddCrossToPdfRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.AddOrganizationRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.AddWaterMarkToPdfRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.ConcatPdfListRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.DownloadTemplateRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.SynthesizeBusinessDataRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.SynthesizeMultiDataRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.UploadTemplateRequestBody;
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
import cfca.paperless.dto.response.responsebody.tx10.AddCrossToPdfResponseBody;
import cfca.paperless.dto.response.responsebody.tx10.AddWaterMarkToPdfResponseBody;
import cfca.paperless.dto.response.responsebody.tx10.ConcatPdfListResponseBody;
import cfca.paperless.dto.response.responsebody.tx10.DownloadTemplateResponseBody;
import cfca.paperless.dto.response.responsebody.tx10.SynthesizeBusinessDataResponseBody;
import cfca.paperless.dto.response.responsebody.tx10.SynthesizeMultiDataResponseBody;
import cfca.paperless.dto.response.tx10.AddCrossToPdfResponse;
import cfca.paperless.dto.response.tx10.AddOrganizationResponse;
import cfca.paperless.dto.response.tx10.AddWaterMarkToPdfResponse;
import cfca.paperless.dto.response.tx10.ConcatPdfListResponse;
import cfca.paperless.dto.response.tx10.DeleteOrganizationResponse;
import cfca.paperless.dto.response.tx10.DownloadTemplateResponse;
import cfca.paperless.dto.response.tx10.SynthesizeBusinessDataResponse;
import cfca.paperless.dto.response.tx10.SynthesizeMultiDataResponse;
import cfca.paperless.dto.response.tx10.UpdateOrganizationResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public doTx method runs the same fixed order: cast, validate, handleRequest, then parse.
 * Validation must come first because, for 1001 to 1007, the input list it receives is the same
 * list later given to handleRequest.
 */
public class Tx10Transaction extends AbstractTransaction {

    /**
     * Static and shared by every instance. Each transaction logs start, one line after each step
     * and end, so a missing "finish" line shows which step threw.
     */
    public static final Logger logger = LoggerFactory.getLogger(Tx10Transaction.class);

    /**
     * 编码为1001的接口，用于上传模板
     */
    public ResponseDto doTx1001(HttpConnector httpConnector, RequestDto requestDto) throws Exception {
        logger.info("Tx10Transaction.doTx1001 start.");
        // The cast throws ClassCastException if the caller passes any other RequestDto subtype,
        // before any validation or network work happens.
        UploadTemplateRequest requestBean = (UploadTemplateRequest) requestDto;
        UploadTemplateRequestBody requestBody = requestBean.getBody();
        // Starts empty. It is handed to doCheckTx1001 and then to handleRequest, so whatever the
        // check adds is what travels with the request.
        List<byte[]> inputFileDataList = new ArrayList<byte[]>();

        // Runs before any connection is used, so a body rejected here sends nothing.
        ValidateUtil.doCheckTx1001(requestBody, inputFileDataList);
        logger.info("Tx10Transaction.doTx1001 doCheckTx1001 finish.");

        // New for each call. handleRequest receives it alongside the request, and the parse step
        // reads at most its first element.
        List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        String responseJSONString = super
                .handleRequest(httpConnector, requestDto, inputFileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx1001 handleRequest finish.");

        // parseTx1001Result ignores the output list and returns only the deserialized base
        // ResponseDto, so the caller gets no file bytes back from an upload.
        ResponseDto responseBean = parseTx1001Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx1001 parseTx1001Result finish.");

        logger.info("Tx10Transaction.doTx1001 end.");

        return responseBean;
    }

    /**
     * 编码为1002的接口，用于模板下载
     */
    public DownloadTemplateResponse doTx1002(HttpConnector httpConnector, RequestDto requestDto) throws Exception {
        logger.info("Tx10Transaction.doTx1002 start.");
        // Same cast rule as doTx1001: a request of another type fails here with
        // ClassCastException.
        DownloadTemplateRequest requestBean = (DownloadTemplateRequest) requestDto;
        DownloadTemplateRequestBody requestBody = requestBean.getBody();
        List<byte[]> inputFileDataList = new ArrayList<byte[]>();

        ValidateUtil.doCheckTx1002(requestBody, inputFileDataList);
        logger.info("Tx10Transaction.doTx1002 doCheckTx1002 finish.");

        List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        String responseJSONString = super
                .handleRequest(httpConnector, requestDto, inputFileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx1002 handleRequest finish.");

        // Unlike 1003 to 1007, the template bytes are attached without looking at the head code,
        // and no format or hash check is made on them.
        DownloadTemplateResponse responseBean = parseTx1002Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx1002 parseTx1002Result finish.");

        logger.info("Tx10Transaction.doTx1002 end.");

        return responseBean;
    }

    /**
     * 编码为1003的接口，用于合成单个PDF文件
     */
    public SynthesizeBusinessDataResponse doTx1003(HttpConnector httpConnector, RequestDto requestDto) throws Exception {
        logger.info("Tx10Transaction.doTx1003 start.");
        SynthesizeBusinessDataRequest requestBean = (SynthesizeBusinessDataRequest) requestDto;
        SynthesizeBusinessDataRequestBody requestBody = requestBean.getBody();
        List<byte[]> inputFileDataList = new ArrayList<byte[]>();

        // The check receives both the body and the input list; any list contents it leaves behind
        // go to handleRequest next.
        ValidateUtil.doCheckTx1003(requestBody, inputFileDataList);
        logger.info("Tx10Transaction.doTx1003 doCheckTx1003 finish.");

        List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        String responseJSONString = super
                .handleRequest(httpConnector, requestDto, inputFileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx1003 handleRequest finish.");

        // Throws rather than returning a response if the returned bytes are not a PDF or do not
        // match the reply's hash, so callers must treat an exception here as a failed
        // verification.
        SynthesizeBusinessDataResponse responseBean = parseTx1003Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx1003 parseTx1003Result finish.");

        logger.info("Tx10Transaction.doTx1003 end.");

        return responseBean;
    }

    /**
     * 编码为1004的接口，用于多份数据合成PDF文件
     */
    public SynthesizeMultiDataResponse doTx1004(HttpConnector httpConnector, RequestDto requestDto) throws Exception {
        logger.info("Tx10Transaction.doTx1004 start.");
        SynthesizeMultiDataRequest requestBean = (SynthesizeMultiDataRequest) requestDto;
        SynthesizeMultiDataRequestBody requestBody = requestBean.getBody();
        List<byte[]> inputFileDataList = new ArrayList<byte[]>();

        // Same validate-then-send order as doTx1003; only the body and response types differ.
        ValidateUtil.doCheckTx1004(requestBody, inputFileDataList);
        logger.info("Tx10Transaction.doTx1004 doCheckTx1004 finish.");

        List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        String responseJSONString = super
                .handleRequest(httpConnector, requestDto, inputFileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx1004 handleRequest finish.");

        // Same verification as parseTx1003Result: the head code is checked, the first output file
        // is attached as the PDF, and its format and hash are checked.
        SynthesizeMultiDataResponse responseBean = parseTx1004Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx1004 parseTx1004Result finish.");

        logger.info("Tx10Transaction.doTx1004 end.");

        return responseBean;
    }

    /**
     * 编码为1005的接口，用于合并PDF
     */
    public ConcatPdfListResponse doTx1005(HttpConnector httpConnector, RequestDto requestDto) throws Exception {
        logger.info("Tx10Transaction.doTx1005 start.");
        ConcatPdfListRequest requestBean = (ConcatPdfListRequest) requestDto;
        ConcatPdfListRequestBody requestBody = requestBean.getBody();
        List<byte[]> inputFileDataList = new ArrayList<byte[]>();

        // The input list filled or left empty by this check is what handleRequest sends for the
        // concatenation.
        ValidateUtil.doCheckTx1005(requestBody, inputFileDataList);
        logger.info("Tx10Transaction.doTx1005 doCheckTx1005 finish.");

        List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        String responseJSONString = super
                .handleRequest(httpConnector, requestDto, inputFileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx1005 handleRequest finish.");

        // The merged result comes back as the first output byte array and is verified like the
        // other PDF-returning transactions.
        ConcatPdfListResponse responseBean = parseTx1005Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx1005 parseTx1005Result finish.");

        logger.info("Tx10Transaction.doTx1005 end.");

        return responseBean;
    }

    /**
     * 编码为1006的接口，用于添加文字水印
     */
    public AddWaterMarkToPdfResponse doTx1006(HttpConnector httpConnector, RequestDto requestDto) throws Exception {
        logger.info("Tx10Transaction.doTx1006 start.");
        AddWaterMarkToPdfRequest requestBean = (AddWaterMarkToPdfRequest) requestDto;
        AddWaterMarkToPdfRequestBody requestBody = requestBean.getBody();
        List<byte[]> inputFileDataList = new ArrayList<byte[]>();

        // Same pattern again: the body is checked and the input list prepared before the connector
        // is touched.
        ValidateUtil.doCheckTx1006(requestBody, inputFileDataList);
        logger.info("Tx10Transaction.doTx1006 doCheckTx1006 finish.");

        List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        String responseJSONString = super
                .handleRequest(httpConnector, requestDto, inputFileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx1006 handleRequest finish.");

        // Attaches and verifies the watermarked PDF only when the head code matches; otherwise the
        // body is returned as parsed from the JSON.
        AddWaterMarkToPdfResponse responseBean = parseTx1006Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx1006 parseTx1006Result finish.");

        logger.info("Tx10Transaction.doTx1006 end.");

        return responseBean;
    }

    /**
     * 编码为1007的接口，用于添加骑缝章
     */
    public AddCrossToPdfResponse doTx1007(HttpConnector httpConnector, RequestDto requestDto) throws Exception {
        logger.info("Tx10Transaction.doTx1007 start.");
        AddCrossToPdfRequest requestBean = (AddCrossToPdfRequest) requestDto;
        AddCrossToPdfRequestBody requestBody = requestBean.getBody();
        List<byte[]> inputFileDataList = new ArrayList<byte[]>();

        // Last of the file-carrying transactions; from 1008 on, validation takes only the body.
        ValidateUtil.doCheckTx1007(requestBody, inputFileDataList);
        logger.info("Tx10Transaction.doTx1007 doCheckTx1007 finish.");

        List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        String responseJSONString = super
                .handleRequest(httpConnector, requestDto, inputFileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx1007 handleRequest finish.");

        // Verification failures raise an exception from inside the parse step, after the request
        // has already been sent.
        AddCrossToPdfResponse responseBean = parseTx1007Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx1007 parseTx1007Result finish.");

        logger.info("Tx10Transaction.doTx1007 end.");

        return responseBean;

    }

    /**
     * The output list is accepted for a signature matching the other parse methods but is never
     * read.
     */
    private ResponseDto parseTx1001Result(String responseJSONString, List<byte[]> outputFileDataList)
            throws Exception {
        ResponseDto responseBean = JsonUtil.json2Obj(responseJSONString, ResponseDto.class);
        return responseBean;
    }

    private DownloadTemplateResponse parseTx1002Result(String responseJSONString, List<byte[]> outputFileDataList)
            throws Exception {
        // The reply is deserialized into the concrete response type, so getBody returns the typed
        // body without a cast.
        DownloadTemplateResponse responseBean = JsonUtil.json2Obj(responseJSONString, DownloadTemplateResponse.class);
        DownloadTemplateResponseBody body = responseBean.getBody();
        // Only index 0 is used; extra returned files are dropped. With an empty list, templateData
        // keeps whatever the JSON supplied.
        if (CommonUtil.isNotEmpty(outputFileDataList)) {
            body.setTemplateData(outputFileDataList.get(0));
        }
        return responseBean;
    }

    private SynthesizeBusinessDataResponse parseTx1003Result(String responseJSONString, List<byte[]> outputFileDataList)
            throws Exception {
        SynthesizeBusinessDataResponse responseBean = JsonUtil
                .json2Obj(responseJSONString, SynthesizeBusinessDataResponse.class);
        ResponseHead head = responseBean.getHead();
        // The file is attached and checked only when the head code equals the string "000000".
        // Calling equals on the literal means a null code simply counts as not matching.
        if ("000000".equals(head.getCode())) {
            SynthesizeBusinessDataResponseBody body = responseBean.getBody();
            // An empty output list skips both attaching and checking, so the body's pdf stays as
            // parsed from the JSON and no format or hash check runs.
            if (CommonUtil.isNotEmpty(outputFileDataList)) {
                body.setPdf(outputFileDataList.get(0));
                // The expected hash is read from the JSON body, not computed locally;
                // checkAndComparePdf compares it with the bytes just attached.
                String resultPdfFileDataHash = body.getPdfFileDataHash();
                checkAndComparePdf(body.getPdf(), resultPdfFileDataHash);
            }
        }
        return responseBean;
    }

    private SynthesizeMultiDataResponse parseTx1004Result(String responseJSONString, List<byte[]> outputFileDataList)
            throws Exception {
        SynthesizeMultiDataResponse responseBean = JsonUtil
                .json2Obj(responseJSONString, SynthesizeMultiDataResponse.class);
        ResponseHead head = responseBean.getHead();
        // Same rule as parseTx1003Result: with any other head code, the output list is ignored
        // entirely.
        if ("000000".equals(head.getCode())) {
            SynthesizeMultiDataResponseBody body = responseBean.getBody();
            // For example, if the server returns two files, only the first becomes the PDF and the
            // second is discarded.
            if (CommonUtil.isNotEmpty(outputFileDataList)) {
                body.setPdf(outputFileDataList.get(0));
                String resultPdfFileDataHash = body.getPdfFileDataHash();
                checkAndComparePdf(body.getPdf(), resultPdfFileDataHash);
            }
        }
        return responseBean;
    }

    private ConcatPdfListResponse parseTx1005Result(String responseJSONString, List<byte[]> outputFileDataList)
            throws Exception {
        ConcatPdfListResponse responseBean = JsonUtil.json2Obj(responseJSONString, ConcatPdfListResponse.class);
        ResponseHead head = responseBean.getHead();
        // The same head-code gate and single-file rule apply to the concatenated PDF.
        if ("000000".equals(head.getCode())) {
            ConcatPdfListResponseBody body = responseBean.getBody();
            if (CommonUtil.isNotEmpty(outputFileDataList)) {
                body.setPdf(outputFileDataList.get(0));
                // If this hash is null or empty, checkAndComparePdf still checks the PDF format
                // but skips the hash comparison.
                String resultPdfFileDataHash = body.getPdfFileDataHash();
                checkAndComparePdf(body.getPdf(), resultPdfFileDataHash);
            }
        }
        return responseBean;
    }

    private AddWaterMarkToPdfResponse parseTx1006Result(String responseJSONString, List<byte[]> outputFileDataList)
            throws Exception {
        AddWaterMarkToPdfResponse responseBean = JsonUtil.json2Obj(responseJSONString, AddWaterMarkToPdfResponse.class);
        ResponseHead head = responseBean.getHead();
        // The identical gate applies here, so a non-matching code returns a body whose pdf was
        // never set from the output list.
        if ("000000".equals(head.getCode())) {
            AddWaterMarkToPdfResponseBody body = responseBean.getBody();
            if (CommonUtil.isNotEmpty(outputFileDataList)) {
                body.setPdf(outputFileDataList.get(0));
                String resultPdfFileDataHash = body.getPdfFileDataHash();
                checkAndComparePdf(body.getPdf(), resultPdfFileDataHash);
            }
        }
        return responseBean;
    }

    private AddCrossToPdfResponse parseTx1007Result(String responseJSONString, List<byte[]> outputFileDataList)
            throws Exception {
        AddCrossToPdfResponse responseBean = JsonUtil.json2Obj(responseJSONString, AddCrossToPdfResponse.class);
        ResponseHead head = responseBean.getHead();
        // This is the last of five parse methods sharing this exact attach-and-verify sequence; a
        // change to the verification rule should be made in all five.
        if ("000000".equals(head.getCode())) {
            AddCrossToPdfResponseBody body = responseBean.getBody();
            if (CommonUtil.isNotEmpty(outputFileDataList)) {
                body.setPdf(outputFileDataList.get(0));
                String resultPdfFileDataHash = body.getPdfFileDataHash();
                checkAndComparePdf(body.getPdf(), resultPdfFileDataHash);
            }
        }
        return responseBean;
    }

    /**
     * 编码为1008的接口，添加客户信息
     *
     * @param httpConnector 初始化之后的HttpConnector
     * @param requestDto 在外部创建的消息体
     * @return 返回消息包含ResponseHead
     * @throws Exception 基于http协议的异常信息
     */
    public ResponseDto doTx1008(HttpConnector httpConnector, RequestDto requestDto) throws Exception {
        logger.info("Tx10Transaction.doTx1008 start.");
        AddOrganizationRequest requestBean = (AddOrganizationRequest) requestDto;
        AddOrganizationRequestBody requestBody = requestBean.getBody();
        // Still created and passed even though no file travels with this transaction, because
        // handleRequest takes both lists.
        List<byte[]> inputFileDataList = new ArrayList<byte[]>();

        // Unlike 1001 to 1007, the check receives only the body and adds nothing to the input
        // list, so the list goes to handleRequest empty.
        ValidateUtil.doCheckTx1008(requestBody);
        logger.info("Tx10Transaction.doTx1008 doCheckTx1008 finish.");

        List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        String responseJSONString = super
                .handleRequest(httpConnector, requestDto, inputFileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx1008 handleRequest finish.");

        // Only the JSON is parsed; the output list filled by handleRequest is not passed on and is
        // discarded.
        AddOrganizationResponse responseBean = parseTx1008Result(responseJSONString);
        logger.info("Tx10Transaction.doTx1008 parseTx1008Result finish.");

        logger.info("Tx10Transaction.doTx1008 end.");

        // Declared as ResponseDto, but the returned object is an AddOrganizationResponse, which
        // the caller can cast back if needed.
        return responseBean;
    }

    private AddOrganizationResponse parseTx1008Result(String responseJSONString) throws Exception {
        AddOrganizationResponse responseBean = JsonUtil.json2Obj(responseJSONString, AddOrganizationResponse.class);
        return responseBean;
    }

    /**
     * 编码为1009的接口，更新客户信息
     *
     * @param httpConnector 初始化之后的HttpConnector
     * @param requestDto 在外部创建的消息体
     * @return 返回消息包含ResponseHead
     * @throws Exception 基于http协议的异常信息
     */
    public ResponseDto doTx1009(HttpConnector httpConnector, RequestDto requestDto) throws Exception {
        logger.info("Tx10Transaction.doTx1009 start.");
        UpdateOrganizationRequest requestBean = (UpdateOrganizationRequest) requestDto;
        // Update and delete both carry a bare Organization as the body instead of a dedicated
        // request-body class.
        Organization requestBody = requestBean.getBody();
        List<byte[]> inputFileDataList = new ArrayList<byte[]>();

        // The body-only validation runs before the request is sent, as in doTx1008.
        ValidateUtil.doCheckTx1009(requestBody);
        logger.info("Tx10Transaction.doTx1009 doCheckTx1009 finish.");

        List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        String responseJSONString = super
                .handleRequest(httpConnector, requestDto, inputFileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx1009 handleRequest finish.");

        // Any returned files are not read; only the head and body from the JSON reach the caller.
        UpdateOrganizationResponse responseBean = parseTx1009Result(responseJSONString);
        logger.info("Tx10Transaction.doTx1009 parseTx1009Result finish.");

        logger.info("Tx10Transaction.doTx1009 end.");

        return responseBean;
    }

    private UpdateOrganizationResponse parseTx1009Result(String responseJSONString) throws Exception {
        UpdateOrganizationResponse responseBean = JsonUtil.json2Obj(responseJSONString, UpdateOrganizationResponse.class);
        return responseBean;
    }

    /**
     * 编码为1010的接口，删除客户信息
     *
     * @param httpConnector 初始化之后的HttpConnector
     * @param requestDto 在外部创建的消息体
     * @return 返回消息包含ResponseHead
     * @throws Exception 基于http协议的异常信息
     */
    public ResponseDto doTx1010(HttpConnector httpConnector, RequestDto requestDto) throws Exception {
        logger.info("Tx10Transaction.doTx1010 start.");
        DeleteOrganizationRequest requestBean = (DeleteOrganizationRequest) requestDto;
        // The body type matches doTx1009, but the validator differs: doCheckTx1010 rather than
        // doCheckTx1009.
        Organization requestBody = requestBean.getBody();
        List<byte[]> inputFileDataList = new ArrayList<byte[]>();

        ValidateUtil.doCheckTx1010(requestBody);
        logger.info("Tx10Transaction.doTx1010 doCheckTx1010 finish.");

        List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        String responseJSONString = super
                .handleRequest(httpConnector, requestDto, inputFileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx1010 handleRequest finish.");

        // As with 1008 and 1009, no head-code check happens here; the caller must inspect the
        // returned head itself.
        DeleteOrganizationResponse responseBean = parseTx1010Result(responseJSONString);
        logger.info("Tx10Transaction.doTx1010 parseTx1010Result finish.");

        logger.info("Tx10Transaction.doTx1010 end.");

        return responseBean;
    }

    private DeleteOrganizationResponse parseTx1010Result(String responseJSONString) throws Exception {
        // A straight deserialization with no post-processing, matching parseTx1008Result and
        // parseTx1009Result.
        DeleteOrganizationResponse responseBean = JsonUtil.json2Obj(responseJSONString, DeleteOrganizationResponse.class);
        return responseBean;
    }

    /**
     * Used by every PDF-returning parse method after the bytes are attached. It returns normally
     * only when the bytes pass the PDF check and, if a hash was supplied, the hash comparison.
     */
    private void checkAndComparePdf(byte[] pdf, String resultPdfFileDataHash) throws Exception {
        // This runs first and unconditionally, so a non-PDF payload is rejected even when the
        // reply carries no hash.
        ValidityUtil.checkIsPdfFile(pdf);
        // A null or empty hash skips the comparison, so a reply without a hash is accepted after
        // the format check alone.
        if (StringUtil.isNotEmpty(resultPdfFileDataHash)) {
            // compareHashHex is given the raw bytes and the hex string from the reply, and its
            // boolean result decides pass or fail.
            boolean checkResult = ProofHashUtil.compareHashHex(pdf, resultPdfFileDataHash);
            if (!checkResult) {
                // The message is written to standard error as well as thrown, so it appears even
                // if the caller swallows the exception; the throw aborts the parse method and the
                // doTx method that called it.
                System.err.println("pdf hash compare resultPdfFileDataHash is error.");
                throw new Exception("pdf hash compare resultPdfFileDataHash is error.");
            }
        }
    }

}
