package app.crypto;

/**
 * 算法参数（密钥、初始向量）的标记接口
 */
public interface CipherParameters {
}
