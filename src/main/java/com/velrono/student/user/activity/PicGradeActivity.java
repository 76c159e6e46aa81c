/*
 * Shows the grades that belong to the cached section as a list of coloured tiles, lets the user
 * pick one, and posts that choice to the server. initView loads the cached grade constants and
 * filters them by section through swCommonList. It then hands the filtered list to GradeAdapter.
 * The click listener, the adapter and modifyTask share the list's ischecked flags, the grade_id
 * field and the ischecked field. Next runs modifyTask only after a grade has been tapped. On
 * success the grade is cached, and the screen either finishes or, when opened with STATIC_USER
 * 10010, opens AddClassActivity and finishes after it returns.
 */
package com.velrono.student.user.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.base.Common;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.myclass.activity.AddClassActivity;
import com.velrono.student.user.entity.ClassCommon;
import com.velrono.student.user.entity.StudentsBean;
import com.velrono.student.util.CommonTools;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class PicGradeActivity extends BaseActivity {
    Intent intent;
    Gson gson;
    DataConfig cacheConfig;
    BufferDialog dialog;

    // 各组件
    ListView gradelistview;
    GradeAdapter gradeAdapter;

    /**
     * Holds the section id read from the cache, not a grade id; swCommonList matches it against
     * each grade's parent_ids.
     */
    String constant_id;
    /**
     * Set by the item click listener to the tapped grade's constant_id and sent by modifyTask;
     * null until a grade is tapped.
     */
    String grade_id;
    HttpConnection myclient;
    ArrayList<ClassCommon> myConstantList;
    /**
     * The filtered grade list, shared by reference with GradeAdapter, so changes made by
     * swCommonList and the click listener reach the adapter in place.
     */
    ArrayList<ClassCommon> list;

    /**
     * mViews, mViewsShap and colorList each hold six entries indexed by list position: the checked
     * image, the unchecked image and the checked background colour.
     */
    private ArrayList<Drawable> mViews;
    private ArrayList<Drawable> mViewsShap;
    private ArrayList<String> colorList;

    private TextView topText;
    Button login_back;
    Button nextStep;
    /**
     * 0 when the extra is absent; 10010 sends a successful save on to AddClassActivity, and any
     * other value is returned as the result code.
     */
    int STATIC_USER = 0;
    /**
     * Gate for the next button; the click listener sets it true and nothing here sets it back to
     * false.
     */
    boolean ischecked = false;

    /**
     * Serves as the STATIC_USER value that leads to AddClassActivity, as the request code for that
     * launch and as the result code passed back afterwards.
     */
    public final int successModifyCode = 10010;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        intent = this.getIntent();
        gson = new Gson();
        cacheConfig = new DataConfig(this);
        dialog = new BufferDialog(this, "数据加载中......");

        // STATIC_USER:是从个人主页还是 注册第一步过来的
        STATIC_USER = intent.getIntExtra("STATIC_USER", 0);
        // 获取存放在本地的section_id（用来去取数据库里对应的年级列表）
        constant_id = cacheConfig.getMemberName("section_id");
        myclient = new HttpConnection();

        // 上方标题栏
        topText = (TextView) findViewById(R.id.top_text);
        topText.setText(getResources().getString(R.string.tit_grade));

        // 页面返回键的实现
        login_back = (Button) findViewById(R.id.top_left);
        login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                // 返回键值为101
                setResult(101, intent);
                intent.putExtra("istrue", true);
                finish();
            }
        });

        // 点击事件的实现
        nextStep = (Button) findViewById(R.id.next_select_btn);
        // Starts in the hint colour; the item click listener turns it white once a grade is
        // chosen.
        nextStep.setTextColor(getResources().getColor(R.color.edithint_color));
        nextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // grade_id is set in the same click that sets ischecked, so this check keeps
                // modifyTask from posting a null grade.
                if (ischecked) {
                    // 修改当前的信息
                    modifyTask modifyTask = new modifyTask();
                    modifyTask.execute();
                } else {
                    // 提示选择年级信息
                    Toast.makeText(PicGradeActivity.this, "请选择年级", Toast.LENGTH_LONG).show();
                }
            }
        });

        // 年级 列表显示以及点击事件
        gradelistview = (ListView) findViewById(R.id.gradelistview);
        // Loads every cached grade constant; the section filter is applied next.
        myConstantList = CommonTools.getCommonListData(this, DataConfig.FINAL_TASK_grade);
        // 挑选出对应section的年级list，来展示年级的列表
        list = swCommonList(constant_id);
        // 年级图片显示(选中与未选中)
        mViews = new ArrayList<Drawable>();
        mViews.add(getResources().getDrawable(R.drawable.grade_img1));
        mViews.add(getResources().getDrawable(R.drawable.grade_img2));
        mViews.add(getResources().getDrawable(R.drawable.grade_img3));
        mViews.add(getResources().getDrawable(R.drawable.grade_img4));
        mViews.add(getResources().getDrawable(R.drawable.grade_img5));
        mViews.add(getResources().getDrawable(R.drawable.grade_img6));
        mViewsShap = new ArrayList<Drawable>();
        mViewsShap.add(getResources().getDrawable(R.drawable.grade_imgshap1));
        mViewsShap.add(getResources().getDrawable(R.drawable.grade_imgshap2));
        mViewsShap.add(getResources().getDrawable(R.drawable.grade_imgshap3));
        mViewsShap.add(getResources().getDrawable(R.drawable.grade_imgshap4));
        mViewsShap.add(getResources().getDrawable(R.drawable.grade_imgshap5));
        mViewsShap.add(getResources().getDrawable(R.drawable.grade_imgshap6));
        // 选中的背景颜色变化
        colorList = new ArrayList<String>();
        colorList.add("#79D6BF");
        colorList.add("#9DDF78");
        colorList.add("#5bb0ff");
        colorList.add("#6BD6FB");
        colorList.add("#FF835A");
        colorList.add("#8986EE");
        // The adapter receives the same list object that swCommonList returned, so later flag
        // changes show after a notify.
        gradeAdapter = new GradeAdapter(PicGradeActivity.this, list);
        gradelistview.setAdapter(gradeAdapter);
        gradelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
                // 选中之后的年级进行修改
                for (int i = 0; i < list.size(); i++) {
                    // Clears every other flag so exactly one grade is drawn as checked.
                    if (i == postion) {
                        list.get(i).ischecked = true;
                    } else {
                        list.get(i).ischecked = false;
                    }
                }
                // Makes the rows redraw, so the previously chosen row loses its colour.
                gradeAdapter.notifyDataSetInvalidated();

                // 获取当前选中的 grade_id
                grade_id = list.get(postion).constant_id;
                nextStep.setTextColor(getResources().getColor(R.color.white));
                ischecked = true;
            }
        });
    }


    /**
     * Rebuilds the shared list in place from myConstantList, keeping each grade whose
     * comma-separated parent_ids has a segment exactly equal to the given id. For example,
     * parent_ids "2,13" does not match id "3" but does match id "13". A null or empty
     * myConstantList leaves the list empty.
     */
    public ArrayList<ClassCommon> swCommonList(String constant_id) {
        if (list == null) {
            list = new ArrayList<ClassCommon>();
        }
        // Clearing instead of replacing keeps the adapter's reference pointing at the live list.
        list.clear();
        if (myConstantList != null && myConstantList.size() > 0) {
            int size = myConstantList.size();
            for (int i = 0; i < size; i++) {
                // 取出一条年级数据
                Common c = myConstantList.get(i);
                // 根据,号把它分开，取对应的section对应的年级id
                String parent_ids = c.parent_ids;
                String[] commonStr = parent_ids.split(",");
                // 循环去比较该条年级对应的section是不是当前section
                int commonStrsize = commonStr.length;
                // The loop does not stop at a match, so a grade whose parent_ids repeats the same
                // id is added once per repeat.
                for (int j = 0; j < commonStrsize; j++) {
                    if (commonStr[j].equals(constant_id)) {
                        // 如果是对应的section的话，那就能确定这个,号后的值就是对应的section_id
                        list.add(myConstantList.get(i));
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码回传
        switch (requestCode) {
            // Reached after the AddClassActivity launch in modifyTask, whose request code is
            // STATIC_USER, here 10010. The child's result code is not checked, and this screen
            // also closes with 10010.
            case successModifyCode:
                // 键值回传
                Intent mIntent = new Intent();
                setResult(10010, mIntent);// 返回键值为10010
                // 试图返回
                finish();
                break;
            default:
                break;
        }
    }

    // ------------------年级适配器----------------------------
    class GradeAdapter extends BaseAdapter {
        Context context;
        /**
         * The same object as the activity's list field, so changes made there reach this adapter.
         */
        ArrayList<ClassCommon> list = null;

        public GradeAdapter(Context context, ArrayList<ClassCommon> myList) {
            this.context = context;
            list = myList;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only new rows are inflated and get their two child views looked up; recycled rows
            // reuse the ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gradepic_item, null);
                holder = new ViewHolder();
                // 年级名称
                holder.gread_id_txt = (TextView) convertView.findViewById(R.id.gread_id_txt);
                // 年级图片
                holder.grade_picimg = (ImageView) convertView.findViewById(R.id.grade_picimg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 年级列表对应的文本
            holder.gread_id_txt.setText(list.get(position).constant_value);
            // 选中与未选中的样子（选中的背景色）
            if (list.get(position).ischecked) {
                // Position picks both the image and the colour from the six-entry lists, so each
                // checked row gets its own tint; the grade list is expected to hold at most six
                // rows to match.
                holder.grade_picimg.setBackground(mViews.get(position));
                convertView.setBackgroundColor(Color.parseColor(colorList.get(position)));
            } else {
                holder.grade_picimg.setBackground(mViewsShap.get(position));
                // Every unchecked row shares the same grey background.
                convertView.setBackgroundColor(Color.parseColor("#A8A8A8"));
            }
            return convertView;
        }

        class ViewHolder {
            TextView gread_id_txt;
            ImageView grade_picimg;
        }
    }

    // ---------------- 更新服务器上对应的资料 ----------
    class modifyTask extends AsyncTask<String, String, String> {
        public modifyTask() {
            super();
        }

        @Override
        protected String doInBackground(String... param) {
            // Stays empty if the post throws, and onPostExecute then treats it as a failed
            // request.
            String data = "";
            StudentsBean studentsBean = new StudentsBean();
            String user_id = cacheConfig.getUserId();
            studentsBean.user_id = user_id;
            studentsBean.grade_id = grade_id;
            // Only user_id and grade_id are set on the bean before it is serialised as the request
            // body.
            String parMap = gson.toJson(studentsBean);
            try {
                data = myclient.HttpPost(PicGradeActivity.this, URLConfig.USER_UPDATE_DETAILS_URL, parMap, user_id);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // 拿到返回结果的数据
            int Code = JsonUtil.getReturnCode(result);
            // Gson yields null for an empty string, which leads to the connection-error branch
            // below.
            StudentsBean studentsBean = gson.fromJson(result, StudentsBean.class);
            if (Code == 0) {
                // Stored under grade_id in DataConfig, beside the section_id this screen read at
                // start.
                cacheConfig.setMemberName("grade_id", grade_id);
                Intent mIntent = new Intent();
                // Only the 10010 entry goes on to class selection; that step's result comes back
                // through onActivityResult.
                if (STATIC_USER == successModifyCode) {
                    // The cached class_id is cleared ("", as MyClassActivity stores no class) in
                    // both branches whenever a new grade is saved.
                    cacheConfig.setMemberName("class_id", "");
                    mIntent.setClass(PicGradeActivity.this, AddClassActivity.class);
                    mIntent.putExtra("STATIC_USER", STATIC_USER);
                    startActivityForResult(mIntent, STATIC_USER);
                } else {
                    cacheConfig.setMemberName("class_id", "");
                    // The caller gets its own STATIC_USER value back as the result code, 0 when
                    // none was passed.
                    setResult(STATIC_USER, mIntent);
                    // 试图返回
                    finish();
                }
            } else if (studentsBean == null) {
                // The empty reply of a failed request.
                Toast.makeText(PicGradeActivity.this, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
            } else {
                // Any other non-zero code shows the message the server returned in responseStatus.
                Toast.makeText(PicGradeActivity.this, studentsBean.responseStatus.msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
