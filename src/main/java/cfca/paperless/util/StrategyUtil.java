package cfca.paperless.util;

import cfca.paperless.bean.SealUserInfo;
import cfca.paperless.bean.SignLocation;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 策略工具类
 * <p>
 * 生成文档处理策略、印章处理策略等策略文档
 * </p>
 */
public class StrategyUtil{

	/**
	 * KeyProof印章策略，坐标及Keyword印章策略
	 * 
	 * @param handwritingImage 手写Keyproof签名图片
	 * @param sealUserInfo 印章信息
	 * @param signLocation 印章坐标
	 * @param proofHashXml 证明数据
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String createProofSealStrategyXml(byte[] handwritingImage,
			SealUserInfo sealUserInfo, SignLocation signLocation,
			String proofHashXml) throws UnsupportedEncodingException {
		// The location type must not be null. The later equals("2") and equals("3") checks would
		// throw a NullPointerException. Only type 2 (page plus LX/LY) and type 3 (keyword plus
		// offsets) add location elements; any other type writes only the Type element.
		StringBuilder proofSealStrategyXml = new StringBuilder("<Request>");
		// 印章类型
		proofSealStrategyXml.append("<Type>" + escapeXml(signLocation.getType()) + "</Type>");
		// keyproof手写签名图像
		proofSealStrategyXml.append("<HandwritingImage>"
				+ new String(Base64.encode(handwritingImage), "utf-8")
				+ "</HandwritingImage>");
		// 用户信息
		proofSealStrategyXml.append("<SealPerson>" + escapeXml(sealUserInfo.getUserName())
				+ "</SealPerson>");
		// 印章位置
		proofSealStrategyXml.append("<SealLocation>"
				+ escapeXml(sealUserInfo.getSealLocation()) + "</SealLocation>");
		// 印章原因
		proofSealStrategyXml.append("<SealReason>"
				+ escapeXml(sealUserInfo.getSealReason()) + "</SealReason>");
		// 证件类型
		proofSealStrategyXml.append("<IdentificationType>"
				+ escapeXml(sealUserInfo.getIdentificationType())
				+ "</IdentificationType>");
		// 证件号码
		proofSealStrategyXml.append("<IdentificationNo>"
				+ escapeXml(sealUserInfo.getIdentificationNo()) + "</IdentificationNo>");
		// 电话号码
		proofSealStrategyXml.append("<PhoneNo>" + escapeXml(sealUserInfo.getPhoneNo()) + "</PhoneNo>");
		// 指定签名算法
		proofSealStrategyXml.append("<KeyAlg>" + escapeXml(sealUserInfo.getKeyAlg())
				+ "</KeyAlg>");
		//透明度
		proofSealStrategyXml.append("<FillOpacity>").append(sealUserInfo.getFillOpacity()).append("</FillOpacity>");
		//印章是否可见
		proofSealStrategyXml.append("<Visible>").append(sealUserInfo.isVisible()).append("</Visible>");
		
		// 坐标定位
		if (signLocation.getType().equals("2")) {
			// 盖章整数页
			proofSealStrategyXml.append("<Page>" + escapeXml(signLocation.getPage())
					+ "</Page>");

			// 盖章横坐标
			proofSealStrategyXml.append("<LX>" + escapeXml(signLocation.getLx()) + "</LX>");

			// 盖章纵坐标
			proofSealStrategyXml.append("<LY>" + escapeXml(signLocation.getLy()) + "</LY>");
		}
		// KeywordX坐标定位
		if (signLocation.getType().equals("3")) {
			// keyword
			proofSealStrategyXml.append("<Keyword>" + escapeXml(signLocation.getKeyword())
					+ "</Keyword>");

			// 盖章整数页
			proofSealStrategyXml.append("<Page>" + escapeXml(signLocation.getPage())
					+ "</Page>");

			// 签名位置
			proofSealStrategyXml.append("<LocationStyle>"
					+ escapeXml(signLocation.getLocationStyle()) + "</LocationStyle>");

			// 横向偏移量
			proofSealStrategyXml.append("<OffsetX>" + escapeXml(signLocation.getOffsetX())
					+ "</OffsetX>");

			// 纵向偏移量
			proofSealStrategyXml.append("<OffsetY>" + escapeXml(signLocation.getOffsetY())
					+ "</OffsetY>");
		}
		// 证明数据
		proofSealStrategyXml.append(proofHashXml);
		// proofHashXml is appended as raw markup without escaping, so it must already be a
		// well-formed XML fragment. It has to come before the closing Request tag, and a null
		// value appends the text null.
		proofSealStrategyXml.append("</Request>");
		return proofSealStrategyXml.toString();
	}

	/**
	 * KeyProof印章策略，批量坐标及Keyword印章策略
	 * 
	 * @param handwritingImage 手写Keyproof签名图片
	 * @param sealUserInfo 印章信息
	 * @param signLocations 印章位置列表
	 * @param proofHashXml 证明数据
	 * @return
	 */
	public static String createProofSealStrategyXml(byte[] handwritingImage,
			SealUserInfo sealUserInfo, List<SignLocation> signLocations,
			String proofHashXml) {
		// The Base64 output is turned into a String with the platform default charset rather than
		// "utf-8". That is why this overload declares no UnsupportedEncodingException, unlike the
		// single-location one.
		StringBuilder proofSealStrategyXml = new StringBuilder("<Request>");

		// keyproof手写签名图像
		proofSealStrategyXml.append("<HandwritingImage>"
				+ new String(Base64.encode(handwritingImage))
				+ "</HandwritingImage>");
		// 用户信息
		proofSealStrategyXml.append("<SealPerson>" + escapeXml(sealUserInfo.getUserName())
				+ "</SealPerson>");
		proofSealStrategyXml.append("<SealLocation>"
				+ escapeXml(sealUserInfo.getSealLocation()) + "</SealLocation>");
		proofSealStrategyXml.append("<SealReason>"
				+ escapeXml(sealUserInfo.getSealReason()) + "</SealReason>");
		proofSealStrategyXml.append("<IdentificationType>"
				+ escapeXml(sealUserInfo.getIdentificationType())
				+ "</IdentificationType>");
		proofSealStrategyXml.append("<IdentificationNo>"
				+ escapeXml(sealUserInfo.getIdentificationNo()) + "</IdentificationNo>");
		proofSealStrategyXml.append("<PhoneNo>" + escapeXml(sealUserInfo.getPhoneNo())
				+ "</PhoneNo>");
		// 指定签名算法
		proofSealStrategyXml.append("<KeyAlg>" + escapeXml(sealUserInfo.getKeyAlg())
				+ "</KeyAlg>");
		//透明度
		proofSealStrategyXml.append("<FillOpacity>").append(sealUserInfo.getFillOpacity()).append("</FillOpacity>");
		//印章是否可见
		proofSealStrategyXml.append("<Visible>").append(sealUserInfo.isVisible()).append("</Visible>");
		//印章位置信息
		for (int i = 0; i < signLocations.size(); i++) {
			// Type, page and position are read per entry, so one request can mix coordinate and
			// keyword locations.
			SignLocation signLocation = signLocations.get(i);
			
			// Each entry gets its own Location wrapper carrying its PdfIndex. An empty list
			// produces a request with seal data but no Location elements.
			proofSealStrategyXml.append("<Location>");
			// 印章类型
			proofSealStrategyXml.append("<Type>" + escapeXml(signLocation.getType()) + "</Type>");
			// 盖章位置标识
			proofSealStrategyXml.append("<PdfIndex>" + escapeXml(signLocation.getPdfIndex())+ "</PdfIndex>");
			
			// 坐标定位
			if (signLocation.getType().equals("2")) {
				// 盖章整数页
				proofSealStrategyXml.append("<Page>" + escapeXml(signLocation.getPage())
						+ "</Page>");
				
				// 盖章横坐标
				proofSealStrategyXml.append("<LX>" + escapeXml(signLocation.getLx())
						+ "</LX>");
				
				// 盖章纵坐标
				proofSealStrategyXml.append("<LY>" + escapeXml(signLocation.getLy())
						+ "</LY>");
			}
			// KeywordX坐标定位
			if (signLocation.getType().equals("3")) {
				// keyword
				proofSealStrategyXml.append("<Keyword>"
						+ escapeXml(signLocation.getKeyword()) + "</Keyword>");
				
				// 盖章整数页
				proofSealStrategyXml.append("<Page>" + escapeXml(signLocation.getPage())
						+ "</Page>");
				
				// 签名位置
				proofSealStrategyXml.append("<LocationStyle>"
						+ escapeXml(signLocation.getLocationStyle()) + "</LocationStyle>");
				
				// 横向偏移量
				proofSealStrategyXml.append("<OffsetX>"
						+ escapeXml(signLocation.getOffsetX()) + "</OffsetX>");
				
				// 纵向偏移量
				proofSealStrategyXml.append("<OffsetY>"
						+ escapeXml(signLocation.getOffsetY()) + "</OffsetY>");
			}
			
			// The closing tag must be written for every entry, including ones whose type matches
			// neither 2 nor 3.
			proofSealStrategyXml.append("</Location>");
		}
		// 证明数据
		proofSealStrategyXml.append(proofHashXml);
		// Proof data comes after all Location elements and before the closing Request tag.
		proofSealStrategyXml.append("</Request>");
		return proofSealStrategyXml.toString();
	}

