/*
 * Wraps the SdkAction that SdkCreator picks for the activity and forwards game calls to it. The
 * constructor gets the action and lifecycle and hands the action product and extra settings from
 * SdkParams. startGame runs a background login check against the server in SdkParams and stores
 * the raw answer. It then either schedules LoginCheckTask or shows an alert that exits the app.
 * getLanguage resolves the client language, and the companion holds the channel code that both of
 * them use.
 */
package com.qualevel.game.sdk

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.qualevel.game.BuildConfig
import com.qualevel.game.MainActivity
import com.qualevel.game.R
import com.qualevel.game.utils.LoggerUtil
import com.qualevel.game.utils.ReadUtil
import com.qualevel.game.utils.SharedPref
import java.net.URLEncoder
import java.util.Timer
import org.json.JSONObject

class SdkFactory(activity: Activity, savedState: Bundle?, sdkParams: SdkParams) {
    private val tag: String = "SdkFactory"
    /**
     * Null when SdkCreator returns no action, and then every forwarding method below silently does
     * nothing.
     */
    private var mSdkAction: SdkAction? = null
    private var mSavedState: Bundle? = null
    private var mSdkParams: SdkParams? = null
    private var mSdkLifeCycle: SdkLifeCycle? = null
    var mActivity: Activity? = null
    /**
     * Raw response text of the login check, written by the startGame worker thread before
     * LoginCheckTask is scheduled.
     */
    private var mLoginCheckResult: String? = null
    private var mLanguage: String? = null
    /**
     * Read and written through the SharedPref delegate under the key defaultLanguage.
     * changeLanguage sets it, and getLanguage returns it ahead of every other rule when it is
     * non-empty.
     */
    private var defaultLanguage by SharedPref(activity, "defaultLanguage", "")
    private var mSdkChannel: String? = null
    private val sourceVersion = "20200418"

    fun getSdkChannel(): String? {
        return mSdkChannel
    }

    fun setSdkChannel(sdkChannel: String) {
        mSdkChannel = sdkChannel
    }

    fun changeLanguage(message: String) {
        defaultLanguage = message
    }

    /**
     * Fallback that getLanguage returns when neither a saved language nor a supportLang match
     * applies; the BJL branch there can overwrite it.
     */
    fun setLanguage(language:String){
        mLanguage = language
    }

    fun logout() {
        mSdkAction?.logout()
    }

    fun pei(message: String) {
        mSdkAction?.pei(message)
    }

    fun showAd(callback: SdkAdCallback) {
        mSdkAction?.showAd(callback)
    }

    fun giveLike(message: String) {
        mSdkAction?.giveLike(message)
    }

    fun contact() {
        mSdkAction?.contact()
    }

    fun report2Sdk(message: String) {
        mSdkAction?.report2Sdk(message)
    }

    fun switchAccount() {
        mSdkAction?.switchAccount()
    }

    fun userCenter() {
        mSdkAction?.userCenter()
    }

    /**
     * Returns true only when the meta-data key project_name equals DragonBall. Missing meta-data
     * or a missing key throws inside the try, so the result is false and an error is logged.
     */
    fun isDragonBall(activity: Activity) : Boolean{
        try {
            val appInfo = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
            val projectName = appInfo.metaData.getString("project_name")
            if (projectName!!.equals("DragonBall")){
                return  true
            }
        } catch (e: Exception) {
            Log.e(tag, "project name is not valid")
            return false
        }
        return false
    }

    /**
     * SdkCreator picks the action and lifecycle for this factory. The action then gets the product
     * prefix, product id map and extra object before any login call can reach it.
     */
    init {
        mActivity = activity
        mSavedState = savedState
        mSdkParams = sdkParams
        mSdkAction = SdkCreator.getSdkAction(this, activity, savedState)
        mSdkLifeCycle = SdkCreator.getSdkLifeCycle(this, activity)
        if (mSdkAction != null) {
            mSdkAction!!.setProductIdSetting(mSdkParams!!.productPrefix, mSdkParams!!.productIdMap)
            mSdkAction!!.setExtra(mSdkParams!!.extra)
        }


    }

    fun initAndLogin() {
        mSdkAction?.initAndLogin()
    }

    fun getAudi(callback: SdkSelfCallback) {
        mSdkAction?.getAudi(callback)
    }

    fun getSdkLifeCycle(): SdkLifeCycle? {
        return mSdkLifeCycle
    }

    fun login() {
        mSdkAction?.login()
    }

    /**
     * Throws NullPointerException until a startGame request has stored a response.
     */
    fun getLoginCheckResult(): String {
        return mLoginCheckResult!!
    }

