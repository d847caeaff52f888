/*
 * Connects the game's SdkAction calls to the OverseasSdkManager singleton for login, payment,
 * logout and step reporting. A successful login hands the SDK uid and token, plus the app id, to
 * the SdkFactory through startGame. Payment requests arrive as JSON in pei, and convertId turns
 * their price into a store product id, using the mapping from setProductIdSetting or else a
 * built-in price table. report2Sdk reads a stepKey and a stepParam object, then sends APM reports
 * and user-info uploads for the matching step. Login and payment failures appear through
 * systemAlert, whose dialog ends the process when it is opened with isExit set.
 */
package com.qualevel.game.sdk.xinsheng

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jaldezo.overseassdk.OverseasSdkManager
import com.jaldezo.overseassdk.callback.LogoutCallBack
import com.jaldezo.overseassdk.callback.PayCallBack
import com.jaldezo.overseassdk.callback.UploadGameUserInfoCallback
import com.jaldezo.overseassdk.callback.UserLoginCallBack
import com.jaldezo.overseassdk.constant.GooglePayFailCode
import com.jaldezo.overseassdk.engine.apm.ApmEventTypeEnum
import com.jaldezo.overseassdk.engine.apm.ApmTypeEnum
import com.jaldezo.overseassdk.view.toaster.Toaster
import com.qualevel.game.MainActivity
import com.qualevel.game.R
import com.qualevel.game.sdk.SdkAction
import com.qualevel.game.sdk.SdkAdCallback
import com.qualevel.game.sdk.SdkFactory
import com.qualevel.game.sdk.SdkParams
import kotlin.system.exitProcess

class SdkXinSheng(sdkFactory: SdkFactory?, activity: Activity?, saveBundle: Bundle?) : SdkAction() {
    private val tag = SdkXinSheng::class.java.simpleName;
    private val mSdkFactory: SdkFactory? = sdkFactory
    private val mActivity: Activity? = activity
    /**
     * Price-to-suffix entries supplied by setProductIdSetting; while this is null, convertId uses
     * only its built-in table.
     */
    private var productIdMap: JSONObject? = null
    /**
     * Prefix put in front of every product id; if it is null when convertId runs, it is filled
     * lazily from the package name plus a dot.
     */
    private var productPrefix: String? = null

    init {
        // The English fallback runs when either the SdkParams instance or its gameLanguage is
        // null.
        SdkParams.instance?.gameLanguage?.also {
            sdkFactory!!.setLanguage(it)
        } ?: sdkFactory?.setLanguage("en")
    }
    /**
     * One callback shared by every uploadGameUserInfo call in report2Sdk; both outcomes are only
     * logged, so a failed upload is neither retried nor shown to the player.
     */
    private val uploadGameUserInfoCallback: UploadGameUserInfoCallback = object : UploadGameUserInfoCallback {
        override fun onSuccess() {
            Log.d(tag, "upload success");
        }

        override fun onFail() {
            Log.d(tag, "upload fail");
        }
    }

    override fun contact() {
    }

    override fun giveLike(data: String?) {
    }

    /**
     * Only login runs here; the SDK's initSdk call is made in XinShengApplication.onCreate.
     */
    override fun initAndLogin() {
        login()
    }

    override fun login() {
        OverseasSdkManager.getInstance().startLogin(object : UserLoginCallBack {
            override fun loginSuccess(uid: String, token: String) {
                // When the activity is null, a fixed literal is sent as appid instead of the
                // string resource.
                val map = hashMapOf<String, String>().apply {
                    put("uid", uid)
                    put("token", token)
                    put("appid", mActivity?.getString(R.string.xinsheng_app_id) ?: "YOUR_XINSHENG_APP_ID")
                }
                mSdkFactory?.startGame(map)
            }

            override fun loginFail() {
                // A login failure is fatal: isExit is true, so confirming the alert ends the
                // process.
                systemAlert("sdk login fail", true)
            }

            override fun loginCancle() {
                // A cancelled login only shows a toast and does not call login again.
                Toaster.show("Log in canceled")
            }

        })
    }

