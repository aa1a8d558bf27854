package com.obtavan.gamesdk.util.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.obtavan.gamesdk.util.LogDebugger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正方形的图片视图, 图片按形状裁切. shape 为 SVG(3) 时形状取自 raw 里的 SVG:
 * 读 viewBox 和各 path 的 d (支持 M/L/H/V/Z 及其小写相对形式), 缩放到视图大小后作为裁切区域.
 */
public class CustomShapeSquareImageView extends ImageView {

	public static final int SVG = 3;

	private static final Pattern VIEW_BOX = Pattern.compile("viewBox\\s*=\\s*\"([^\"]*)\"");
	private static final Pattern PATH_D = Pattern.compile("<path[^>]*\\sd\\s*=\\s*\"([^\"]*)\"");
	private static final Pattern TOKEN = Pattern.compile("[MmLlHhVvZz]|-?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

	private final Drawable mDrawable;
	private Path mShapePath;
	private final RectF mViewBox = new RectF();
	private final Path mDrawPath = new Path();
	private final Matrix mMatrix = new Matrix();

	public CustomShapeSquareImageView(Context context, Drawable drawable, int shape, int svgRawResourceId) {
		super(context);
		mDrawable = drawable;
		if (shape == SVG && svgRawResourceId != 0) {
			loadSvg(context, svgRawResourceId);
		}
	}

	private void loadSvg(Context context, int rawId) {
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			String svg = bos.toString("UTF-8");

			Matcher m = VIEW_BOX.matcher(svg);
			if (m.find()) {
				String[] v = m.group(1).trim().split("[\\s,]+");
				float x = Float.parseFloat(v[0]);
				float y = Float.parseFloat(v[1]);
				mViewBox.set(x, y, x + Float.parseFloat(v[2]), y + Float.parseFloat(v[3]));
			}
			Path path = new Path();
			m = PATH_D.matcher(svg);
			while (m.find()) {
				parsePathData(m.group(1), path);
			}
			if (mViewBox.isEmpty()) {
				path.computeBounds(mViewBox, true);
			}
			mShapePath = path;
		} catch (Exception e) {
			LogDebugger.exception("svg: " + e);
		}
	}

	private static void parsePathData(String d, Path path) {
		Matcher t = TOKEN.matcher(d);
		char cmd = 'M';
		float x = 0, y = 0, startX = 0, startY = 0;
		ArrayList<Float> nums = new ArrayList<Float>();
		ArrayList<Object> tokens = new ArrayList<Object>();
		while (t.find()) {
			String s = t.group();
			tokens.add(Character.isLetter(s.charAt(0)) ? (Object) s.charAt(0) : (Object) Float.valueOf(s));
		}
		int i = 0;
		while (i < tokens.size()) {
			if (tokens.get(i) instanceof Character) {
				cmd = (Character) tokens.get(i++);
				if (cmd == 'Z' || cmd == 'z') {
					path.close();
					x = startX;
					y = startY;
					continue;
				}
			}
			nums.clear();
			int need = (cmd == 'H' || cmd == 'h' || cmd == 'V' || cmd == 'v') ? 1 : 2;
			while (nums.size() < need && i < tokens.size() && tokens.get(i) instanceof Float) {
				nums.add((Float) tokens.get(i++));
			}
			if (nums.size() < need) {
				break;
			}
			boolean rel = Character.isLowerCase(cmd);
			switch (Character.toUpperCase(cmd)) {
			case 'M':
				x = rel ? x + nums.get(0) : nums.get(0);
				y = rel ? y + nums.get(1) : nums.get(1);
				path.moveTo(x, y);
				startX = x;
				startY = y;
				// M 后面接着的坐标按 L 处理
				cmd = rel ? 'l' : 'L';
				break;
			case 'L':
				x = rel ? x + nums.get(0) : nums.get(0);
				y = rel ? y + nums.get(1) : nums.get(1);
				path.lineTo(x, y);
				break;
			case 'H':
				x = rel ? x + nums.get(0) : nums.get(0);
				path.lineTo(x, y);
				break;
			case 'V':
				y = rel ? y + nums.get(0) : nums.get(0);
				path.lineTo(x, y);
				break;
			default:
				return;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (size == 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		int save = canvas.save();
		if (mShapePath != null && !mViewBox.isEmpty()) {
			mMatrix.setRectToRect(mViewBox, new RectF(0, 0, w, h), Matrix.ScaleToFit.FILL);
			mShapePath.transform(mMatrix, mDrawPath);
			canvas.clipPath(mDrawPath);
		}
		mDrawable.setBounds(0, 0, w, h);
		mDrawable.draw(canvas);
		canvas.restoreToCount(save);
	}
}
