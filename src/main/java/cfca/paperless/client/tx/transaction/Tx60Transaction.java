/*
 * Runs the tx60 transactions: querying proof information by a list of business numbers,
 * downloading a proof file, and fetching seal data to print. Each public method casts the
 * RequestDto, validates its body through ValidateUtil, sends it through the inherited
 * handleRequest with an empty upload list and a fresh download list, then parses the JSON reply.
 * Only the tx6002 parser uses the download list. When the head code is "000000", it attaches the
 * first returned byte array to the response body as the PDF, after a PDF format check.
 */
package cfca.paperless.client.tx.transaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cfca.paperless.client.util.JsonUtil;
import cfca.paperless.base.util.validity.ValidityUtil;
import cfca.paperless.client.connector.HttpConnector;
import cfca.paperless.client.util.ValidateUtil;
import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.ResponseHead;
import cfca.paperless.dto.bean.SealInfoBean;
import cfca.paperless.dto.request.requestbody.tx60.DownloadProofFileRequestBody;
import cfca.paperless.dto.request.requestbody.tx60.QueryProofInfoListRequestBody;
import cfca.paperless.dto.request.tx60.DownloadProofFileRequest;
import cfca.paperless.dto.request.tx60.GetSealInfoRequest;
import cfca.paperless.dto.request.tx60.QueryProofInfoListRequest;
import cfca.paperless.dto.response.responsebody.tx60.DownloadProofFileResponseBody;
import cfca.paperless.dto.response.tx60.DownloadProofFileResponse;
import cfca.paperless.dto.response.tx60.GetSealInfoResponse;
import cfca.paperless.dto.response.tx60.QueryProofInfoListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * tx60业务
 * 属于SDK内部类，用户不可见
 *
 */
public class Tx60Transaction extends AbstractTransaction {
	
	/**
	 * Static and shared across instances; it only logs step boundaries.
	 */
	public static final Logger logger = LoggerFactory.getLogger(Tx60Transaction.class);
	
