package com.obtavan.gamesdk.widget.pickimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像裁剪: 读入 extra "path" 的图片, 可左右旋转, 保存时取中间的正方形写成 jpg,
 * 以 RESULT_OK 和 extra "path" 返回新文件.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	// 读入时长边不超过它, 保存的正方形边长不超过 CROP_SIZE
	private static final int MAX_SIZE = 1024;
	private static final int CROP_SIZE = 480;

	private ImageView qt_pickimg_image;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "qt_pick_head_img_layout"));
		qt_pickimg_image = (ImageView) findViewById(ResourceUtil.getId(this, "qt_pickimg_image"));
		findViewById(ResourceUtil.getId(this, "qt_pickimg_cancel")).setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "qt_pickimg_rotate_left")).setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "qt_pickimg_rotate_right")).setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "qt_pickimg_save")).setOnClickListener(this);

		String path = getIntent().getStringExtra("path");
		mBitmap = path == null ? null : decode(path);
		if (mBitmap == null) {
			ToastUtil.showToast(this, ResourceUtil.getStringId(this, "qt_string_cant_found_img"));
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		qt_pickimg_image.setImageBitmap(mBitmap);
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return decodeFile(path, opts);
	}

	private static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			LogDebugger.exception("crop decode: " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "qt_pickimg_cancel")) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == ResourceUtil.getId(this, "qt_pickimg_rotate_left")) {
			rotate(-90);
		} else if (id == ResourceUtil.getId(this, "qt_pickimg_rotate_right")) {
			rotate(90);
		} else if (id == ResourceUtil.getId(this, "qt_pickimg_save")) {
			save();
		}
	}

	private void rotate(float degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
		qt_pickimg_image.setImageBitmap(mBitmap);
	}

	private void save() {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		int side = Math.min(w, h);
		Matrix m = new Matrix();
		if (side > CROP_SIZE) {
			float scale = (float) CROP_SIZE / side;
			m.postScale(scale, scale);
		}
		Bitmap crop = Bitmap.createBitmap(mBitmap, (w - side) / 2, (h - side) / 2, side, side, m, true);
		File dir = Config.FILE_PIC_SCREENSHOT;
		dir.mkdirs();
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			LogDebugger.exception("crop save: " + e);
			ToastUtil.showToast(this, ResourceUtil.getStringId(this, "qt_string_error"));
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
