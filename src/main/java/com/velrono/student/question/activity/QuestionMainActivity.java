/*
 * Runs a practice session over a list of knowledge points passed in the intent, one point at a
 * time. For each point, GetIntelligentTask asks the server for question ids, SelectTask fetches
 * those questions, and initData builds one page per question and shows the page at position. The
 * submit button asks the current page to check its answer, and the next button stores whether it
 * was right in booList and moves on. After a point's last question the right count decides whether
 * the point passed, in which case ModifyquizHandlectTask reports it before the next point loads; a
 * failed point is skipped, and the activity finishes after the last point. The shared dialog,
 * position, currentQuizPos and knowledge_id fields carry state between these asynchronous steps,
 * which run one after another through their onPostExecute callbacks.
 */
package com.velrono.student.question.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.base.AddUserAnswer;
import velrono.com.base.DataBate;
import velrono.com.base.MapBase;
import velrono.com.base.QuestionInfo;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseFargment;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.interfaces.BaseFragentActivity;
import com.velrono.student.question.base.ConditionInfo;
import com.velrono.student.question.base.IntelligentQuestion;
import com.velrono.student.question.base.Myknowledge;
import com.velrono.student.question.fragments.QuestionSingleModelFragment;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.util.JsonTools;
import com.velrono.student.work.fragments.ShortAnswerFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionMainActivity extends BaseFragentActivity {
	private ShortAnswerFragment ShortAnswerFragment;
	private  TextView work_pgup,work_pgdn;
    private  ImageView top_left;
	private  TextView top_txt;
    private FragmentManager fragmentManager;
    private BaseFargment fragment;
    private FragmentTransaction transaction;
    private Intent intent;
    /**
     * Passed to each page that swFargment builds; it starts true and no shown line sets it to
     * false.
     */
    private boolean is=true;
    private QuestionData data;
    //当前子测验的题目数
    private  int size=0;
	//用户作答集合
    public ArrayList<AddUserAnswer> qList;
	DataConfig config;
	/**
	 * One loading dialog shared by the tasks: SelectTask and GetIntelligentTask show it in their
	 * constructors, ModifyquizHandlectTask only when flags is true, and initData or a failure
	 * branch dismisses it.
	 */
	BufferDialog dialog;
	RelativeLayout date_layout;
	//保存切换页面的位置
	private int position;
	/**
	 * One entry per question of the current knowledge point, false until the next button stores
	 * that page's result at its index; initData resets it for each point.
	 */
	List<Boolean> booList;
	ArrayList<QuestionInfo> questionData;
	Gson gson;
	/**
	 * Pages of the current knowledge point, index-aligned with questionData and booList; initData
	 * rebuilds it for each new point.
	 */
	private ArrayList<BaseFargment> fList;
	private QuestionInfo q;
	String activity_id;
	String quiz_id;
	String knowledge_id;
	//用户的级别
	String level;
	/**
	 * Knowledge ids taken from quiznohandlelist in list order; currentQuizPos indexes into this
	 * list.
	 */
	List<String> kList;
	//当前子测验的题目个数
	int customSize;
	//题目数不超过此值时需要全部答对
	int smalSize=3;
	/**
	 * Size of kList; currentQuizPos reaching this value means every point has been tried.
	 */
	int knowledgeCount;
	//当前知识点的位置
	int currentQuizPos=0;
	private String quiznohandlelist;
	/**
	 * Counts passed points; after the last point it is compared with knowledgeCount to pick the
	 * closing message.
	 */
	int rightCount=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are built again below from the intent, so the system restores none of the old
		// ones (they have no empty constructor).
		super.onCreate(null);
		setContentView(R.layout.activity_answermain);
		date_layout=(RelativeLayout) findViewById(R.id.date_layout);
		date_layout.setVisibility(View.GONE);
		qList=new ArrayList<AddUserAnswer>();
		dialog=new BufferDialog(QuestionMainActivity.this,"数据加载中......");
		dialog.show();
		/**主布局视图管理器*/
		fragmentManager=getSupportFragmentManager();
		/**初始化X集合*/
		fList=new ArrayList<BaseFargment>();
        intent=getIntent();
        
        // QuestionData supplies the activity and quiz ids, the title and the first page index, and
        // is read at once without a null check, so callers must put this extra.
        data=(QuestionData) intent.getSerializableExtra("QuestionData");
        level=intent.getStringExtra("level");
        quiznohandlelist=intent.getStringExtra("quiznohandlelist");
        quiz_id=data.quiz_id;
        activity_id=data.activity_id;
        if(!(data.activity_status_id.equals("135001"))){
        	is=true;
        }
        gson=new Gson();
        position=data.position;
        booList=new ArrayList<Boolean>();
        config=new DataConfig(QuestionMainActivity.this);
        initView();
        // The list arrives as a JSON array of knowledge objects; only their knowledge_id values
        // are kept, and with an empty list no fetch is started.
        ArrayList<Myknowledge> knowledgeList=new Gson().fromJson(quiznohandlelist, new TypeToken<ArrayList<Myknowledge>>(){}.getType());
        int knosize=knowledgeList.size();
        if(knosize>0){
        kList=new ArrayList<String>();
        for (int i = 0; i < knosize; i++) {
        	kList.add(knowledgeList.get(i).knowledge_id);
		}
        // Work starts at the first point (currentQuizPos is 0); later points are reached from the
        // next button or from a failed fetch.
        knowledge_id=kList.get(currentQuizPos);
         knowledgeCount=kList.size();
        GetIntelligentTask getIntelligentTask= new GetIntelligentTask(QuestionMainActivity.this, knowledge_id);
        getIntelligentTask.execute();
        }
	}
	@Override
	public void initView() {
		super.initView();
		top_left=(ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(click);
		top_txt=(TextView) findViewById(R.id.top_txt);
		top_txt.setText(data.activity_name);
		/**点击提交*/
	      work_pgup=(TextView) findViewById(R.id.work_pgup);
	      work_pgup.setOnClickListener(click);
	      work_pgup.setText("提交");
	      /**点击进入下一题*/
	      work_pgdn=(TextView) findViewById(R.id.work_pgdn);
	      work_pgdn.setOnClickListener(click);
	      work_pgup.setVisibility(View.VISIBLE);
		  work_pgdn.setVisibility(View.GONE);
	}
    
	/**
	 * Called from SelectTask once questionData holds the new point's questions. It builds one page
	 * per question, marks every result false, then swaps the shown page to the page at position,
	 * which is 0 after a point change and the intent's position on the first load.
	 */
	private void initData() {
		if(questionData!=null){
		    size=questionData.size();
		    fList.clear();
		    booList.clear();
		 for (int i = 0; i < size; i++) {
			 QuestionInfo qInfo=questionData.get(i);
			 BaseFargment f=swFargment(qInfo, i); 
			 fList.add(f);
			 
		 }	 
		 for (int i = 0; i < size; i++) {
			 booList.add(false);
		 }
		 BaseFargment last=getFragment();// 上一个知识点的最后一题，换题时隐藏
		 // setFragment runs before switchContent so that last keeps the old page while getFragment
		 // returns the new one.
		 setFragment(fList.get(position));
		 switchContent(last, getFragment());
		 // Closes the dialog shown by the fetching task and returns the buttons to submit mode.
		 dialog.dismiss();
		 work_pgup.setVisibility(View.VISIBLE);
		 work_pgdn.setVisibility(View.GONE);
		}
	}
	
	 /**
	  * Both branches build the same single-choice page, so question types other than 108000 also
	  * get QuestionSingleModelFragment; p is the page's index in fList.
	  */
	 private BaseFargment swFargment(QuestionInfo q,int p) {
			BaseFargment aFargment;
			switch (q.question_type) {
			case 108000:
				aFargment = new QuestionSingleModelFragment(q,p,is);//选择
				break;
			default:
			
				aFargment = new QuestionSingleModelFragment(q,p,is);
				break;
			}
			return  aFargment;
	}
	/**控制页面进行切换和回滚的按钮制点击监听事件*/
	View.OnClickListener click=new View.OnClickListener() {
  		@Override
  		public void onClick(View view) {
  			switch (view.getId()) {
  			//退出按钮
  				case R.id.top_left:
  					// The back arrow asks for confirmation; only the positive button finishes, the
  					// negative one just closes the dialog.
  					AlertDialog.Builder builer=new AlertDialog.Builder(QuestionMainActivity.this);
  					builer.setTitle(R.string.exit_title);
  					builer.setMessage(R.string.exit_txt);
  					builer.setPositiveButton(R.string.btn_exit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							finish();
						}
					});
				  	builer.setNegativeButton(R.string.hint_system_cancel,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
						}
					});
				  	AlertDialog dialogs=builer.create();
				  	dialogs.show();
  					break;
  			 //提交
  				case R.id.work_pgup:
  					 // Submitting swaps the buttons so the next button appears; the page gets the
  					 // activity and quiz ids in srts, and its returned value is not used here.
  					 work_pgup.setVisibility(View.GONE);
  				      work_pgdn.setVisibility(View.VISIBLE);
  				      String[] srts={"",""};
  				      srts[0]=data.activity_id;
  				      srts[1]=data.quiz_id;
  				      getFragment().onFragmentResume(QuestionMainActivity.this, srts);
  				      break;
  			 //下一题
  				case R.id.work_pgdn:
  					if(fList.size()<=0){
  						finish();
  					}
                     if((position+1)<=fList.size()){                       //记录当前题目的对错，继续下一题直到做完
                         // position now points past the page just answered, which stays the
                         // current fragment until setFragment further down.
                         position+=1;
                         String[] srt={"",""};
                         srt[0]=data.activity_id; 
            	         srt[1]=data.quiz_id;
                         // The same call the submit button makes; here its boolean result is taken
                         // as whether the answer was right.
                         boolean isRight =	getFragment().onFragmentResume(QuestionMainActivity.this, srt); 
           
                         // position-1 is the index of the answered question, e.g. after the third
                         // question position is 3 and booList entry 2 is set.
                         booList.set(position-1, isRight);
                        // position equal to size means the last question of this point has been
                        // answered, so the point is scored now.
                        if(position==size){
                        	int rightAnswers=0;
                        	int Bsize=booList.size();
                			for (int i = 0; i < Bsize; i++) {
                				if(booList.get(i)){
                					rightAnswers++;
                				}
                			}
                			// Sets no larger than smalSize must be answered fully right, larger
                			// ones need three right; e.g. 3 questions with 2 right fails, while 5
                			// questions with 3 right passes.
                			if(customSize<=smalSize){
                				if(rightAnswers==customSize){
                				 // Keeps the id of the point just passed in knowledge_id before
                				 // the index moves on, so the report below names that point.
                				 knowledge_id=kList.get(currentQuizPos);
                				 currentQuizPos++;
                				 rightCount++;
                				 // After the last point the handled report is sent without loading
                				 // more, and the message depends on whether every point was
                				 // passed.
                				 if(knowledgeCount==currentQuizPos){
                					 new ModifyquizHandlectTask(QuestionMainActivity.this, currentQuizPos, false).execute();
                					 if(rightCount==knowledgeCount){
                						 Toast.makeText(QuestionMainActivity.this, R.string.success_cuoti_tit, Toast.LENGTH_LONG).show();   
                					 }else{
                						 Toast.makeText(QuestionMainActivity.this, R.string.su_cuoti_tit, Toast.LENGTH_LONG).show();
                					 }
                					
                					 finish();
                					 break;
                				 }
                				 // Otherwise the next point starts at its first page, and
                				 // ModifyquizHandlectTask loads it only after the report succeeds.
                				 position=0;
                				 new ModifyquizHandlectTask(QuestionMainActivity.this, currentQuizPos, true).execute();
                				}else{
                					// A failed point is not reported as handled; the code moves
                					// straight to the next point's fetch, or finishes after the
                					// last one.
                					currentQuizPos++;
                					if(knowledgeCount==currentQuizPos){
                						finish();
                						Toast.makeText(QuestionMainActivity.this, R.string.su_cuoti_tit, Toast.LENGTH_LONG).show();
                						break;
                					}
                					position=0;
                					knowledge_id=kList.get(currentQuizPos);
                					 GetIntelligentTask getIntelligentTask= new GetIntelligentTask(QuestionMainActivity.this, knowledge_id);
                					 getIntelligentTask.execute();
                				}
                			}else{
                				// Sets larger than smalSize pass with three or more right answers;
                				// the branch otherwise mirrors the one above.
                				if(rightAnswers>=3){
                					 knowledge_id=kList.get(currentQuizPos);
                    				 currentQuizPos++;
                    				 rightCount++;
                    				 if(knowledgeCount==currentQuizPos){
                    					 new ModifyquizHandlectTask(QuestionMainActivity.this, currentQuizPos, false).execute();
                    					 if(rightCount==knowledgeCount){
                    						 Toast.makeText(QuestionMainActivity.this, R.string.success_cuoti_tit, Toast.LENGTH_LONG).show(); 
                    					 }else{
                    						 Toast.makeText(QuestionMainActivity.this, R.string.su_cuoti_tit, Toast.LENGTH_LONG).show(); 
                    					 }
                    					
                    					 finish();
                    					 break;
                    				 }
                    				 position=0;
                    				 new ModifyquizHandlectTask(QuestionMainActivity.this, currentQuizPos, true).execute();
                				}else{
                					currentQuizPos++;
                					if(knowledgeCount==currentQuizPos){
                						Toast.makeText(QuestionMainActivity.this, R.string.su_cuoti_tit, Toast.LENGTH_LONG).show();
                						finish();
                						break;
                					}
                					position=0;
                					knowledge_id=kList.get(currentQuizPos);
                					 GetIntelligentTask getIntelligentTask= new GetIntelligentTask(QuestionMainActivity.this, knowledge_id);
                					 getIntelligentTask.execute();
                				}
                			
                			}
                         }else{
                             // Not the last question yet, so the next page is shown and the
                             // buttons return to submit mode.
                             BaseFargment f=fList.get(position);
                             if(f!=null){
                            	 switchContent(getFragment(), f);
                                 setFragment(f);
                                 work_pgup.setVisibility(View.VISIBLE);
                       		     work_pgdn.setVisibility(View.GONE);
                             }
                         }
                         
                      }else{
                    	  finish();
                      }
  					break;
  			default:
  				break;
  			}
  		}
  	};
	@Override
	public BaseFargment getFragment() {
		return fragment;
	}
	@Override
	public void setFragment(BaseFargment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Second fetch step: given a comma-joined id string, requests the full question records with
	 * one question_id IN condition and, on success, replaces questionData and calls initData.
	 */
	class SelectTask extends AsyncTask<String,String,String>{
		
		Activity activity;

		public SelectTask(Activity activity) {
			super();
			this.activity = activity;
			dialog.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		
		@Override
		protected String doInBackground(String... params) {
			MapBase  schoolReqBean =new MapBase();
			schoolReqBean.searchConditionList = new ArrayList<DataBate>();
			DataBate dataBate = new DataBate(); 
			dataBate.key = "question_id"; //key=这里是查询字段
			dataBate.value = params[0];//value=这里是查询值
			dataBate.operator = "IN";//operator=这里是比较运算符号
			
			schoolReqBean.searchConditionList.add(dataBate);
			Gson gson=new Gson();
			String parMap=gson.toJson(schoolReqBean);
			HttpConnection http=new HttpConnection();
			return http.taskPost(activity,URLConfig.COMM_GET_QUESTION_URL, parMap);
		}
		@Override
		protected void onPostExecute(String returns) {
			super.onPostExecute(returns);
			if(returns!=null){
				int code=JsonUtil.getReturnCode(returns);
				if(code==0){
					String str=JsonUtil.getReturnData(returns, "question_list");//这里是返回json 中的字段名称
					if(str!=null && !str.equals("")){
					if(questionData==null){
						questionData=new ArrayList<QuestionInfo>();
					}
					questionData.clear();
					ArrayList<QuestionInfo> customList=new Gson().fromJson(str, new TypeToken<ArrayList<QuestionInfo>>(){}.getType());
					// customSize is the set size the next button scores against; it matches size
					// once initData has run.
					customSize=customList.size();
					questionData.addAll(customList);
					initData();
					}
				}else if(code==110000){
					Toast.makeText(QuestionMainActivity.this, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
					dialog.dismiss();
				}else {
					Toast.makeText(QuestionMainActivity.this,R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG).show();
					dialog.dismiss();
				}
				
			}
		}
		
	}
	
	/**
	 * Turns a JSON string array into one comma-separated string for SelectTask's IN condition,
	 * e.g. ["a","b","c"] becomes a,b,c with no trailing comma, and an empty array gives an empty
	 * string.
	 */
	private String getStringList(String quiz_id){
		ArrayList<String> customList=new Gson().fromJson(quiz_id, new TypeToken<ArrayList<String>>(){}.getType());
		int size =customList.size();
		StringBuffer bu=new StringBuffer();
		for (int i = 0; i < size; i++) {
			bu.append(customList.get(i));
			if(i<size-1){
				bu.append(",");
			}
		}
		return bu.toString();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The back key finishes at once, without the confirmation that the top-left button asks
	    // for.
	    if (keyCode ==  KeyEvent.KEYCODE_BACK) {  
	       finish();
	    }  
	    return false;  
	}  
	
	/**
	 * First fetch step for one knowledge point: asks the server for question ids at the user's
	 * level, then hands them to SelectTask.
	 */
	class GetIntelligentTask extends AsyncTask<String, String, String> {
		Activity activity;
		String knowledge_ids;
		List<ConditionInfo> condition_list;
		public GetIntelligentTask(Activity activity, String knowledge_id) {
			super();
			this.activity = activity;
			this.knowledge_ids = knowledge_id;
			condition_list=new ArrayList<ConditionInfo>();
			// One condition asking for five questions of type 108000, the type swFargment maps to
			// the choice page.
			ConditionInfo conditionInfo=new ConditionInfo();
			conditionInfo.num="5";
			conditionInfo.question_type_id="108000";
			condition_list.add(conditionInfo);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			IntelligentQuestion intelligentQuestion=new IntelligentQuestion();
			intelligentQuestion.level=level;
			intelligentQuestion.knowledge_ids=knowledge_ids;
			intelligentQuestion.condition_list=condition_list;
			String parMap=gson.toJson(intelligentQuestion);
			HttpConnection http = new HttpConnection();
			// The user id from DataConfig goes with this request, unlike SelectTask's call.
			return http.taskPost(activity, URLConfig.GET_INTELLIGENT_URL,	parMap,config.getUserId());
		}

		@Override
		protected void onPostExecute(String returns) {
			super.onPostExecute(returns);
			if (returns != null) {
				int code = JsonUtil.getReturnCode(returns);
				if (code == 0) {
					String str = JsonUtil.getReturnData(returns, "question_ids");
					if(str!=null&&!str.equals("")){
					// question_ids comes back as a JSON array string, joined here into
					// SelectTask's parameter.
					String listId=getStringList(str);
					new SelectTask(QuestionMainActivity.this).execute(listId);
					}else{
						dialog.dismiss();
					}
				} else if (code == 110000) {
					Toast.makeText(QuestionMainActivity.this,R.string.HTTP_CONNECTION,Toast.LENGTH_LONG).show();
					dialog.dismiss();
				} else{
					// On any other code this knowledge point is skipped. If it was the last one,
					// the activity finishes. The dialog goes first, so the next point's fetch can
					// show it again.
					dialog.dismiss();
					String msg=JsonUtil.getReturnMsg(returns);
					// 取题失败，跳过这个知识点
					if((currentQuizPos+1)==knowledgeCount){
						Toast.makeText(QuestionMainActivity.this, msg+getResources().getString(R.string.su_cuoti_tit), Toast.LENGTH_LONG).show();
						finish();
					}else{
						currentQuizPos++;
						position=0;
						knowledge_id=kList.get(currentQuizPos);
						new GetIntelligentTask(QuestionMainActivity.this, knowledge_id).execute();
						Toast.makeText(QuestionMainActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				}
				
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Marks knowledge_id as handled for activity_id. The field is read when doInBackground runs,
	 * so callers set knowledge_id before execute(). The constructor's currentQuizPos hides the
	 * activity's field and is the index to load next when flags is true. With flags false the
	 * activity finishes at once, so no loading dialog is shown.
	 */
	class ModifyquizHandlectTask extends AsyncTask<String, String, String> {
		Activity activity;
		int currentQuizPos;
		boolean flags;
		public ModifyquizHandlectTask(Activity activity, int currentQuizPos, boolean flags) {
			super();
			this.activity = activity;
			this.currentQuizPos=currentQuizPos;
			this.flags=flags;
			if(flags){
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Sends the activity id and the activity's knowledge_id field as a JSON object,
			// together with the user id.
			HashMap<String, String> parMap = new HashMap<String, String>();
			parMap.put("activity_id", activity_id);
			parMap.put("knowledge_id", knowledge_id);
			String maps = JsonTools.toJson(parMap);
			Gson gson = new Gson();
			HttpConnection http = new HttpConnection();
			return http.taskPost(activity, URLConfig.MODIFY_QUIZHANDLED_URL,	maps,config.getUserId());
		}

		@Override
		protected void onPostExecute(String returns) {
			super.onPostExecute(returns);
			if (returns != null) {
				// Dismissed first, so the next point's fetch started below can show it again.
				dialog.dismiss();
				int code = JsonUtil.getReturnCode(returns);
				if (code == 0) {
					if(flags){
					// kList is indexed by this task's own currentQuizPos, the value captured when
					// the task was created.
					knowledge_id=kList.get(currentQuizPos);
					new GetIntelligentTask(QuestionMainActivity.this, knowledge_id).execute();
					}
				} else if (code == 110000) {
					Toast.makeText(QuestionMainActivity.this,R.string.HTTP_CONNECTION,Toast.LENGTH_LONG).show();
				} else{
					String str = JsonUtil.getReturnData(returns, "msg");
					Toast.makeText(QuestionMainActivity.this, str, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Fetches the unhandled knowledge list for the given QuestionData and, like onCreate, rebuilds
	 * kList and starts the question fetch.
	 */
	class QuizNoMasterTask extends AsyncTask<QuestionData, String, String> {
		Activity activity;
		public QuizNoMasterTask(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected String doInBackground(QuestionData... params) {
			HashMap<String, String> parMap = new HashMap<String, String>();
			parMap.put("quiz_id", params[0].quiz_id);
			parMap.put("activity_id", params[0].activity_id);
			String maps = JsonTools.toJson(parMap);
			HttpConnection http = new HttpConnection();
			return http.taskPost(activity, URLConfig.GETQQIZ_NOTMASTER_URL,	maps,config.getUserId());
		}

		@Override
		protected void onPostExecute(String returns) {
			super.onPostExecute(returns);
			if (returns != null) {
				int code = JsonUtil.getReturnCode(returns);
				if (code == 0) {
					String str = JsonUtil.getReturnData(returns, "quiznohandlelist");
					if(str!=null&&!str.equals("")){
					ArrayList<Myknowledge> knowledgeList=new Gson().fromJson(str, new TypeToken<ArrayList<Myknowledge>>(){}.getType());
					int knosize=knowledgeList.size();
					if(knosize>0){
					kList=new ArrayList<String>();
					for (int i = 0; i < knosize; i++) {
						kList.add(knowledgeList.get(i).knowledge_id);
					}
					// currentQuizPos is not reset here, so the new list is entered at the
					// activity's current index.
					knowledge_id=kList.get(currentQuizPos);
					knowledgeCount=kList.size();
					 GetIntelligentTask getIntelligentTask= new GetIntelligentTask(QuestionMainActivity.this, knowledge_id);
					 getIntelligentTask.execute();
					}
					}
				} else if (code == 110000) {
					Toast.makeText(QuestionMainActivity.this,R.string.HTTP_CONNECTION,Toast.LENGTH_LONG).show();
				} else{
					Toast.makeText(QuestionMainActivity.this,R.string.hint_GET_DATA_feated,Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
