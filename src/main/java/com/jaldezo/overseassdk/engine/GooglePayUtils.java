/*
 * Runs Google Play Billing purchases of one-time products and reports each outcome to a
 * PayCallBack. startBuy connects through checkConnect, looks up the product with getINProduct and
 * launches the billing flow with the order number attached. Play then calls onPurchasesUpdated on
 * this singleton, which passes each purchased item to handlePurchase for server verification and,
 * once the server accepts it, to consumePurchase. googlePayOnResume runs verification again for
 * purchases still owned, so items whose verification or consumption did not finish are retried
 * later. The billing client and the latest PayCallBack are shared state: the client must be
 * created by initGooglePay or checkConnect first, and each newer startBuy with a callback
 * redirects all later results.
 */
package com.jaldezo.overseassdk.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.util.CollectionUtils;
import com.jaldezo.overseassdk.callback.GoogleConnectCallback;
import com.jaldezo.overseassdk.callback.PayCallBack;
import com.jaldezo.overseassdk.callback.SdkInitCallback;
import com.jaldezo.overseassdk.constant.GooglePayFailCode;
import com.jaldezo.overseassdk.engine.user.VerifyPurchaseBean;
import com.jaldezo.overseassdk.http.HttpManager;
import com.jaldezo.overseassdk.http.basebean.BaseResultBean;
import com.jaldezo.overseassdk.http.callback.JsonCallBack;

import java.util.ArrayList;
import java.util.List;

public class GooglePayUtils implements PurchasesUpdatedListener {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GooglePayUtils instance;

    private GooglePayUtils() {
    }

