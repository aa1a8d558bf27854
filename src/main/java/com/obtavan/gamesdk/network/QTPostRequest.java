/*
 * Runs one POST through HttpConnecter on whatever thread executes it, parses a JSON object reply,
 * and reports the result through overridable onSuccess and onFailure hooks; success means the
 * "code" entry is "0". When caching is on, a successful reply is written to cacheFile, and a later
 * failure replays that cached reply to onSuccess instead of calling onFailure. A non-empty
 * attachment list switches the request to a multipart upload. run never calls onStart.
 */
package com.obtavan.gamesdk.network;

import android.content.Context;

import com.obtavan.gamesdk.util.FileUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 发送post网络请求
 *
 */
public class QTPostRequest implements Runnable {

    public static final String POST = "post";

    private String method = POST; // 请求方式
    private String postStr = ""; // post 请求内容

    /**
     * When non-empty, run sends these files as a multipart upload instead of postStr.
     */
    private ArrayList attachments = new ArrayList(); // 保存文件类型

    private boolean needCache=false;//外部设置是否需要缓存
    private String cacheFile="";//缓存文件
    private String uri;// 请求地址


    /**
     * 发送post请求
     */
    public QTPostRequest(String uri, String postStr) {
       this(uri,postStr,false,"");
    }
    /**
     * 发送post请求, 指定请求方式
     */
    public QTPostRequest(Context context, String uri, String method, String postStr) {
        // method is assigned after delegation because the delegated constructor resets it to POST.
        this(uri, postStr, false, "");
        this.method = method;
    }
    /**
     * 发送post请求  原生支持缓存处理
     */
    public QTPostRequest(String uri, String postStr,boolean needCache,String cacheFile) {
        this.uri = uri;
        this.method = POST;
        this.postStr = postStr;
        this.needCache=needCache;
        this.cacheFile=cacheFile;

    }
    /**
     * 上传图片
     *
     */
    public QTPostRequest(String uri, ArrayList attachments) {
        // postStr keeps its "" initializer here.
        this.uri = uri;
        this.method = POST;
        this.attachments = attachments;
        this.needCache=false;//暂不支持上传图片的缓存
    }

    /**
     * 获取完整请求路径
     *
     * @param params 请求参数
     */
    public String getFullUri(String uri, String params) {
        // append params
        if (params != null)
            uri = new StringBuilder(String.valueOf(uri)).append(params).toString();

        // A null params returns uri unchanged; otherwise params is appended as given, so "/api"
        // with "?id=1" gives "/api?id=1".
        return uri;
    }

    /**
     * Substitutes the cached reply only when needCache is set and the cache parses to a map whose
     * code is the string "0"; otherwise onFailure receives the failing data, which may be null.
     */
    public void doFail(Map data){
        if (needCache){
          String text=  FileUtil.readFile(cacheFile);

            if (needCache){
                if (!StringUtils.isNull(text)){
                    //转换成
                    Map cached=  JsonUtils.bindDataToModel(text);
                    if (cached!=null){
                        // Only the string "0" matches here; an Integer 0 would not.
                        if ("0".equals(cached.get("code"))){
                            onSuccess(cached);
                            return;
                        }
                    }
                }
            }
        }

        onFailure(data);
    }

    protected void onStart() {
    }

    /**
     * 请求成功
     *
     * @param data
     */
    protected void onSuccess(Map<String, String> data) {
    }

    /**
     * 请求失败
     *
     * @param data
     */
    protected void onFailure(Map<String, String> data) {

    }

    /**
     * 记录刷新时间 (没有地方读它)
     */
    public void updateRefreshTime() {
    }

    /**
     * 开启线程运行
     */
    @Override
    public void run() {
        String response=null;
        try {
            // 上传图片
            if (attachments != null && attachments.size() > 0)
            {
                // Params are null, so only the files are sent.
                response = HttpConnecter.post(uri, null, attachments);
            } // 普通请求
            else
            {
                response = HttpConnecter.post(uri, postStr);
            }

        } catch (Exception e) {
            // Checked exceptions rethrown undeclared by HttpConnecter are still Exceptions and are
            // caught here; Errors are not.
            e.printStackTrace();
            this.doFail(null);
            return;
        }

        // Null means the status was outside 200–399.
        if (response == null)
        {
            LogDebugger.exception("response data is null.");

            this.doFail(null);

            return;
        }

        // Only a reply shaped as a JSON object is parsed; arrays and whitespace-padded text go to
        // failure.
        if (response.startsWith("{") && response.endsWith("}")) {
            // json 转换成map
            Map data = JsonUtils.bindDataToModel(response);
            if (data == null) {
                this.doFail(data);
            } else {
                if ("0".equals(data.get("code")))
                {
                    this.onSuccess(data);

                    if (needCache){
                       // The cache is written after onSuccess returns, so an exception thrown in
                       // onSuccess skips the write.
                       FileUtil.writerFile(cacheFile,response);

                    }

                }
                else
                {
                    // The server's own error map is passed on, so onFailure can read it unless a
                    // cached reply replaces it.
                    this.doFail(data);
                }
            }
        } else {
            LogDebugger.exception("response data is not json format.");

            this.doFail(null);

        }
    }
}