	/**
	 * 生成印章策略文档 单个印章验证码+单个印章+坐标印章策略
	 * 生成印章策略文档 单个印章验证码+单个印章+Keyword印章策略
	 * @param sealCode  印章编号
	 * @param sealPassword  印章验证码
	 * @param sealUserInfo  用户数据
	 * @param signLocation  签名位置数据
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String createSealStrategyXml(String sealCode, String sealPassword,
			SealUserInfo sealUserInfo, SignLocation signLocation) throws UnsupportedEncodingException {
		// A null image and empty second-layer text mean the request carries only the seal code and
		// password as its seal source.
		return createSealStrategyXml(sealCode, sealPassword,
				null, "", "", sealUserInfo, signLocation);
	}

	/**
	 * 生成印章策略文档 单个印章图片+坐标印章策略
	 * 生成印章策略文档 单个印章图片+Keyword印章策略
	 * @param sealCode  印章编号
	 * @param sealPassword  印章验证码
	 * @param sealImage     印章图片
	 * @param sealUserInfo  用户数据
	 * @param signLocation  签名位置数据
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String createSealStrategyXml(String sealCode, String sealPassword,
			byte[] sealImage, SealUserInfo sealUserInfo, SignLocation signLocation) throws UnsupportedEncodingException {
		// Empty strings are passed for the second-layer text and style so that neither element is
		// emitted.
		return createSealStrategyXml(sealCode, sealPassword,
				sealImage, "", "", sealUserInfo, signLocation);
	}

	/**
	 * 生成印章策略文档 单个印章原生+坐标印章策略
	 * 生成印章策略文档 单个印章原生+Keyword印章策略
	 * @param sealCode  印章编号
	 * @param sealPassword  印章验证码
	 * @param sealLayer2Text  用户填充文字（双维码）
	 * @param sealLayer2TextStyle 双维码编码方式
	 * @param sealUserInfo  用户数据
	 * @param signLocation  签名位置数据
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String createSealStrategyXml(String sealCode, String sealPassword,
			String sealLayer2Text, String sealLayer2TextStyle,
			SealUserInfo sealUserInfo, SignLocation signLocation) throws UnsupportedEncodingException {
		// A null image suppresses SealImage, so only the second-layer text describes the seal
		// content.
		return createSealStrategyXml(sealCode, sealPassword,
				null, sealLayer2Text, sealLayer2TextStyle,
				sealUserInfo, signLocation);
	}

	/**
	 * 生成印章策略文档 单个印章原生或印章图片+坐标印章策略
	 * 生成印章策略文档 单个印章原生或印章图片+Keyword印章策略
	 * @param sealCode  印章编号
	 * @param sealPassword  印章验证码
	 * @param sealImage     印章图片
	 * @param sealLayer2Text  用户填充文字（双维码）
	 * @param sealLayer2TextStyle 双维码编码方式
	 * @param sealUserInfo  用户数据
	 * @param signLocation  签名位置数据
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String createSealStrategyXml(String sealCode, String sealPassword,
			byte[] sealImage, String sealLayer2Text, String sealLayer2TextStyle,
			SealUserInfo sealUserInfo, SignLocation signLocation) throws UnsupportedEncodingException {
		// Type is written first and read again below to pick coordinate or keyword fields. A null
		// type throws at the equals check.
		StringBuilder sealStrategyXml = new StringBuilder("<Request>");

		// 印章类型
		sealStrategyXml.append("<Type>" + escapeXml(signLocation.getType()) + "</Type>");
		// 印章编号
		sealStrategyXml.append("<SealCode>").append(escapeXml(sealCode)).append("</SealCode>");
		// 印章密码
		sealStrategyXml.append("<SealPassword>").append(escapeXml(sealPassword)).append("</SealPassword>");
		// 印章图片
		if (null != sealImage) {
			// The image bytes are Base64-encoded and need no XML escaping. A null image leaves out
			// the SealImage element.
			sealStrategyXml.append("<SealImage>")
					.append(new String(Base64.encode(sealImage), "utf-8"))
					.append("</SealImage>");
		}
		// 双维码文字
		if (StringUtil.isNotEmpty(sealLayer2Text)) {
			// An empty text omits the element. The delegating overloads pass "" to leave out both
			// second-layer elements.
			sealStrategyXml.append("<SealLayer2Text>").append(escapeXml(sealLayer2Text)).append("</SealLayer2Text>");
		}
		// 双维码编码方式
		if (StringUtil.isNotEmpty(sealLayer2TextStyle)) {
			sealStrategyXml.append("<SealLayer2TextStyle>").append(escapeXml(sealLayer2TextStyle)).append("</SealLayer2TextStyle>");
		}
		// 盖章人姓名
		sealStrategyXml.append("<SealPerson>").append(escapeXml(sealUserInfo.getUserName())).append("</SealPerson>");
		// 盖章位置
		sealStrategyXml.append("<SealLocation>").append(escapeXml(sealUserInfo.getSealLocation())).append("</SealLocation>");
		// 盖章原因
		sealStrategyXml.append("<SealReason>").append(escapeXml(sealUserInfo.getSealReason())).append("</SealReason>");
		// 印章透明度
		sealStrategyXml.append("<FillOpacity>").append(sealUserInfo.getFillOpacity()).append("</FillOpacity>");
		// 印章是否可见
		sealStrategyXml.append("<Visible>").append(sealUserInfo.isVisible()).append("</Visible>");
		//印模大小
		if(sealUserInfo.getSealImageSize() > 0) {
			// Only a positive size is written. Zero or a negative value leaves out SealImageSize
			// entirely.
			sealStrategyXml.append("<SealImageSize>").append(sealUserInfo.getSealImageSize()).append("</SealImageSize>");
		}
		
		// 业务号
		if(StringUtil.isNotEmpty(sealUserInfo.getBusinessCode())){
			// BusinessCode and BusinessCodeStyle are optional, and empty values write no element.
			sealStrategyXml.append("<BusinessCode>").append(escapeXml(sealUserInfo.getBusinessCode())).append("</BusinessCode>");
		}
		
		// 业务号编码方式
		if(StringUtil.isNotEmpty(sealUserInfo.getBusinessCodeStyle())){
			sealStrategyXml.append("<BusinessCodeStyle>").append(escapeXml(sealUserInfo.getBusinessCodeStyle())).append("</BusinessCodeStyle>");
		}
		
		// 坐标定位
		if (signLocation.getType().equals("2")) {
			// 盖章整数页
			sealStrategyXml.append("<Page>").append(escapeXml(signLocation.getPage())).append("</Page>");
			// 盖章横坐标
			sealStrategyXml.append("<LX>").append(escapeXml(signLocation.getLx())).append("</LX>");
			// 盖章纵坐标
			sealStrategyXml.append("<LY>").append(escapeXml(signLocation.getLy())).append("</LY>");
		}
		// KeywordX坐标定位
		if (signLocation.getType().equals("3")) {
			// keyword
			sealStrategyXml.append("<Keyword>" + escapeXml(signLocation.getKeyword()) + "</Keyword>");
			// 盖章整数页
			sealStrategyXml.append("<Page>" + escapeXml(signLocation.getPage()) + "</Page>");
			// 签名位置
			sealStrategyXml.append("<LocationStyle>" + escapeXml(signLocation.getLocationStyle()) + "</LocationStyle>");
			// 横向偏移量
			sealStrategyXml.append("<OffsetX>" + escapeXml(signLocation.getOffsetX()) + "</OffsetX>");
			// 纵向偏移量
			sealStrategyXml.append("<OffsetY>" + escapeXml(signLocation.getOffsetY()) + "</OffsetY>");
		}
		// Every optional element above is opened and closed within one append chain, so this
		// closing tag always balances the opening one.
		sealStrategyXml.append("</Request>");
		return sealStrategyXml.toString();
	}

	/**
	 * 生成印章策略文档 单个印章验证码+单个印章+批量坐标印章策略
	 * 生成印章策略文档 单个印章验证码+单个印章+批量Keyword印章策略
	 * @param sealCode  印章编号
	 * @param sealPassword  印章验证码
	 * @param sealUserInfo  用户数据
	 * @param signLocations  签名位置数据列表
	 * @return
	 */
	public static String createSealStrategyXml(String sealCode, String sealPassword,
			SealUserInfo sealUserInfo, List<SignLocation> signLocations) {
		// Same defaults as the single-location variant: no image and no second-layer elements.
		return createSealStrategyXml(sealCode, sealPassword, null, "", "",
				sealUserInfo, signLocations);
	}

