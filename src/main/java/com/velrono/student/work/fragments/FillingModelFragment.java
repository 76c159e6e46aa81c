/*
 * Shows a fill-in-the-blank question as HTML in a RichText view, where each blank is a link whose
 * encoded href holds a JSON object with num and answer. Tapping a blank opens an answer editor
 * prefilled from that JSON. Saving rewrites that link in the stored HTML and records the answer in
 * aList. A later call to the String overload of onFragmentResume parses the rewritten HTML back
 * into answers and submits them, but only while init is set. Taps are accepted only when ONPEN,
 * set by the container through the boolean overload, and OPEN, false while the editor is showing,
 * are both true.
 */
package com.velrono.student.work.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import velrono.com.base.AddAnswer;
import velrono.com.base.AddUserAnswer;
import velrono.com.base.Answer;
import velrono.com.base.QuestionInfo;
import velrono.com.base.RichBase;
import velrono.com.base.StudentAnswerBase;
import velrono.com.interfaceimpl.BaseFargment;
import velrono.com.utils.JsonUtil;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.util.JsonTools;
import com.velrono.student.work.util.AddAnswerTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空题页面
 *
 */
public class FillingModelFragment extends BaseFargment {

	RichText textView;
	
	/**
	 * Holds the num of the blank being edited; it is set on tap and read when the answer is saved.
	 */
	private String ids;//临时题目下标
	private  QuestionInfo q;
	private int position;
	private EditText edit_answer;
	private RelativeLayout answer_layout;
	private TextView  exit_bu, add_bu;
	/**
	 * q must be non-null, because onCreateView and getFargmentType read it.
	 */
	public FillingModelFragment(QuestionInfo q,int position) {
		this.q = q;
		this.position = position;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	int Width =0;
	int id = 1;
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		WindowManager wm = getActivity().getWindowManager();
	    Width = wm.getDefaultDisplay().getWidth();
	    // Starts empty each time the view is built, so it lists only the blanks saved since then.
	    aList = new ArrayList<RichBase>();
	    vg =   (ViewGroup) inflater.inflate(R.layout.filling_model_fragment, container, false);
	    
		edit_answer = (EditText)vg.findViewById(R.id.edit_answer);
		answer_layout = (RelativeLayout)vg.findViewById(R.id.answer_layout);
		exit_bu = (TextView)vg.findViewById(R.id.exit_bu);
		exit_bu.setOnClickListener(click);
		add_bu = (TextView)vg.findViewById(R.id.add_bu);
		add_bu.setOnClickListener(click); 
		textView =   (RichText)vg.findViewById(R.id.text);
		
		
		DisplayMetrics dm = new DisplayMetrics();    
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int mScreenWidth = dm.widthPixels;
		int mScreenHeight = dm.heightPixels;
		// Passes the full screen size to RichText for its layout.
		textView.setViewLouayt(mScreenWidth, mScreenHeight);

		// Stays null when the question has no student answer, and that null is passed on to
		// getVerificationData.
		ArrayList<Answer> user_answer_list = null;
		student_answer = q.student_answer;
		 if(student_answer!=null){
			 user_answer_list = student_answer.user_answer_list;
		 }
		// Prefixes the question number, so number 3 with content "x" gives "3. x"; earlier answers
		// go along with it.
		url =textView.getVerificationData(""+q.question_number+". "+q.question_content, user_answer_list);
		// Removes every "<p>" and "<br/>" so the content renders without those breaks.
		url = url.replaceAll("<p>", "");
		url = url.replaceAll("<br/>", "");
		textView.setRichText(url);
		textView.setOnUrlClickListener(new RichText.OnUrlClickListener() {
			@Override
			public void onUrlClicked( List<String>  imageUrls,int position) {
				if(ONPEN&&OPEN){
					String  href = URLConfig.DecoderUTF8(imageUrls.get(position));
					// The decoded href carries a JSON object running from its first "{" to the
					// next "}", with answer and num fields; a link without it is no blank.
					int stat = href.indexOf("{");
					if(stat > -1){
						OPEN = false;
						// The end index is the first "}" after the "{", and end+1 keeps that brace
						// in the substring.
						int end = href.indexOf("}", stat);
						String json=href.substring(stat,end+1);
						String answer=JsonUtil.getReturnData(json, "answer");
						ids=JsonUtil.getReturnData(json, "num");
						edit_answer.setText(answer);
						answer_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		return vg;
	}
	/**
	 * Serializes one blank as JSON with num i and answer txt; for example "2" and "cat" give num
	 * "2", answer "cat".
	 */
	public   String parData(String i,String txt){
		Gson gson = new Gson();
		RichBase r = new RichBase();
		r.num =i;;
		r.answer = txt;
		return  gson.toJson(r);
	}
	/**
	 * Walks the <a>...</a> links from index stat and compares each link's num with id. On a match
	 * it returns url with that whole link replaced by one carrying jText, showing txt or "_____"
	 * when txt is empty. A link without "{" is passed over.
	 */
	private String indexofs(String url,int stat,String id ,String txt,String jText){
			String  data = "";
			int start=url.indexOf("<a",stat);
			int end=url.indexOf("</a>",stat);
			// Requires a link at or after stat; otherwise indexOf gives -1 and substring throws.
			String json=url.substring(start, end+4);
			// Decodes the whole link markup, not only its href, before searching it for "{".
			String href = URLConfig.DecoderUTF8(json);
			int stat2 = href.indexOf("{");
			if(stat2 > -1){
				int end2 = href.indexOf("}", stat2);
				String json2=href.substring(stat2,end2+1);
				String num = JsonTools.getReturnData(json2, "num");
				if(num.equals(id)){
					StringBuffer sb = new StringBuffer();
					int start3=url.indexOf("<a",stat);
					int ends2=url.indexOf("</a>",stat);
					String str3 = url.substring(0, start3);
					sb.append(str3);
					// Puts the encoded JSON into the href path, so later decoding here and in
					// getAnswerList finds the "{" again.
					sb.append("<a href=\"http://www.sample-school.example/"+jText+"/\" >");
					if(txt.length()>0){
						sb.append(txt);
					}else{
						sb.append("_____");
					}
					sb.append("</a>");
					String str2 = url.substring(ends2+4, url.length());
					sb.append(str2);
					data = sb.toString();
				}else{
					// Moves past this link's "</a>", which means one recursive call for each link
					// before the match.
					data = indexofs(url, end+4, id, txt,jText);
				}
			}else{
				data = indexofs(url, end+4, id, txt,jText);
			}
			return data;
	}
	View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exit_bu:
				// Closes the editor without touching url or aList and lets taps through again.
				OPEN = true;
				answer_layout.setVisibility(View.GONE);
				break;
			case R.id.add_bu:
				text=edit_answer.getText().toString();
				// Encodes the JSON for ids and the typed text, which becomes the replacement
				// link's href.
				String jTEXT = parData(ids, text);
				String href = URLConfig.EncoderUTF8(jTEXT);
				urls = indexofs(url, 0, ids, text,href);
				boolean ins = false;
				if(aList!=null){
					int size = aList.size();
					// There is no break, so every entry with this num is updated; if none matched,
					// a new entry is appended.
					for(int i = 0;i<size;i++){
						RichBase b = aList.get(i);
						if(b.num.equals(ids)){
							b.answer = text;
							ins =true;
						}
					}
					if(!ins){
						RichBase b = new RichBase();
						b.num = ids;
						b.answer = text;
						aList.add(b);
					}
				}
				// Keeps the rewritten HTML as the new base, so the next save starts from this
				// answer.
				url=urls;
				textView.setRichText(urls);
				OPEN = true;
				// Marks an unsent change for onFragmentResume to submit.
				init = true;
				answer_layout.setVisibility(View.GONE);
				break;
			}
		}
	};
	public StudentAnswerBase student_answer;
	private ArrayList<RichBase> aList;
	private String  urls;
	private String  url;
	boolean  init=false;
	/**
	 * Builds one Answer per link whose decoded href contains "{". num "2" gives sort_no 2, and a
	 * non-numeric num throws NumberFormatException.
	 */
	public static ArrayList<Answer> getAnswerList(String txt) {
		ArrayList<Answer> list = new ArrayList<Answer>();
		// Html.fromHtml turns each link into a URLSpan, and getSpans over the full text collects
		// them.
		Spanned spanned= Html.fromHtml(txt);  
		String text1 = spanned.toString();
		SpannableStringBuilder spannableStringBuilder;
		if (spanned instanceof SpannableStringBuilder) {    
		    spannableStringBuilder = (SpannableStringBuilder) spanned;    
		} else {    
		    spannableStringBuilder = new SpannableStringBuilder(spanned);    
		}    
		URLSpan[] uRLSpans = spannableStringBuilder.getSpans(0, text1.length(), URLSpan.class);  
		Gson gson = new Gson();
		for(URLSpan span:uRLSpans) {
			// getURL returns the link's href, which is decoded before it is searched for the JSON
			// object.
			String  href = URLConfig.DecoderUTF8(span.getURL());
			int stat2 = href.indexOf("{");
			if(stat2 > -1){
			int end2 = href.indexOf("}", stat2);
				String json2=href.substring(stat2,end2+1);
				Answer a = new Answer();
				RichBase r= gson.fromJson(json2, RichBase.class);
				a.sort_no = Integer.parseInt(r.num);
				a.answer_content = r.answer;
				list.add(a);
			}
		}
		return list;
	}
	private ArrayList<EditText> eList;// 存放文本框的集合
	private ViewGroup vg;
	private static int eWidth = 0;
	private LinearLayout eView;
	private String text;

	public ArrayList<EditText> geteList() {
		return eList;
	}

	public void seteList(ArrayList<EditText> eList) {
		this.eList = eList;
	}

	// 判断用户是否有进行输入操作
	class TextWatchers implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			edit_answer.getText().toString().length();
			init =true;
		}

	}

