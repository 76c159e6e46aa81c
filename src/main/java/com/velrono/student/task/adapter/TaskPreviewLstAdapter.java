/*
 * Supplies a list view with one row per question in an exercise preview, using one of two row
 * layouts: a plain question, or a question that has child questions. getView picks the row type,
 * reuses or builds the row's holder and sets the numbered question text. For plain rows it then
 * calls swQuestionInfo, which branches on question_type to draw choice options, true/false
 * buttons, fill-in blanks or a short answer with images, plus a result badge. The INIT flag sets
 * badge visibility for objective questions and IS_ONPEN sets it for fill-in and short-answer
 * questions. Tapping a row opens the analysis screen when the exercise status equals
 * HAD_CORRECTED, and the answer screen otherwise.
 */
package com.velrono.student.task.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.task.activity.AnalysisQuestionActivity;
import com.velrono.student.task.base.Exercise;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.view.OptionView;
import com.velrono.student.work.activity.AnswerMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The row count, the row contents and the click targets all come from the data list, and the
 * answer screen is also given sourceData. Each click handler reads qExercise, which only the
 * six-argument constructor assigns.
 */
@SuppressLint("ResourceAsColor")
public class TaskPreviewLstAdapter  extends BaseAdapter {
	/**
	 * View type ids. BaseAdapter requires them to lie in 0..TYPE_COUNT-1, so any new type must
	 * also raise TYPE_COUNT.
	 */
	private static final int TYPE_NOMARL = 0;
	private static final int TYPE_SPECIAL = 1;

	/**
	 * 单选
	 */
	private static final int SINGLE_CHOICE = 108000;

	/**
	 * 多选
	 */
	private static final int MUCH_CHOICE = 108001;

	/**
	 * 判断
	 */
	private static final int CHARGE = 108002;

	/**
	 * 填空
	 */
	private static final int FILLING = 108003;

	/**
	 * 简答
	 */
	private static final int SHORT_ANSWER = 108004;
	/**
	 * Compared as a string with qExercise.activity_status_id. A match sends taps to the analysis
	 * screen instead of the answer screen.
	 */
	private static final String HAD_CORRECTED = "135005";


	/**
	 * Rows shown in order. A row's position is its index here, and this list is handed to the
	 * analysis screen as it is.
	 */
	private ArrayList<QuestionInfo> data;

	/**
	 * Used to inflate rows, build option views and buttons, read colors and start activities.
	 */
	private Activity mContext = null;

	/**
	 * When true, choice and true/false rows show result_lay and hide the divider. When false they
	 * do the reverse.
	 */
	public boolean INIT = false;

	/**
	 * Same role as INIT, but for fill-in and short-answer rows.
	 */
	public boolean IS_ONPEN = false;

	private static final int TYPE_COUNT = 2;

	/**
	 * List sent to the answer screen, together with the tapped row's parentPosition, and also its
	 * childPosition for plain rows.
	 */
	private ArrayList<QuestionInfo> sourceData;
	
	/**
	 * Overwritten on every tap, so it only ever holds the most recent launch intent.
	 */
	Intent intent; 
	
	/**
	 * Source of the activity name, status, quiz id, activity id and end time placed in
	 * QuestionData.
	 */
	Exercise qExercise;

	/**
	 * The lists are stored by reference, not copied, so later changes the caller makes show up
	 * once the list view refreshes.
	 */
	public TaskPreviewLstAdapter(Activity ctx, ArrayList<QuestionInfo> data,ArrayList<QuestionInfo> source) {
		this.mContext = ctx;
		this.data = data;
		sourceData = source;
	}

	public TaskPreviewLstAdapter(Activity ctx, ArrayList<QuestionInfo> data,
			ArrayList<QuestionInfo> source, boolean INIT) {
		this.mContext = ctx;
		this.data = data;
		this.sourceData = source;
		this.INIT = INIT;
	}

	public TaskPreviewLstAdapter(Activity ctx, ArrayList<QuestionInfo> data,
			ArrayList<QuestionInfo> source, boolean INIT, boolean IS_ONPEN) {
		this.mContext = ctx;
		this.data = data;
		this.sourceData = source;
		this.INIT = INIT;
		this.IS_ONPEN = IS_ONPEN;

	}
	
