/*
 * Shows the analysis of one question: its stem, its options or the student's answers, and its
 * note. onCreate takes the QuestionInfo from the intent, and initView binds the views and hides
 * analysis_work_btn and both paging buttons. initData then passes that question to swView, which
 * picks a rendering by question_type. The fill-in type goes into the EditTextView and every other
 * type into the RichText. Option types then build rows in All_layout, the fill-in type fills its
 * edit boxes, and any other type shows a free-text answer block. The list, position and data
 * fields feed paging and the status check; position starts at 0.
 */
package com.velrono.student.task.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.task.adapter.AnswerGridAdapter;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.work.view.EditTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 题目解析页面
 */
public class SinleAnalysisQuestionActivity extends BaseActivity {
	private Intent intent;
	private QuestionInfo q;
	private QuestionData data;
	private ArrayList<QuestionInfo> list;
	private TextView qitem,qSize,question_type;
	private ImageView gImage;
	private RelativeLayout analysis_relatice_view;
	private TextView analysis_item_txt;
	private TextView analysis_note_txt;
	private RichText analysis_web;
	private TextView top_txt;
	private ImageView top_left;
	/**
	 * Zero-based index into list; the qitem label shows position + 1, so index 0 reads as 1.
	 */
	private int position;
	private LinearLayout All_layout;
	private LinearLayout analysis_note_linear;
	private GridView analysis_grid_image;
	private EditTextView edit_view;
	private ArrayList<Answer> aList;
	private AnswerGridAdapter aAdapter;
	private TextView analysis_pgdn;
	private TextView analysis_pgup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis_layout);
		intent = this.getIntent();
		q = (QuestionInfo) intent.getSerializableExtra("QuestionInfo");
		initView();
		initData();
	}
	/**
	 * Orders ItemList entries by ascending sort_no, so options appear in sort order whatever order
	 * the server sent. Entries with equal sort_no keep their relative order, because
	 * Collections.sort is stable.
	 */
	Comparator comp = new Comparator() {
		@Override
		public int compare(Object arg0, Object arg1) {
			ItemList p1 = (ItemList) arg0;    // 强制转化    
	        ItemList p2 = (ItemList) arg1; 
			int flag=0;    
	        if(p1.sort_no<p2.sort_no){    
	            flag = -1;    
	        }else if(p1.sort_no==p2.sort_no){    
	            flag = 0;    
	        }else{  
	            flag = 1;    
	        }    
	        return flag;    
		}
	};
	@SuppressWarnings("deprecation")
	public void initView(){
		super.initView();
		question_type = (TextView) this.findViewById(R.id.question_type);
		gImage = (ImageView) this.findViewById(R.id.gImage);
		qitem =(TextView) this.findViewById(R.id.qitem);
		qitem.setText((position+1)+"");
		qSize =(TextView) this.findViewById(R.id.qSize);
		// list is read only when non-null; otherwise qSize and question_type keep their layout
		// text.
		if(list!=null){
			qSize.setText("/"+list.size());
			question_type.setText(getQuestionName(list.get(position).question_type));
		}
		top_left = (ImageView) this.findViewById(R.id.top_left);
		top_left.setOnClickListener(OnClick);
		top_txt = (TextView) this.findViewById(R.id.top_txt);
		top_txt.setText("题目解析");
		// 单题解析没有攻关
		findViewById(R.id.analysis_work_btn).setVisibility(View.GONE);

		analysis_relatice_view = (RelativeLayout) this
				.findViewById(R.id.analysis_relatice_view);
		analysis_item_txt = (TextView) this.findViewById(R.id.analysis_item_txt);
		All_layout = (LinearLayout)this.findViewById(R.id.All_layout);
		analysis_web=(RichText)this.findViewById(R.id.analysis_web);
		analysis_note_txt = (TextView)this.findViewById(R.id.analysis_note_txt);
		analysis_pgdn = (TextView)this.findViewById(R.id.analysis_pgdn);
		// Both paging buttons are hidden, so the single question passed in is the only one
		// displayed.
		analysis_pgdn.setVisibility(View.GONE);
		analysis_pgup = (TextView) this.findViewById(R.id.analysis_pgup);
		analysis_pgup.setVisibility(View.GONE);
		analysis_grid_image=(GridView)this.findViewById(R.id.analysis_grid_image);
		analysis_note_linear = (LinearLayout)this.findViewById(R.id.analysis_note_linear);
		edit_view = (EditTextView) this.findViewById(R.id.edit_view);
	}

	private void initData(){
		swView(q);
	}
	@SuppressLint("ResourceAsColor")
	private void swView(QuestionInfo c){
		// The fill-in type (108003) is rendered through EditTextView so that tiankong can later
		// fill the EditText list it exposes; every other type goes to the RichText view.
		if(c.question_type!=108003){
			edit_view.removeAllViews();
			edit_view.setVisibility(View.GONE);
			analysis_web.setVisibility(View.VISIBLE);
			// Only opening <p> tags are stripped; closing tags still reach setRichText.
			String html = c.question_content.replaceAll("<p>", "");					//去掉P 标签
			analysis_web.setRichText(html);
		}else{
			edit_view.removeAllViews();
	        WindowManager wm = this.getWindowManager();  
	        @SuppressWarnings("deprecation")
			int Width = wm.getDefaultDisplay().getWidth();
			edit_view.setViewWidth(Width);
			// Prefixes the stem with its one-based number, e.g. position 0 gives "1. ".
			edit_view.setAddView((position+1) + ". " + c.question_content,null);
			edit_view.setEditFocusable(false);
			edit_view.setVisibility(View.VISIBLE);
			analysis_web.setVisibility(View.GONE);
		}
		analysis_note_linear.setVisibility(View.VISIBLE);
		// Cleared before the type branches, so a note from an earlier question cannot remain when
		// question_note is null.
		analysis_note_txt.setText("");						//重置UI数据
		// Codes 108000 and 108001 (single and multiple choice per getQuestionName) share the
		// lettered option rows; 108002 below uses the same rows without letters.
		if(c.question_type<108002&&c.question_type>=108000){			//选择题
			All_layout.removeAllViews();
			xuanzti(c);
			All_layout.setVisibility(View.VISIBLE);
			analysis_relatice_view.setVisibility(View.GONE);
		}else if(c.question_type==108002){					//判断
			All_layout.removeAllViews();
			panduan(c);
			All_layout.setVisibility(View.VISIBLE);
			analysis_relatice_view.setVisibility(View.GONE);
		}else if(c.question_type==108003){
			if(data==null||data.activity_status_id.equals("135005")){			//结束，或不属于作业的单题
				analysis_note_txt.setVisibility(View.VISIBLE);
			}else{
				analysis_note_linear.setVisibility(View.GONE);
			}
			tiankong(c);			//填空
			All_layout.setVisibility(View.GONE);
			analysis_relatice_view.setVisibility(View.GONE);
		}else {
			if(data==null||data.activity_status_id.equals("135005")){			//结束，或不属于作业的单题
				analysis_note_txt.setVisibility(View.VISIBLE);
			}else{
				analysis_note_linear.setVisibility(View.GONE);
			}
			jianda(c);			//简答
			All_layout.setVisibility(View.GONE);
			analysis_relatice_view.setVisibility(View.VISIBLE);
		}
		
		if(c.question_note!=null){
			analysis_note_txt.setText(Html.fromHtml(c.question_note));
		}
	}
	/**
	 * 获取问题类型
	 * @param id
	 * @return
	 */
	private String getQuestionName(int id){
		// Unknown ids fall to the default, so any code outside 108000 to 108004 is labelled as the
		// composite type.
		String str ="";
		switch (id) {
		case 108000:
			str = "单选题";
			break;
		case 108001:
			str = "多选题";
			break;
		case 108002:
			str = "判断题";
			break;
		case 108003:
			str = "填空题";
			break;
		case 108004:
			str = "做答题";
			break;
		default:
			str = "综合题";
			break;
		}
		return str;
	}
	/**
	 * 选择题
	 * @param c
	 */
	private void xuanzti(QuestionInfo c) {
		if(c.item_list != null){
			// Sorting changes c.item_list in place, and rows are then added in sorted order; e.g.
			// sort_no 2 gets the prefix "C.".
			Collections.sort(c.item_list, comp);
			int size = c.item_list.size();
			for (int i = 0; i < size; i++) {
				StringBuffer bu = new StringBuffer();
				ItemList item = c.item_list.get(i);
				bu.append("     ");
				bu.append(getSort(item.sort_no));
				bu.append(".");
				// Html.fromHtml returns styled text, but appending it to a StringBuffer keeps only
				// its characters, so the row shows plain text without markup.
				bu.append(Html.fromHtml(item.question_item_content));			//html解析
				All_layout.addView(getincludeView(bu.toString(),item));
			}
		}
	}
	/**
	 * 判断题
	 * @param c
	 */
	private void panduan(QuestionInfo c) {
		if(c.item_list != null){
			Collections.sort(c.item_list, comp);
			int size = c.item_list.size();
			for (int i = 0; i < size; i++) {
				StringBuffer bu = new StringBuffer();
				ItemList item = c.item_list.get(i);
				bu.append("     ");
				bu.append(Html.fromHtml(item.question_item_content));			//html解析
				All_layout.addView(getincludeView(bu.toString(),item));
			}
		}
	}
	/**
	 * 填空题
	 * @param c
	 */
	private void tiankong(QuestionInfo c) {
		// Copies the student's answers into the edit boxes by index. eList must already be built
		// by setAddView in swView, which runs first, and must hold at least as many boxes as
		// user_answer_list has entries.
		if(c.student_answer!=null){
			ArrayList<EditText> eList = edit_view.geteList();
			ArrayList<Answer> list = c.student_answer.user_answer_list;
			if(list!=null){
				int size = list.size();
				for (int i = 0; i < size; i++) {
					EditText t = eList.get(i);
					t.setText(list.get(i).answer_content);
				}
			}
		}
	}
	/**
	 * 简答题
	 * @param c
	 */
	@SuppressLint("ResourceAsColor")
	private void jianda(QuestionInfo c) {
		// Reset first so the answer text from a previously shown question does not linger.
		analysis_item_txt.setText("");
		boolean flag = false;
		if(c.student_answer!=null){					//简答自定义返回选项状态
			ArrayList<Answer> list = c.student_answer.user_answer_list;
			if(list!=null){
				// With exactly one answer only the text and flag are set; the icon, grid and
				// background keep their earlier state.
				if(list.size()==1){
					Answer a = list.get(0);
					if(a!=null){
						analysis_item_txt.setText(list.get(0).answer_content);
						flag = a.is_right;
					}
				}else{
					// Two or more answers, or an empty list: the first answer's text is shown and
					// the rest go into aList for the grid. flag ends as the is_right of the last
					// entry, e.g. true, false, true gives true and a correct background; an empty
					// list leaves flag false.
					Answer a = list.size()>0?list.get(0):null;
					if(a!=null){
						analysis_item_txt.setText(list.get(0).answer_content);
						flag = a.is_right;
					}
					if(aList ==null)aList = new ArrayList<Answer>();
					aList.clear();
					for (int i = 0; i < list.size(); i++) {
						if(i!=0){
							aList.add(list.get(i));
						}
						flag = list.get(i).is_right;
					}
					// The adapter is created once and bound to aList; later calls refill that same
					// list and invalidate the adapter.
					if(aAdapter==null){
						aAdapter = new AnswerGridAdapter(this, aList);
						analysis_grid_image.setAdapter(aAdapter);
					}else{
						aAdapter.notifyDataSetInvalidated();
					}
					gImage.setVisibility(View.VISIBLE);
					if(flag){
						analysis_relatice_view.setBackgroundResource(R.drawable.correct_shape);
						gImage.setBackgroundResource(R.drawable.correct_image);
					}else{
						analysis_relatice_view.setBackgroundResource(R.drawable.error_shape);
						gImage.setBackgroundResource(R.drawable.error_image);
					}
				}
			}else{
				gImage.setVisibility(View.GONE);
				analysis_relatice_view.setBackgroundResource(R.drawable.task_preview_layout_shape);
			}
		}else{
			// With no student answer the grid list is emptied and the answer text stays blank.
			if(aList!=null)aList.clear();
			if(aAdapter!=null){
				aAdapter.notifyDataSetInvalidated();
			}
		}
	}
	/**
	 * 答案选项
	 * @param text
	 * @param open
	 * @return
	 */
	@SuppressLint("ResourceAsColor")
	private View getincludeView(String text,ItemList open) {
		// Each row is a RelativeLayout placed inside All_layout, which is a LinearLayout. That is
		// why the row takes LinearLayout.LayoutParams while its children take RelativeLayout
		// params.
		RelativeLayout linear = new RelativeLayout(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	//布局参数
		p.setMargins(10, 5, 10, 5);					
		linear.setLayoutParams(p);
		linear.setMinimumHeight(getResources().getInteger(R.integer.quest_list_item_height));
		TextView AddView = new TextView(this);
		RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);					
		tp.setMargins(10, 2, 10, 2);					
		AddView.setLayoutParams(tp);
		AddView.setPadding(15, 5, 0, 5);
		AddView.setGravity(Gravity.CENTER_VERTICAL);
		AddView.setTextColor(getResources().getColor(R.color.app_main_txt_color));
		AddView.setTextSize(20f);
		AddView.setText(text);
		
		linear.addView(AddView);
		ImageView imView = new ImageView(this);
		RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);	//布局参数
		ip.setMargins(5, 10, 10, 5);
		ip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);					//居右
		imView.setLayoutParams(ip);
		// An is_right option gets the correct icon and highlight, an option with is_open set but
		// not is_right gets the error icon, and any other option gets only the plain background.
		if(open.is_right){
			ip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);					//居右
			imView.setImageResource(R.drawable.correct_image);
			linear.addView(imView);
			linear.setBackgroundResource(R.drawable.task_preview_layout2_shape);
		}else if(open.is_open) {
			imView.setImageResource(R.drawable.error_image);
			linear.addView(imView);
			linear.setBackgroundResource(R.drawable.task_preview_layout5_shape);
		}else{
			linear.setBackgroundResource(R.drawable.task_preview_layout_shape);
		}
		return linear;
	}
	/**
	 * 答案选项
	 * @param id
	 * @return
	 */
	private char getSort(int id) {
		// Maps sort_no 0 to 5 onto A to F; any other value, including negatives, yields G.
		char  s = 'G';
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
	 * 点击事件
	 */
	View.OnClickListener OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.analysis_pgup:
				// Moves only within 0 to list.size() - 1, then refreshes the number, type label
				// and content through swView; the pgdn case mirrors this upward.
				if((position-1)>-1){
					position-=1;
					qitem.setText((position+1)+"");
					question_type.setText(getQuestionName(list.get(position).question_type));
					swView(list.get(position));
				}
				break;
			case R.id.analysis_pgdn: {
				int size = list.size();
				if((position+1)<size){
					position+=1;
					qitem.setText((position+1)+"");
					question_type.setText(getQuestionName(list.get(position).question_type));
					swView(list.get(position));
				}
				break;
			}
			case R.id.top_left:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onPause() {			//暂停
		super.onPause();
		int sdkInt = Build.VERSION.SDK_INT;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
}
