package com.lorravan.info.informationplatform.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/** Alipay orders: the server's signature is checked, and the outcome reaches the pay screens. */
@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    public static class PayScreen {
        EventBusWxPayMsg received;

        @Subscribe
        public void onEventMainThread(EventBusWxPayMsg msg) {
            received = msg;
        }
    }

    @Test
    public void paymentEndsUnpaidAndTheScreenHearsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PayScreen screen = new PayScreen();
        EventBus.getDefault().register(screen);
        try {
            Alipay.pay(activity, "partner=\"2088\"&out_trade_no=\"42\"&total_fee=\"9.90\"");
            long deadline = System.currentTimeMillis() + 5000;
            while (screen.received == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            EventBus.getDefault().unregister(screen);
        }
        assertNotNull(screen.received);
        assertFalse(screen.received.isSucceed);
        assertEquals(1, screen.received.payType);
    }

    @Test
    public void onlyTheServersSignaturePasses() throws Exception {
        String orderInfo = "partner=\"2088\"&out_trade_no=\"42\"&total_fee=\"9.90\"";
        String sign = sign(orderInfo);
        assertTrue(AlipayAPI.checkSign(orderInfo, sign));
        assertFalse(AlipayAPI.checkSign(orderInfo.replace("9.90", "0.01"), sign));
        assertFalse(AlipayAPI.checkSign(orderInfo, "bm90IGEgc2lnbmF0dXJl"));
        assertEquals("sign_type=\"RSA\"", AlipayAPI.getSignType());
    }

    private static String sign(String content) throws Exception {
        InputStream in = AlipayTest.class.getResourceAsStream("/alipay_rsa_private_key.txt");
        String key = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(key)));
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(privateKey);
        signature.update(content.getBytes("UTF-8"));
        return java.util.Base64.getEncoder().encodeToString(signature.sign());
    }
}