	/**
	 * 生成印章策略文档 单个印章图片+批量坐标印章策略
	 * 生成印章策略文档 单个印章图片+批量Keyword印章策略
	 * @param sealCode  印章编号
	 * @param sealPassword  印章验证码
	 * @param sealImage  印章图片
	 * @param sealUserInfo  用户数据
	 * @param signLocations  签名位置数据列表
	 * @return
	 */
	public static String createSealStrategyXml(String sealCode, String sealPassword,
			byte[] sealImage, SealUserInfo sealUserInfo, List<SignLocation> signLocations) {
		// Empty second-layer text and style are passed so only the image is sent.
		return createSealStrategyXml(sealCode, sealPassword, sealImage, "", "",
				sealUserInfo, signLocations);
	}

	/**
	 * 生成印章策略文档 单个印章原生+批量坐标印章策略
	 * 生成印章策略文档 单个印章原生+批量Keyword印章策略
	 * @param sealCode  印章编号
	 * @param sealPassword  印章验证码
	 * @param sealLayer2Text 双维码文字
	 * @param sealLayer2TextStyle 双维码编码方式
	 * @param sealUserInfo  用户数据
	 * @param signLocations  签名位置数据列表
	 * @return
	 */
	public static String createSealStrategyXml(String sealCode, String sealPassword,
			String sealLayer2Text, String sealLayer2TextStyle,
			SealUserInfo sealUserInfo, List<SignLocation> signLocations) {
		// A null image is passed, so the seal content comes from the code and the second-layer
		// text.
		return createSealStrategyXml(sealCode, sealPassword, null,
				sealLayer2Text, sealLayer2TextStyle, sealUserInfo,
				signLocations);
	}

