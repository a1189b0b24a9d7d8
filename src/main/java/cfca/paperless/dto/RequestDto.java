package cfca.paperless.dto;

/**
 * 请求报文: a head, never null, and a body of type T. Each request class sets its transaction code.
 */
public class RequestDto<T> {
    private RequestHead head = new RequestHead();
    private T body;

    public RequestDto() {
    }

    protected RequestDto(String txCode) {
        head.setTxCode(txCode);
    }

    public RequestHead getHead() {
        return head;
    }

    public void setHead(RequestHead head) {
        this.head = head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
