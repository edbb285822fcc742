/*
 * Verifies a SHA1-with-RSA signature over order text against a fixed embedded public key, and
 * supplies the sign_type parameter string.
 */
package com.lorravan.info.informationplatform.alipay;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付宝订单签名：校验服务端对订单信息的RSA签名，给出签名类型参数
 */

public class AlipayAPI {
    // 校验订单签名用的公钥；对应的私钥只在签名方手里，本项目不持有
    private static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChRw9oBG5jmcpjpfLlj9Q4N+sNqcpETRa5rWTNvgccoKNWr923XxDE5GjiWawTz2m0+NIQNc7fHZa9m1CPv0E47BYYetPZ7elQD6UVxuGc6vipK+9TP9J6MGbAztkLgCQz5Bg/KatP0pmR1hrrbVbacxFGl2VZZvdIpJsx9A0W3QIDAQAB";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 订单信息orderInfo的签名sign（Base64）是否由服务端的私钥签出
     */
    public static boolean checkSign(String orderInfo, String sign) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The Base64 key text is decoded into the DER SubjectPublicKeyInfo bytes that
            // X509EncodedKeySpec expects.
            byte[] encodedKey = android.util.Base64.decode(RSA_PUBLIC, android.util.Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            // The bytes must match exactly what the signer hashed; a charset other than UTF-8
            // would fail verification for any non-ASCII order text.
            signature.update(orderInfo.getBytes("UTF-8"));
            return signature.verify(android.util.Base64.decode(sign, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as malformed Base64, a null argument or an unknown algorithm,
            // reports the signature as invalid instead of throwing.
            return false;
        }
    }

    /**
     * A fixed string with the value already quoted, ready to append to an order parameter list.
     */
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
