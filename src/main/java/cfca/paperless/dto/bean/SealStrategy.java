package cfca.paperless.dto.bean;

/**
 * 签章策略
 */
public class SealStrategy extends BaseStrategy {
}
