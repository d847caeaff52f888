/*
 * Tests the SDK's payment path, with Google Play Billing replaced by a Mockito mock that is
 * written into GooglePayUtils' private mBillingClient field by reflection. A payment runs as
 * follows: pei with an order JSON, a /Order/doP request to StandInServer, then a billing flow
 * launched on the mock. The test then feeds a Purchase back through onPurchasesUpdated and expects
 * it to be verified with the server and its token consumed. The order number the SDK used is read
 * from the SDK's own log, because the purchase must carry it. Failures are judged by toasts, alert
 * dialogs, log lines and the error-upload requests.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.jaldezo.overseassdk.engine.GooglePayUtils;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

public class PayTest extends AppTest {
    /**
     * The same id is used in Play's product details and in every purchase, and /Order/doP must
     * send it as product_name.
     */
    private static final String PRODUCT = "com.qualevel.game.171";

    /**
     * Only the price varies between cases; for example, "0" is used for the invalid-amount case,
     * and every other case uses "4.99".
     */
    private static String order(String price) {
        return "{\"orderInfo\":{\"price\":\"" + price + "\",\"productOrderId\":\"cp-9\",\"orderSubject\":\"Gems\"},"
                + "\"roleInfo\":{\"serverId\":\"s1\",\"serverName\":\"Dawn\",\"roleId\":\"r7\",\"roleName\":\"Ana\"}}";
    }

    /**
     * Writes a possibly private field; a null target sets a static field, as for
     * TimeUtils.lastPayTime.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Runs before each test and again in the middle of one. Zeroing lastPayTime lets a new payment
     * start; without it, the payment right after a failed one is refused as "Payment in progress".
     * Nulling the client removes any mock that play() installed.
     */
    @Before
    public void noPayInProgress() throws Exception {
        set(TimeUtils.class, null, "lastPayTime", 0L);
        set(GooglePayUtils.class, GooglePayUtils.getInstance(), "mBillingClient", null);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** Google Play as the test's own mock: connected, knowing the given products. */
    private static BillingClient play(List<ProductDetails> products) throws Exception {
        // Connected and ready, so the SDK has a client it can use without connecting.
        BillingClient client = mock(BillingClient.class);
        when(client.getConnectionState()).thenReturn(BillingClient.ConnectionState.CONNECTED);
        when(client.isReady()).thenReturn(true);
        // The product query calls its listener immediately, on the calling thread, with OK and the
        // given list; an empty list means Play does not know the product.
        doAnswer(call -> {
            ((ProductDetailsResponseListener) call.getArgument(1)).onProductDetailsResponse(result(BillingResponseCode.OK), products);
            return null;
        }).when(client).queryProductDetailsAsync(any(), any());
        set(GooglePayUtils.class, GooglePayUtils.getInstance(), "mBillingClient", client);
        return client;
    }

    /** Play's details of the product, as Play would send them. */
    private static BillingClient playSelling() throws Exception {
        // ProductDetails' JSON constructor is not public, so it is called by reflection. It prices
        // the product at 4990000 micros, which is $4.99, the same as the order price.
        Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
        details.setAccessible(true);
        return play(List.of(details.newInstance("{\"productId\":\"" + PRODUCT + "\",\"type\":\"inapp\",\"title\":\"Gems\","
                + "\"name\":\"Gems\",\"skuDetailsToken\":\"sku-token\",\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":4990000,"
                + "\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$4.99\",\"offerIdToken\":\"offer-token\"}}")));
    }

    /**
     * True once the mock has recorded any call to a method of that name, with any arguments.
     */
    private static boolean called(Object mock, String method) {
        return mockingDetails(mock).getInvocations().stream().anyMatch(i -> i.getMethod().getName().equals(method));
    }

    /** The order number GooglePayUtils started paying. */
    private static String orderNumber() {
        // Takes the latest GooglePayUtils log line that starts with the fixed pay-start prefix and
        // keeps the text after its first "--". get() throws if no payment has started.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GooglePayUtils");
        return logs.stream().filter(l -> l.msg.startsWith("开始支付订单id--")).reduce((a, b) -> b).get().msg.split("--")[1];
    }

    private static Purchase purchase(String orderNumber, String token) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.qualevel.game\",\"productId\":\"" + PRODUCT
                + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"obfuscatedAccountId\":\"" + orderNumber + "\",\"obfuscatedProfileId\":\"" + orderNumber + "\"}", "sig");
    }

    private static String consumed(BillingClient play) {
        // The purchase token of the first consumeAsync call recorded on the mock, or null if
        // nothing has been consumed.
        return mockingDetails(play).getInvocations().stream().filter(i -> i.getMethod().getName().equals("consumeAsync"))
                .map(i -> ((ConsumeParams) i.getArgument(0)).getPurchaseToken()).findFirst().orElse(null);
    }

    private static String alert() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Clearing the shadow's record makes the next alert() wait for a new dialog rather than
        // reread this one.
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void paidOrderIsVerifiedAndConsumed() throws Exception {
        loggedIn();
        BillingClient play = playSelling();
        // /Order/doP is read only after launchBillingFlow is seen, which relies on the order
        // request being made before the flow is launched.
        main.getSdkFactory().pei(order("4.99"));
        await(() -> called(play, "launchBillingFlow"));
        assertEquals(PRODUCT, server.last("/Order/doP").get("product_name"));
        assertEquals("4.99", server.last("/Order/doP").get("pay_amount"));
        assertEquals(UserUtils.getInstance().getUserUid(), server.last("/Order/doP").get("uid"));

        // Acts as Play's reply to the flow: the order number the SDK logged, plus a token that the
        // consume is then checked for.
        GooglePayUtils.getInstance().onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase(orderNumber(), "tok-paid")));
        await(() -> "tok-paid".equals(consumed(play)));
        assertEquals(orderNumber(), server.last("/Google/verifyPurchase").get("order_number"));
        assertEquals(PRODUCT, server.last("/Google/verifyPurchase").get("product_id"));
        // price=4.99 and role_id=r7 come from order()'s orderInfo and roleInfo.
        assertTrue(ShadowLog.getLogsForTag("Bundle").stream().anyMatch(l -> l.msg.contains("price=4.99") && l.msg.contains("role_id=r7")));
        assertTrue(ShadowLog.getLogsForTag("payCallBack").stream().anyMatch(l -> l.msg.equals("paySuccess日志上报")));
    }

    @Test
    public void unpaidAndFailedPayments() throws Exception {
        // No login yet, so pei must be turned away with a toast.
        startGame();
        main.getSdkFactory().pei(order("4.99"));
        assertEquals("Please login first", toast());
        login(newAccount("secret1"), "secret1");

        // The client field is still null from noPayInProgress, so the expected alert is the
        // failure to connect to Google Play.
        main.getSdkFactory().pei(order("4.99"));
        assertEquals("pay fail :Failed to connect to Google Play", alert());
        main.getSdkFactory().pei(order("4.99"));
        assertEquals("Payment in progress, please wait", toast());

        // Clears the in-progress state that the previous payment set, so that the next case gets
        // past that check.
        noPayInProgress();
        // StandInServer refuses any pay_amount of 0 or less with "Invalid amount"; the test also
        // expects an error upload with code 12.
        main.getSdkFactory().pei(order("0"));
        assertEquals("pay fail :Invalid amount", alert());
        await(() -> server.last("/logstores/track") != null && "12".equals(server.last("/logstores/track").get("code")));

        noPayInProgress();
        // Play is now connected but answers the product query with an empty list.
        play(Collections.emptyList());
        main.getSdkFactory().pei(order("4.99"));
        assertEquals("pay fail :The product does not exist", alert());

        // Reply codes are fed straight into the purchase listener: a cancel must be logged and
        // uploaded with code 11, and an already-owned item must raise an alert and upload the
        // code's name.
        GooglePayUtils.getInstance().onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        assertTrue(ShadowLog.getLogsForTag("SdkXinSheng").stream().anyMatch(l -> l.msg.equals("pay cancel")));
        await(() -> "11".equals(server.last("/logstores/track").get("code")));

        GooglePayUtils.getInstance().onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertEquals("pay fail :Item already owned", alert());
        await(() -> "ITEM_ALREADY_OWNED".equals(server.last("/logstores/track").get("code")));
    }

    @Test
    public void ownedPurchasesAreRedeliveredOnResume() throws Exception {
        loggedIn();
        BillingClient play = playSelling();
        main.getSdkFactory().pei(order("4.99"));
        await(() -> called(play, "launchBillingFlow"));
        Purchase owned = purchase(orderNumber(), "tok-owned");
        // From this point, queryPurchasesAsync on the mock reports the owned purchase immediately,
        // with OK.
        doAnswer(call -> {
            ((PurchasesResponseListener) call.getArgument(1)).onQueryPurchasesResponse(result(BillingResponseCode.OK), List.of(owned));
            return null;
        }).when(play).queryPurchasesAsync(any(com.android.billingclient.api.QueryPurchasesParams.class), any());

        game.pause().resume();
        // Advances the main looper by 1.5 s so that work posted on it with a delay of up to 1500
        // ms runs before the wait for the consume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        await(() -> "tok-owned".equals(consumed(play)));
        // The owned purchase's token must reach the server's verify request.
        assertEquals("tok-owned", server.last("/Google/verifyPurchase").get("purchase_token"));
    }
}
