package com.obtavan.gamesdk.activity.find;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTShowWebActivity;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.util.LogDebugger;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫一扫: 相机预览的每一帧交给 zxing 解二维码, 解出用户名片的地址 (RequestConstant.getUserUrl) 时显示他的名片,
 * 其他网址在网页里打开
 */
public class QTCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	public static final int DECODE_SUCCEEDED = 1000;
	public static final int DECODE_FAILED = 1001;

	// 名片二维码: .../web/user/g/<游戏>/c/<渠道>/u/<用户id>
	private static final Pattern USER_URL = Pattern.compile("/web/user/g/[^/]*/c/[^/]*/u/([^/?#]+)");

	private SurfaceView qt_preview_view;
	private TextView qt_txtResult;

	private Camera camera;
	private int previewW = 0;
	private int previewH = 0;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void init() {
		super.init();
		qt_preview_view = (SurfaceView) rootView.findViewById(getId("qt_preview_view"));
		qt_txtResult = (TextView) rootView.findViewById(getId("qt_txtResult"));
		qt_preview_view.getHolder().addCallback(this);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(getString(getStringId("qt_string_capture_title")));
	}

	@Override
	public void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceHolder holder = qt_preview_view.getHolder();
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			openCamera(holder);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	/**
	 * 打开相机开始预览; 没有相机时提示
	 */
	final void openCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewW = size.width;
			previewH = size.height;
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			LogDebugger.info(TAG, "openCamera " + e);
			closeCamera();
			qt_txtResult.setText(getStringId("qt_string_capture_no_camera"));
		}
	}

	final void closeCamera() {
		if (camera != null) {
			try {
				camera.setOneShotPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera = null;
		}
	}

	/**
	 * 预览的一帧 (NV21): 在线程里解码, 解不出时取下一帧
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		final int w = previewW;
		final int h = previewH;
		doAsync(new Runnable() {
			@Override
			public void run() {
				String text = decode(data, w, h);
				if (text != null) {
					sendMessage(DECODE_SUCCEEDED, text);
				} else {
					sendMessage(DECODE_FAILED);
				}
			}
		});
	}

	/**
	 * 解一帧 YUV 图像里的二维码, 没有时为 null
	 */
	public String decode(byte[] yuv, int width, int height) {
		synchronized (reader) {
			try {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
				return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (ReaderException e) {
				return null;
			} finally {
				reader.reset();
			}
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case DECODE_SUCCEEDED:
			closeCamera();
			onDecoded((String) msg.obj);
			break;
		case DECODE_FAILED:
			if (camera != null) {
				camera.setOneShotPreviewCallback(this);
			}
			break;
		}
	}

	/**
	 * 扫到的内容: 名片打开用户, 网址打开网页, 其他显示出来
	 */
	public void onDecoded(String text) {
		qt_txtResult.setText(text);
		Matcher m = USER_URL.matcher(text);
		if (m.find()) {
			doShowCard(m.group(1));
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(mContext, QTShowWebActivity.class);
			intent.putExtra("url", text);
			intent.putExtra("title", getString(getStringId("qt_string_capture_title")));
			QTMainActivity.getInstance().startFullIntent(intent);
		}
	}
}
