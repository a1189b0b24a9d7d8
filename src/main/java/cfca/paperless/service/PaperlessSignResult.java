/*
 * Carries the outcome of one PDF signing: success flag, failure reason, signature field name,
 * signed PDF bytes and optional hash bytes, filled from a SealResultInfo or through plain setters.
 */
package cfca.paperless.service;

import cfca.sadk.seal.base.bean.sign.SealResultInfo;

public class PaperlessSignResult {
	/**
	 * Stays false until a SealResultInfo or setSignStatus marks success.
	 */
	private boolean signStatus = false;
	private String failReason = null;
	private String signFieldName = null;
	private byte[] signedPDFData = null;
	private byte[] hashData = null;

	/**
	 * Copies bytes, field name and status from the result and stores the given hash; failReason is
	 * left as it was.
	 */
	public void setSealResultInfo(SealResultInfo result, byte[] hashData){
		this.signedPDFData = result.getSignedPDFData();
		this.signFieldName = result.getSignFieldName();
		this.signStatus = result.getSignStatus();
		this.hashData = hashData;
	}
	
	/**
	 * Unlike the two-argument form, leaves hashData untouched, so a hash set earlier survives.
	 */
	public void setSealResultInfo(SealResultInfo result){
		this.signedPDFData = result.getSignedPDFData();
		this.signFieldName = result.getSignFieldName();
		this.signStatus = result.getSignStatus();
	}
	
	public boolean isSignStatus() {
		return signStatus;
	}
	
	public void setSignStatus(boolean signStatus) {
		this.signStatus = signStatus;
	}
	
	public String getFailReason() {
		return failReason;
	}
	
	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}
	
	public String getSignFieldName() {
		return signFieldName;
	}
	
	public void setSignFieldName(String signFieldName) {
		this.signFieldName = signFieldName;
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getSignedPDFData() {
		return signedPDFData;
	}
	
	public void setSignedPDFData(byte[] signedPDFData) {
		this.signedPDFData = signedPDFData;
	}
	
	public byte[] getHashData() {
		return hashData;
	}

	public void setHashData(byte[] hashData) {
		this.hashData = hashData;
	}

}
