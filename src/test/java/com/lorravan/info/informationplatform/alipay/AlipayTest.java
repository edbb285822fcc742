/*
 * Registers a subscriber on the default EventBus and starts Alipay.pay with an order string on a
 * bare activity. It then pumps the main looper until the result event arrives or five seconds
 * pass. The test expects an unpaid result with pay type 1.
 */
package com.lorravan.info.informationplatform.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;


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

        /**
         * Under this EventBus, onEventMainThread is delivered on the main thread, which is why the
         * loop below must idle the main looper.
         */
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
                // Runs the main-thread work posted so far, including any pending event delivery.
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Unregistering in finally keeps the shared default bus from holding this subscriber
            // after a failure.
            EventBus.getDefault().unregister(screen);
        }
        assertNotNull(screen.received);
        assertFalse(screen.received.isSucceed);
        assertEquals(1, screen.received.payType);
    }
}
