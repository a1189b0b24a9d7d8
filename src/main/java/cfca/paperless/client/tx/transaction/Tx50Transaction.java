/*
 * Sends the five tx50 requests (network check, two heartbeat forms, P10 balance, and P10 plus
 * scene certificate balance) and turns each server reply into a typed response. Every doTx50xx
 * method follows the same fixed order: cast the generic RequestDto, validate its body, call the
 * inherited handleRequest with an empty upload list and an empty download list, then deserialize
 * the returned JSON. Each call builds its own lists. Only the static logger is shared, so one
 * instance can serve concurrent calls as far as this class is concerned.
 */
package cfca.paperless.client.tx.transaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cfca.paperless.client.util.JsonUtil;
import cfca.paperless.client.connector.HttpConnector;
import cfca.paperless.client.util.ValidateUtil;
import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx50.CheckNetWorkConnRequestBody;
import cfca.paperless.dto.request.requestbody.tx50.GetP10AmountRequestBody;
import cfca.paperless.dto.request.requestbody.tx50.GetSceneCertAmountRequestBody;
import cfca.paperless.dto.request.requestbody.tx50.HeartBeatRequestBody;
import cfca.paperless.dto.request.tx50.CheckNetWorkConnRequest;
import cfca.paperless.dto.request.tx50.GetP10AmountRequest;
import cfca.paperless.dto.request.tx50.GetSceneCertAmountRequest;
import cfca.paperless.dto.request.tx50.HeartBeat4GetRequest;
import cfca.paperless.dto.request.tx50.HeartBeatRequest;
import cfca.paperless.dto.response.tx50.CheckNetWorkConnResponse;
import cfca.paperless.dto.response.tx50.GetP10AmountResponse;
import cfca.paperless.dto.response.tx50.GetSceneCertAmountResponse;
import cfca.paperless.dto.response.tx50.HeartBeatResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * tx50业务
 * 属于SDK内部类，用户不可见
 *
 */
public class Tx50Transaction extends AbstractTransaction {
	
	/**
	 * One logger per class, shared by all instances; it only records the start and finish of each
	 * step.
	 */
	public static final Logger logger = LoggerFactory.getLogger(Tx50Transaction.class);
	
