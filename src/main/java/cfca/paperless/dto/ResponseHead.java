/*
 * The header of a response: transaction code and number, a result code and a message. There are
 * only plain getters and setters, and nothing here interprets the code, so it is up to callers to
 * compare it with "000000".
 */
package cfca.paperless.dto;

/**
 * 响应报文头: "000000" in code means success; any other code comes with a message
 */
public class ResponseHead {
    private String txCode;
    private String transactionNo;
    private String code;
    private String message;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
