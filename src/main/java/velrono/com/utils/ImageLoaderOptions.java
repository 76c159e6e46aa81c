/*
 * Shared Universal Image Loader setup: one builder for display options that use a single
 * placeholder image, and a guarded one-time init of the global loader.
 */
package velrono.com.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载参数
 */
public class ImageLoaderOptions {

	/**
	 * 加载中、地址为空、加载失败都显示 imageRes，图片缓存在内存和磁盘
	 */
	public static DisplayImageOptions optionsNormal(int imageRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(imageRes)
				.showImageForEmptyUri(imageRes)
				.showImageOnFail(imageRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 以默认配置初始化ImageLoader，只初始化一次（由基础Activity和富文本控件调用）
	 */
	public static synchronized void init(Context context) {
		// The check runs under the class lock, so repeated calls from every activity and RichText
		// do no harm; passing the application context ties the configuration to the app rather
		// than to the calling screen.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}
}
