package tv.huan.pay.util.certificateSign.factory;

/**
 *
 * <p/>
 * Security Constant</br>
 * </p>
 *
 */
public class SecurityConstant {
    /**
     * 公钥
     */
    public static String PUBLICKEY_STRING = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAixSQ-nShUsk66Lqp06bh2YvfX9w5OxHM9zqIsKTgPBR3cif0za34512fHM_Up3vzxEbe96cTspmgm8Pb7rrBgy9bNAejr06CbtWA8iipl7U1vuRML6UvAQOcZh9bobPpB1uhQjd_YYTJJEeFY0lPGyyaDohWa9xuV93nCQPYLMww-7PWCFU1qC0e_97RErcQvJ5blb7w61PGHPpRfMMvcyyxMZSJ8liNhLCInfTPLKW0GAslwvCB0w0qfrkVkBnA9i7MM5uDGeymMoDvlu-QjdMCt-CrMPchgjb_UqZafu26JimVZNqwsHv-pQOU28_959mIhLUq0RX8xTfmsL_AxQIDAQAB";
    /**
     * 私钥
     */
    public static String PRIVATEKEY_STRING = "YOUR_PRIVATE_KEY";
    /**
     * 公钥在密钥表中的键名
     */
    public static String SECURITY_PUBLICKEY = "security_publickey";
    /**
     * 私钥在密钥表中的键名
     */
    public static String SECURITY_PRIVATEKEY = "security_privatekey";
}
