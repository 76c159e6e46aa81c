/*
 * Renders each QuestionInfo as a numbered question stem in a RichText, followed by one option row
 * per item that is built in code inside All_layout. getView recycles rows through ViewHolder and
 * clears All_layout before adding rows, since option rows are never part of the inflated layout.
 * swQuestionInfo gives lettered options to types from ANSWER_SINGLEIN_TYPE up to but not including
 * ANSWER_JUDEG_TYPE, unlettered options to ANSWER_JUDEG_TYPE, and none to other types. Items are
 * sorted by sort_no in place, which reorders the caller's QuestionInfo lists.
 */
package com.velrono.student.collect.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.view.RichText;
import velrono.com.view.TextUtilView;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.task.base.Exercise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ResourceAsColor")
public class CollectPreviewLstAdapter extends BaseAdapter {

	private Activity mContext = null;
	Exercise qExercise;
	Intent intent;

	/**
	 * The same list object that the activity refills, so its invalidate calls show new questions
	 * without a new adapter.
	 */
	private ArrayList<QuestionInfo> data;

	public CollectPreviewLstAdapter(Activity ctx, ArrayList<QuestionInfo> data) {
		mContext = ctx;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.collect_preview_list_view, parent, false);
			holder = new ViewHolder();
			holder.edit_view = (RichText) convertView
					.findViewById(R.id.edit_view);

			holder.All_layout = (LinearLayout) convertView
					.findViewById(R.id.All_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Removing the old option rows first keeps a recycled view from showing another question's
		// options.
		holder.All_layout.removeAllViews();
		QuestionInfo c = this.data.get(position);
		if (c == null) {
			return convertView;
		}
		String TXT = c.question_content.replace("<p>", "").replace("<br/>", "");
		// Numbering starts at 1, so position 0 gets "1. " before the stem; literal <p> and <br/>
		// tags are stripped first.
		String url = holder.edit_view.getVerificationData((position + 1)
				+ ". " + TXT, null);
		holder.edit_view.setRichText(url);
		swQuestionInfo(holder, c);
		return convertView;
	}

	private void swQuestionInfo(ViewHolder holder, QuestionInfo c) {
		// Every path in this branch returns early; for types other than ANSWER_JUDEG_TYPE, or with
		// no items, the row shows the stem only.
		if (c.question_type >= URLConfig.ANSWER_JUDEG_TYPE || c.question_type < URLConfig.ANSWER_SINGLEIN_TYPE) {
			if (c.question_type == URLConfig.ANSWER_JUDEG_TYPE && (c.item_list != null)) {

				Collections.sort(c.item_list, comp);

				int size = c.item_list.size();
				for (int i = 0; i < size; i++) {
					StringBuffer bu = new StringBuffer();
					ItemList item = c.item_list.get(i);

					// Html.fromHtml parses the item markup, and appending the result to the buffer
					// keeps only its text, so these rows get no leading letter and no styling.
					bu.append("     ").append(Html.fromHtml(item.question_item_content));
					View v = getincludeView(bu.toString());
					v.setFocusable(false);
					holder.All_layout.addView(v);
				}
			}
			return;
		}
		if (c.item_list == null)
			return;

		Collections.sort(c.item_list, comp);

		int size = c.item_list.size();
		for (int i = 0; i < size; i++) {
			StringBuffer bu = new StringBuffer();
			ItemList item = c.item_list.get(i);

			// For sort_no 2 a row reads "     C.text"; here the tags are stripped as plain text
			// instead of being parsed.
			bu.append("     ").append(getSort(item.sort_no)).append(".")
					.append(item.question_item_content);
			String txt = bu.toString().replaceAll("<p>", "")
					.replaceAll("<br/>", "");

			View v = getincludeView(txt);
			holder.All_layout.addView(v);
		}
	}

	/**
	 * Builds one option row: a RelativeLayout given LinearLayout params to suit All_layout, with a
	 * minimum height from quest_list_item_height and the shape background. It holds a vertically
	 * centred TextUtilView with black text of size 20, set through setRichText.
	 */
	private View getincludeView(String text) {
		RelativeLayout linear = new RelativeLayout(mContext);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		p.setMargins(10, 5, 10, 5);
		p.gravity = Gravity.CENTER_VERTICAL;

		linear.setMinimumHeight(mContext.getResources().getInteger(
				R.integer.quest_list_item_height));
		linear.setLayoutParams(p);

		TextUtilView AddView = new TextUtilView(mContext, null);
		AddView.setFocusable(false);
		RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		tp.setMargins(20, 5, 5, 5);
		tp.addRule(RelativeLayout.CENTER_VERTICAL);

		AddView.setLayoutParams(tp);

		AddView.setMinHeight(mContext.getResources().getInteger(
				R.integer.quest_list_item_height));
		AddView.setPadding(15, 5, 0, 5);
		AddView.setGravity(Gravity.CENTER_VERTICAL);
		AddView.setTextColor(Color.parseColor("#FF000000"));
		AddView.setTextSize(20);

		AddView.setRichText(text);
		linear.addView(AddView);
		linear.setBackgroundResource(R.drawable.task_preview_layout_shape);
		return linear;
	}

	/**
	 * Orders items ascending by sort_no; equal numbers compare as 0, so the stable
	 * Collections.sort keeps their existing order.
	 */
	Comparator comp = new Comparator() {

		public int compare(Object object1, Object object2) {
			ItemList p1 = (ItemList) object1;
			ItemList p2 = (ItemList) object2;
			return p1.sort_no < p2.sort_no ? -1 : (p1.sort_no == p2.sort_no ? 0
					: 1);
		}
	};

	/**
	 * Maps sort_no 0 to 5 onto 'A' to 'F'; any other number, negative or above 5, gives 'G'.
	 */
	private char getSort(int id) {
		char s = 'G';
		switch (id) {
		case 0:
			s = 'A';
			break;
		case 1:
			s = 'B';
			break;
		case 2:
			s = 'C';
			break;
		case 3:
			s = 'D';
			break;
		case 4:
			s = 'E';
			break;
		case 5:
			s = 'F';
			break;
		}
		return s;
	}

	class ViewHolder {
		RichText edit_view;
		LinearLayout All_layout;
	}
}
