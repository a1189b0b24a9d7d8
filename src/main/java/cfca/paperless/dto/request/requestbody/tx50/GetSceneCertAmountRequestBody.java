package cfca.paperless.dto.request.requestbody.tx50;

/**
 * Request body of 5005: the account whose P10 and scene certificate balances are asked
 */
public class GetSceneCertAmountRequestBody {
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
