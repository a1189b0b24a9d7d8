/*
 * Helpers for sealing PDFs with the seal library. generatePrePdfSeal builds a PrePdfSeal from a
 * certificate, a key and an image, choosing RSA or SM2 from the certificate. setSealLayer2Text and
 * setSignLocation fill a PrePdfSealExtra, and setSignLocation then hands it to
 * DonePdfSeal.initPdfSealExtra. signPdfSealSingle places the seal on a DonePdfSeal, signs, and
 * verifies the output before returning it. doSealAutoPdfWithoutCert only stamps a scaled seal
 * image, with no signature.
 */
package cfca.paperless.client.util;

import cfca.com.itextpdf.text.BaseColor;
import cfca.com.itextpdf.text.DocumentException;
import cfca.com.itextpdf.text.Font;
import cfca.com.itextpdf.text.Image;
import cfca.com.itextpdf.text.Rectangle;
import cfca.com.itextpdf.text.pdf.BaseFont;
import cfca.com.itextpdf.text.pdf.PdfArray;
import cfca.paperless.client.bean.ImageLocation;
import cfca.paperless.client.bean.SignLocation;
import cfca.paperless.client.servlet.CFCATrustCert;
import cfca.sadk.org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import cfca.sadk.org.bouncycastle.jcajce.provider.asymmetric.rsa.BCRSAPrivateCrtKey;
import cfca.sadk.x509.certificate.X509Cert;
import cfca.seal.sadk.DonePdfSeal;
import cfca.seal.sadk.PdfSealVerifier;
import cfca.seal.sadk.PrePdfSeal;
import cfca.seal.sadk.PrePdfSealExtra;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class PdfSealUtil {
	// Top alignment
	public static int ALIGNMENT_TOP = 2;
	// Bottom alignment
	public static int ALIGNMENT_BOTTOM = 3;
	// As the left
	public static int ALIGNMENT_LEFT = 4;
	// As the right
	public static int ALIGNMENT_RIGHT = 5;

	/**
	 * Type "1" uses a blank signature field and "2" uses page, lx and ly. Type "3" searches a
	 * keyword, on the given page only when page > 0, then shifts by the offsets. Any other type
	 * leaves the location unchanged.
	 */
	public static byte[] signPdfSealSingle(byte[] pdf, 
			DonePdfSeal donePdfSeal, 
			SignLocation signLocation,
			String[] timeStampServer) throws Exception {
		String type = signLocation.getType();
		if("1".equals(type)){
			donePdfSeal.updateLocationInfoByBlankSignature();
		}else if("2".equals(type)){
			int page = signLocation.getPage();
			int lx =  signLocation.getLx();
			int ly =  signLocation.getLy();
			donePdfSeal.updateLocationInfoByCoordinate(page, lx, ly);
		}else if ("3".equals(type)){
			String keyWord = signLocation.getKeyword();
			if (signLocation.getPage() > 0) {
				donePdfSeal.updateLocationInfoByKeyword(keyWord,signLocation.getPage());
			} else {
				donePdfSeal.updateLocationInfoByKeyword(keyWord);
			}
			float offsetX = signLocation.getOffsetX();
			float offsetY = signLocation.getOffsetY();
			donePdfSeal.offsetCoordLocationInfo(offsetX,offsetY);
		}
		int certificationLevel=0;
		byte[] result=null;
		// An empty first entry signs without a timestamp. Otherwise entries 0 to 2 are all read,
		// so the array then needs at least three elements.
		if(StringUtil.isEmpty(timeStampServer[0])){
			result = donePdfSeal.createPdfSeal(null,null,null,certificationLevel);
		}else {
			result = donePdfSeal.createPdfSeal(timeStampServer[0], timeStampServer[1],timeStampServer[2],certificationLevel);
		}
		// Verifies the signed bytes before returning them; a PKCS#7 signature that does not
		// validate throws instead of returning.
		PdfSealVerifier pdfSealVerifier = new PdfSealVerifier(result);
		if(!pdfSealVerifier.isPKCS7Valid()){
			throw new Exception("签章验证不通过");
		}
		PdfArray uncoverdRange=pdfSealVerifier.getUncoveredByteRange();
		// Index 1 of the uncovered byte range is read as a length, and any value above zero throws
		// the modified-after-sealing exception.
		long uncoverdRangeLen=uncoverdRange.asLongArray()[1];
		if(uncoverdRangeLen>0){
			throw new Exception(" 单据在盖章之后被修改 ");
		}
		return result;
	}
	/**
	 * Scales the image by n from its pixel size, so a 200x100 image with n = 0.5 fits a 100x50
	 * box. For a type other than "2" or "3" the map stays empty and compoundPdfDataByImage runs
	 * with no images.
	 */
	public static byte[] doSealAutoPdfWithoutCert(byte[] pdf,byte[] imageBytes,SignLocation signLocation, float n) throws Exception {
		Map<String, ImageLocation> pdfImageMap = new HashMap<String, ImageLocation>();
		float[] sizeArr = calculateImageSize(imageBytes,n);
		float width = sizeArr[0];
		float height = sizeArr[1];
			
		Image image = Image.getInstance(imageBytes);
		// Set alignment
		image.setAlignment(4);
		// Sets the border around the image, four sides
		image.setBorder(Image.BOX);
		// Used to set the border thickness
		image.setBorderWidth(0);
		// Border color
		image.setBorderColor(BaseColor.WHITE);
		// Rotating picture
		image.setRotationDegrees(0);
		// Set the picture size
		image.scaleToFit(width, height);
		if (signLocation.getType().equals("2")) {
			ImageLocation imageLocation = new ImageLocation(image, signLocation.getLx(), signLocation.getLy(), signLocation.getPage());
			pdfImageMap.put(pdfImageMap.size()+"", imageLocation);
        } else if (signLocation.getType().equals("3")) {
        	String keyword = signLocation.getKeyword();
			String locationStyle = signLocation.getLocationStyle();
			int offsetX = signLocation.getOffsetX();
			int offsetY = signLocation.getOffsetY();
			ImageLocation imageLocation = new ImageLocation(image, keyword,locationStyle,offsetX,offsetY);
			pdfImageMap.put(pdfImageMap.size()+"", imageLocation);
        }
		pdf = PdfCompoundUtil.compoundPdfDataByImage(pdf, 1, pdfImageMap);
		return pdf;
	}
	
	/**
	 * ImageIO.read returns null for formats it cannot decode, which leads to a
	 * NullPointerException here. That failure, like any other, is replaced by an Exception with
	 * the message "image", and the cause is dropped.
	 */
	public static float[] calculateImageSize(byte[] imageByte, float n) throws Exception{
		ByteArrayInputStream bais = new ByteArrayInputStream(imageByte);
		try {
			BufferedImage bufferedImage = ImageIO.read(bais);
			int w = bufferedImage.getWidth();
			int h = bufferedImage.getHeight();
			double width = (double) w*n;
			double height = (double) h*n;
			return new float[]{(float)width, (float)height};
		} catch (Exception e) {
			throw new Exception("image");
		}
	}
	/**
	 * 生成第二层电子印章
	 * @param sealLayer2Text				第二层内容
	 * @param sealLayer2TextStyle			第二层内容样式
	 * @param prePdfSealExtra               对外接口
	 * @throws Exception
	 */
	public static void setSealLayer2Text(String sealLayer2Text, 
			                             String sealLayer2TextStyle, 
			                             PrePdfSealExtra prePdfSealExtra) throws Exception{
		if (StringUtil.isNotEmpty(sealLayer2Text)) {
			PrePdfSealExtra.Layer2Appearance layer2Appearance = new PrePdfSealExtra.Layer2Appearance();
			BaseFont bf = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", false);
			int fontSize = 30;
			int wordCount = sealLayer2Text.length();
			// Reserves fontSize per character plus 10: four characters at the default size 30 give
			// 4 * 30 + 10 = 130, with height 30 + 10 = 40.
			int width = wordCount * fontSize + 10;
			if (StringUtil.isNotEmpty(sealLayer2TextStyle)) {
				Map<String,String> map = getSealLayer2TextStyle(sealLayer2TextStyle);
				if (StringUtil.isNotEmpty(map.get("font-size"))) {
					// A font-size entry recomputes the width, so font-size:20 with four characters
					// gives 90 and height 30. A width entry is applied afterwards, so it wins when
					// both are given.
					fontSize = Integer.parseInt(map.get("font-size"));
					width = wordCount * fontSize + 10;
				}
				if (StringUtil.isNotEmpty(map.get("width"))) {
					width = Integer.parseInt(map.get("width"));
				}
			}
			int height = 10 + fontSize;
			Font layer2Font = new Font(bf, fontSize);
			layer2Appearance.setLayer2Font(layer2Font);
			layer2Appearance.setLayer2Text(sealLayer2Text);
			layer2Appearance.setVisibleSignature(new Rectangle(width, height));
			prePdfSealExtra.setLayer2Appearance(layer2Appearance);
		}
	}
	/**
	 * 第二层盖章样式
	 * @param sealLayer2TextStyle
	 * @return
	 */
	private static Map<String,String> getSealLayer2TextStyle(String sealLayer2TextStyle){
		// Parses ';'-separated "key:value" pairs, so "font-size:20;width:200" gives {font-size=20,
		// width=200}. A repeated key keeps its last value, and an entry without ':' throws
		// ArrayIndexOutOfBoundsException.
		String[] strArr =  sealLayer2TextStyle.split(";");
		Map<String,String> map = new HashMap<String,String>();
		for (String str : strArr) {
			String[] subStrArr = str.split(":");
			map.put(subStrArr[0], subStrArr[1]);
		}
		return map;
	}
	/**
	 *  Builds the PrePdfSeal used for sealing
	 * @param x509Cert 				    Electronic seal certificate manufactured by the Electronic Seal
	 * @param privateKey			    Electronic seal private key
	 * @param imageData				    The electronic seal image after printing
	 * @param coefficient			    Electronic image zoom factor
	 * @throws Exception				Exception
	 */
	public static PrePdfSeal generatePrePdfSeal(X509Cert x509Cert, 
			                                    PrivateKey privateKey,
			                                    byte[] imageData, 
			                                    float coefficient) throws Exception{
		PrePdfSeal prePdfSeal  = null;
		// sha1WithRSAEncryption selects RSA with SHA-1 and sha256WithRSAEncryption selects RSA
		// with SHA-256; every other name selects SM2 with SM3.
		String sigAlg = x509Cert.getSignatureAlgName();
   		String keyAlg="RSA";
   		String hashAlg="SHA-1";
   		if("sha1WithRSAEncryption".equals(sigAlg)){	
   			hashAlg="SHA-1";
   		}
   		else if("sha256WithRSAEncryption".equals(sigAlg)){
   			hashAlg="SHA-256";
   		}
   		else{
   			keyAlg="SM2";
   			hashAlg="SM3";
   		}
   		if("RSA".equals(keyAlg)){
   			prePdfSeal = new PrePdfSeal(privateKey, CFCATrustCert.getChain(x509Cert),imageData, coefficient,keyAlg,hashAlg);
   			// Only the RSA branch also sets the identity CA certificate on the seal.
   			CFCATrustCert.setIdentityCACert(prePdfSeal, x509Cert);
   		}else {
   			prePdfSeal = new PrePdfSeal(privateKey, CFCATrustCert.getChain(x509Cert),imageData, coefficient,"SM2","SM3");
   		}
   		return prePdfSeal;
	}
	/**
	 * Gets the RSA private key
	 * @param keyData rsa private key binary
	 * @return PrivateKey Private Key
	 * @throws Exception throw exception
	 */
	public static PrivateKey getRSAPrivateKey(byte[] keyData) throws Exception {
		// keyData must be a PKCS#8 DER encoding of an RSA key, which PrivateKeyInfo parses for
		// BCRSAPrivateCrtKey.
		PKCS8EncodedKeySpec p8KeySpec =new PKCS8EncodedKeySpec(keyData); 
		PrivateKeyInfo info = PrivateKeyInfo.getInstance(p8KeySpec.getEncoded());
		return new BCRSAPrivateCrtKey(info);
	}
	/**
	 * Sets the seal alignment style for keyword locations
	 */
	public static void setSignLocation(DonePdfSeal donePdfSeal, PrePdfSealExtra prePdfSealExtra, SignLocation signLocation) throws DocumentException{
		String type = signLocation.getType();
		String locationStyle = signLocation.getLocationStyle();
		// Only keyword placement (type "3") with the letter L, R, U, D or C sets an alignment;
		// anything else leaves it untouched.
		if("3".equals(type) && StringUtil.isNotEmpty(locationStyle) ){
			if("L".equals(locationStyle)){
				prePdfSealExtra.setAlignmentSettings(336);// 以关键字左方盖章
			} else if ("R".equals(locationStyle)) {// 以关键字右方盖章
				prePdfSealExtra.setAlignmentSettings(352);
			} else if ("U".equals(locationStyle)) { // 以关键字上方盖章
				prePdfSealExtra.setAlignmentSettings(324);
			} else if ("D".equals(locationStyle)) {// 以关键字下方盖章
				prePdfSealExtra.setAlignmentSettings(328);
			} else if ("C".equals(locationStyle)) {// 以关键字，图章中心点为中心
				prePdfSealExtra.setAlignmentSettings(195);
			}
		}
		// Runs in every case, so prePdfSealExtra reaches donePdfSeal even when no alignment was
		// set.
		donePdfSeal.initPdfSealExtra(prePdfSealExtra);
	}
}