	/**
	 * 生成印章策略文档 单个印章原生或印章图片+单个或批量坐标及Keyword印章策略
	 * @param sealCode  印章编号
	 * @param sealPassword  印章验证码
	 * @param sealImage  印章图片
	 * @param sealLayer2Text 双维码文字
	 * @param sealLayer2TextStyle 双维码编码方式
	 * @param sealUserInfo  用户数据
	 * @param signLocations 签名位置数据列表
	 * @return
	 */
	public static String createSealStrategyXml(String sealCode, String sealPassword,
			byte[] sealImage, String sealLayer2Text, String sealLayer2TextStyle,
			SealUserInfo sealUserInfo, List<SignLocation> signLocations) {
		// The batch form has no top-level Type element. Each Location carries its own type
		// instead.
		StringBuilder sealStrategyXml = new StringBuilder("<Request>");
		
		// 印章编号
		sealStrategyXml.append("<SealCode>").append(escapeXml(sealCode)).append("</SealCode>");
		// 印章验证码
		sealStrategyXml.append("<SealPassword>").append(escapeXml(sealPassword)).append("</SealPassword>");
		// 印章图片
		if (null != sealImage) {
			// This uses the platform default charset, as the batch proof overload does. That keeps
			// this method free of the checked UnsupportedEncodingException that the
			// single-location variant declares.
			sealStrategyXml.append("<SealImage>").append(new String(Base64.encode(sealImage))).append("</SealImage>");
		}
		// 双码文字
		if (StringUtil.isNotEmpty(sealLayer2Text)) {
			sealStrategyXml.append("<SealLayer2Text>").append(escapeXml(sealLayer2Text)).append("</SealLayer2Text>");
		}
		// 双码文字编码方式
		if (StringUtil.isNotEmpty(sealLayer2TextStyle)) {
			sealStrategyXml.append("<SealLayer2TextStyle>").append(escapeXml(sealLayer2TextStyle)).append("</SealLayer2TextStyle>");
		}
		// 签章人姓名
		sealStrategyXml.append("<SealPerson>" + escapeXml(sealUserInfo.getUserName())+ "</SealPerson>");
		// 盖章位置
		sealStrategyXml.append("<SealLocation>" + escapeXml(sealUserInfo.getSealLocation())+ "</SealLocation>");
		// 盖章原因
		sealStrategyXml.append("<SealReason>" + escapeXml(sealUserInfo.getSealReason())+ "</SealReason>");
		// 印章透明度
		sealStrategyXml.append("<FillOpacity>").append(sealUserInfo.getFillOpacity()).append("</FillOpacity>");
		// 印章是否可见
		sealStrategyXml.append("<Visible>").append(sealUserInfo.isVisible()).append("</Visible>");
		// 印模大小
		if(sealUserInfo.getSealImageSize() > 0) {
			// As in the single-location form, a size of zero or less omits the element.
			sealStrategyXml.append("<SealImageSize>").append(sealUserInfo.getSealImageSize()).append("</SealImageSize>");
		}
		// 业务号
		if(StringUtil.isNotEmpty(sealUserInfo.getBusinessCode())){
			sealStrategyXml.append("<BusinessCode>").append(escapeXml(sealUserInfo.getBusinessCode())).append("</BusinessCode>");
		}
		// 业务号编码方式
		if(StringUtil.isNotEmpty(sealUserInfo.getBusinessCodeStyle())){
			sealStrategyXml.append("<BusinessCodeStyle>").append(escapeXml(sealUserInfo.getBusinessCodeStyle())).append("</BusinessCodeStyle>");
		}
		
		// 定位印章信息
		for (int i = 0; i < signLocations.size(); i++) {
			// As in the proof batch, each entry decides its own type. A null type in any entry
			// throws before the request is finished.
			SignLocation signLocation = signLocations.get(i);
			
			// Every location is wrapped separately, so the Type element sits inside Location here
			// rather than directly under Request as in the single-location form.
			sealStrategyXml.append("<Location>");
			// 印章类型
			sealStrategyXml.append("<Type>" + escapeXml(signLocation.getType()) + "</Type>");
			// 盖章位置标识
			sealStrategyXml.append("<PdfIndex>" + escapeXml(signLocation.getPdfIndex())+ "</PdfIndex>");
			
			// 坐标定位
			if (signLocation.getType().equals("2")) {
				// 盖章整数页
				sealStrategyXml.append("<Page>" + escapeXml(signLocation.getPage())+ "</Page>");
				// 盖章横坐标
				sealStrategyXml.append("<LX>" + escapeXml(signLocation.getLx()) + "</LX>");
				// 盖章纵坐标
				sealStrategyXml.append("<LY>" + escapeXml(signLocation.getLy()) + "</LY>");
			}
			// KeywordX坐标定位
			if (signLocation.getType().equals("3")) {
				// keyword
				sealStrategyXml.append("<Keyword>"+ escapeXml(signLocation.getKeyword()) + "</Keyword>");
				// 盖章整数页
				sealStrategyXml.append("<Page>"+ escapeXml(signLocation.getPage()) + "</Page>");
				// 签名位置
				sealStrategyXml.append("<LocationStyle>"+ escapeXml(signLocation.getLocationStyle()) + "</LocationStyle>");
				// 横向偏移量
				sealStrategyXml.append("<OffsetX>"+ escapeXml(signLocation.getOffsetX()) + "</OffsetX>");
				// 纵向偏移量
				sealStrategyXml.append("<OffsetY>"+ escapeXml(signLocation.getOffsetY()) + "</OffsetY>");
			}
			// This is written even for entries whose type adds no position fields, so the document
			// stays balanced.
			sealStrategyXml.append("</Location>");
		}
		// Closes the request opened at the start. The returned string is the complete strategy
		// document.
		sealStrategyXml.append("</Request>");
		return sealStrategyXml.toString();
	}

	
	/**
	 * 客户端盖章策略, 单个印章原生+坐标及Keyword印章策略
	 * 客户端盖章策略, 单个印章图片+坐标及Keyword印章策略
	 * @param sealReason 盖章原因
	 * @param sealLocation 盖章位置
	 * @param sealImage 印章图片
	 * @param sealLayer2Text 双维码嵌入文字
	 * @param sealLayer2TextStyle 双维码编码方式
	 * @param signLocation 定位信息
	 * @param hashAlg 摘要算法
	 * @param sourceType 文档类型
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String createClientSealStrategyXml(String sealReason, String sealLocation,
			byte[] sealImage, String sealLayer2Text, String sealLayer2TextStyle,
			SignLocation signLocation, String hashAlg, String sourceType) throws UnsupportedEncodingException {
		// The client strategy writes no SealCode, SealPassword or SealPerson elements. The seal
		// comes only from sealImage or the second-layer text.
		StringBuilder sealStrategyXml = new StringBuilder("<Request>");
		
		// 盖章原因
		sealStrategyXml.append("<SealReason>").append(escapeXml(sealReason)).append("</SealReason>");
		// 盖章位置
		sealStrategyXml.append("<SealLocation>").append(escapeXml(sealLocation)).append("</SealLocation>");
		// 印章图片
		if(null != sealImage){
			// "utf-8" is a named charset, so this call can throw UnsupportedEncodingException,
			// which the method declares.
			sealStrategyXml.append("<SealImage>")
			.append(new String(Base64.encode(sealImage), "utf-8"))
			.append("</SealImage>");
		}
		// 双维码文字
		if(StringUtil.isNotEmpty(sealLayer2Text)){
			sealStrategyXml.append("<SealLayer2Text>").append(escapeXml(sealLayer2Text)).append("</SealLayer2Text>");
		}
		// 双维码编码方式
		if(StringUtil.isNotEmpty(sealLayer2TextStyle)){
			sealStrategyXml.append("<SealLayer2TextStyle>").append(escapeXml(sealLayer2TextStyle)).append("</SealLayer2TextStyle>");
		}
		// 盖章类型
		sealStrategyXml.append("<Type>" + escapeXml(signLocation.getType()) + "</Type>");
		
		// 坐标定位
		if (signLocation.getType().equals("2")) {
			// 盖章整数页
			sealStrategyXml.append("<Page>").append(escapeXml(signLocation.getPage())).append("</Page>");
			// 盖章横坐标
			sealStrategyXml.append("<LX>").append(escapeXml(signLocation.getLx())).append("</LX>");
			// 盖章纵坐标
			sealStrategyXml.append("<LY>").append(escapeXml(signLocation.getLy())).append("</LY>");
		}
		// KeywordX坐标定位
		if (signLocation.getType().equals("3")) {
			// keyword
			sealStrategyXml.append("<Keyword>" + escapeXml(signLocation.getKeyword()) + "</Keyword>");
			// 盖章整数页
			sealStrategyXml.append("<Page>" + escapeXml(signLocation.getPage()) + "</Page>");
			// 签名位置
			sealStrategyXml.append("<LocationStyle>" + escapeXml(signLocation.getLocationStyle()) + "</LocationStyle>");
			// 横向偏移量
			sealStrategyXml.append("<OffsetX>" + escapeXml(signLocation.getOffsetX()) + "</OffsetX>");
			// 纵向偏移量
			sealStrategyXml.append("<OffsetY>" + escapeXml(signLocation.getOffsetY()) + "</OffsetY>");
		}
		// 指定摘要算法
		sealStrategyXml.append("<HashAlg>" + escapeXml(hashAlg) + "</HashAlg>");
		// 指定文档类型
		if(StringUtil.isNotEmpty(sourceType)){
			// An empty sourceType leaves out the SourceType element, while HashAlg is always
			// written. The shorter overloads rely on this by passing "".
			sealStrategyXml.append("<SourceType>" + escapeXml(sourceType) + "</SourceType>");
		}
		// Closes the client request. HashAlg and the optional SourceType are the last elements
		// written.
		sealStrategyXml.append("</Request>");
		return sealStrategyXml.toString();
	}
	
	/**
	 * 客户端盖章策略, 单个印章图片、指定文档类型、hashAlg摘要算法值+坐标及Keyword印章策略
	 * @param sealReason 印章原因
	 * @param sealLocation 印章位置
	 * @param sealImage 印章图片
	 * @param signLocation 签名位置数据
	 * @param hashAlg 摘要算法
	 * @param sourceType 文档类型
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String createClientSealStrategyXml(String sealReason, String sealLocation,
			byte[] sealImage, SignLocation signLocation, String hashAlg, String sourceType) throws UnsupportedEncodingException {
		// Passing "" for the second-layer fields omits both elements. sourceType is passed through
		// unchanged.
		return createClientSealStrategyXml(sealReason, sealLocation, sealImage, "", "",
				signLocation, hashAlg, sourceType);
	}
	
	/**
	 * 客户端盖章策略，单个印章图片、默认文档类型、hashAlg摘要算法值+坐标及Keyword印章策略
	 * @param sealReason 盖章原因
	 * @param sealLocation 盖章位置
	 * @param sealImage 印章图片
	 * @param signLocation 签名位置数据
	 * @param hashAlg 摘要算法值
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String createClientSealStrategyXml(String sealReason, String sealLocation,
			byte[] sealImage, SignLocation signLocation, String hashAlg)
			throws UnsupportedEncodingException {
		// An empty sourceType omits the SourceType element, leaving the document type to its
		// default.
		return createClientSealStrategyXml(sealReason, sealLocation, sealImage, "", "",
				signLocation, hashAlg, "");
	}
	
	/**
	 * 客户端盖章策略，单个印章原生、默认文档类型、hashAlg摘要算法值+坐标及Keyword印章策略
	 * @param sealReason 盖章原因
	 * @param sealLocation 盖章位置
	 * @param sealLayer2Text 双维码嵌入文字
	 * @param sealLayer2TextStyle 双维码编码方式
	 * @param signLocation 签名位置数据
	 * @param hashAlg 摘要算法值
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String createClientSealStrategyXml(String sealReason, String sealLocation,
			String sealLayer2Text, String sealLayer2TextStyle, SignLocation signLocation,
			String hashAlg) throws UnsupportedEncodingException{
		// A null image is passed, so the seal is described only by the second-layer text and its
		// style.
		return createClientSealStrategyXml(sealReason, sealLocation, null, sealLayer2Text, sealLayer2TextStyle,
				signLocation, hashAlg, "");
	}

	/**
	 * 将值转换为XML文本内容，转义XML特殊字符
	 */
	private static String escapeXml(Object value) {
		// String.valueOf turns a null argument into the four letters "null", so a missing field is
		// written as the text null rather than an empty element.
		String text = String.valueOf(value);
		// The capacity is only a starting size. Each escaped character adds up to five more
		// characters, and the builder grows as needed.
		StringBuilder escaped = new StringBuilder(text.length());
		// Each character is replaced on its own, so an ampersand already in the input is never
		// escaped twice. For example, a&lt;b becomes a&amp;lt;b.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// All five XML special characters are escaped, so the result is valid both as element
			// text and inside a quoted attribute value.
			switch (c) {
			// Replacing the ampersand keeps entity references already in the value from being read
			// as markup.
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&apos;"); break;
			// Every other character, including control characters, is copied unchanged.
			default: escaped.append(c);
			}
		}
		// The result has the same length as the input when no special characters are present.
		return escaped.toString();
	}
}
