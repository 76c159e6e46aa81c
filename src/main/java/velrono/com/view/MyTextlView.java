/*
 * RichText for option text; its init caps the image width at the screen width and can swap in a
 * caller's image getter.
 */
package velrono.com.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

/**
 * 显示选项等HTML文本
 */
public class MyTextlView extends RichText {

	public MyTextlView(Context context) {
		super(context);
	}

	public MyTextlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 图片按屏幕宽度缩放；getter 为null时用默认的网络图片加载
	 */
	public void init(Activity activity, Html.ImageGetter getter) {
		setViewLouayt(activity.getResources().getDisplayMetrics().widthPixels,
				activity.getResources().getDisplayMetrics().heightPixels);
		// A null getter keeps the network loader; call this before setRichText, which reads
		// imageGetter when it parses.
		if (getter != null) {
			imageGetter = getter;
		}
	}
}
