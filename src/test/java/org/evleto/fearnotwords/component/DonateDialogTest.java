package org.evleto.fearnotwords.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bmob.pay.a.PayClient;

import org.evleto.fearnotwords.AppStart;
import org.evleto.fearnotwords.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pay.PayServer;

/** Donating from the main screen's dialog, through the payment client, to the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DonateDialogTest {

    private PayServer server;

    @Before
    public void start() throws Exception {
        // Clearing the static instance makes the dialog's client use this test's proxy.
        java.lang.reflect.Field instance = PayClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new PayServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void unpaidOrderKeepsTheDialogAndCancelClosesIt() throws Exception {
        DonateDialog dialog = open();
        // "abc" is not a number, yet an order is created at 1.0 and the field is cleared.
        assertEquals("取消了付款，但仍然感谢支持o(∩_∩)o ", donate(dialog, "abc"));
        assertEquals("", ((EditText) dialog.findView(R.id.amount)).getText().toString());
        PayServer.Order order = server.orders().get(0);
        assertEquals(1.0, order.price, 0);
        assertEquals("服务器提升计划", order.name);
        assertFalse(order.paid);
        // An unpaid order leaves the dialog open for another try.
        assertTrue(dialog.getDialog().isShowing());

        dialog.findView(R.id.cancel).performClick();
        // The dialog is removed only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void paidOrderThanksAndCloses() throws Exception {
        server.payOrders();
        DonateDialog dialog = open();
        assertEquals("付款成功，感谢支持o(∩_∩)o ", donate(dialog, "5"));
        assertEquals(5.0, server.orders().get(0).price, 0);
        assertFalse(dialog.isAdded());
    }

    private static DonateDialog open() throws Exception {
        Activity main = AppStart.launch();
        main.findViewById(R.id.buttonDonate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DonateDialog) main.getFragmentManager().findFragmentByTag("DONATE");
    }

    /** Types the amount, taps donate and waits for the payment toast. */
    private static String donate(DonateDialog dialog, String amount) throws InterruptedException {
        ((EditText) dialog.findView(R.id.amount)).setText(amount);
        dialog.findView(R.id.donate).performClick();
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Other toasts may appear first; only one that mentions payment ends the wait.
            if (ShadowToast.getLatestToast() != null) {
                String text = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
                if (text.contains("付款")) {
                    return text;
                }
            }
            Thread.sleep(10);
        }
        // Null after 30 seconds, which makes the caller's equality check fail.
        return null;
    }
}
