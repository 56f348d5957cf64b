/*
 * Stand-in for the bank payment service, which can't be had: every payment is answered unpaid.
 * Only test code may set paid; a paid answer carries a receipt for the app's server: the price
 * paid, a colon and the order's id.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class BankPay {

    public interface Callback {

        /** receipt is null when unpaid. */
        void onPayResult(boolean paid, String receipt);
    }

    static boolean paid = false;

    public static void pay(String bankCode, int price, final Callback callback) {
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(answer, answer ? price + ":" + UUID.randomUUID() : null);
            }
        });
    }
}