    /**
     * tx6001 根据关联业务单号列表获取凭证信息
     * @param httpConnector  Http客户端连接对象
     * @param requestDto 请求对象
     * @return  响应对象
     * @throws Exception
     */
    public QueryProofInfoListResponse doTx6001(HttpConnector httpConnector, RequestDto requestDto) throws Exception{
    	logger.info("Tx10Transaction.doTx6001 start.");
    	
    	// The caller must supply a QueryProofInfoListRequest, otherwise the cast throws before
    	// validation.
    	QueryProofInfoListRequest requestBean = (QueryProofInfoListRequest)requestDto;
    	QueryProofInfoListRequestBody requestBody = requestBean.getBody();
    	// 校验tx6001请求对象中的QueryProofInfoListRequestBody内部字段
    	List<byte[]> fileDataList = new ArrayList<byte[]>();
    	ValidateUtil.doCheckTx6001(requestBody);
    	logger.info("Tx10Transaction.doTx6001 doCheckTx6001 finish.");
        // 与服务器进行通信
    	List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        // The returned JSON carries the proof information; the download list is passed along but
        // parseTx6001Result reads only the JSON.
        String responseJSONString = super.handleRequest(httpConnector, requestBean, fileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx6001 handleRequest finish.");
        
        // 解析服务器返回的tx6001响应结果
        QueryProofInfoListResponse responseBean = parseTx6001Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx6001 parseTx6001Result finish.");
        
		logger.info("Tx10Transaction.doTx6001 end.");
    	return responseBean;
    }
    
    /**
     * tx6002 下载防伪办单
     * @param httpConnector  Http客户端连接对象
     * @param requestDto 请求对象
     * @return  响应对象
     * @throws Exception
     */
    public DownloadProofFileResponse doTx6002(HttpConnector httpConnector, RequestDto requestDto) throws Exception{
    	logger.info("Tx10Transaction.doTx6002 start.");
    	
    	// A DownloadProofFileRequest is expected; validation of its body must pass before the
    	// download is requested.
    	DownloadProofFileRequest requestBean = (DownloadProofFileRequest)requestDto;
    	DownloadProofFileRequestBody requestBody = requestBean.getBody();
    	List<byte[]> fileDataList = new ArrayList<byte[]>();
    	// 校验tx6002请求对象中的DownloadProofFileRequestBody内部字段
    	ValidateUtil.doCheckTx6002(requestBody);
    	logger.info("Tx10Transaction.doTx6002 doCheckTx6002 finish.");
        // 与服务器进行通信
    	List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        // This is the one tx60 call whose download list matters: parseTx6002Result takes the PDF
        // bytes from it, and it is only written by this call.
        String responseJSONString = super.handleRequest(httpConnector, requestBean, fileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx6002 handleRequest finish.");
        
        // 解析服务器返回的tx6002响应结果
        DownloadProofFileResponse responseBean = parseTx6002Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx6002 parseTx6002Result finish.");
        
		logger.info("Tx10Transaction.doTx6002 end.");
    	return responseBean;
    }
    
    /**
     * tx6003 获取待打印印章数据
     * @param httpConnector  Http客户端连接对象
     * @param requestDto 请求对象
     * @return  响应对象
     * @throws Exception
     */
    public GetSealInfoResponse doTx6003(HttpConnector httpConnector, RequestDto requestDto) throws Exception{
    	logger.info("Tx10Transaction.doTx6003 start.");
    	
    	// The request body here is a SealInfoBean rather than a dedicated request body class, and
    	// ValidateUtil.doCheckTx6003 checks it.
    	GetSealInfoRequest requestBean = (GetSealInfoRequest)requestDto;
    	SealInfoBean requestBody = requestBean.getBody();
    	List<byte[]> fileDataList = new ArrayList<byte[]>();
    	// 校验tx6003请求对象中的SealInfoBean内部字段
    	ValidateUtil.doCheckTx6003(requestBody);
    	logger.info("Tx10Transaction.doTx6003 doCheckTx6003 finish.");
        // 与服务器进行通信
    	List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        // No upload data is sent, and the parser for tx6003 receives only the JSON string.
        String responseJSONString = super.handleRequest(httpConnector, requestBean, fileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx6003 handleRequest finish.");
        
        // 解析服务器返回的tx6003响应结果
        GetSealInfoResponse responseBean = parseTx6003Result(responseJSONString);
        logger.info("Tx10Transaction.doTx6003 parseTx6003Result finish.");
        
		logger.info("Tx10Transaction.doTx6003 end.");
    	return responseBean;
    }
    
    /**
     * 解析服务器返回的tx6001响应数据
     * @param responseJSONString 响应的JSON字符串
     * @param outputFileDataList 响应的pdf文件byte字节数据
     * @return 响应对象
     * @throws Exception
     */
    private QueryProofInfoListResponse parseTx6001Result(String responseJSONString, List<byte[]> outputFileDataList) throws Exception{
        // Plain JSON-to-object mapping into QueryProofInfoListResponse.
        QueryProofInfoListResponse responseBean = JsonUtil.json2Obj(responseJSONString, QueryProofInfoListResponse.class);
        return responseBean;
    }
    
    /**
     * 解析服务器返回的tx6002响应数据
     * @param responseJSONString 响应的JSON字符串
     * @param outputFileDataList 响应的pdf文件byte字节数据
     * @return 响应对象
     * @throws Exception
     */
    private DownloadProofFileResponse parseTx6002Result(String responseJSONString, List<byte[]> outputFileDataList) throws Exception{
		// Deserializes first, so the head and body exist before the PDF is attached.
		DownloadProofFileResponse responseBean = JsonUtil.json2Obj(responseJSONString, DownloadProofFileResponse.class);
        ResponseHead responseHead = responseBean.getHead();
        // getCode is called directly on the head, so the JSON must include a head. Any code other
        // than "000000" returns the response without a PDF.
        if ("000000".equals(responseHead.getCode())) {
        	DownloadProofFileResponseBody body = responseBean.getBody();
        	// A success reply with an empty or null download list still returns normally, just
        	// with no PDF set.
        	if(outputFileDataList != null && outputFileDataList.size() > 0) {
        		// Only the first array is used. For example, if handleRequest left two arrays in
        		// the list, index 0 becomes the PDF and index 1 is ignored.
        		byte[] pdf = outputFileDataList.get(0);
        		// The bytes pass through ValidityUtil.checkIsPdfFile before setPdf, so a failing
        		// check leaves the body without a PDF.
        		ValidityUtil.checkIsPdfFile(pdf);
        		body.setPdf(pdf);
        	}
        }
        // The same object is returned whether or not a PDF was attached.
        return responseBean;
    }
    
    /**
     * 解析服务器返回的tx6003响应数据
     * @param responseJSONString 响应的JSON字符串
     * @return 响应对象
     * @throws Exception
     */
    private GetSealInfoResponse parseTx6003Result(String responseJSONString) throws Exception{
    	// Maps the JSON string onto GetSealInfoResponse.
    	GetSealInfoResponse responseBean = JsonUtil.json2Obj(responseJSONString, GetSealInfoResponse.class);
        return responseBean;
    }
    
}