    /**
     * Builds a product id as the prefix plus a suffix looked up by the exact price string. For
     * example, with prefix "p." and no productIdMap entry, "4.99" gives "p.171". A price such as
     * "4.990" does not match "4.99".
     */
    private fun convertId(price: String): String {
        if (productPrefix == null) {
            productPrefix = "${mActivity!!.application.packageName}."
        }
        // A configured entry takes priority over the built-in table, even for prices the table
        // also lists.
        productIdMap?.also {
            if (it.containsKey(price)) {
                return productPrefix + it.getString(price)
            }
        }
        // Fallback product id suffixes keyed by price
        val map = object : HashMap<String, String>() {
            init {
                put("0.99", "168")
                put("1.99", "169")
                put("2.99", "170")
                put("4.99", "171")
                put("9.99", "172")
                put("14.99", "173")
                put("19.99", "174")
                put("29.99", "175")
                put("49.99", "176")
                put("59.99", "177")
                put("89.99", "178")
                put("99.99", "179")
                put("199.99", "180")
                put("399.99", "181")
            }
        }
        return productPrefix + map[price]
    }

    /**
     * Expects an orderInfo object (price, productOrderId, orderSubject) and a roleInfo object
     * (serverId, serverName, roleId, roleName). The same price string is parsed as the pay amount
     * and also passed unchanged to convertId.
     */
    override fun pei(peiMessage: String?) {
        Log.d(tag, "peiMessage: ${peiMessage}")
        val json = JSON.parseObject(peiMessage)
        val orderInfo = json.getJSONObject("orderInfo")
        val roleInfo = json.getJSONObject("roleInfo")

        val price = orderInfo.getString("price")
        // For example, "4.99" becomes 4.99f; a non-numeric price throws NumberFormatException
        // before the SDK is called.
        val payAmount = price.toFloat()
        val serverId = roleInfo.getString("serverId")
        val serverName = roleInfo.getString("serverName")
        val roleId = roleInfo.getString("roleId")
        val roleName = roleInfo.getString("roleName")
        //订单ID
        val productOrderId = orderInfo.getString("productOrderId")
        //道具名字
        val orderSubject = orderInfo.getString("orderSubject")

        val productId = convertId(price)
        Log.d(tag, "productId:${productId}")
        val packageName = mActivity?.application?.packageName
        // Joins four fields with pipes, e.g. "Android|p|ORD1|R9".
        val extra = String.format("%s|%s|%s|%s","Android",packageName,productOrderId,roleId);
        // The result is not passed back to the game here: success and cancel are only logged, and
        // a failure shows an alert that just closes.
        OverseasSdkManager.getInstance().startPayStep(
                mActivity,
                1,
                payAmount,
                serverId,
                serverName,
                roleId,
                roleName,
                productOrderId,
                orderSubject,
                productId,
                extra,
                "",
                object : PayCallBack {
                    override fun paySuccess() {
                        Log.d(tag, "pay success")
                    }

                    override fun canclePay() {
                        Log.d(tag, "pay cancel")
                    }

                    override fun payFail(code: GooglePayFailCode) {
                        systemAlert("pay fail :" + code.errorMsg, false)
                    }

                })
    }