	public TaskPreviewLstAdapter(Activity ctx, ArrayList<QuestionInfo> data,
			ArrayList<QuestionInfo> source, boolean INIT, boolean IS_ONPEN,Exercise qExercise) {
		this.mContext = ctx;
		this.data = data;
		this.sourceData = source;
		this.INIT = INIT;
		this.IS_ONPEN = IS_ONPEN;
		this.qExercise = qExercise;

	}

	/**
	 * A null data list fails here, so callers must pass a list, even an empty one.
	 */
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is just the position, so ids are not stable when rows are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A question whose child_question_list is non-null and non-empty gets TYPE_SPECIAL. For
	 * example, three children gives TYPE_SPECIAL, while a null or empty list gives TYPE_NOMARL.
	 */
	@Override
	public int getItemViewType(int position) {
		return data.get(position).child_question_list != null
				&& data.get(position).child_question_list.size() != 0 ? TYPE_SPECIAL
				: TYPE_NOMARL;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ListView recycles only views of the same type, so the holder casts below match the
		// layout that was inflated.
		final int currentType = getItemViewType(position);
		if (currentType == TYPE_NOMARL) {
			ViewHolder holder;
			// Views are looked up once and cached in the holder, and recycled rows reuse those
			// references.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.task_preview_list_view, parent, false);

				holder = new ViewHolder();
				holder.rich_relatice_view = (RelativeLayout) convertView
						.findViewById(R.id.rich_relatice_view);
				holder.rImage = (ImageView) convertView.findViewById(R.id.rImage);
				holder.preview_layout = (RelativeLayout) convertView
						.findViewById(R.id.preview_layout);
				holder.question_txt = (RichText) convertView
						.findViewById(R.id.question_txt);
				holder.edit_view = (RichText) convertView
						.findViewById(R.id.edit_view);
				holder.question_item_txt = (TextView) convertView
						.findViewById(R.id.question_item_txt);
				holder.All_layout = (LinearLayout) convertView
						.findViewById(R.id.All_layout);
				holder.relatice_view = (RelativeLayout) convertView
						.findViewById(R.id.relatice_view);
				holder.grid_image = (GridView) convertView
						.findViewById(R.id.grid_image);
				holder.gImage = (ImageView) convertView.findViewById(R.id.gImage);
				holder.resultImage = (ImageView) convertView
						.findViewById(R.id.result_image);
				holder.analysis_note_linear = (LinearLayout) convertView
						.findViewById(R.id.analysis_note_linear);
				holder.result_text_lay = (LinearLayout) convertView
						.findViewById(R.id.result_text_lay);

				holder.note_txt = (TextView) convertView
						.findViewById(R.id.note_txt);
				holder.result_lay = (FrameLayout) convertView
						.findViewById(R.id.result_lay);
				holder.simulation_divider = convertView
						.findViewById(R.id.simulation_divider);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row may still hold an earlier question's options or short-answer block.
			// So both are reset here, and swQuestionInfo shows again only what this question
			// needs.
			holder.relatice_view.setVisibility(View.GONE);
			holder.All_layout.removeAllViews();
			QuestionInfo c = data.get(position);
			// 文字
			if (c != null) {
				String TXT;
				TXT = c.question_content;
				if (TXT == null)
					TXT = "";
				// Only opening "<p>" tags are removed here. Closing tags stay in TXT.
				TXT = TXT.replace("<p>", "");
				// The listener is rebound on each bind so it captures the question and position
				// now being shown.
				holder.preview_layout.setOnClickListener(new OnClick(c, position));

				/**
				 * 题目中的问题
				 */
				if (c.question_type != FILLING) {
					// Non-fill-in rows show the stem with "<br/>" removed, numbered from 1. For
					// example, position 0 with text "Sum?" shows "1. Sum?". Fill-in rows keep
					// "<br/>" and draw the stem in edit_view later.
					holder.rich_relatice_view.setVisibility(View.GONE);
					holder.question_txt.setVisibility(View.VISIBLE);
					TXT = TXT.replace("<br/>", "");
					holder.question_txt
							.setRichText((position + 1) + ". " + TXT);
				} else {
					holder.rich_relatice_view.setVisibility(View.VISIBLE);
					holder.question_txt.setVisibility(View.GONE);
					// Clears the text from a recycled row before swQuestionInfo writes the fill-in
					// HTML.
					holder.edit_view.setText("");
				}
				/**
				 * 关于答案和解析
				 */
				swQuestionInfo(holder, c, TXT, position);

			}
		} else if (currentType == TYPE_SPECIAL) {
			// A row with child questions shows only its numbered stem. A tap on the text goes
			// through OnClickSpecial.
			MultipleViewHolder mholder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.task_preview_list_view_special, parent, false);
				mholder = new MultipleViewHolder();
				mholder.question_txt = (RichText) convertView
						.findViewById(R.id.question_txt);
				convertView.setTag(mholder);
			} else {
				mholder = (MultipleViewHolder) convertView.getTag();
			}
			QuestionInfo c = data.get(position);
			if (c != null) {
				// Unlike the plain branch, a null stem is replaced with "" on the question object
				// itself.
				if (c.question_content == null)
					c.question_content = "";
				String TXT = c.question_content;
				TXT = TXT.replace("<p>", "");
				TXT = TXT.replace("<br/>", "");
				mholder.question_txt.setRichText((position + 1) + ". " + TXT);
				mholder.question_txt
						.setOnClickListener(new OnClickSpecial(c, position));
			}
		}
		return convertView;
	}

	/**
	 * 结果和解析
	 */
	private void swQuestionInfo(ViewHolder holder, QuestionInfo c, String TXT,
			int position) {
		/**
		 * 选择题
		 */

		if (c.question_type < CHARGE && c.question_type >= SINGLE_CHOICE) {

			// This branch is reached only for SINGLE_CHOICE and MUCH_CHOICE, because the range
			// check before it needs those two constants to stay consecutive and below CHARGE.
			if (c.item_list != null) {

				// Sorts the model's own item_list in place. The option letter comes from sort_no
				// through getSort, not from the list index.
				Collections.sort(c.item_list, comp);
				int size = c.item_list.size();

				for (int i = 0; i < size; i++) {
					View v;
					StringBuffer bu = new StringBuffer();
					ItemList item = c.item_list.get(i);
					bu.append("     ");
					bu.append(item.question_item_content);
					// After <p>, </p> and <br/> are stripped, a space is put after every '<', and
					// then span, sup and img tags are joined back up. Those tags stay as markup
					// while any other '<' does not: "x<y" becomes "x< y" and "<b>" becomes "< b>".
					// The patterns contain no regex metacharacters.
					String txt = bu.toString().replaceAll("<p>", "")
							.replaceAll("</p>", "").replaceAll("<br/>", "")
							.replaceAll("<", "< ").replaceAll("< span", "<span")
							.replaceAll("< /span", "</span")
							.replaceAll("< sup", "<sup")
							.replaceAll("< /sup", "</sup")
							.replaceAll("< img", "<img");
					// getSort maps sort_no 0..5 to A..F. Any other sort_no shows 'G'.
					v = getOptionView(holder, c,
							String.valueOf(getSort(item.sort_no)), txt, INIT,
							item);
					// Keeps the option from taking focus away from the row.
					v.setFocusable(false);
					holder.All_layout.addView(v);
				}
			}
			setObjectiveResultVisable(c, holder);
		} else if (c.question_type == CHARGE) {
			/**
			 * 判断
			 */
			if (c.item_list != null) {
				// True/false options are sorted the same way and placed together as one horizontal
				// row of buttons.
				Collections.sort(c.item_list, comp);
				View v = getincludeView(holder, c.item_list, INIT);
				v.setFocusable(false);
				holder.All_layout.addView(v);
			}
			setObjectiveResultVisable(c, holder);
		} else if (c.question_type == FILLING) {
			// getVerificationData builds the fill-in HTML from the numbered stem and the student's
			// answers. It is given null when there is no student answer.
			if (c.student_answer != null) {
				ArrayList<Answer> list = c.student_answer.user_answer_list;
				String html = holder.edit_view.getVerificationData((position + 1)
						+ ". " + TXT, list);
				holder.edit_view.setRichText(html);
			} else {
				String html = holder.edit_view.getVerificationData((position + 1)
						+ ". " + TXT, null);
				holder.edit_view.setRichText(html);
			}

			setResultVisable(c, holder);
		} else {
			/**
			 * 简答
			 */
			holder.relatice_view.setVisibility(View.VISIBLE);
			// For short answers, the first answer is text and any further answers fill the image
			// grid.
			if(c.student_answer!=null&&c.student_answer.user_answer_list!=null){
				ArrayList<Answer> list = c.student_answer.user_answer_list;
				if (list != null) {
					
					int is_right=c.student_answer.is_right;

					int size = list.size();

					// With exactly one answer there are no images. The grid's current adapter list
					// is cleared in place so a recycled row's images disappear. An empty list goes
					// to the else branch and shows empty text.
					if (size == 1) {
						Answer a = list.get(0);
						AnswerGridAdapter adapter = (AnswerGridAdapter) holder.grid_image
								.getAdapter();
						if (adapter != null) {
							adapter.getData().clear();
							adapter.notifyDataSetChanged();
						}

						if (a != null) {
							holder.question_item_txt.setText(list.get(0).answer_content);
						}
						
						setResultVisable(c, holder);

					} else {
						
						// 第一个是文字答案，其余是图片
						Answer a = size > 0 ? list.get(0) : null;
						if (a != null) {
							holder.question_item_txt.setText(list.get(0).answer_content);
						} else {
							holder.question_item_txt.setText("");
						}
						// Copies answers from index 1 onward. For example, four answers give text
						// from index 0 and three grid items. This local list hides the data field.
						ArrayList<Answer> data = new ArrayList<Answer>();
						data.clear();
						for (int i = 0; i < list.size(); i++) {
							if (i != 0) {
								data.add(list.get(i));
							}
						}
						// A new grid adapter is built on every bind, replacing any adapter a
						// recycled row carried.
						AnswerGridAdapter aAdapter = new AnswerGridAdapter(
								mContext, data);
						holder.grid_image.setAdapter(aAdapter);
						
						setResultVisable(c, holder);
					}

				}
			}else{
				// No student answer (or no answer list): the text is cleared and an empty grid is
				// attached so nothing from a recycled row stays visible.
				setResultVisable(c, holder);
				holder.question_item_txt.setText("");
				AnswerGridAdapter aAdapter = new AnswerGridAdapter(mContext, new ArrayList<Answer>());
				holder.grid_image.setAdapter(aAdapter);
			}
		}

	}

	private int getPosition(QuestionInfo c){
		int size = data.size();
		int position=0;
		for (int i = 0; i < size; i++) {
			if(c == data.get(i)){
				position = i;
			}
		}
		return position;
	}
	/**
	 * 按 sort_no 排序选项
	 */
	Comparator comp = new Comparator() {
		// Orders options by ascending sort_no. The comparator is raw and casts to ItemList, so it
		// works only on ItemList lists.
		public int compare(Object o1, Object o2) {
			ItemList p1 = (ItemList) o1;
			ItemList p2 = (ItemList) o2;

			if (p1.sort_no < p2.sort_no) {
				return -1;
			} else if (p1.sort_no == p2.sort_no) {
				return 0;
			} else if (p1.sort_no > p2.sort_no) {
				return 1;
			}

			return 0;
		}
	};

	/**
	 * Holds the question and position from the bind that created it.
	 */
	class OnClick implements OnClickListener {

		QuestionInfo c;
		int position;

		public OnClick(QuestionInfo c, int position) {
			this.c = c;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			QuestionData qData;
			if (data != null) {
				// qExercise and its activity_status_id must be non-null here, or equals throws.
				if(qExercise.activity_status_id.equals(HAD_CORRECTED)){
					//已经批改了
					qData = new QuestionData();
					qData.activity_name= qExercise.activity_name;
					// The analysis screen pages through the flattened list, as the answer card
					// gives it; the answer screen below gets sourceData and finds the question
					// by the parentPosition and childPosition stored on the displayed item.
					qData.list = data;
					qData.position = position;
					qData.activity_status_id = qExercise.activity_status_id;
					qData.end_time = qExercise.end_time;
					intent = new Intent(mContext,AnalysisQuestionActivity.class);
					intent.putExtra("QuestionData", qData);
					mContext.startActivity(intent);
				}else{
					//没有批改
					qData = new QuestionData();
					qData.activity_name= qExercise.activity_name;
					qData.list = sourceData;
					// The positions are read from the row's current object in data, which is c
					// unless data changed after binding.
					qData.position = data.get(position).parentPosition;
					qData.childPosition = data.get(position).childPosition;
					qData.activity_status_id = qExercise.activity_status_id;
					qData.quiz_id = qExercise.quiz_id;
					qData.activity_id = qExercise.activity_id;
					qData.end_time = qExercise.end_time;
					intent = new Intent(mContext,AnswerMainActivity.class);
					intent.putExtra("QuestionData", qData);
					mContext.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Same as OnClick, but for rows with child questions.
	 */
	class OnClickSpecial implements OnClickListener {

		QuestionInfo c;
		int position;

		public OnClickSpecial(QuestionInfo c, int position) {
			this.c = c;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			QuestionData qData;
			if (data != null) {
				if(qExercise.activity_status_id.equals(HAD_CORRECTED)){
					//已经批改了
					qData = new QuestionData();
					qData.activity_name= qExercise.activity_name;
					qData.list = data;
					qData.position = position;
					qData.activity_status_id = qExercise.activity_status_id;
					qData.end_time = qExercise.end_time;
					intent = new Intent(mContext,AnalysisQuestionActivity.class);
					intent.putExtra("QuestionData", qData);
					mContext.startActivity(intent);
				}else{
					//没有批改
					qData = new QuestionData();
					qData.activity_name= qExercise.activity_name;
					qData.list = sourceData;
					qData.position = data.get(position).parentPosition;
					// For a parent row, childPosition is always sent as 0 instead of being read
					// from the row.
					qData.childPosition = 0;
					qData.activity_status_id = qExercise.activity_status_id;
					qData.quiz_id = qExercise.quiz_id;
					qData.activity_id = qExercise.activity_id;
					qData.end_time = qExercise.end_time;
					intent = new Intent(mContext,AnswerMainActivity.class);
					intent.putExtra("QuestionData", qData);
					mContext.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 单选、多选
	 */
	private View getOptionView(ViewHolder holder, QuestionInfo c, String sort,
			String text, boolean is, ItemList open) {
		// The OptionView gets its letter and cleaned text. is_open marks an option as selected. A
		// selected option is styled by is_right: 1 is right, 2 is half right, and 0 or any other
		// value is wrong. A selected option with no student_answer gets no select style.
		OptionView optionView = new OptionView(mContext);
		optionView.init(sort, text);
		/**
		 * 是自己的选项
		 */
		if (open.is_open) {

			if (c.student_answer != null) {
				/**
				 * 错误
				 */
				if (c.student_answer.is_right == 0) {
					optionView.setFaultSelect();
				} else if (c.student_answer.is_right == 1) {
					/**
					 * 正确
					 */
					optionView.setRightSelect();
				} else if (c.student_answer.is_right == 2) {
					/**
					 * 半正确
					 */
					optionView.setHalfRightSelect();
				} else {
					/**
					 * 错误
					 */
					optionView.setFaultSelect();
				}

			}
		} else {
			/**
			 * 正常状态
			 */
			optionView.setSelectNormal();
		}
		return optionView;
	}

	private View getincludeView(ViewHolder holder,
			ArrayList<ItemList> itemList, boolean is) {

		// Builds one horizontal strip holding a button for each true/false option.
		LinearLayout linear = new LinearLayout(mContext);
		linear.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < itemList.size(); i++) {
			StringBuffer bu = new StringBuffer();
			ItemList item = itemList.get(i);
			bu.append(item.question_item_content);
			String txt = bu.toString().replaceAll("<p>", "")
					.replaceAll("</p>", "").replaceAll("<br/>", "");

			// Weight 1 for every button, so the buttons share the row width equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			// setMargins takes pixels, so the 20-pixel gap changes size with screen density.
			params.setMargins(20, 20, 20, 20);

			Button AddView = new Button(mContext);
			AddView.setFocusable(false);
			AddView.setGravity(Gravity.CENTER);
			AddView.setTextColor(mContext.getResources().getColor(R.color.black));
			AddView.setBackgroundColor(mContext.getResources().getColor(
					R.color.gray));
			// The single-argument setTextSize takes scaled sp units.
			AddView.setTextSize(20);
			AddView.setText(txt);
			AddView.setLayoutParams(params);
			linear.addView(AddView);
			// Overrides the gray style set above. A selected option is white on bg_blue, and any
			// other option stays black on gray.
			if (itemList.get(i).is_open) {
				AddView.setTextColor(mContext.getResources().getColor(
						R.color.white));
				AddView.setBackgroundColor(mContext.getResources().getColor(
						R.color.bg_blue));
			} else {
				AddView.setTextColor(mContext.getResources().getColor(
						R.color.black));
				AddView.setBackgroundColor(mContext.getResources().getColor(
						R.color.gray));
			}

		}

		return linear;

	}

	/**
	 * 填空、简答的结果
	 */
	private void setResultVisable(QuestionInfo questionInfo, ViewHolder holder) {

		// Shows result_lay with the divider hidden, or the divider with result_lay hidden,
		// depending on IS_ONPEN.
		if (IS_ONPEN) {
			holder.result_lay.setVisibility(View.VISIBLE);
			holder.simulation_divider.setVisibility(View.GONE);
		} else {
			holder.result_lay.setVisibility(View.GONE);
			holder.simulation_divider.setVisibility(View.VISIBLE);
		}
		// Badge by is_right: 0 gives fault with app_mes_color, 1 gives right with app_task_color,
		// 2 gives half right with app_button_color, and any other value gives fault. Without a
		// student_answer, the badge is left as it is.
		if(questionInfo.student_answer!=null){
			if (questionInfo.student_answer.is_right == 0) {
	
				holder.resultImage.setImageResource(R.drawable.result_fault);
				holder.result_text_lay.setBackgroundResource(R.color.app_mes_color);
	
			} else if (questionInfo.student_answer.is_right == 1) {
	
				
				holder.resultImage.setImageResource(R.drawable.result_right);
				holder.result_text_lay.setBackgroundResource(R.color.app_task_color);
			} else if (questionInfo.student_answer.is_right == 2) {
				holder.resultImage.setImageResource(R.drawable.result_halfright);
				holder.result_text_lay.setBackgroundResource(R.color.app_button_color);
			} else {
				holder.resultImage
				.setImageResource(R.drawable.result_fault);
				holder.result_text_lay.setBackgroundResource(R.color.app_mes_color);
			}
		}
	}

	/**
	 * 
	 * 判断、选择、多选
	 * 
	 */
	private void setObjectiveResultVisable(QuestionInfo questionInfo,
			ViewHolder holder) {
		// Same badge logic as setResultVisable, but visibility follows INIT instead of IS_ONPEN.
		if (INIT) {

			holder.result_lay.setVisibility(View.VISIBLE);
			holder.simulation_divider.setVisibility(View.GONE);
		} else {
			holder.result_lay.setVisibility(View.GONE);
			holder.simulation_divider.setVisibility(View.VISIBLE);
		}
		if(questionInfo.student_answer!=null){
			if (questionInfo.student_answer.is_right == 0) {
	
				holder.resultImage.setImageResource(R.drawable.result_fault);
				holder.result_text_lay.setBackgroundResource(R.color.app_mes_color);
	
			} else if (questionInfo.student_answer.is_right == 1) {
	
				
				holder.resultImage.setImageResource(R.drawable.result_right);
				holder.result_text_lay.setBackgroundResource(R.color.app_task_color);
			} else if (questionInfo.student_answer.is_right == 2) {
				holder.resultImage.setImageResource(R.drawable.result_halfright);
				holder.result_text_lay.setBackgroundResource(R.color.app_button_color);
			} else {
				holder.resultImage
				.setImageResource(R.drawable.result_fault);
				holder.result_text_lay.setBackgroundResource(R.color.app_mes_color);
			}
		}
	}

	/**
	 * 把选项序号转成字母
	 */
	private char getSort(int id) {
		// 'G' is the default for any id outside 0..5. For example, 6, 9 and -1 all return 'G'.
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

	/**
	 * Caches the plain layout's views in the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		RichText question_txt;
		TextView question_item_txt;
		RichText edit_view;
		LinearLayout All_layout;
		ImageView gImage;
		GridView grid_image;
		RelativeLayout relatice_view, rich_relatice_view, preview_layout;
		LinearLayout analysis_note_linear, result_text_lay;
		TextView note_txt;
		FrameLayout result_lay;
		ImageView resultImage;
		ImageView rImage;
		View simulation_divider;

	}

	/**
	 * The parent-question layout needs only its stem text view.
	 */
	class MultipleViewHolder {
		RichText question_txt;
	}
}
