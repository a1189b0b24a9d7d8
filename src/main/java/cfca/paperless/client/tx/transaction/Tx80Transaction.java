/*
 * Runs tx8001, which combines seal synthesis with PDF signing: it validates the request, sends it
 * with whatever upload list the validator leaves, and parses the reply. On a "000000" success with
 * returned file data, the first byte array is checked before being set as the body's PDF. The hash
 * is compared when the server supplied one, then the bytes are checked as a PDF.
 */
package cfca.paperless.client.tx.transaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cfca.paperless.client.util.JsonUtil;
import cfca.paperless.base.util.ProofHashUtil;
import cfca.paperless.base.util.StringUtil;
import cfca.paperless.base.util.validity.ValidityUtil;
import cfca.paperless.client.connector.HttpConnector;
import cfca.paperless.client.util.ValidateUtil;
import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.ResponseHead;
import cfca.paperless.dto.request.requestbody.tx80.SynthesizeAndCompoundSealPdfRequestBody;
import cfca.paperless.dto.request.tx80.SynthesizeAndCompoundSealPdfRequest;
import cfca.paperless.dto.response.responsebody.tx80.SynthesizeAndCompoundSealPdfResponseBody;
import cfca.paperless.dto.response.tx80.SynthesizeAndCompoundSealPdfResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * tx80业务
 * 属于SDK内部类，用户不可见
 *
 */
public class Tx80Transaction extends AbstractTransaction {
	
	/**
	 * Static logger shared by all instances.
	 */
	public static final Logger logger = LoggerFactory.getLogger(Tx80Transaction.class);
	
    /**
     * tx8001 印章合成与PDF签章
     * @param httpConnector  Http客户端连接对象
     * @param requestDto 请求对象
     * @return  响应对象
     * @throws Exception
     */
    public SynthesizeAndCompoundSealPdfResponse doTx8001(HttpConnector httpConnector, RequestDto requestDto) throws Exception{
    	logger.info("Tx10Transaction.doTx8001 start.");
    	
    	// A non-SynthesizeAndCompoundSealPdfRequest DTO fails here with ClassCastException.
    	SynthesizeAndCompoundSealPdfRequest requestBean = (SynthesizeAndCompoundSealPdfRequest)requestDto;
    	SynthesizeAndCompoundSealPdfRequestBody requestBody = requestBean.getBody();
    	// Unlike tx50 and tx60, this list is handed to doCheckTx8001 before sending, so the
    	// validator must run first. Whatever it leaves in the list is what handleRequest receives.
    	List<byte[]> fileDataList = new ArrayList<byte[]>();
    	// 校验tx8001请求对象中的SynthesizeAndCompoundSealPdfRequestBody内部字段
    	ValidateUtil.doCheckTx8001(requestBody, fileDataList);
    	logger.info("Tx10Transaction.doTx8001 doCheckTx8001 finish.");
        // 与服务器进行通信
    	List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        // The download list is fresh and read later by parseTx8001Result for the signed PDF.
        String responseJSONString = super.handleRequest(httpConnector, requestBean, fileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx8001 handleRequest finish.");
        
        // 解析服务器返回的tx8001响应结果
        SynthesizeAndCompoundSealPdfResponse responseBean = parseTx8001Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx8001 parseTx8001Result finish.");
        
		logger.info("Tx10Transaction.doTx8001 end.");
    	return responseBean;
    }
    
    /**
     * 解析服务器返回的tx8001响应数据
     * @param responseJSONString 响应的JSON字符串
     * @param outputFileDataList 响应的pdf文件byte字节数据
     * @return 响应对象
     * @throws Exception
     */
    private SynthesizeAndCompoundSealPdfResponse parseTx8001Result(String responseJSONString, List<byte[]> outputFileDataList) throws Exception{
    	SynthesizeAndCompoundSealPdfResponse responseBean = JsonUtil.json2Obj(responseJSONString, SynthesizeAndCompoundSealPdfResponse.class);
    	ResponseHead responseHead = responseBean.getHead();
        // Only a "000000" head code leads to file handling, and the head must be present because
        // getCode is called on it directly.
        if ("000000".equals(responseHead.getCode())) {
        	SynthesizeAndCompoundSealPdfResponseBody body = responseBean.getBody();
        	if(outputFileDataList != null && outputFileDataList.size() > 0) {
        		// Only index 0 is taken as the PDF; any further arrays are ignored.
        		byte[] pdf = outputFileDataList.get(0);
        		// The hash comes from the server's JSON body and is checked against the downloaded
        		// bytes before the PDF is attached.
        		String resultPdfFileDataHash = body.getPdfFileDataHash();
        		// 校验返回的pdf是否是pdf文件以及hash是否正确
        		checkAndVerifyPdf(pdf, resultPdfFileDataHash);
        		// Reached only if checkAndVerifyPdf did not throw, so a PDF set here has passed
        		// both checks.
        		body.setPdf(pdf);
        	}
        }
        return responseBean;
    }

    /**
     * 校验返回的pdf是否是pdf文件以及hash是否正确 
     * @param pdf
     * @param resultPdfFileDataHash
     * @throws Exception
     */
	private void checkAndVerifyPdf(byte[] pdf, String resultPdfFileDataHash) throws Exception {
		// The hash comparison is skipped when the server returned no hash (isNotEmpty false); the
		// PDF format check below still runs.
		if(StringUtil.isNotEmpty(resultPdfFileDataHash)) {
			// ProofHashUtil.compareHashHex compares the bytes with the hex hash string; false
			// means they do not match.
			boolean checkResult = ProofHashUtil.compareHashHex(pdf, resultPdfFileDataHash);
			if(! checkResult) {
				System.err.println("pdf hash compare resultPdfFileDataHash is error.");
				// A mismatch writes to stderr and throws, which aborts parsing and doTx8001 before
				// the PDF is set.
				throw new Exception("pdf hash compare resultPdfFileDataHash is error.");
			}
		}
		// Runs after any hash check, including when no hash was sent, so every attached PDF goes
		// through ValidityUtil.checkIsPdfFile.
		ValidityUtil.checkIsPdfFile(pdf);
	}
    
}
