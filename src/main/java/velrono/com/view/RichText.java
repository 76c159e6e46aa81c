/*
 * TextView that renders HTML through Html.fromHtml, loads images in the background with the shared
 * image loader, and sends every link click to one listener. getVerificationData is a separate text
 * step: it rewrites each blank marker in a fill-in question into a link whose address carries the
 * blank's number and answer as encoded JSON. Once that output is passed to setRichText, the blanks
 * become links that are reported to the listener.
 */
package velrono.com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import velrono.com.base.Answer;
import velrono.com.base.RichBase;
import velrono.com.config.URLCommonConfig;
import velrono.com.utils.ImageLoaderOptions;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 显示HTML文本（含网络图片）；链接点击交给 OnUrlClickListener。
 * 填空题的空（#BLANK#）可转换成链接，链接地址中带编码后的 {"num":"序号","answer":"答案"}
 */
public class RichText extends TextView {

	/** 填空题中空的标记 **/
	private static final String BLANK = "#BLANK#";
	/** 空的链接前缀 **/
	private static final String BLANK_HREF = "http://www.school.example/";
	/** 空未作答时显示 **/
	private static final String BLANK_TEXT = "_____";

	/** 图片最大宽度，0 = 屏幕宽度 **/
	private int mWidth = 0;
	private OnUrlClickListener mListener;
	/**
	 * Package-visible so subclasses such as MyTextlView can replace it; the default hands each
	 * image source to loadImage.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			return loadImage(source);
		}
	};

	public interface OnUrlClickListener {
		/**
		 * urls = 文本中所有链接地址，position = 点击的链接下标
		 */
		void onUrlClicked(List<String> urls, int position);
	}

	public RichText(Context context) {
		super(context);
		ImageLoaderOptions.init(context);
	}

	public RichText(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageLoaderOptions.init(context);
	}

	/**
	 * 屏幕宽高，图片按宽度缩放
	 */
	public void setViewLouayt(int width, int height) {
		mWidth = width;
	}

	public void setOnUrlClickListener(OnUrlClickListener listener) {
		mListener = listener;
	}

	public void setRichText(String html) {
		if (html == null) {
			html = "";
		}
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, imageGetter, null));
		final SpannableStringBuilder spanText = text;
		// The spans are sorted by their start so that each click position equals the link's order
		// in the visible text.
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		// 按在文本中的位置排序
		Arrays.sort(spans, new Comparator<URLSpan>() {
			@Override
			public int compare(URLSpan a, URLSpan b) {
				return spanText.getSpanStart(a) - spanText.getSpanStart(b);
			}
		});
		final List<String> urls = new ArrayList<String>();
		for (int i = 0; i < spans.length; i++) {
			final int position = i;
			int start = text.getSpanStart(spans[i]);
			int end = text.getSpanEnd(spans[i]);
			urls.add(spans[i].getURL());
			// Each URLSpan is replaced by a ClickableSpan over the same range, so a tap goes to
			// mListener with the full url list and this link's index instead of opening the
			// address.
			text.removeSpan(spans[i]);
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (mListener != null) {
						mListener.onUrlClicked(urls, position);
					}
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (spans.length > 0) {
			// LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpans.
			setMovementMethod(LinkMovementMethod.getInstance());
		}
		setText(text);
	}

	/**
	 * 把每个空换成链接，空的序号从1开始；answers 中 sort_no 相同的答案填入空中
	 */
	public String getVerificationData(String html, ArrayList<Answer> answers) {
		if (html == null) {
			return "";
		}
		Gson gson = new Gson();
		StringBuilder sb = new StringBuilder();
		int num = 1;
		int from = 0;
		int index;
		while ((index = html.indexOf(BLANK, from)) > -1) {
			sb.append(html, from, index);
			RichBase r = new RichBase();
			r.num = String.valueOf(num);
			r.answer = "";
			if (answers != null) {
				for (Answer a : answers) {
					// Matches sort_no against the blank's 1-based number; if several answers share
					// it, the last non-null one wins.
					if (a != null && a.sort_no == num && a.answer_content != null) {
						r.answer = a.answer_content;
					}
				}
			}
			sb.append("<a href=\"").append(BLANK_HREF)
					.append(URLCommonConfig.EncoderUTF8(gson.toJson(r))).append("/\" >");
			// Example: "x#BLANK#y#BLANK#" with one answer whose sort_no is 2 and content is 5
			// gives a first link showing five underscores and a second link showing 5.
			sb.append(r.answer.length() > 0 ? r.answer : BLANK_TEXT);
			sb.append("</a>");
			from = index + BLANK.length();
			num++;
		}
		sb.append(html.substring(from));
		return sb.toString();
	}

	/**
	 * 异步加载图片，加载完后按宽度缩放并刷新文本
	 */
	private Drawable loadImage(String source) {
		final LevelListDrawable drawable = new LevelListDrawable();
		// Zero bounds take up no room in the text until the bitmap arrives.
		drawable.setBounds(0, 0, 0, 0);
		ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				int max = mWidth > 0 ? mWidth : getResources().getDisplayMetrics().widthPixels;
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				if (w > max) {
					// Scales down and keeps the aspect ratio: 2160x900 with a limit of 1080
					// becomes 1080x450, and smaller images keep their size.
					h = h * max / w;
					w = max;
				}
				drawable.addLevel(1, 1, new BitmapDrawable(getResources(), bitmap));
				drawable.setBounds(0, 0, w, h);
				drawable.setLevel(1);
				// Setting the same text again makes the TextView lay it out anew with the
				// drawable's new bounds.
				setText(getText());
			}
		});
		return drawable;
	}
}
