/*
 * A client for a seal management server. Each public operation builds a parameter string that
 * starts with functionType=<operation>. It Base64-encodes the XML arguments (as UTF-8 bytes) and
 * any binary arguments, sends the string through reqAndRes, and returns the server's reply string
 * unchanged. reqAndRes uses HttpsClient when the configured URL starts with "https" and the static
 * HttpClientUtil otherwise, and passes the instance's connect and read timeouts on every call. For
 * an https URL, initSSLContext must run before any operation, or every operation fails with
 * "httpsClient is null".
 */
package cfca.paperless.client.servlet;

import cfca.paperless.client.util.Base64;
import cfca.paperless.client.util.HttpClientUtil;
import cfca.paperless.client.util.HttpsClient;

public class PaperlessManagerClient {
	/**
	 * Turns XML strings into bytes before Base64 encoding, and turns the ASCII Base64 output back
	 * into a String.
	 */
	public final static String DEFAULT_CHARSET = "UTF-8";
	// 电子签章管理平台服务端地址
	private String urlString;
	// 连接超时时间
	private int connectTimeout = 30000;
			
	// 普通发送数据时 使用的超时时间
	private int readTimeout = 600000;
	
	/**
	 * Stays null until initSSLContext runs; only the https branch of reqAndRes reads it.
	 */
	private HttpsClient httpsClient;

	/**
	 * 初始化HTTP client
	 * @param urlString 	服务器地址
	 */
	public PaperlessManagerClient(String urlString) {
		// Keeps the defaults of 30000 for connect and 600000 for read, which are passed as they
		// are to the HTTP helpers.
		this.urlString = urlString;
	}

	/**
	 * 初始化HTTP client
	 * @param urlString 	服务器地址
	 * @param connectTimeout 连接超时时间
	 * @param readTimeout	超时时间
	 */
	public PaperlessManagerClient(String urlString, int connectTimeout, int readTimeout) {
		this.urlString = urlString;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}
	
	/**
	 * Builds a fresh HttpsClient on each call, replacing any earlier one, then loads the key store
	 * and trust store into it.
	 */
	public void initSSLContext(String keyStorePath, String keyStorePassword, String trustStorePath, String trustStorePassword) throws Exception{
		httpsClient = new HttpsClient();
		httpsClient.initSSLContext(keyStorePath, keyStorePassword, trustStorePath, trustStorePassword);
	}
	