	class WidgetView {
		public int id = 0;
		public String txt;
	}

	private boolean is = false;
	@Override
	public int getFargmentType() {
		super.getFargmentType();
		// The fragment type is the question's own type.
		return this.q.question_type;
	}
	
	
	@Override
	public boolean onFragmentResume(Activity container, String... question) {
		super.onFragmentResume(container, question);
		//提交答案
		if(init){
			DataConfig config = new DataConfig(container);
			AddAnswer add=new AddAnswer();
			add.activity_id=question[0];
			add.quiz_id=question[1];
			/** 学生ID **/
			add.user_id = config.getUserId();
			add.question_list=new ArrayList<AddUserAnswer>();
			AddUserAnswer uAdd=new AddUserAnswer();
			uAdd.question_id=q.question_id;
			uAdd.question_type=q.question_type;
			// Answers are parsed from urls, which is the HTML as of the last save.
			uAdd.user_answer_list=getAnswerList(urls);
			add.question_list.add(uAdd);
			AddAnswerTask task=new AddAnswerTask(container);
			task.execute(add);
			// Cleared after the task starts, so the same change is not sent again on the next
			// resume.
			init = false;
		}
		return true;
	}
	
	/**
	 * False until the container passes true through the boolean overload, which blocks taps on
	 * blanks until then.
	 */
	boolean ONPEN = false;
	@Override
	public  boolean onFragmentResume(Activity container, boolean isOpen) {
		this.ONPEN = isOpen;
		return super.onFragmentResume(container, isOpen);
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the reference to the text-field list when the fragment is destroyed.
		eList = null;
	}


	/**
	 * True while no answer editor is showing; a tap on a blank sets it false, and exit or save
	 * sets it back.
	 */
	boolean OPEN=true;
}
