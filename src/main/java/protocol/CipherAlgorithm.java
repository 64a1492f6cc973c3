package protocol;

/**
 * 加密算法，名称即JCE算法名
 */
public enum CipherAlgorithm {
    /**
     * Renaming a constant changes the algorithm name requested.
     */
    AES, DES
}
