/*
 * The header of a request. txCode is set by each request class through RequestDto, and
 * transactionNo is a label chosen by the caller, as the example sets it.
 */
package cfca.paperless.dto;

/**
 * 请求报文头: transaction code and transaction number
 */
public class RequestHead {
    private String txCode;
    private String transactionNo;

    public String getTxCode() {
        return txCode;
    }

    public void setTxCode(String txCode) {
        this.txCode = txCode;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }
}
