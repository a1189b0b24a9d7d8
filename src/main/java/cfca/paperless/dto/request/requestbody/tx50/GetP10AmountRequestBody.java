package cfca.paperless.dto.request.requestbody.tx50;

/**
 * Request body of 5004: the account whose P10 balance is asked
 */
public class GetP10AmountRequestBody {
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
