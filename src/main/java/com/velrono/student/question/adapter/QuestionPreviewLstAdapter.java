/*
 * Shows a list of QuestionInfo items in one of two row layouts, chosen by getItemViewType. Rows
 * with no child questions go through swQuestionInfo, which fills option views, a button row, rich
 * text with answers or an answer grid, depending on question_type. Rows with child questions show
 * only the numbered stem. A click builds a QuestionData from data or sourceData plus qExercise and
 * starts AnalysisQuestionActivity. INIT and IS_ONPEN decide whether result_lay is shown. qExercise
 * and wrong_status_id, which the click handlers read, are set only by the eight-argument
 * constructor.
 */
package com.velrono.student.question.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velrono.student.task.adapter.AnswerGridAdapter;
import com.velrono.student.task.base.Exercise;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.view.OptionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ResourceAsColor") public class QuestionPreviewLstAdapter extends BaseAdapter {
	// 作业
	private Activity mContext = null;
	/**
	 * data is the list the rows show. sourceData is the list that stem-only rows send to the
	 * analysis screen and index by the clicked row's position.
	 */
	private ArrayList<QuestionInfo> data;
	private ArrayList<QuestionInfo> sourceData;
	/**
	 * When true, each option row and button row also makes result_lay visible.
	 */
	public boolean INIT = false;// 设置默认状态
	public boolean IS_ONPEN = false;// 设置是否打开结果解析button;
	Intent intent;
	Exercise qExercise;
	String level;
	private LinearLayout.LayoutParams p;
	String wrong_status_id;
	private android.widget.RelativeLayout.LayoutParams tp;
	/**
	 * ListView recycles views per type, so TYPE_COUNT must equal the number of values
	 * getItemViewType can return, which here is two.
	 */
	private static final int TYPE_NOMARL = 0;  // 该类型为普通的题目类型
	private static final int TYPE_COUNT = 2;
	private static final int TYPE_SPECIAL = 1;   //该类型为组合类型的题型
	
	public QuestionPreviewLstAdapter(Activity ctx,
			ArrayList<QuestionInfo> data,
			ArrayList<QuestionInfo> sourceData, String level) {
		super();
		this.mContext = ctx;
		this.data = data;
		this.sourceData = sourceData;
		this.level = level;
	}

	public QuestionPreviewLstAdapter(Activity ctx,
			ArrayList<QuestionInfo> data,
			ArrayList<QuestionInfo> sourceData, boolean INIT,String level) {
		super();
		this.mContext = ctx;
		this.data = data;
		this.INIT = INIT;
		this.sourceData = sourceData;
		this.level = level;
	}

	public QuestionPreviewLstAdapter(Activity ctx,
			ArrayList<QuestionInfo> data,
			ArrayList<QuestionInfo> sourceData, boolean INIT, boolean IS_ONPEN, Exercise qExercise,String level, String wrong_status_id) {
		super();
		this.mContext = ctx;
		this.data = data;
		this.sourceData = sourceData;
		this.INIT = INIT;
		this.IS_ONPEN = IS_ONPEN;
		this.qExercise = qExercise;
		this.level=level;
		this.wrong_status_id = wrong_status_id;
	}

	public QuestionPreviewLstAdapter(Activity ctx,
			ArrayList<QuestionInfo> data,
			ArrayList<QuestionInfo> sourceData, boolean INIT, boolean IS_ONPEN,String level) {
		super();
		this.mContext = ctx;
		this.data = data;
		this.INIT = INIT;
		this.IS_ONPEN = IS_ONPEN;
		this.sourceData = sourceData;
		this.level=level;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
//	优化对应的adapter内部的view
	@Override
	public int getItemViewType(int position) {
		// A null or empty child_question_list means a plain question. Any children make the row a
		// stem-only row.
		if (data.get(position).child_question_list == null ||data.get(position).child_question_list.size() == 0) {
			return TYPE_NOMARL;
		} else {
			return TYPE_SPECIAL;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	/** position 对应为显示出来的布局 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		//判断当前条目的类型并显示相应的题型
		 int currentType = getItemViewType(position);
		
	    // convertView comes from the same type's pool, so its tag is always the matching holder
	    // class for this branch.
	    if(currentType == TYPE_NOMARL) {
	    	ViewHolder holder = null;
	    	 if (convertView == null) {
					convertView = LayoutInflater.from(this.mContext).inflate(
								R.layout.task_preview_list_view, parent, false);
					holder = new ViewHolder();
					holder.rich_relatice_view = (RelativeLayout) convertView.findViewById(R.id.rich_relatice_view);
					holder.rImage = (ImageView) convertView.findViewById(R.id.rImage);
					holder.preview_layout = (RelativeLayout) convertView.findViewById(R.id.preview_layout);
					holder.question_txt = (RichText) convertView.findViewById(R.id.question_txt);
					holder.edit_view = (RichText) convertView.findViewById(R.id.edit_view);
					holder.question_item_txt = (TextView) convertView.findViewById(R.id.question_item_txt);
					holder.All_layout = (LinearLayout) convertView.findViewById(R.id.All_layout);
					holder.relatice_view = (RelativeLayout) convertView.findViewById(R.id.relatice_view);
					holder.grid_image = (GridView) convertView.findViewById(R.id.grid_image);
					holder.gImage = (ImageView) convertView.findViewById(R.id.gImage);
					holder.analysis_note_linear = (LinearLayout) convertView.findViewById(R.id.analysis_note_linear);
					holder.note_txt = (TextView) convertView.findViewById(R.id.note_txt);
					holder.result_lay = (FrameLayout) convertView.findViewById(R.id.result_lay);
					convertView.setTag(holder);
					} else {
					holder = (ViewHolder) convertView.getTag();
			}
			// Reset on every bind because a recycled row still has the previous question's grid
			// and result area visibility and option views.
			holder.relatice_view.setVisibility(View.GONE);// grid_image 布局
			holder.result_lay.setVisibility(View.GONE);
			
			holder.All_layout.removeAllViews();
			QuestionInfo c = this.data.get(position);
			if (c != null) {
				// Only "<p>" is stripped here. "<br/>" is stripped further down only in the
				// non-108003 branch, so for 108003 the rich edit view gets the text with its
				// "<br/>" tags.
				String TXT = c.question_content.replace("<p>", "");
				holder.preview_layout.setOnClickListener(new OnClick(c,
						position));

				if (c.question_type != 108003) {
					holder.rich_relatice_view
							.setVisibility(View.GONE);
					holder.question_txt.setVisibility(View.VISIBLE);
					TXT = TXT.replace("<br/>", "");
					// Rows are numbered from one. For example, position 0 shows as "1. " followed
					// by the text.
					holder.question_txt.setRichText((position + 1) + ". " + TXT);
				} else {
					holder.rich_relatice_view
							.setVisibility(View.VISIBLE);
					holder.question_txt.setVisibility(View.GONE);
					holder.edit_view.setText("");
				}
				
				// Runs after the grid and result areas are reset above, so whatever it makes
				// visible holds only for this question.
				swQuestionInfo(holder, c, TXT ,position);
				
			}
			
	    } else if (currentType == TYPE_SPECIAL) {
	    	
	    	MultipleViewHolder mholder = null;
	    	if (convertView == null) {
	    		convertView = LayoutInflater.from(this.mContext).inflate(R.layout.task_preview_list_view_special,
	    				parent, false);
	    		mholder = new MultipleViewHolder();
	    		mholder.question_txt = (RichText) convertView.findViewById(R.id.question_txt);
	    		convertView.setTag(mholder);
	    	} else {
	    		mholder = (MultipleViewHolder) convertView.getTag();
	    	}
	    	
	    	QuestionInfo c = this.data.get(position);
	    	
	    	if (c != null) {
	    		// Null content is replaced with an empty string on the shared object, so the
	    		// replace calls below and later binds do not hit null.
	    		if (c.question_content == null) {
	    			c.question_content = "";
	    		}
	    		String TXT = c.question_content.replace("<p>", "");
	    		TXT = TXT.replace("<br/>", "");
	    		mholder.question_txt.setRichText((position + 1) + ". " + TXT);
	    		mholder.question_txt.setOnClickListener(new OnClickSpecial(c, position));
	    	}

	    
	    }
 		return convertView;
	}
	
	/** 初始化相应的题型布局内容 */
	private void swQuestionInfo(ViewHolder holder , QuestionInfo c , String TXT, int position) {
		// Types 108000 and 108001 share this branch, and each option becomes its own OptionView.
		if (c.question_type < 108002
				&& c.question_type >= 108000) {
			if (c.item_list != null) {
				// Sorting happens in place on the item's own list, so every holder of that
				// QuestionInfo sees the options ordered by sort_no.
				Collections.sort(c.item_list, comp);
				int size = c.item_list.size();
				for (int i = 0; i < size; i++) {
					StringBuffer bu = new StringBuffer();
					ItemList item = c.item_list.get(i);
					bu.append("     ");
					bu.append(item.question_item_content);
					// Removes p and br tags, then puts a space after every '<' and undoes that
					// only for span, sup and img tags. So "<sup>" stays a tag, while "<b>" becomes
					// "< b>".
					String txt = bu.toString().replaceAll("<p>", "").replaceAll("</p>", "")
							.replaceAll("<br/>", "").replaceAll("<", "< ").replaceAll("< span", "<span").replaceAll("< /span", "</span").replaceAll("< sup", "<sup").replaceAll("< /sup", "</sup").replaceAll("< img", "<img");
					// The option label comes from sort_no, not from the loop index. For example,
					// sort_no 2 gets the letter 'C'.
					View v = getOptionView(holder,String.valueOf(getSort(item.sort_no)), txt, INIT, item);
					v.setFocusable(false);
					holder.All_layout.addView(v);
				}
			}
		} else if (c.question_type == 108002) {
			if (c.item_list != null) {
				Collections.sort(c.item_list, comp);
				// All sorted items go into one horizontal row of buttons instead of one view per
				// item.
				View v = getincludeView(holder, c.item_list, INIT);
				v.setFocusable(false);
				holder.All_layout.addView(v);
			}
		} else if (c.question_type == 108003) {
			if(c.student_answer!=null){
				ArrayList<Answer> list = c.student_answer.user_answer_list;
				// The numbered stem is combined with the student's user_answer_list, or with null
				// when there is no student answer, before it is rendered as rich text.
				String html = holder.edit_view.getVerificationData((position + 1) + ". " + TXT,list);
				holder.edit_view.setRichText(html);
			} else {
				String html = holder.edit_view.getVerificationData((position + 1) + ". " + TXT, null);
				holder.edit_view.setRichText(html);
			}
			if(IS_ONPEN){
				holder.result_lay.setVisibility(View.VISIBLE);
			}
		} else {
			// Any question_type not matched above is shown as a text answer plus an image grid.
			holder.relatice_view.setVisibility(View.VISIBLE);// grid_image
																// 布局
			if (c.student_answer != null) {
				ArrayList<Answer> list = c.student_answer.user_answer_list;
				if (list != null) {
					// For two or more answers, the first goes to the text view and the rest go
					// into a new grid adapter. For example, three answers show answer 1 as text
					// and answers 2 and 3 in the grid. An empty list sets no text and gives an
					// empty grid.
					if (list.size() != 1) {
						// An empty list has no first answer to show as text.
						Answer a = list.isEmpty() ? null : list.get(0);
						if(a!=null){
							holder.question_item_txt.setText(list.get(0).answer_content);
						}
						// 第一个答案显示为文字，其余答案显示在图片网格中
						ArrayList<Answer> data = new ArrayList<Answer>();
						data.clear();
						for (int i = 0; i < list.size(); i++) {
							if(i!=0){
								data.add(list.get(i));
							}
						}
						AnswerGridAdapter aAdapter = new AnswerGridAdapter(
								this.mContext, data);
						holder.grid_image.setAdapter(aAdapter);
						if(IS_ONPEN){
							holder.result_lay.setVisibility(View.VISIBLE);
						}
					} else {
						// With exactly one answer the existing grid adapter is emptied in place,
						// so a recycled row drops the previous question's images.
						Answer a = list.get(0);
						AnswerGridAdapter adapter = (AnswerGridAdapter) holder.grid_image.getAdapter();
						if(adapter!=null){
							adapter.getData().clear();
							adapter.notifyDataSetChanged();
						}
						if(a!=null){
							holder.question_item_txt.setText(list.get(0).answer_content);
						}
						if(IS_ONPEN){
							holder.result_lay.setVisibility(View.VISIBLE);
						}
					}
				}
				
			} else {
				// With no student answer at all, the text is cleared and the grid gets an empty
				// adapter.
				if(IS_ONPEN){
					holder.result_lay.setVisibility(View.VISIBLE);
				}
				holder.question_item_txt.setText("");
				AnswerGridAdapter aAdapter = new AnswerGridAdapter(this.mContext, new ArrayList<Answer>());
				holder.grid_image.setAdapter(aAdapter);
			}
			
		}
	}

	/**
	 * Compares by reference and keeps the last match. It returns 0 when the item is not in data.
	 */
	private int getPosition(QuestionInfo c) {
		int position = 0;
		for (int i = 0, size = this.data.size(); i < size; i++) {
			if (c == this.data.get(i)) {
				position = i;
			}
		}
		return position;
	}

	private View getOptionView(ViewHolder holder, String sort, String tit,
			boolean IS, ItemList open) {
		// OptionView is built fresh for each bind and each option, and its selected style follows
		// the item's is_open flag.
		OptionView optionView = new OptionView(mContext);
		optionView.init(sort, tit);

		if (IS) {
			holder.result_lay.setVisibility(View.VISIBLE);
		}

		if (open.is_open) {
			optionView.setSelect();
		} else {
			optionView.setSelectNormal();
		}

		return optionView;
	}

	// 连词题................................................................
	private View getincludeView(ViewHolder holder,ArrayList<ItemList> ArrList, boolean IS) {
		// Each button has weight 1, so the buttons split the row width equally. Margins are 20
		// pixels and text size is 20 sp.
		LinearLayout linear = new LinearLayout(mContext);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < ArrList.size(); i++) {
			StringBuffer bu = new StringBuffer();
			ItemList item = ArrList.get(i);
			bu.append(item.question_item_content);
			String txt = bu.toString().replaceAll("<p>", "").replaceAll("</p>",
					"").replaceAll("<br/>", "");

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(20, 20, 20, 20);
			Button AddView = new Button(mContext);
			AddView.setFocusable(false);
			AddView.setGravity(Gravity.CENTER);
			AddView.setTextColor(this.mContext.getResources().getColor(
					R.color.black));
			AddView.setBackgroundColor(this.mContext.getResources().getColor(
					R.color.gray));
			AddView.setTextSize(20);

			AddView.setText(txt);
			AddView.setLayoutParams(params);
			linear.addView(AddView);

			// When IS is true the buttons keep their default black-on-gray look and only
			// result_lay is shown. Otherwise an item with is_open true is drawn white on blue.
			if (IS) {
				holder.result_lay.setVisibility(View.VISIBLE);
			} else {
				if (ArrList.get(i).is_open) {
					AddView.setTextColor(this.mContext.getResources().getColor(
							R.color.white));
					AddView.setBackgroundColor(this.mContext.getResources()
							.getColor(R.color.bg_blue));// 字体颜色设置
				} else {
					AddView.setTextColor(this.mContext.getResources().getColor(
							R.color.black));
					AddView.setBackgroundColor(this.mContext.getResources()
							.getColor(R.color.gray));
				}
			}
		}
		return linear;
	}

	// 将数字转换为相应的字母
	private char getSort(int id) {
		// Maps sort_no 0 to 5 to 'A' through 'F'. Any other value, including negatives, falls
		// through to 'G'.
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
	 * Orders items by sort_no in ascending order. Equal values return 0, and since
	 * Collections.sort is stable, ties keep their original order.
	 */
	Comparator comp = new Comparator() {
		public int compare(Object o1, Object o2) {
			int i = 0;
			ItemList p1 = (ItemList) o1;
			ItemList p2 = (ItemList) o2;
			if (p1.sort_no < p2.sort_no) {
				i = -1;
			} else if (p1.sort_no == p2.sort_no) {
				i = 0;
			} else if (p1.sort_no > p2.sort_no) {
				i = 1;
			}
			return i;
		}

	};

	class OnClick implements View.OnClickListener {
		QuestionInfo c;
		int position;

		public OnClick(QuestionInfo c, int position) {
			this.c = c;
			this.position = position;
		}

		/**
		 * The whole data list is passed along, with the clicked item's parentPosition and
		 * childPosition, so the analysis screen opens on that question.
		 */
		public void onClick(View view) {
			if (data != null) {
				QuestionData qData = new QuestionData();
				qData.activity_name = qExercise.activity_name;
				qData.list = data;
				qData.position = data.get(position).parentPosition;
				qData.childPosition = data.get(position).childPosition;
				qData.activity_status_id = qExercise.activity_status_id;
				qData.end_time = qExercise.end_time;
				intent = new Intent(mContext,AnalysisQuestionActivity.class);
				intent.putExtra("QuestionData", qData);
				intent.putExtra("level", level);
				intent.putExtra("qExercise", qExercise);
				// The "iswork" extra is added only when wrong_status_id equals this literal.
				// Otherwise the extra is missing entirely rather than set to false.
				if(wrong_status_id.equals("153001")){
					intent.putExtra("iswork", true);
				}
				mContext.startActivity(intent);
			}
		}
	}

	class OnClickSpecial implements View.OnClickListener {
		QuestionInfo c;
		int position;
		
		public OnClickSpecial(QuestionInfo c, int position) {
			this.c = c;
			this.position = position;
		}
		
		/**
		 * Sends sourceData instead of data, with childPosition fixed at 0, so the analysis screen
		 * opens on the parent's first child. No "iswork" extra is added here.
		 */
		public void onClick(View view){
			if (data != null) {
				QuestionData qData = new QuestionData();
				qData.activity_name = qExercise.activity_name;
				qData.list = sourceData;
				// The row position from data is used as an index into sourceData, so the two lists
				// must line up at that index.
				qData.position = sourceData.get(position).parentPosition;
				qData.childPosition = 0;
				qData.activity_status_id = qExercise.activity_status_id;
				qData.end_time = qExercise.end_time;
				intent = new Intent(mContext,AnalysisQuestionActivity.class);
				intent.putExtra("QuestionData", qData);
				intent.putExtra("qExercise", qExercise);
				intent.putExtra("level", level);
				mContext.startActivity(intent);
			}
		}
	}


	/**
	 * Holds the plain-row views. Views are looked up only at inflation and reused through the
	 * row's tag.
	 */
	class ViewHolder {
		RelativeLayout rich_relatice_view,preview_layout;
		ImageView rImage;
		RichText question_txt;
		RichText edit_view;
		TextView question_item_txt;
		LinearLayout All_layout;
		RelativeLayout relatice_view;
		GridView grid_image;
		ImageView gImage;
		LinearLayout analysis_note_linear;
		TextView note_txt;
		FrameLayout result_lay;
		
	}
	
	/**
	 * Stem-only rows use just the numbered question text.
	 */
	class MultipleViewHolder {
		RichText question_txt;
	}
	
	
}
