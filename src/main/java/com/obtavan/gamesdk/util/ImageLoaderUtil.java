/*
 * Sets up the Universal Image Loader singleton once, on first use, with a memory cache sized to
 * the default display, five loader threads and first-in-first-out task order. getInstance runs
 * init before returning the singleton, so callers need no separate setup step.
 */
package com.obtavan.gamesdk.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderUtil {

	protected static ImageLoaderConfiguration config;

	public static void init(Context context) {
		// The isInited guard means later calls keep the first configuration, and the static config
		// field is assigned only on that first call.
		if (!com.nostra13.universalimageloader.core.ImageLoader
				.getInstance().isInited()) {
			Display display = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int displayWidth = display.getWidth();
			int displayHeight = display.getHeight();
			// The screen width and height are passed as the largest size for images kept in the
			// memory cache.
			config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(displayWidth, displayHeight)
					.threadPoolSize(5)
					.tasksProcessingOrder(QueueProcessingType.FIFO).build();
			com.nostra13.universalimageloader.core.ImageLoader
					.getInstance().init(config);
		}
	}

	/**
	 * 未初始化时先初始化
	 */
	public static ImageLoader getInstance(Context context) {
		init(context);
		return ImageLoader.getInstance();
	}
	
}