	/**
	 * 自动制作印章
	 * @param sealImage         印章数据
	 * @param sealCertXml       印章证书信息
	 * @param sealInfoXml       印章信息
	 * @param operatorCode      印章操作人
	 * @return String
	 * @throws Exception		异常
	 */
	public String autoMakeSeal(byte[] sealImage, String sealCertXml, String sealInfoXml, String operatorCode) throws Exception {
		try {
			// A null sealCertXml or sealInfoXml throws NullPointerException at getBytes, before
			// any request is sent.
			String sealImageString = new String(Base64.encode(sealImage), DEFAULT_CHARSET);
			sealCertXml = new String(Base64.encode(sealCertXml.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET);
			sealInfoXml = new String(Base64.encode(sealInfoXml.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET);
			StringBuffer stringBufferParameter = new StringBuffer("functionType=autoMakeSeal");
			stringBufferParameter.append("&sealImage=").append(sealImageString)
					.append("&sealCertXml=").append(sealCertXml)
					.append("&sealInfoXml=").append(sealInfoXml)
					.append("&operatorCode=").append(operatorCode);
			return reqAndRes(stringBufferParameter.toString());
		} catch (Exception e) {
			// Rethrows the exception unchanged, so callers get the original encoding or transport
			// exception.
			throw e;
		}
	}

	/**
	 * 自动更新印章
	 * @param sealImage             印章图片数据 可以为空
	 * @param sealCertUpdateFlag    印章证书更新标识
	 * @param sealInfoXml           印章信息
	 * @param operatorCode          印章操作人
	 * @return String
	 * @throws Exception			异常
	 */
	public String autoUpdateSeal(byte[] sealImage, String sealCertUpdateFlag, String sealInfoXml, String operatorCode) throws Exception {
		// Delegates with an empty certificate XML, so the request still carries a sealCertXml
		// field next to the update flag.
		return autoUpdateSeal(sealImage, sealCertUpdateFlag, "", sealInfoXml, operatorCode);
	}

	/**
	 * 自动更新印章
	 * @param sealImage             印章图片数据 可以为空
	 * @param sealCertUpdateFlag    印章证书更新标识
	 * @param sealCertXml             印章证书信息
	 * @param sealInfoXml           印章信息
	 * @param operatorCode          印章操作人
	 * @return String
	 * @throws Exception			异常
	 */
	public String autoUpdateSeal(byte[] sealImage, String sealCertUpdateFlag, String sealCertXml, String sealInfoXml, String operatorCode) throws Exception {
		try {
			sealCertXml = new String(Base64.encode(sealCertXml.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET);
			sealInfoXml = new String(Base64.encode(sealInfoXml.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET);
			StringBuffer stringBufferParameter = new StringBuffer("functionType=autoUpdateSeal");
			stringBufferParameter.append("&sealCertUpdateFlag=").append(sealCertUpdateFlag)
					.append("&sealCertXml=").append(sealCertXml)
					.append("&sealInfoXml=").append(sealInfoXml)
					.append("&operatorCode=").append(operatorCode);
			// The image is optional here: when it is null, no sealImage field is sent, whereas
			// autoMakeSeal always appends one.
			if(sealImage != null){
				String sealImageString = new String(Base64.encode(sealImage), DEFAULT_CHARSET);
				stringBufferParameter.append("&sealImage=").append(sealImageString);
			}
			return reqAndRes(stringBufferParameter.toString());
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 自动更新签章申请信息
	 * @param oldSealApplyInfoXml        原签章申请信息
	 * @param newSealApplyInfoXml        新签章申请信息
	 * @param operatorCode               操作员
	 * @return String
	 * @throws Exception			异常
	 */
	public String autoUpdateSealApplyInfo(String oldSealApplyInfoXml, String newSealApplyInfoXml, String operatorCode) throws Exception {
		try {
			oldSealApplyInfoXml = new String(Base64.encode(oldSealApplyInfoXml.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET);
			newSealApplyInfoXml = new String(Base64.encode(newSealApplyInfoXml.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET);
			StringBuffer stringBufferParameter = new StringBuffer("functionType=autoUpdateSealApplyInfo");
			stringBufferParameter.append("&oldSealApplyInfoXml=").append(oldSealApplyInfoXml)
					.append("&newSealApplyInfoXml=").append(newSealApplyInfoXml)
					.append("&operatorCode=").append(operatorCode);
			return reqAndRes(stringBufferParameter.toString());
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 自动上传模板
	 * @param template               模板数据
	 * @param templateStrategyXml    模板策略信息
	 * @param operationType          操作类型
	 * @param operatorCode           操作员
	 * @return String
	 * @throws Exception			异常
	 */
	public String autoUploadTemplateInfo(byte[] template, String templateStrategyXml, String operationType, String operatorCode) throws Exception {
		try {
			// The template bytes are encoded directly, while the strategy XML is first turned into
			// UTF-8 bytes; operationType and operatorCode are appended as raw text.
			String templateString = new String(Base64.encode(template), DEFAULT_CHARSET);
			templateStrategyXml = new String(Base64.encode(templateStrategyXml.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET);
			StringBuffer stringBufferParameter = new StringBuffer("functionType=autoUploadTemplateInfo");
			stringBufferParameter.append("&template=").append(templateString)
					.append("&templateStrategyXml=").append(templateStrategyXml)
					.append("&operationType=").append(operationType)
					.append("&operatorCode=").append(operatorCode);
			return reqAndRes(stringBufferParameter.toString());
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 下载印章
	 * @param requestXml             印章查询条件
	 * @param operatorCode          操作员
	 * @param channelCode           渠道号
	 * @return String
	 * @throws Exception			异常
	 */
	public String downloadSeal(String requestXml, String operatorCode, String channelCode) throws Exception {
		try {
			// Only the query XML is encoded. A null channelCode or operatorCode is appended as the
			// text "null", because StringBuffer.append writes null that way.
			requestXml = new String(Base64.encode(requestXml.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET);
			StringBuffer stringBufferParameter = new StringBuffer("functionType=downloadSeal");
			stringBufferParameter.append("&requestXml=").append(requestXml)
					.append("&channelCode=").append(channelCode)
					.append("&operatorCode=").append(operatorCode);
			return reqAndRes(stringBufferParameter.toString());
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 监控日志上传
	 * @param sealLogBeanXml      监控日志
	 * @param operatorCode        操作员
	 * @param channelCode         渠道号
	 * @return String
	 * @throws Exception			异常
	 */
	public String uploadSealLog(String sealLogBeanXml, String operatorCode, String channelCode) throws Exception {
		try {
			sealLogBeanXml = new String(Base64.encode(sealLogBeanXml.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET);
			StringBuffer stringBufferParameter = new StringBuffer("functionType=uploadSealLog");
			stringBufferParameter.append("&sealLogBeanXml=").append(sealLogBeanXml)
					.append("&channelCode=").append(channelCode)
					.append("&operatorCode=").append(operatorCode);
			return reqAndRes(stringBufferParameter.toString());
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	
	private String reqAndRes(String parameterString) throws Exception {
		if(urlString.startsWith("https")){
			// Fails before any network call when initSSLContext was never run.
			if(httpsClient == null){
				throw new Exception("httpsClient is null");
			}
			return httpsClient.reqAndRes(urlString, parameterString, connectTimeout, readTimeout);
		}
		
		return HttpClientUtil.reqAndRes(urlString, parameterString, connectTimeout, readTimeout);
	}
	
	@SuppressWarnings("unused")
	private byte[] reqAndRes2(String parameterString) throws Exception {
		if(urlString.startsWith("https")){
			if(httpsClient == null){
				throw new Exception("httpsClient is null");
			}
			return httpsClient.reqAndRes2(urlString, parameterString, connectTimeout, readTimeout);
		}
		return HttpClientUtil.reqAndRes2(urlString, parameterString, connectTimeout, readTimeout);
	}
	
	/**
	 * Returns null until initSSLContext has run.
	 */
	public HttpsClient getHttpsClient() {
		return httpsClient;
	}
}