    /**
     * tx5001 查询网络连接是否正常
     * @param httpConnector  Http客户端连接对象
     * @param requestDto 请求对象
     * @return  响应对象
     * @throws Exception
     */
    public CheckNetWorkConnResponse doTx5001(HttpConnector httpConnector, RequestDto requestDto) throws Exception{
    	logger.info("Tx10Transaction.doTx5001 start.");
    	
    	// The cast throws ClassCastException if the caller pairs tx5001 with any RequestDto
    	// subclass other than CheckNetWorkConnRequest, so the dispatcher must match transaction
    	// code and request class.
    	CheckNetWorkConnRequest requestBean = (CheckNetWorkConnRequest)requestDto;
    	CheckNetWorkConnRequestBody requestBody = requestBean.getBody();
    	// 校验tx5001请求对象中的CheckNetWorkConnRequestBody内部字段
    	List<byte[]> fileDataList = new ArrayList<byte[]>();
    	// Validation comes before any network call, so a body that makes it throw never reaches
    	// the server; fileDataList was created empty and nothing here adds to it, so tx5001 passes
    	// no upload data.
    	ValidateUtil.doCheckTx5001(requestBody);
    	logger.info("Tx10Transaction.doTx5001 doCheckTx5001 finish.");
        // 与服务器进行通信
    	List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        // outputFileDataList is new and empty, and handleRequest is the only code that touches it
        // before parsing, so any file bytes the parser is given come from this call; exceptions
        // from it propagate unchanged through the declared throws Exception.
        String responseJSONString = super.handleRequest(httpConnector, requestBean, fileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx5001 handleRequest finish.");
        
        // 解析服务器返回的tx5001响应结果
        CheckNetWorkConnResponse responseBean = parseTx5001Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx5001 parseTx5001Result finish.");
        
		logger.info("Tx10Transaction.doTx5001 end.");
    	// The parsed object is returned without looking at its head code, so callers must check
    	// the server's result code themselves.
    	return responseBean;
    }

    /**
     * tx5002 心跳请求
     * @param httpConnector  Http客户端连接对象
     * @param requestDto 请求对象
     * @return  响应对象
     * @throws Exception
     */
    public HeartBeatResponse doTx5002(HttpConnector httpConnector, RequestDto requestDto) throws Exception{
    	logger.info("Tx10Transaction.doTx5002 start.");
    	
    	// A mismatched DTO fails here with ClassCastException before any validation or I/O
    	// happens.
    	HeartBeatRequest requestBean = (HeartBeatRequest)requestDto;
    	List<byte[]> fileDataList = new ArrayList<byte[]>();
    	HeartBeatRequestBody requestBody = requestBean.getBody();
    	// 校验tx5002请求对象中的HeartBeatRequestBody内部字段
    	ValidateUtil.doCheckTx5002(requestBody);
    	logger.info("Tx10Transaction.doTx5002 doCheckTx5002 finish.");
        // 与服务器进行通信
    	List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        // The same empty-upload, fresh-download pattern as tx5001; the response string is the only
        // input the parser uses.
        String responseJSONString = super.handleRequest(httpConnector, requestBean, fileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx5002 handleRequest finish.");
        
        // 解析服务器返回的tx5002响应结果
        HeartBeatResponse responseBean = parseTx5002Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx5002 parseTx5002Result finish.");
        
		logger.info("Tx10Transaction.doTx5002 end.");
    	return responseBean;
    }
    
    /**
     * tx5003 心跳请求Get
     * @param httpConnector  Http客户端连接对象
     * @param requestDto 请求对象
     * @return  响应对象
     * @throws Exception
     */
    public HeartBeatResponse doTx5003(HttpConnector httpConnector, RequestDto requestDto) throws Exception{
    	logger.info("Tx10Transaction.doTx5003 start.");
    	
    	// tx5003 differs from tx5002 only in its request class: its body is still a
    	// HeartBeatRequestBody, so it reuses the tx5002 validator and parser and returns a
    	// HeartBeatResponse.
    	HeartBeat4GetRequest requestBean = (HeartBeat4GetRequest)requestDto;
    	List<byte[]> fileDataList = new ArrayList<byte[]>();
    	HeartBeatRequestBody requestBody = requestBean.getBody();
    	// 校验tx5003请求对象中的HeartBeat4GetRequest内部字段
    	ValidateUtil.doCheckTx5002(requestBody);
    	logger.info("Tx10Transaction.doTx5003 doCheckTx5003 finish.");
        // 与服务器进行通信
    	List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        // The request object passed here is the HeartBeat4GetRequest, so whatever sets this
        // transaction apart from tx5002 is carried by that class, not by this method.
        String responseJSONString = super.handleRequest(httpConnector, requestBean, fileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx5003 handleRequest finish.");
        
        // 解析服务器返回的tx5003响应结果
        HeartBeatResponse responseBean = parseTx5002Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx5003 parseTx5003Result finish.");
        
		logger.info("Tx10Transaction.doTx5003 end.");
    	return responseBean;
    }
    
    /**
     * tx5004 查询子账户P10余额
     * @param httpConnector  Http客户端连接对象
     * @param requestDto 请求对象
     * @return  响应对象
     * @throws Exception
     */
    public GetP10AmountResponse doTx5004(HttpConnector httpConnector, RequestDto requestDto) throws Exception{
    	logger.info("Tx10Transaction.doTx5004 start.");
    	
    	// The P10 balance query takes a GetP10AmountRequest; its body is validated with
    	// ValidateUtil.doCheckTx5003 before sending.
    	GetP10AmountRequest requestBean = (GetP10AmountRequest)requestDto;
    	GetP10AmountRequestBody requestBody = requestBean.getBody();
    	List<byte[]> fileDataList = new ArrayList<byte[]>();
    	// 校验tx5004请求对象中的GetP10AmountRequestBody内部字段
    	ValidateUtil.doCheckTx5003(requestBody);
    	logger.info("Tx10Transaction.doTx5004 doCheckTx5004 finish.");
        // 与服务器进行通信
    	List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        // No files are uploaded; the balance comes back in the JSON string that parseTx5004Result
        // deserializes.
        String responseJSONString = super.handleRequest(httpConnector, requestBean, fileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx5004 handleRequest finish.");
        
        // 解析服务器返回的tx5004响应结果
        GetP10AmountResponse responseBean = parseTx5004Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx5004 parseTx5004Result finish.");
        
		logger.info("Tx10Transaction.doTx5004 end.");
    	return responseBean;
    }
    
    /**
     * tx5005 查询子账户P10+场景证书总余额
     * @param httpConnector  Http客户端连接对象
     * @param requestDto 请求对象
     * @return  响应对象
     * @throws Exception
     */
    public GetSceneCertAmountResponse doTx5005(HttpConnector httpConnector, RequestDto requestDto) throws Exception{
    	logger.info("Tx10Transaction.doTx5005 start.");
    	
    	// Combined P10 and scene certificate balance; its body goes through
    	// ValidateUtil.doCheckTx5004, following the same validate-then-send order.
    	GetSceneCertAmountRequest requestBean = (GetSceneCertAmountRequest)requestDto;
    	GetSceneCertAmountRequestBody requestBody = requestBean.getBody();
    	List<byte[]> fileDataList = new ArrayList<byte[]>();
    	// 校验tx5005请求对象中的GetSceneCertAmountRequestBody内部字段
    	ValidateUtil.doCheckTx5004(requestBody);
    	logger.info("Tx10Transaction.doTx5005 doCheckTx5005 finish.");
        // 与服务器进行通信
    	List<byte[]> outputFileDataList = new ArrayList<byte[]>();
        // As in the other tx50 calls, a validation exception stops the method before this request
        // is made.
        String responseJSONString = super.handleRequest(httpConnector, requestBean, fileDataList, outputFileDataList);
        logger.info("Tx10Transaction.doTx5005 handleRequest finish.");
        
        // 解析服务器返回的tx5005响应结果
        GetSceneCertAmountResponse responseBean = parseTx5005Result(responseJSONString, outputFileDataList);
        logger.info("Tx10Transaction.doTx5005 parseTx5005Result finish.");
        
		logger.info("Tx10Transaction.doTx5005 end.");
    	return responseBean;
    }
    
    /**
     * 解析服务器返回的tx5001响应数据
     * @param responseJSONString 响应的JSON字符串
     * @param outputFileDataList 响应的pdf文件byte字节数据
     * @return 响应对象
     * @throws Exception
     */
    private CheckNetWorkConnResponse parseTx5001Result(String responseJSONString, List<byte[]> outputFileDataList) throws Exception{
        // JsonUtil.json2Obj maps the raw JSON onto CheckNetWorkConnResponse; any parsing failure
        // is thrown to doTx5001's caller.
        CheckNetWorkConnResponse responseBean = JsonUtil.json2Obj(responseJSONString, CheckNetWorkConnResponse.class);
        return responseBean;
    }
    
    /**
     * 解析服务器返回的tx5002响应数据
     * @param responseJSONString 响应的JSON字符串
     * @param outputFileDataList 响应的pdf文件byte字节数据
     * @return 响应对象
     * @throws Exception
     */
    private HeartBeatResponse parseTx5002Result(String responseJSONString, List<byte[]> outputFileDataList) throws Exception{
        // Shared by doTx5002 and doTx5003, since both expect a HeartBeatResponse.
        HeartBeatResponse responseBean = JsonUtil.json2Obj(responseJSONString, HeartBeatResponse.class);
        return responseBean;
    }
    
    /**
     * 解析服务器返回的tx5004响应数据
     * @param responseJSONString 响应的JSON字符串
     * @param outputFileDataList 响应的pdf文件byte字节数据
     * @return 响应对象
     * @throws Exception
     */
    private GetP10AmountResponse parseTx5004Result(String responseJSONString, List<byte[]> outputFileDataList) throws Exception{
    	// Builds the response purely from the JSON text.
    	GetP10AmountResponse responseBean = JsonUtil.json2Obj(responseJSONString, GetP10AmountResponse.class);
        return responseBean;
    }
    
    /**
     * 解析服务器返回的tx5005响应数据
     * @param responseJSONString 响应的JSON字符串
     * @param outputFileDataList 响应的pdf文件byte字节数据
     * @return 响应对象
     * @throws Exception
     */
    private GetSceneCertAmountResponse parseTx5005Result(String responseJSONString, List<byte[]> outputFileDataList) throws Exception{
    	// Same JSON-only mapping, targeting GetSceneCertAmountResponse.
    	GetSceneCertAmountResponse responseBean = JsonUtil.json2Obj(responseJSONString, GetSceneCertAmountResponse.class);
        return responseBean;
    }
    
}
