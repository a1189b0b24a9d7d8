package cfca.paperless.dto;

/**
 * 响应报文: a head and a body of type T
 */
public class ResponseDto<T> {
    private ResponseHead head;
    private T body;

    public ResponseHead getHead() {
        return head;
    }

    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
