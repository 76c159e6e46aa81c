/*
 * Shows a preview of one quiz for the student and lets them open the answer, analysis or review
 * screens from it. On creation and on every restart, a background task posts the quiz and activity
 * ids and parses the returned question list. It keeps two lists over the same QuestionInfo
 * objects: the top-level questions, and a flattened copy where each question is followed by its
 * children. The flattened list feeds a scrolling list and a grid. Taps on the grid, on the
 * answer-card pop window, or on the start and review buttons pack the exercise fields and a list
 * into a QuestionData. The status id then decides which screen starts.
 */
package com.velrono.student.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.base.Resoucelnfo;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.task.adapter.GridAdapter;
import com.velrono.student.task.adapter.TaskPreviewLstAdapter;
import com.velrono.student.task.base.Exercise;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.task.interfase.PopClickInterface;
import com.velrono.student.util.JsonTools;
import com.velrono.student.view.AnswerCardPopWindow;
import com.velrono.student.view.AnswerCardPopWindowCorrected;
import com.velrono.student.work.activity.AnswerMainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作业预览
 *
 */
public class QuestionActivity extends BaseActivity implements
        PopClickInterface {

    private ImageView top_left, top_right;
    // 下面题目list
    private ListView qListView;
    private Button top_right_bu;
    private TextView top_txt, question_da_view, question_start_view, exit_view, lock_question;
    private RelativeLayout question_relative_layout, question_linear_layout;
    private GridView grid_task;
    private Resoucelnfo resoucelnfo;
    private Intent intent;
    private Exercise qExercise;
    private TaskPreviewLstAdapter qAdapter;
    private GridAdapter gAdapter;
    private String userId;
    /**
     * Flattened list built by dataFilter: each top-level question followed by its children. Grid
     * positions and the list adapter index into it. It stays null until the first successful load,
     * and later loads refill the same instance.
     */
    private ArrayList<QuestionInfo> data;// 数据data
    /**
     * Top-level questions in server order. Its entries carry the same objects as data, so the
     * parentPosition values set by dataFilter are visible here too.
     */
    private ArrayList<QuestionInfo> sourceData;// 数据data
    private LinearLayout botton_collect_layout;// 底部收藏的条目
    private String resource_id;
    private String isadddel = "0";

    /**
     * Screen height in pixels, read once in onCreate.
     */
    private int Height = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_layout);
        intent = getIntent();
        qExercise = (Exercise) intent.getSerializableExtra("Exercise");
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        Height = metric.heightPixels;// 屏幕高度（像素）
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        top_txt = (TextView) findViewById(R.id.top_txt);
        top_txt.setText(qExercise.activity_name);
        top_left = (ImageView) findViewById(R.id.top_left);
        top_left.setOnClickListener(onClick);
        top_right_bu = (Button) findViewById(R.id.top_right_bu);
        top_right_bu.setVisibility(View.VISIBLE);
        top_right_bu.setText("答题卡");
        top_right_bu.setOnClickListener(onClick);
        question_da_view = (TextView) findViewById(R.id.question_da_view);
        question_da_view.setOnClickListener(onClick);
        question_start_view = (TextView) findViewById(R.id.question_start_view);
        question_start_view.setOnClickListener(onClick);
        exit_view = (TextView) findViewById(R.id.exit_view);
        exit_view.setOnClickListener(onClick);

        // 上面listview的数据
        qListView = (ListView) findViewById(R.id.qListView);
        question_relative_layout = (RelativeLayout) findViewById(R.id.question_relative_layout);
        question_linear_layout = (RelativeLayout) findViewById(R.id.question_linear_layout);
        botton_collect_layout = (LinearLayout) findViewById(R.id.botton_collect_layout);
        lock_question = (TextView) findViewById(R.id.lock_question);
        lock_question.setOnClickListener(onClick);

        grid_task = (GridView) findViewById(R.id.grid_task);
        grid_task.setOnItemClickListener(onItemClick);

        QuizTask select = new QuizTask(this);
        select.execute(qExercise);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QuizTask select = new QuizTask(this);// 放到onPostExecutey去刷新界面
        select.execute(qExercise);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("Exercise", qExercise);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        qExercise = (Exercise) savedInstanceState.get("Exercise");
    }

    /**
     * 判断收藏的题目
     *
     * @param list
     * @return
     */
    private ArrayList<QuestionInfo> CollectionsList(ArrayList<QuestionInfo> list) {
        // The list must not be null; its size is read once, and the list is not resized during the
        // loop.
        int size = list.size();
        for (int i = 0; size > i; i++) {
            QuestionInfo questionInfo = list.get(i);
            if (questionInfo.question_type >= 108000
                    && questionInfo.question_type <= 108002) {
                if (questionInfo.item_list == null
                        || questionInfo.student_answer == null) {
                    continue;
                }
                if (questionInfo.student_answer.user_answer_list == null) {
                    continue;
                }
                int sizeuser_answer_list = questionInfo.student_answer.user_answer_list
                        .size();
                int sizeitem_list = questionInfo.item_list.size();
                for (int j = 0; j < sizeuser_answer_list; j++) {
                    Answer answer = questionInfo.student_answer.user_answer_list
                            .get(j);
                    // Every answer is compared against every option, so the cost is answers ×
                    // options per question. Null option entries are skipped.
                    for (int k = 0; k < sizeitem_list; k++) {
                        ItemList itemlist = questionInfo.item_list.get(k);
                        if (itemlist != null
                                && answer.sort_no == itemlist.sort_no) {
                            itemlist.is_open = true;
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after finish lets the event continue for other keys too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Handles grid taps; position indexes the flattened data list. The guard ignores taps before
     * any data has loaded or past its end.
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (data == null || position > data.size() - 1) {
                return;
            }
            // For status 135005, the analysis screen gets the flattened list and the flat
            // position. Any other status sends the answer screen the top-level list plus parent
            // and child indices. Example: with data [A, a0, a1, B], tapping 2 sends position 0 and
            // childPosition 1. Tapping 3 sends position 1, and childPosition is whatever B holds,
            // since dataFilter sets it only on children.
            if (qExercise.activity_status_id.equals("135005")) {
                //发布批改了
                QuestionData qData = new QuestionData();
                qData.activity_name = qExercise.activity_name;
                qData.list = data;
                qData.position = position;
                qData.activity_status_id = qExercise.activity_status_id;
                qData.end_time = qExercise.end_time;
                intent = new Intent(QuestionActivity.this,
                        AnalysisQuestionActivity.class);
                intent.putExtra("QuestionData", qData);
                startActivity(intent);
                // Closes the answer-card overlay, so it is hidden when the user comes back.
                question_relative_layout.setVisibility(View.GONE);
            } else {
                QuestionData qData = new QuestionData();
                qData.activity_name = qExercise.activity_name;
                // The answer screen pages through the top-level questions; a child is opened
                // inside its composite.
                qData.list = sourceData;
                qData.position = data.get(position).parentPosition;
                qData.childPosition = data.get(position).childPosition;
                qData.activity_status_id = qExercise.activity_status_id;
                qData.quiz_id = qExercise.quiz_id;
                qData.activity_id = qExercise.activity_id;
                qData.end_time = qExercise.end_time;
                intent = new Intent(QuestionActivity.this,
                        AnswerMainActivity.class);
                intent.putExtra("QuestionData", qData);
                startActivity(intent);
                question_relative_layout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Dispatches on view id; unknown ids do nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_left:
                    finish();
                    break;
                case R.id.question_da_view:
                    // question_da_view opens the overlay holding the grid, and exit_view closes it
                    // again.
                    question_relative_layout.setVisibility(View.VISIBLE);
                    break;
                case R.id.question_start_view:
                    // Starts answering at the first top-level question. childPosition is left at
                    // the default of a new QuestionData.
                    if (data.size() > 0) {
                        QuestionData qData = new QuestionData();
                        qData.activity_name = qExercise.activity_name;
                        qData.list = sourceData;
                        qData.position = 0;
                        qData.activity_status_id = qExercise.activity_status_id;
                        qData.quiz_id = qExercise.quiz_id;
                        qData.activity_id = qExercise.activity_id;
                        qData.end_time = qExercise.end_time;
                        intent = new Intent(QuestionActivity.this,
                                AnswerMainActivity.class);
                        intent.putExtra("QuestionData", qData);
                        startActivity(intent);
                    }
                    break;
                case R.id.lock_question:
                    // The review screen gets the whole flattened list with no starting position.
                    QuestionData qData = new QuestionData();
                    qData.activity_name = qExercise.activity_name;
                    qData.list = data;
                    qData.activity_status_id = qExercise.activity_status_id;
                    qData.quiz_id = qExercise.quiz_id;
                    qData.activity_id = qExercise.activity_id;
                    qData.end_time = qExercise.end_time;
                    intent = new Intent(QuestionActivity.this,
                            QuestionAnalyzeActivity.class);
                    intent.putExtra("QuestionData", qData);
                    startActivity(intent);
                    break;
                case R.id.exit_view:
                    question_relative_layout.setVisibility(View.GONE);
                    break;
                case R.id.top_right_bu:
                    // Both pop windows get sourceData and this activity as their
                    // PopClickInterface, so a pick in the pop calls onPopItemClick with a
                    // sourceData index. Each pop is anchored below the top_allmm view.
                    if (qExercise.activity_status_id.equals("135005")) {//发布批改了
                        AnswerCardPopWindowCorrected pop =  new AnswerCardPopWindowCorrected(QuestionActivity.this, sourceData,QuestionActivity.this);
                        pop.showAsDropDown(findViewById(R.id.top_allmm));
                    } else {
                        AnswerCardPopWindow pop =  new AnswerCardPopWindow(QuestionActivity.this, sourceData,QuestionActivity.this);
                        pop.showAsDropDown(findViewById(R.id.top_allmm));
                    }
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * The loading dialog is created and shown in the constructor, on the thread that builds the
     * task, which here is the UI thread. Each branch of onPostExecute dismisses it. As an inner
     * class, the task updates the activity's lists, adapters and views directly.
     */
    class QuizTask extends AsyncTask<Exercise, String, String> {
        BufferDialog dialog;
        Activity activity;

        public QuizTask(Activity activity) {
            this.activity = activity;
            dialog = new BufferDialog(activity, "数据加载中......");
            dialog.show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Exercise... params) {
            DataConfig config = new DataConfig(activity);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("quiz_id", params[0].quiz_id);
            map.put("activity_id", params[0].activity_id);
            String parMap = JsonTools.toJson(map);
            HttpConnection http = new HttpConnection();
            return http.taskPost(activity, URLConfig.HOME_URL1,
                    URLConfig.COMM_GET_QUIZ_URL, parMap, config.getUserId());
        }

        @Override
        protected void onPostExecute(String returns) {
            super.onPostExecute(returns);
            QuestionActivity.this.getResources()
                    .openRawResource(R.raw.demodata);
            // The dialog is dismissed inside each return-code branch; a null response (no
            // connection) gets the connection message.
            if (returns != null) {
                // A return code of 0 means success; the payload is read from the question_list
                // field.
                int returnCode = JsonUtil.getReturnCode(returns);
                if (returnCode == 0) {
                    String str = JsonUtil.getReturnData(returns, "question_list");
                    // A missing or empty question_list leaves both lists and the adapters
                    // untouched, but the dialog is still dismissed below.
                    if (str != null && !str.equals("")) {
                        if (data == null) {
                            data = new ArrayList<QuestionInfo>();
                        }
                        // The list is cleared rather than replaced because both adapters hold
                        // references to this instance and to sourceData. Refilling them in place
                        // is what lets the invalidate calls below show the new questions.
                        data.clear();
                        Gson gson = new Gson();
                        ArrayList<QuestionInfo> customList = gson.fromJson(str,
                                new TypeToken<ArrayList<QuestionInfo>>() {
                                }.getType());
                        if (sourceData == null) {
                            sourceData = new ArrayList<QuestionInfo>();
                        }
                        // sourceData keeps the unflattened parent list. The answer card pop
                        // windows and the answer screen receive it.
                        sourceData.clear();
                        // CollectionsList changes the QuestionInfo objects in place and returns
                        // the same list. sourceData and data therefore share the same objects, and
                        // the positions set later by dataFilter also appear on sourceData's
                        // entries. The second call, on the flattened list, also marks the
                        // composites' children.
                        sourceData.addAll(CollectionsList(customList));
                        if (customList != null) {
                            // dataFilter writes parentPosition and childPosition onto objects that
                            // sourceData also holds.
                            data.addAll(CollectionsList(dataFilter(customList)));
                        }

                        // The adapter and the button visibility are chosen only on the first
                        // successful load, from the status at that time. Status 135001 shows the
                        // start button and passes false, false. Status 135005 shows the review
                        // button and passes true, true. Any other status shows the review button
                        // and passes true, false.
                        if (qAdapter == null) {
                            if (qExercise.activity_status_id.equals("135001")) {
                                question_start_view.setVisibility(View.VISIBLE);
                                lock_question.setVisibility(View.GONE);
                                qAdapter = new TaskPreviewLstAdapter(activity, data, sourceData, false, false, qExercise);

                            } else if (qExercise.activity_status_id.equals("135005")) {//已批改
                                question_start_view.setVisibility(View.GONE);
                                lock_question.setVisibility(View.VISIBLE);
                                qAdapter = new TaskPreviewLstAdapter(activity, data, sourceData, true, true, qExercise);
                            } else {
                                question_start_view.setVisibility(View.GONE);
                                lock_question.setVisibility(View.VISIBLE);
                                qAdapter = new TaskPreviewLstAdapter(activity, data, sourceData, true, false, qExercise);
                            }
                            qListView.setAdapter(qAdapter);
                        } else {
                            qAdapter.notifyDataSetInvalidated();
                        }
                        if (gAdapter == null) {
                            gAdapter = new GridAdapter(activity, data);
                            grid_task.setAdapter(gAdapter);
                        } else {
                            gAdapter.notifyDataSetInvalidated();
                        }
                    }
                    dialog.dismiss();
                } else if (returnCode == 110000) {
                    dialog.dismiss();
                    Toast.makeText(QuestionActivity.this,
                            R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
                } else {
                    dialog.dismiss();
                    Toast.makeText(QuestionActivity.this,
                            R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                dialog.dismiss();
                Toast.makeText(QuestionActivity.this,
                        R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * 数据转换
     *
     * @param dataSource
     * @return
     */
    private ArrayList<QuestionInfo> dataFilter(
            ArrayList<QuestionInfo> dataSource) {
        ArrayList<QuestionInfo> newDataSource = new ArrayList<QuestionInfo>();
        for (int i = 0; i < dataSource.size(); i++) {
            QuestionInfo questionInfo = dataSource.get(i);
            questionInfo.parentPosition = i;
            newDataSource.add(questionInfo);
            ArrayList<QuestionInfo> childQuetions = questionInfo.child_question_list;
            for (int j = 0; j < childQuetions.size(); j++) {
                QuestionInfo childQuestion = childQuetions.get(j);
                childQuestion.parentPosition = i;
                childQuestion.childPosition = j;
                newDataSource.add(childQuestion);
            }
        }
        return newDataSource;
    }


    /**
     * Reads the whole stream as UTF-8 and appends "\n" after every line, so non-empty text always
     * ends with a newline. On an IOException the trace is printed and the text read so far is
     * returned. The stream is not closed here; the caller keeps ownership of it.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void onPopItemClick(int position) {


        // The pop shows sourceData; its position is turned into the index in the flattened data
        // list, which the rest uses.
        position = data.indexOf(sourceData.get(position));
        if (data == null || position > data.size() - 1) {
            return;
        }
        // Same dispatch as onItemClick. Status 135005 sends the flattened list to the analysis
        // screen; any other status sends sourceData with parent and child indices to the answer
        // screen.
        if (qExercise.activity_status_id.equals("135005")) {
            //发布批改了
            QuestionData qData = new QuestionData();
            qData.activity_name = qExercise.activity_name;
            qData.list = data;
            qData.position = position;
            qData.activity_status_id = qExercise.activity_status_id;
            qData.end_time = qExercise.end_time;
            intent = new Intent(QuestionActivity.this,
                    AnalysisQuestionActivity.class);
            intent.putExtra("QuestionData", qData);
            startActivity(intent);
            question_relative_layout.setVisibility(View.GONE);
        } else {
            QuestionData qData = new QuestionData();
            qData.activity_name = qExercise.activity_name;
            qData.list = sourceData;
            qData.position = data.get(position).parentPosition;
            qData.childPosition = data.get(position).childPosition;
            qData.activity_status_id = qExercise.activity_status_id;
            qData.quiz_id = qExercise.quiz_id;
            qData.activity_id = qExercise.activity_id;
            qData.end_time = qExercise.end_time;
            intent = new Intent(QuestionActivity.this,
                    AnswerMainActivity.class);
            intent.putExtra("QuestionData", qData);
            startActivity(intent);
            question_relative_layout.setVisibility(View.GONE);
        }

    }
}
