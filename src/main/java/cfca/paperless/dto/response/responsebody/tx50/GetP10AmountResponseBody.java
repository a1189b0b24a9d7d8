package cfca.paperless.dto.response.responsebody.tx50;

/**
 * Response body of 5004: the P10 balance
 */
public class GetP10AmountResponseBody {
    private long p10Amount;

    public long getP10Amount() {
        return p10Amount;
    }

    public void setP10Amount(long p10Amount) {
        this.p10Amount = p10Amount;
    }
}
