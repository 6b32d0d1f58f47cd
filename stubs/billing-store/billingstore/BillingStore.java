package billingstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the app store's billing service that PurchasesManager buys products through (the
 * real one shows its purchase screen and charges the user). This one charges nothing and answers
 * every purchase unpaid (RESULT_CANCELED), on the main thread. Only a test's own call to setPaid
 * makes it answer paid. It keeps the purchases asked of it (requests).
 */
public final class BillingStore {

    public static final String EXTRA_PRODUCT_ID = "product_id";
    public static final String EXTRA_PAYLOAD = "developer_payload";

    public interface Answer {
        void onAnswer(int resultCode, Intent data);
    }

    /**
     * The purchases asked, as the data they were answered with.
     */
    public static final List<Intent> requests = new ArrayList<>();

    private static boolean paid;

    private BillingStore() {
    }

    /**
     * For tests only.
     */
    public static void setPaid(boolean paid) {
        BillingStore.paid = paid;
    }

    /**
     * Asks to buy productId for the user of activity; payload comes back with the answer.
     */
    public static void purchase(Activity activity, String productId, String payload, Answer answer) {
        Intent data = new Intent().putExtra(EXTRA_PRODUCT_ID, productId).putExtra(EXTRA_PAYLOAD, payload);
        requests.add(data);
        int result = paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(() -> answer.onAnswer(result, data));
    }
}
