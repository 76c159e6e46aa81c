/*
 * RichText with only the XML-inflation constructor and no behaviour of its own.
 */
package velrono.com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示HTML文本（收藏预览的选项）
 */
public class TextUtilView extends RichText {

	public TextUtilView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
