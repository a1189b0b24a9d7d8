/*
 * Holds the two balances of the 5005 answer as plain longs, so each reads 0 until set;
 * TransactionTest expects 100 and 7 for account "acc".
 */
package cfca.paperless.dto.response.responsebody.tx50;

/**
 * Response body of 5005: the P10 and scene certificate balances
 */
public class GetSceneCertAmountResponseBody {
    private long p10Amount;
    private long sceneCertAmount;

    public long getP10Amount() {
        return p10Amount;
    }

    public void setP10Amount(long p10Amount) {
        this.p10Amount = p10Amount;
    }

    public long getSceneCertAmount() {
        return sceneCertAmount;
    }

    public void setSceneCertAmount(long sceneCertAmount) {
        this.sceneCertAmount = sceneCertAmount;
    }
}
