/*
 * Renders one row per Analyze entry, showing its 1-based position, knowledge name, a coloured
 * score-rate text and a nested grid of its questions. Tapping a grid cell finds the question's
 * index in the shared QuestionData, storing position and sometimes childPosition. For activity
 * status "135005" it opens AnalysisQuestionActivity directly. For any other status it starts
 * QuizTask, which fetches the quiz, flags answered options through CollectionsList, replaces
 * qData.list and opens AnswerMainActivity. All rows, click listeners and tasks read and write the
 * same qData object.
 */
package com.velrono.student.task.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.http.HttpConnection;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.task.activity.AnalysisQuestionActivity;
import com.velrono.student.task.base.Analyze;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.task.base.QuestionItem;
import com.velrono.student.task.view.MyGridView;
import com.velrono.student.util.JsonTools;
import com.velrono.student.work.activity.AnswerMainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnalyzeAdapter extends BaseAdapter{  
	private Activity mContext = null;  
    private ArrayList<Analyze> data;  
    /**
     * Shared by every row and click: click handlers write position and childPosition into it, and
     * QuizTask replaces its list before it is put into an Intent.
     */
    private QuestionData qData;
    /**
     * Prefix of the score-rate text; its length marks where the coloured number starts in the
     * zero-rate case.
     */
    String scoreRateLabel = "得分率: ";
    public AnalyzeAdapter(Activity ctx,ArrayList<Analyze> data,QuestionData qData){  
        this.mContext = ctx;  
        this.data = data;
        this.qData = qData;
    }  
  
    @Override  
    public int getCount() {  
        return data.size();  
    }  
  
    @Override  
    public Object getItem(int position) {
        return data.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
      
    @TargetApi(Build.VERSION_CODES.FROYO)  
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
        ViewHolder holder = null;  
        // A row view is inflated only when there is none to recycle; its child views are cached in
        // a ViewHolder tag so reused rows skip findViewById.
        if (convertView == null) {  
            convertView = LayoutInflater.from(mContext).inflate(R.layout.question_analyze_list_item, parent, false);  
            holder = new ViewHolder();  
            holder.class_txt = (TextView) convertView.findViewById(R.id.qAnalyze_txt);  
            holder.qAnalyze_scorerate_txt = (TextView) convertView.findViewById(R.id.qAnalyze_scorerate_txt);
            holder.qAnalyze_postion_txt = (TextView) convertView.findViewById(R.id.qAnalyze_postion_txt);
            holder.qAnalyze_grid = (MyGridView) convertView.findViewById(R.id.qAnalyze_grid);
            convertView.setTag(holder);  
        }else {  
            holder = (ViewHolder)convertView.getTag();  
        }  
        final Analyze analyze = data.get(position);
        holder.class_txt.setText(analyze.knowledge_name);
        holder.qAnalyze_postion_txt.setText((position+1)+".");
        // The rate arrives as a fraction string and is scaled and truncated toward zero: "0.756"
        // gives 75, so any rate below 0.01 also shows as 0.
        int knowledge_scorerate=(int) (100*Double.parseDouble(analyze.knowledge_scorerate));
        String str=scoreRateLabel+knowledge_scorerate+"%";
        SpannableStringBuilder builder =null;
        // A zero rate keeps the label black and paints "0%" red; every other rate is black
        // throughout.
        if(knowledge_scorerate==0)
        {
         builder=new SpannableStringBuilder(str);
         ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
         ForegroundColorSpan blackSpan=new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_blak_color));
         builder.setSpan(blackSpan, 0, scoreRateLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         builder.setSpan(redSpan, scoreRateLabel.length(), str.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else
        {
        	 builder=new SpannableStringBuilder(str);
             ForegroundColorSpan blackSpan=new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_blak_color));
             builder.setSpan(blackSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.qAnalyze_scorerate_txt.setText(builder);
        if(analyze.questionList!=null){
        	QuestionGridAdapter qAdapter = null;
        	// Status "135005" builds the grid with open=true, so every cell is coloured by
        	// correctness; other statuses use the open=false rule of QuestionGridAdapter.
        	if(qData.activity_status_id.equals("135005")){
        		qAdapter = new QuestionGridAdapter(mContext,analyze.questionList,true);
        	}else{
        		qAdapter = new QuestionGridAdapter(mContext,analyze.questionList,false);
        	}
        	holder.qAnalyze_grid.setAdapter(qAdapter);
        	// A fresh listener per bind captures this row's question list, so taps on a recycled
        	// grid resolve against the row now shown.
        	holder.qAnalyze_grid.setOnItemClickListener(new ItemClick(analyze.questionList));
        }
        return convertView;  
    }  
    
    /**
     * Maps a tapped grid cell back to its QuestionItem and sends the user to the screen that fits
     * the activity status.
     */
    class ItemClick implements AdapterView.OnItemClickListener{

    	private ArrayList<QuestionItem> questionLists;
    	
    	ItemClick(ArrayList<QuestionItem> questionLists){
    		this.questionLists = questionLists;
    	}
    	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			QuestionItem q = questionLists.get(position);
			if(q!=null){
				// Position is stored before either branch; for status "135005" it indexes the list
				// already in qData, while QuizTask computes it again after loading a new list.
				qData.position = getQuestionInfo(q);
				if(qData.activity_status_id.equals("135005")){
					Intent intent = new Intent(mContext,AnalysisQuestionActivity.class);
					intent.putExtra("QuestionData", qData);
					mContext.startActivity(intent);
				}else{
					// The loading dialog appears as soon as the task is constructed, before
					// execute runs.
					QuizTask qs = new QuizTask(mContext);
					qs.item = q;
					qs.execute(qData);
				}
			}
		}
    	
    }
    
   /**
    * Linear search by question_id; a composite's child not in the list itself gives its
    * composite's index, and its own index goes to qData.childPosition. It returns 0 both for a
    * match at index 0 and for no match, so an unknown question opens the first one. It also
    * returns 0 when the list is empty.
    */
   private int getQuestionInfo(QuestionItem q){
    	int size = qData.list.size();
    	int i = 0;
    	for(i=0;i<size;i++){
    		QuestionInfo qInfo = qData.list.get(i);
    		if(q.question_id.equals(qInfo.question_id)){
    			return i;
    		}
    	}
    	// Children are searched only when no top-level question matches; childPosition keeps its
    	// earlier value when the match is top-level or absent.
    	for(i=0;i<size;i++){
    		ArrayList<QuestionInfo> children = qData.list.get(i).child_question_list;
    		for(int j=0;j<children.size();j++){
    			if(q.question_id.equals(children.get(j).question_id)){
    				qData.childPosition = j;
    				return i;
    			}
    		}
    	}
    	return 0;
    }
   
   /**
    * Fetches the quiz for qData's quiz_id and activity_id on a background thread and, on success,
    * opens the answering screen at the tapped question.
    */
   class QuizTask extends AsyncTask<QuestionData, String, String>{

		Activity activity = null;
		BufferDialog dialog;
		/**
		 * Tapped question, set by the caller before execute so onPostExecute can find its index in
		 * the fetched list.
		 */
		QuestionItem item;
		
		public QuizTask(Activity activity){
			this.activity = activity;
			dialog = new BufferDialog(activity,"数据加载中......");
			dialog.show();
		}
		
		@Override
		protected String doInBackground(QuestionData... params) {
			DataConfig config = new DataConfig(activity);
			Map<String,String> map = new HashMap<String,String>();
			map.put("quiz_id", params[0].quiz_id);
			map.put("activity_id", params[0].activity_id);
			String parMap = JsonTools.toJson(map);
			HttpConnection http = new HttpConnection();
			// The request body is a JSON object of the two ids, sent with the user id from
			// DataConfig; the raw reply string, or null, goes to onPostExecute.
			return http.taskPost(activity, URLConfig.COMM_GET_QUIZ_URL, parMap, config.getUserId());
		}
		
		@Override
		protected void onPostExecute(String returns) {
			super.onPostExecute(returns);
			if(returns!=null){
				int returnCode = JsonUtil.getReturnCode(returns);
				// Return code 0 is success. 110000 shows the connection message, and any other
				// code shows the load-failure message. The dialog is dismissed on all three paths,
				// and on a null reply (no connection), which gets the connection message.
				if(returnCode==0){
					String str = JsonUtil.getReturnData(returns, "question_list");
					if(str!=null&&!str.equals("")){
			     		ArrayList<QuestionInfo> aData = new ArrayList<QuestionInfo>();
			     		// Gson builds the list from the question_list JSON; CollectionsList then
			     		// flags answered options before the list replaces qData.list.
			     		ArrayList<QuestionInfo> customList = new Gson().fromJson(str, new TypeToken<ArrayList<QuestionInfo>>(){}.getType());
			    		if(customList!=null){
			    			aData.addAll(CollectionsList(customList));
			    		}
			    		if(aData!=null){
			    			qData.list = aData;
			    			// The tapped question is looked up again in the list that is sent.
			    			qData.position = getQuestionInfo(item);
			    			// An empty fetched list makes the lookup return 0, and 0 < 0 fails, so
			    			// no screen opens; the dialog is still dismissed below.
			    			if(qData.position<aData.size()){
			    				Intent intent = new Intent(mContext,AnswerMainActivity.class);
			    				intent.putExtra("QuestionData", qData);
			    				mContext.startActivity(intent);
			    			}
			    		}
			     	}
					dialog.dismiss();
				}else if(returnCode==110000){
					dialog.dismiss();
					Toast.makeText(mContext, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				}else{
					dialog.dismiss();
					Toast.makeText(mContext, R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG).show();
				}
			}else{
				dialog.dismiss();
				Toast.makeText(mContext, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
   }
    
    /**
     * Caches one row's child views so getView binds them without repeated lookups.
     */
    class ViewHolder{  
        TextView class_txt,qAnalyze_scorerate_txt,qAnalyze_postion_txt;
        MyGridView qAnalyze_grid;
    }  
	
    /**
     * 标记学生已作答的选项
     */
    private ArrayList<QuestionInfo> CollectionsList(ArrayList<QuestionInfo> list){
		int size = list.size();
		for(int i=0;size>i;i++){
			QuestionInfo q = list.get(i);
			// Only types 108000 to 108002 inclusive are handled. Each option whose sort_no equals
			// any of the student's answers gets is_open set: answers 2 and 4 over options 1 to 4
			// flag options 2 and 4. Flags are only set, never cleared, and null options are
			// skipped.
			if(q.question_type>=108000&&q.question_type<=108002){
				if(q.item_list!=null&&q.student_answer!=null&&q.student_answer.user_answer_list!=null){
					int uSize = q.student_answer.user_answer_list.size();
				     int lSize = q.item_list.size();
				     for(int ui=0;ui<uSize;ui++){
				    	 Answer answer = q.student_answer.user_answer_list.get(ui);
				    	 for(int is=0;is<lSize;is++){
				    		 ItemList item = q.item_list.get(is);
				    		 if(item!=null){
				    			 if(answer.sort_no==item.sort_no){
				    				 item.is_open = true;
				    			 }
				    		 }
				    	 }
				     }
				}
			}
		}
		 // The same list object is returned, with its items changed in place.
		 return list;
	 }
  
}