    fun startGame(dict: HashMap<String, String>) {
        if (mActivity != null) {
            (mActivity as MainActivity).channelLoginButtonVisible(false)
        }
        // The request blocks, so it runs on a new thread; only the dialogs are posted to the UI
        // thread, by showAlertDialog.
        Thread(Runnable {
            val param = StringBuilder()
            // Every dict entry and then every system entry is appended as key=value&, so the query
            // is ready for the fixed os and sdk parameters; HashMap iteration order is not fixed.
            for ((key, value) in dict) {
                param.append(key).append("=").append(value).append("&")
            }
            val sysInfo = getSysInfo()
            for ((key, value) in sysInfo) {
                param.append(key).append("=").append(value).append("&")
            }
            val loginServerUrl = mSdkParams!!.loginCheckServer
            // Example: dict {uid=7}, loginCheckServer S and sdkName XX give
            // S/loginchecknative?uid=7&osVersion=…&os=Android&sdk=XX.
            var url = String.format("%s/loginchecknative?%sos=Android&sdk=%s", loginServerUrl, param.toString(), sdkName)
            LoggerUtil.logVerbose(tag, "sdk登录验证url:$url")

            //请求SDK登录验证接口
            mLoginCheckResult = ReadUtil.getWithTry(url, 3)
            LoggerUtil.logVerbose(tag, "sdk登录验证返回：$mLoginCheckResult")
            // A null or empty response is treated as a failed connection and shows the
            // check_network alert.
            if (mLoginCheckResult != null && mLoginCheckResult!!.length > 0) {
                try {
                    val jObj = JSONObject(mLoginCheckResult!!)
                    // A non-zero code stops here and LoginCheckTask is never scheduled. If neither
                    // msg nor message is present, no dialog is shown either. An answer that is not
                    // JSON with a code is treated as a network failure.
                    if (jObj.getInt("code") != 0) {
                        if (jObj.has("msg")) {
                            showAlertDialog(jObj.getString("msg"))
                        } else if (jObj.has("message")) {
                            showAlertDialog(jObj.getString("message"))
                        }
                        return@Runnable
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showAlertDialog(mActivity!!.getString(R.string.check_network))
                    return@Runnable
                }
                // Reached only with code 0. LoginCheckTask runs on a Timer thread after 100 ms,
                // and only when the host is a MainActivity.
                if (mActivity is MainActivity) {
                    val timer = Timer()
                    timer.schedule(LoginCheckTask(this@SdkFactory), 100)
                }
            } else {
                showAlertDialog(mActivity!!.getString(R.string.check_network))
            }
        }).start()
    }

    /**
     * Every value is read before any is stored, so an exception in any lookup, such as
     * getPackageInfo, returns an empty map. startGame then sends only its own and the fixed
     * parameters.
     */
    private fun getSysInfo(): HashMap<String, String> {
        val sysInfoDic = HashMap<String, String>()
        try {
            val osVersion = Build.VERSION.SDK_INT.toString()
            val packageName = mActivity!!.application.packageName
            val appContext = mActivity!!.applicationContext
            val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            val appVersion = packageInfo.versionCode.toString()
            val brand = Build.BRAND
            val model = Build.MODEL
            sysInfoDic["osVersion"] = osVersion
            sysInfoDic["packageName"] = packageName
            sysInfoDic["appVersion"] = appVersion
            sysInfoDic["sourceVersion"] = sourceVersion
            // Brand and model can contain spaces or reserved characters, so they are URL-encoded;
            // a model of Pixel 4 is sent as Pixel+4.
            sysInfoDic["brand"] = URLEncoder.encode(brand, "UTF-8")
            sysInfoDic["model"] = URLEncoder.encode(model, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sysInfoDic
    }


    /**
     * The order is: a non-empty saved defaultLanguage, then the first supportLang entry whose lang
     * is a prefix of the system language, then mLanguage.
     */
    fun getLanguage(): String? {
        if (defaultLanguage.isNotEmpty()){
            return defaultLanguage
        }
        try {
            val clientParamsObject = mSdkParams!!.clientParams
            if (clientParamsObject != null && clientParamsObject.containsKey("supportLang")) {
                // Example: system language zh with supportLang [{lang:en},{lang:zh}] returns zh,
                // and with no match the method falls through to mLanguage.
                val currentLanguage = mActivity!!.resources.configuration.locale
                val systemLang = currentLanguage.language
                LoggerUtil.logVerbose(tag, "本地手机系统设置语言：$systemLang")
                if (sdkName == "BJL"){// BJL picks cn or en from the system locale
                    // This runs before the supportLang scan, so for BJL a matching entry still
                    // wins and cn or en is only the fallback.
                    mLanguage = if (systemLang.contains("zh")){
                        "cn"
                    }else{
                        "en"
                    }
                }
                val supportLangArray = clientParamsObject.getJSONArray("supportLang")
                if (supportLangArray.size > 0) {
                    for (i in 0 until supportLangArray.size) {
                        val langObject = supportLangArray.getJSONObject(i)
                        val langCode = langObject.getString("lang")
                        if (systemLang.startsWith(langCode)) {
                            return langCode
                        }
                    }
                }
            }

        } catch (e: java.lang.Exception) {
            // Any parse failure, such as supportLang entries without lang, ends the scan, and
            // mLanguage is returned.
            e.printStackTrace()
        }
        return mLanguage
    }

    /**
     * Does nothing without a live activity. The dialog is built on the UI thread and cannot be
     * cancelled, and OK calls System.exit(0), so each alert ends the process.
     */
    private fun showAlertDialog(message: String) {
        val mContext = mActivity ?: return
        if (!mContext.isDestroyed) {
            mContext.runOnUiThread {
                val builder = AlertDialog.Builder(mContext)
                builder.setTitle(R.string.alert)
                builder.setMessage(message)
                builder.setIcon(android.R.drawable.ic_dialog_info)
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.ok) { _: DialogInterface?, _: Int -> System.exit(0) }
                builder.show()
            }
        }
    }

    /**
     * sdkName is shared process-wide and starts empty, so initSdkName must run before startGame or
     * getLanguage read it.
     */
    companion object {
        var sdkName: String = ""

        /**
         * Maps the build flavor to a code, and several flavors share one: tianci, tiancift and
         * tiancien all give TC. An unlisted flavor resets the code to empty.
         */
        fun initSdkName() {
            if (BuildConfig.FLAVOR == "heishi") {
                sdkName = "BS"
            } else if (BuildConfig.FLAVOR == "ruixing") {
                sdkName = "RX"
            } else if (BuildConfig.FLAVOR == "xx") {
                sdkName = "XX"
            } else if (BuildConfig.FLAVOR == "tianci") {
                sdkName = "TC"
            } else if (BuildConfig.FLAVOR == "tiancift") {
                sdkName = "TC"
            } else if (BuildConfig.FLAVOR == "tiancien") {
                sdkName = "TC"
            } else if (BuildConfig.FLAVOR == "zhuodong") {
                sdkName = "ZD"
            } else if (BuildConfig.FLAVOR == "zhuodonghuawei") {
                sdkName = "ZD"
            } else if (BuildConfig.FLAVOR == "honghu" || BuildConfig.FLAVOR == "hhweb") {
                sdkName = "HH"
            } else if (BuildConfig.FLAVOR == "huawei") {
                sdkName = "HW"
            } else if (BuildConfig.FLAVOR == "moya") {
                sdkName = "MY"
            }else if (BuildConfig.FLAVOR == "gosu") {
                sdkName = "GS"
            }else if (BuildConfig.FLAVOR == "dragongosu") {
                sdkName = "GS2"
            }else if (BuildConfig.FLAVOR == "vn") {
                sdkName = "VN"
            }else if (BuildConfig.FLAVOR == "tt55") {
                sdkName = "TT55"
            }else if (BuildConfig.FLAVOR == "kuaishou") {
                sdkName = "KS"
            }else if (BuildConfig.FLAVOR == "ludashi") {
                sdkName = "LDS"
            }else if (BuildConfig.FLAVOR == "jiuwan") {
                sdkName = "TL"
            }else if (BuildConfig.FLAVOR == "jiuwanpb") {
                sdkName = "TLPB"
            }else if (BuildConfig.FLAVOR == "jiuwanpbok") {
                sdkName = "OK"
            }else if (BuildConfig.FLAVOR == "iran") {
                sdkName = "YL"
            }else if (BuildConfig.FLAVOR == "myket") {
                sdkName = "YL"
            }else if (BuildConfig.FLAVOR == "chuanyin") {
                sdkName = "RX"
            }else if (BuildConfig.FLAVOR == "duole") {
                sdkName = "HH"
            }else if (BuildConfig.FLAVOR == "duoleEn") {
                sdkName = "SS"
            }else if (BuildConfig.FLAVOR == "beijilang") {
                sdkName = "BJL"
            }else if (BuildConfig.FLAVOR == "xinsheng") {
                sdkName = "XS"
            }else if (BuildConfig.FLAVOR == "wanzi") {
                sdkName = "WZ"
            }else if (BuildConfig.FLAVOR == "miaokun") {
                sdkName = "MK"
            } else {
                sdkName = ""
            }
        }
    }

}
