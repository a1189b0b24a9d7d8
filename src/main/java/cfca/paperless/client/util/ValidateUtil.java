package cfca.paperless.client.util;

import cfca.paperless.base.util.StringUtil;
import cfca.paperless.dto.bean.BaseStrategy;
import cfca.paperless.dto.bean.ProofSealStrategy;
import cfca.paperless.dto.bean.SealStrategy;

/**
 * 请求参数校验工具类
 */
public class ValidateUtil {

    /**
     * 校验凭证章策略: a handwriting image and a valid seal strategy
     */
    public static void checkProofSealStrategy(ProofSealStrategy proofSealStrategy) throws Exception {
        if (proofSealStrategy == null) {
            throw new Exception("proofSealStrategy is null");
        }
        if (proofSealStrategy.getHandwritingImageData() == null || proofSealStrategy.getHandwritingImageData().length == 0) {
            throw new Exception("handwritingImageData is null");
        }
        checkStrategy(proofSealStrategy, true);
    }

    /**
     * 校验签章策略; with checkLocation, also the fields that place a seal of its type
     */
    public static void checkSealStrategy4Asyn(SealStrategy sealStrategy, boolean checkLocation) throws Exception {
        if (sealStrategy == null) {
            throw new Exception("sealStrategy is null");
        }
        checkStrategy(sealStrategy, checkLocation);
    }

    private static void checkStrategy(BaseStrategy strategy, boolean checkLocation) throws Exception {
        String sealType = strategy.getSealType();
        if (!"1".equals(sealType) && !"2".equals(sealType) && !"3".equals(sealType)) {
            throw new Exception("sealType must be 1, 2 or 3: " + sealType);
        }
        if (StringUtil.isEmpty(strategy.getHashAlg())) {
            throw new Exception("hashAlg is null");
        }
        if (!checkLocation) {
            return;
        }
        if ("1".equals(sealType) && StringUtil.isEmpty(strategy.getSignatureFieldName())) {
            throw new Exception("signatureFieldName is null");
        }
        if ("2".equals(sealType) && (StringUtil.isEmpty(strategy.getLx()) || StringUtil.isEmpty(strategy.getLy())
                || (StringUtil.isEmpty(strategy.getPageNo()) && !CommonUtil.isNotEmpty(strategy.getSignLocationList())))) {
            throw new Exception("lx, ly and pageNo or signLocationList is null");
        }
        if ("3".equals(sealType) && StringUtil.isEmpty(strategy.getKeyword())) {
            throw new Exception("keyword is null");
        }
    }
}
