/*
 * Posts the access key, mcode, source name and cuid as a UTF-8 form to a verification endpoint and
 * reports the outcome through an IResultListener. run() works on whatever thread starts it and
 * uses the shared HttpsClient. It sorts outcomes into three callbacks. onResult receives a
 * parseable JSON body. onServerRespError covers a non-200 status, a missing body or invalid JSON.
 * onIoError covers other IO failures. UnsupportedEncodingException and ClientProtocolException are
 * only logged, with no callback. The listener must be set before run() starts.
 */
package com.baidu.navisdk.util.verify;

import com.baidu.navisdk.util.common.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类提供KEY验证功能
 * 
 * <pre>
 * <b>父类:</b>
 * 		无
 * <b>实现接口:</b>
 * 		 {@link Runnable}
 * <b>子类:</b>
 * 		无
 * </pre>
 */
class VerifyTask implements Runnable {
    private static final String URL = "https://sapi.map.baidu.com/sdkcs/verify";

    // 标签
    private final static String TAG = AppVerifier.class.getSimpleName();

    private IResultListener mResultListener;
    private List<NameValuePair> mParams;

    /**
     * The form fields are sent in this order.
     */
    public VerifyTask(String ak, String mcode, String from, String cuid) {
        mParams = new ArrayList<NameValuePair>();
        mParams.add(new BasicNameValuePair("ak", ak));
        mParams.add(new BasicNameValuePair("mcode", mcode));
        mParams.add(new BasicNameValuePair("from", from));
        mParams.add(new BasicNameValuePair("cuid", cuid));
    }

    // 构造参数字符串，仅用于打印日志
    private String buildParamsString() {
        // Gives for example "ak=a,mcode=b,from=lbs_navsdk,cuid=c", with the trailing comma
        // removed.
        StringBuilder sb = new StringBuilder();
        if (mParams != null) {
            for (NameValuePair param : mParams) {
                if (param != null) {
                    sb.append(param.getName());
                    sb.append('=');
                    sb.append(param.getValue());
                    sb.append(',');
                }
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.toString();
    }

    // 处理请求结果
    private void parseResult(String ret) {
        LogUtil.e(TAG, "result: " + ret);
        // A null body returns without any callback.
        if (ret == null) {
            return;
        }

        String errMsg = null;
        try {
            JSONObject json = new JSONObject(ret);

            if (mResultListener != null) {
                // Missing fields default to status -1, uid -1 and an empty message, and are still
                // passed to onResult.
                int status = json.optInt("status", -1);
                long uid = json.optLong("uid", -1);
                String msg = json.optString("message");
                mResultListener.onResult(status, msg, uid);
                return;
            }
        } catch (JSONException e) {
            // Invalid JSON is reported below as a server error carrying this text.
            errMsg = "invalid json: " + ret;
            LogUtil.e(TAG, errMsg);
        }
        // Also reached with a null listener after valid JSON, in which case nothing is called.
        if (mResultListener != null) {
            mResultListener.onServerRespError(errMsg);
        }
    }

    @Override
    public void run() {
        HttpsClient client = HttpsClient.getInstance();
        HttpEntity entity = null;

        try {
            HttpPost post = new HttpPost(URL);
            UrlEncodedFormEntity params = new UrlEncodedFormEntity(mParams,
                    HTTP.UTF_8);
            post.setEntity(params);

            LogUtil.e(TAG, "===send verify post: " + URL + ", params: "
                    + this.buildParamsString());

            // 发送POST请求
            HttpResponse response = client.execute(post);

            // 获取状态行
            StatusLine statusLine = response.getStatusLine();

            if (statusLine != null) {
                String errMsg = null;
                // 状态码
                int statusCode = statusLine.getStatusCode();
                // Only HTTP 200 bodies are parsed; every other status becomes a server error
                // naming the code.
                if (statusCode == HttpStatus.SC_OK) {
                    entity = response.getEntity();
                    if (entity != null) {
                        // 获取返回结果
                        String ret = EntityUtils.toString(entity);
                        if (ret != null) {
                            this.parseResult(ret);
                            return;
                        } else {
                            errMsg = "null result!";
                        }
                    } else {
                        errMsg = "null http entity!";
                    }
                } else {
                    errMsg = "error status code: " + statusCode;
                }

                if (mResultListener != null) {
                    LogUtil.e(TAG, "error msg: " + errMsg);
                    mResultListener.onServerRespError(errMsg);
                }
            } else {
                if (mResultListener != null) {
                    LogUtil.e(TAG, "error msg: " + "null status line!");
                    mResultListener.onServerRespError("null status line!");
                }
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.toString());
        } catch (ClientProtocolException e) {
            LogUtil.e(TAG, e.toString());
        } catch (IOException e) {
            // ClientProtocolException is caught above, so only the remaining IOExceptions reach
            // onIoError.
            if (mResultListener != null) {
                mResultListener.onIoError(e);
            }
        } finally {
            if (entity != null) {
                try {
                    // Consuming the entity releases the connection; a failure here is ignored so
                    // it cannot hide the result already reported.
                    entity.consumeContent();
                } catch (IOException e) {
                }
            }

        }
    }

    /**
     * 设置结果监听器
     * 
     * @param listener
     *            结果监听器
     */
    public void setResultListener(IResultListener listener) {
        // Read from the worker thread in run(), so it must be set before the task is started.
        this.mResultListener = listener;
    }
}
