/*
 * Adapts OkGo's AbsCallback to the SDK's BaseResultBean envelope. convertResponse parses the body
 * into the envelope for the subclass's type argument, and throws CallBackException when the
 * envelope reports failure. OkGo then delivers a parsed result to onSuccess or onCacheSuccess and
 * an exception to onError. Those methods forward to the two abstract hooks, passing either the
 * whole envelope or a message string.
 */
package com.jaldezo.overseassdk.http.callback;

import android.text.TextUtils;

import com.lzy.okgo.callback.AbsCallback;
import com.jaldezo.overseassdk.http.basebean.BaseResultBean;
import com.jaldezo.overseassdk.utils.GsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallBack<T> extends AbsCallback<BaseResultBean<T>> {

    @Override
    public BaseResultBean<T> convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // The payload class is read from the runtime class's generic superclass, so the instance
        // must directly extend JsonCallBack with a plain class argument, e.g.
        // JsonCallBack<UserBean>; a parameterized argument such as List<X> fails the Class cast.
        Type superclass = getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = (ParameterizedType) superclass;
        Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
        Class<?> classType= (Class<?>) actualTypeArguments[0];
        String result= body.string();
        BaseResultBean<T> entity = GsonUtils.fromJson(result, GsonUtils.getType(BaseResultBean.class, new Type[]{classType}));
        if (!entity.isSuccess()) {
            throw new CallBackException(TextUtils.isEmpty(entity.getMsg()) ? "请求异常" : entity.getMsg());
        }
        return entity;
    }


    @Override
    public void onCacheSuccess(com.lzy.okgo.model.Response<BaseResultBean<T>> response) {
        super.onCacheSuccess(response);
        BaseResultBean<T> data = response.body();
        if (data != null) {
            onCallBackSuccess(data);
        }
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<BaseResultBean<T>> response) {
        BaseResultBean<T> data = response.body();
        if (data != null) {
            onCallBackSuccess(data);
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<BaseResultBean<T>> response) {
        super.onError(response);
        Throwable throwable = response.getException();
        if (throwable != null) {
            String errorMsg = checkFail(throwable);
            onCallBackError(errorMsg);
        }
    }

    /**
     * Only a CallBackException, which is a failure the server reported, keeps its message; any
     * other throwable is printed and reported with the generic text.
     */
    private static String checkFail(Throwable t) {
        if (null == t) {
            return "Request error";
        }
        if (t instanceof CallBackException) {
            return t.getMessage();
        }
        t.printStackTrace();
        return "Request error";
    }

    public abstract void onCallBackSuccess(BaseResultBean<T> response);

    public abstract void onCallBackError(String msg);

}
