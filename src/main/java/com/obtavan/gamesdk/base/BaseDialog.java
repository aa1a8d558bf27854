/*
 * Serves as the base for the SDK's dialogs. The constructor loads the shared wait and create texts
 * and builds one progress dialog that the back key cannot close. Subclasses size their window with
 * initWH, from the shared layout size, or with initWarpWH, to fit their content. Every send and
 * remove helper goes to one main-looper handler, which passes each message to the overridable
 * onHandleMessage, so subclass handling runs on the UI thread. onStop dismisses the progress
 * dialog.
 */
package com.obtavan.gamesdk.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.ToastUtil;

public abstract class BaseDialog extends Dialog {
    
    /**
     * Built from the constructor's context so that subclasses can inflate their views.
     */
    protected LayoutInflater factory;
    protected ProgressDialog mProgressDialog;
    protected boolean processingFlag=false;
    protected String waitStr = "";
    protected String createStr = "";
    
    protected BaseDialog(Context context, int theme) {
        super(context, theme);
        factory =LayoutInflater.from(context);
        waitStr = context.getString(ResourceUtil.getStringId(context, "qt_string_wait"));
        createStr = context.getString(ResourceUtil.getStringId(context, "qt_string_create_userinfo"));
        // Made once per dialog. Because setCancelable(false) stops the back key from closing it,
        // whoever shows it must dismiss it, and onStop does so as a fallback.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminateDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "qt_progressbar_bg")));
        mProgressDialog.setMessage(context.getString(ResourceUtil.getStringId(context, "qt_string_wait")));
        mProgressDialog.setCancelable(false);
    }
    
    
    /**
     * Gives the window the shared layout size plus qt_login_margin_size on each side, centred; for
     * example, a layoutW of 600 and a margin of 20 give a width of 600 + 20*2 = 640.
     */
    protected void initWH(Context ctx)
    {
        // Re-reads the shared layout size from the context only while both values are still 200.
        if(ObtaVan.layoutW==200 && ObtaVan.layoutH==200)
            ObtaVan.initLayoutWH(ctx);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int m = ctx.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(ctx, "qt_login_margin_size"));
        lp.width = ObtaVan.layoutW + m*2;
        lp.height = ObtaVan.layoutH + m*2;
        LogDebugger.info("initWH", "w "+ObtaVan.layoutW+"h "+ObtaVan.layoutH);
        
        
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    
    /**
     * Lets the window take the size of its content, centred on screen.
     */
    protected void initWarpWH(Context ctx)
    {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        float scale = ctx.getResources().getDisplayMetrics().density;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }
    
    
    
    /**
     * Bound to the main looper, so a message sent from any thread is handled on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }};
    
    /**
     * The same handler as mHandler, for callers that post to it directly.
     */
    protected Handler messageHander = mHandler;
    
    /**
     * By default every message is ignored; subclasses override this to act on the what codes they
     * send.
     */
    protected void onHandleMessage(Message msg){};
    
    protected final void sendMessageDelayed(int what, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMillis);
    }
    
    public final void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }
    
    public final void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }
    
    public final void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }
    
    public final void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }
    
    /**
     * Also drops delayed messages with this code that have not yet been delivered.
     */
    protected final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }
    
    public static final int SHOW_PROGRESS = 0;
    public static final int REMOVE_PROGRESS = 1;
    
    protected void onNetworkError(){ //网络无响应或者未连接网络
    	ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "qt_string_networkerrorinfo"), 1L);
    }
    
    
    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from dismiss is printed and swallowed, so the dialog still stops.
        try {
            mProgressDialog.dismiss();
        } catch (Exception e) {e.printStackTrace();}
    }
    
}