    /**
     * Handles stepKey values 2, 3, 4, 7 and 11; any other key, or a message without stepParam,
     * does nothing.
     */
    override fun report2Sdk(data: String?) {
        Log.d(tag, "report2Sdk: ${data}")
        val json = JSON.parseObject(data);
        // Step 7 is skipped too when stepParam is absent, even though it reads none of these
        // fields.
        if (!json.containsKey("stepParam")) {
            return
        }
        val stepParam = json.getJSONObject("stepParam")
        val roleId = stepParam.getString("roleId")
        val userName = stepParam.getString("userName")
        val server_id = stepParam.getString("serverId")
        val server_name = stepParam.getString("serverName")
        // userLevel and createUserTime are nullable Integers; a missing createUserTime becomes the
        // text "null" in create_unix.
        val user_level = stepParam.getInteger("userLevel")
        val sdkUserId = stepParam.getString("sdkUserId")
        val create_unix = stepParam.getInteger("createUserTime")

        // The role fields turn nulls into empty strings. event_token starts as the user id and is
        // overwritten with the step's own token before each report that sends it.
        val adjustMap = hashMapOf<String, String>().also {
            it.put("event_token", sdkUserId ?: "")
            it["uid"] = sdkUserId ?: ""
            it["role_id"] = roleId ?: ""
            it["role_name"] = userName ?: ""
            it["server_id"] = server_id ?: ""
            it["create_unix"] = "$create_unix"
        }
        val firebaseMap = hashMapOf<String, String>().also {
            it["role_id"] = roleId ?: ""
            it["role_name"] = userName ?: ""
            it["server_name"] = server_name ?: ""
        }
        val facebookMap = hashMapOf<String, String>().also {
            it["role_id"] = roleId ?: ""
            it["role_name"] = userName ?: ""
            it["server_name"] = server_name ?: ""
        }
        // getIntValue returns 0 when stepKey is missing, and 0 matches no branch.
        val stepKey = json.getIntValue("stepKey");
        when (stepKey) {
            2 -> {
                //创角
                adjustMap["event_token"] = "9hoybt"
                OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.ADJUST_APM, null, adjustMap)
                OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.FIREBASE_APM, ApmEventTypeEnum.CHARRCTER_CREATION, firebaseMap)
                OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.FACEBOOK_APM, ApmEventTypeEnum.FACEBOOK_CHARRCTER_CREATION, facebookMap)
                // Steps 2, 3 and 4 each end with an upload whose first argument names the step
                // (create, start, upgrade), and all three use the shared callback.
                OverseasSdkManager.getInstance().uploadGameUserInfo("create", roleId, userName, server_id, server_name, user_level, 0, 0, uploadGameUserInfoCallback)
            }
            3 -> {
                //进入游戏
                adjustMap["event_token"] = "gf7cu2"
                OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.ADJUST_APM, null, adjustMap)
                OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.FIREBASE_APM, ApmEventTypeEnum.LOGIN, firebaseMap)
                OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.FACEBOOK_APM, ApmEventTypeEnum.FACEBOOK_LOGIN, facebookMap)
                OverseasSdkManager.getInstance().uploadGameUserInfo("start", roleId, userName, server_id, server_name, user_level, 0, 0, uploadGameUserInfoCallback)
            }
            4 -> {
                //升级
                // The three level-up events fire only when the level is exactly 10. The upload
                // below runs on every level-up, even with no level.
                user_level?.also {
                    if (it == 10) {
                        adjustMap["event_token"] = "66020h"
                        OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.ADJUST_APM, null, adjustMap)
                        OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.FIREBASE_APM, ApmEventTypeEnum.LEVEL_UP, firebaseMap)
                        OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.FACEBOOK_APM, ApmEventTypeEnum.FACEBOOK_LEVEL_UP, facebookMap)
                    }
                }
                OverseasSdkManager.getInstance().uploadGameUserInfo("upgrade", roleId, userName, server_id, server_name, user_level, 0, 0, uploadGameUserInfoCallback)
            }
            7 -> {
                //登录成功
                mActivity?.also {
                    Log.d(tag, "showFloat:");
                    OverseasSdkManager.getInstance().showFloat(it) }

                Log.d(tag, "checkUpdate:");
                OverseasSdkManager.getInstance().checkUpdate()
            }
            11 -> {
                //完成教程
                adjustMap["event_token"] = "73qmac"
                OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.ADJUST_APM, null, adjustMap)
                OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.FIREBASE_APM, ApmEventTypeEnum.COMPLETE_TUTORIAL, firebaseMap)
                OverseasSdkManager.getInstance().startApmReport(ApmTypeEnum.FACEBOOK_APM, ApmEventTypeEnum.FACEBOOK_COMPLETE_TUTORIAL, facebookMap)
            }
        };

    }

    /**
     * Stores both values as given. A null prefix is rebuilt from the package name on the next
     * convertId, and a null map leaves only the built-in table.
     */
    override fun setProductIdSetting(productPrefix: String?, productIdMap: JSONObject?) {
        this.productIdMap = productIdMap
        this.productPrefix = productPrefix
    }

    override fun setExtra(extra: JSONObject?) {
    }

    override fun showAd(callback: SdkAdCallback) {
    }

    override fun showQuitView(): Boolean {
        return false
    }

    override fun switchAccount() {
    }

    override fun userCenter() {
    }

    override fun logout() {
        OverseasSdkManager.getInstance().startLogout(object : LogoutCallBack {
            override fun logoutSuccess() {
                Toaster.show("startLogout： Log out successfully")
                // The smart cast works because mActivity is a val. Any other activity type gets
                // only the toast.
                if (mActivity is MainActivity) {
                    mActivity.restartGame()
                }
            }

            override fun logoutFail() {
                Toaster.show("Log out fail")
            }

        })
    }

    /**
     * Builds the dialog inside runOnUiThread, so callers need not be on the main thread; it needs
     * a non-null activity. The single button either exits with code 0 or dismisses the dialog.
     */
    private fun systemAlert(msg: String, isExit: Boolean) {
        mActivity!!.runOnUiThread {
            val alertDialog: AlertDialog.Builder = AlertDialog.Builder(mActivity)
            alertDialog.setTitle("Alert")
            alertDialog.setMessage(msg)
            alertDialog.setPositiveButton(
                    mActivity.getString(R.string.confirm)
            ) { dialog, which ->
                if (isExit) {
                    exitProcess(0)
                } else {
                    dialog.dismiss()
                }
            }
            alertDialog.create().show()
        }

    }
}