    public static GooglePayUtils getInstance() {
        if (instance == null) {
            synchronized (GooglePayUtils.class) {
                if (instance == null) {
                    instance = new GooglePayUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Built with this object as its PurchasesUpdatedListener, so every purchase result from the
     * billing flow arrives in onPurchasesUpdated.
     */
    private BillingClient mBillingClient;
    /**
     * Holds the last non-null callback passed to startBuy. onPurchasesUpdated reports to it, so
     * with two purchases in flight both results go to the newer callback.
     */
    private PayCallBack payCallBack;
    /**
     * Replaces any existing client. enablePendingPurchases lets Play return purchases whose
     * payment is still pending; these are skipped until they reach the PURCHASED state.
     */
    public void initGooglePay(Context context) {
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Creates the client on first use. It then calls success at once if the client is connected or
     * connecting; otherwise it starts a connection and reports success only for an OK setup result
     * and fail for any other code. A null callback is allowed.
     */
    private void checkConnect(Context context, GoogleConnectCallback googleConnectCallback) {
        if (mBillingClient==null){
            initGooglePay(context);
        }
        int result = mBillingClient.getConnectionState();
        if (result==BillingClient.ConnectionState.CONNECTED||result == BillingClient.ConnectionState.CONNECTING) {
            if (googleConnectCallback!=null)
                googleConnectCallback.success();
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        if (googleConnectCallback != null) {
                            googleConnectCallback.success();
                        }
                    } else {
                        if (googleConnectCallback != null)
                            googleConnectCallback.fail();
                    }
                }
                // A dropped connection is not acted on here; the next checkConnect sees the
                // disconnected state and connects again.
                public void onBillingServiceDisconnected() {

                }
            });
        }

    }

    /**
     * 开始支付
     *
     * @param activity
     * @param productId   商品id
     * @param orderNum 订单id
     */
    public void startBuy(Activity activity,String productId,String orderNum, PayCallBack payCallBack) {
        // A null argument keeps the previously stored callback. The checks below still use the
        // argument itself.
        if (payCallBack!=null){
            this.payCallBack = payCallBack;
        }
        // Both ids are required: the product id selects what to buy, and the order number is later
        // read back to match the purchase with the server order. Missing ids are reported as
        // FAIL_EMPTY_PARAMETER and uploaded with code "12".
        if (TextUtils.isEmpty(productId)||TextUtils.isEmpty( orderNum)){
            if (payCallBack!=null)
                payCallBack.payFail(GooglePayFailCode.FAIL_EMPTY_PARAMETER);
            ErrorUpload("12","The product ID or order number is empty");
            return;
        }
        Log.d("GooglePayUtils","开始支付订单id--"+orderNum);
        Log.d("GooglePayUtils","开始支付商品id--"+productId);

        // The activity serves both as the context for creating the client and as the host of the
        // billing screen.
        checkConnect(activity, new GoogleConnectCallback() {
            @Override
            public void success() {
                getINProduct(productId, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> list) {
                        Log.d("GooglePayUtils","list:"+list);
                        // Only the first returned detail is used. An empty or null list means Play
                        // returned no such INAPP product and is reported as FAIL_EMPTY_PRODUCT.
                        if (!CollectionUtils.isEmpty(list)) {
                            ProductDetails productDetail = list.get(0);
                            List<BillingFlowParams.ProductDetailsParams> params =
                                    new ArrayList<>();
                            // Subscription products need an offer token, so the first offer's
                            // token is taken; other product types are sent without one.
                            if (BillingClient.ProductType.SUBS.equals(productDetail.getProductType())
                                    && productDetail.getSubscriptionOfferDetails()!=null) {
                                params.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetail)
                                        //订阅商品 offerToken为订阅内容
                                        .setOfferToken(productDetail.getSubscriptionOfferDetails().get(0).getOfferToken())
                                        .build()
                                );
                            } else {
                                params.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetail)
                                        .build()
                                );
                            }

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(params)
                                    .setObfuscatedAccountId(orderNum)
                                    .setObfuscatedProfileId(orderNum)
                                    .build();
                            mBillingClient.launchBillingFlow(activity, billingFlowParams);
                        }else {
                            // This refers to the startBuy argument, not the stored field, so a
                            // null argument means no failure is reported.
                            if (payCallBack!=null)
                                payCallBack.payFail(GooglePayFailCode.FAIL_EMPTY_PRODUCT);
                        }

                    }
                });
            }

            @Override
            public void fail() {
                // As above, a connection failure reaches only the callback passed to this startBuy
                // call.
                if (payCallBack!=null){
                    payCallBack.payFail(GooglePayFailCode.FAIL_CONNECT_ERROR);
                }
            }
        });

    }


    /**
     * 查询应用内商品详情
     */
    private void getINProduct(String productId, final ProductDetailsResponseListener productDetailsResponseListener) {
        // Without a client the listener is never called, so the caller receives no result at all.
        if (mBillingClient == null) {
            return;
        }
        // The query always asks for a single product id of type INAPP.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }


    /**
     * 支付回调
     *
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Codes other than OK and USER_CANCELED are mapped through getPayErroResultByCode before
        // being reported as a failure.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                // paySuccess is reported as soon as Play returns OK, before the server has
                // verified the purchase in handlePurchase.
                if (payCallBack!=null)
                    payCallBack.paySuccess();
                if (purchases == null) {
                    return;
                }
                for (Purchase purchase : purchases) {
                    // PENDING purchases are skipped here. Once paid, they can be found by the
                    // owned-purchase scan in supplementaryOder.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        handlePurchase(purchase);
                    }
                }

                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                if (payCallBack!=null)
                    payCallBack.canclePay();
                // A cancellation is also uploaded with code "11".
                ErrorUpload("11","USER_CANCELED");
                break;
            default:
                if (payCallBack!=null)
                    payCallBack.payFail(getPayErroResultByCode(billingResult.getResponseCode()));

        }
    }

    /**
     * 校验订单，同时核销订单权益
     *
     * @param purchase
     */
    private void handlePurchase(Purchase purchase) {
        Log.d("GooglePayUtils","调用核销PurchaseToken"+purchase.getPurchaseToken());
        String oid= purchase.getAccountIdentifiers() == null ? purchase.getOrderId():purchase.getAccountIdentifiers().getObfuscatedProfileId();
        Log.d("GooglePayUtils","调用核销订单id--"+oid);
        List<String> products = purchase.getProducts();
        // An empty product list leaves pid as an empty string.
        String pid="";
        if (products.size()!=0) {
            pid = products.get(0);
        }
        Log.d("GooglePayUtils","调用核销商品id--"+pid);
        // Consumption happens only after the server accepts the purchase. On error the failure is
        // only logged, and the purchase stays owned and unconsumed, so the next supplementaryOder
        // run sends it again.
        HttpManager.getInstance().VerifyPurchase(oid,purchase.getPurchaseToken(),purchase.getPackageName(), pid, new JsonCallBack<VerifyPurchaseBean>() {
            @Override
            public void onCallBackSuccess(BaseResultBean<VerifyPurchaseBean> response) {
                Log.d("GooglePayUtils","发货成功订单id--"+response.getData().getOrder_number());
                consumePurchase(purchase.getPurchaseToken());
            }

            @Override
            public void onCallBackError(String error) {
                Log.d("GooglePayUtils","发货失败----"+error);

            }
        });
    }

    /**
     * 核销订单
     *
     * @param purchaseToken
     */
    void consumePurchase(String purchaseToken) {
        // If the client is missing or not ready, nothing is consumed here. The purchase remains
        // owned and is picked up by a later resume scan.
        if (mBillingClient != null && mBillingClient.isReady()) {
            Log.d("GooglePayUtils","开始核销======");
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    // The consume result is only logged. A failed consume leaves the purchase
                    // owned, so it is verified again on a later resume.
                    Log.d("GooglePayUtils","核销订单回调======"+s);

                }
            });
        }

    }


    /**
     * After a successful connection, waits 1500 ms and then scans owned purchases; a connection
     * failure is ignored. new Handler() binds to the Looper of the thread running success, so that
     * thread must have one.
     */
    public void googlePayOnResume(Context context) {
        checkConnect(context, new GoogleConnectCallback() {
            @Override
            public void success() {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        supplementaryOder();
                    }
                }, 1500);

            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * 补发货
     */
    private void supplementaryOder() {
        // Requires mBillingClient, which checkConnect has created before this runs. The query
        // returns INAPP purchases not yet consumed, which are the ones whose server verification
        // or consumption did not finish.
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> purchaseList) {
                        // Non-OK results are ignored, and no retry is scheduled until the next
                        // resume.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : purchaseList) {
                                if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                                    Log.d("GooglePayUtils","通知服务端补发货");
                                    handlePurchase(purchase);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Codes not listed fall back to FAIL_UNKNOWN_ERROR. Some codes also upload an error report
     * whose code is the enum value's string form: for example SERVICE_TIMEOUT is uploaded with
     * "Service Timeout". The remaining codes are only returned.
     */
    private GooglePayFailCode getPayErroResultByCode(int code ) {
        GooglePayFailCode gooleFailCode = GooglePayFailCode.FAIL_UNKNOWN_ERROR;
        switch (code){
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                gooleFailCode = GooglePayFailCode.SERVICE_DISCONNECTED;
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                gooleFailCode = GooglePayFailCode.SERVICE_UNAVAILABLE;
                ErrorUpload(gooleFailCode+"","Service Unavailable");
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                gooleFailCode = GooglePayFailCode.BILLING_UNAVAILABLE;
                ErrorUpload(gooleFailCode+"","Settlement error");
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                gooleFailCode = GooglePayFailCode.ITEM_UNAVAILABLE;
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                gooleFailCode = GooglePayFailCode.DEVELOPER_ERROR;
                break;
            case BillingClient.BillingResponseCode.ERROR:
                gooleFailCode = GooglePayFailCode.ERROR;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                gooleFailCode = GooglePayFailCode.ITEM_ALREADY_OWNED;
                ErrorUpload(gooleFailCode+"","Item Already Owned");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                gooleFailCode = GooglePayFailCode.ITEM_NOT_OWNED;
                ErrorUpload(gooleFailCode+"","Google Play Cache Obsolescence");
                break;
            case  BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                gooleFailCode = GooglePayFailCode.FEATURE_NOT_SUPPORTED;
                ErrorUpload(gooleFailCode+"","Device not supported");
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                gooleFailCode = GooglePayFailCode.SERVICE_TIMEOUT;
                ErrorUpload(gooleFailCode+"","Service Timeout");
                break;
        }
        return gooleFailCode;
    }




    /**
     * Sends a one-way report through HttpManager. Both outcomes of the SdkInitCallback are
     * ignored, so a failed upload is neither retried nor surfaced.
     */
    private void ErrorUpload(String code, String msg){
        HttpManager.getInstance().errorUpload(code,msg, new SdkInitCallback() {
            @Override
            public void sdkInitSuccess() {

            }

            @Override
            public void sdkInitFail() {

            }
        });
    }

}
