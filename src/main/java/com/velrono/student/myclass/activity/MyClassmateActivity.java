/*
 * Shows the students who share the cached class id as a list sorted by the pinyin of their names,
 * with a letter sidebar for jumping to a section. init shows a loading dialog, wires the views and
 * starts FindRegTask, which posts the class query off the main thread. When the reply arrives,
 * onPostExecute parses it, filledData turns each user into a sort model while leaving out the
 * current user, and the sorted list becomes the adapter's data. The adapter and SourceDateList
 * stay null until a reply with a user list arrives, so the sidebar listener checks the adapter
 * before using it.
 */
package com.velrono.student.myclass.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.myclass.adapter.UserPinyinComparator;
import com.velrono.student.myclass.adapter.UserSortAdapter;
import com.velrono.student.myclass.entity.SUserInfo;
import com.velrono.student.myclass.entity.UserListInfo;
import com.velrono.student.myclass.entity.UserSortModel;
import com.velrono.student.user.entity.SchoolReqBean;
import com.velrono.student.user.entity.SearchCondition;
import com.velrono.student.view.CharacterParser;
import com.velrono.student.view.SideBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的同学
 */
public class MyClassmateActivity extends BaseActivity {

    Button login_back;
    private TextView topText;
    ListView city_all, sortListView;
    BufferDialog dialog;
    HttpConnection httpConnection;
    DataConfig cacheConfig;
    Gson gson;
    /**
     * Latest user list from the server, replaced by each parsed reply that carries one; empty
     * until then.
     */
    List<SUserInfo> user_list;

    private SideBar sideBar;
    private TextView dialogs;
    private UserSortAdapter adapter;
    // name汉字转拼音类
    private CharacterParser characterParser;
    private UserPinyinComparator pinyinComparator;
    /**
     * Sorted models behind the adapter and the base list that filterData searches; set only when a
     * reply with a user list arrives.
     */
    private List<UserSortModel> SourceDateList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_classmate);

        init();
    }

    /**
     * 初始化页面
     */
    public void init() {

        httpConnection = new HttpConnection();
        gson = new Gson();
        cacheConfig = new DataConfig(this);
        // The loading dialog opens before the request starts and is dismissed in onPostExecute
        // whatever the reply holds.
        dialog = new BufferDialog(this, getResources().getString(R.string.dialog_text));
        dialog.show();

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        topText = (TextView) findViewById(R.id.top_text);
        topText.setText(getResources().getString(R.string.myclassmate_txt));
        login_back = (Button) findViewById(R.id.top_left);
        login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyClassmateActivity.this.finish();
            }
        });

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new UserPinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogs = (TextView) findViewById(R.id.dialog);
        // The sidebar shows the currently touched letter in this overlay text view.
        sideBar.setTextView(dialogs);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (adapter != null) {
                    // The adapter gives the first row whose section letter matches, or -1 when no
                    // classmate falls under that letter, in which case the list stays where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        // Starts empty so the field is not null before the reply; init sends the request once.
        user_list = new ArrayList<>();
        FindRegTask task = new FindRegTask();
        task.execute();
    }

    /**
     * 为ListView填充数据（不包含当前用户）
     */
    private List<UserSortModel> filledData(List<SUserInfo> date) {
        // One model per user except those whose real_name equals the cached UserName, so a
        // classmate with exactly the user's name is dropped as well; null input gives an empty
        // list.
        List<UserSortModel> mSortList = new ArrayList<>();
        if(date!=null){
            String username=cacheConfig.getMemberName("UserName");
            for (int i = 0; i < date.size(); i++) {
                UserSortModel sortModel = new UserSortModel();
                if (!username.equals(date.get(i).real_name))
                {
                    sortModel.setName(date.get(i).real_name);
                    // 汉字转换成拼音
                    String pinyin = characterParser
                            .getSelling(date.get(i).real_name);
                    // The section letter is the first character of the pinyin, upper-cased. A name
                    // whose pinyin starts with "li" sorts under "L"; anything not A to Z, or an
                    // empty name, goes under "#".
                    String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }

                    // Image and user ids are copied so each row keeps its user; input order is
                    // kept, and the caller does the sorting.
                    sortModel.setImage_id(date.get(i).image_id);
                    sortModel.setUser_id(date.get(i).user_id);
                    mSortList.add(sortModel);
                }
            }
            return mSortList;
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // An empty filter reuses SourceDateList itself, so the sort below reorders the source list
        // in place; otherwise a new list collects the matches.
        List<UserSortModel> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (UserSortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A model matches when the filter occurs anywhere in its name or when its name's
                // getSelling output starts with it; a filter of "an" matches a name containing
                // "an" or one whose converted spelling begins with "an".
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Needs adapter and SourceDateList from a finished request; the adapter then shows the
        // sorted matches.
        adapter.updateListView(filterDateList);
    }


    /**
     * Posts the classmate query in the background and hands the raw body to onPostExecute on the
     * main thread.
     */
    class FindRegTask extends AsyncTask<String, String, String> {

        public FindRegTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            // The body is a SchoolReqBean whose two EQUAL conditions select users with the cached
            // class_id and the student user type, serialised to JSON by Gson.
            SchoolReqBean schoolReqBean = new SchoolReqBean();
            List<SearchCondition> searchConditionList = new ArrayList<>();
            SearchCondition classCondition = new SearchCondition();
            classCondition.key = "class_id";
            classCondition.value = cacheConfig.getMemberName("class_id");
            classCondition.operator = "EQUAL";
            SearchCondition typeCondition = new SearchCondition();
            typeCondition.key = "user_type_id";
            typeCondition.value = URLConfig.STUDENT_TYPE_ID;
            typeCondition.operator = "EQUAL";
            searchConditionList.add(classCondition);
            searchConditionList.add(typeCondition);
            schoolReqBean.searchConditionList = searchConditionList;
            String parMap = gson.toJson(schoolReqBean);

            try {
                // Posts with the cached user id; any IOException subclass is printed and leaves
                // data as the empty string.
                data = httpConnection.HttpPost(MyClassmateActivity.this,
                        URLCommonConfig.GETCLASSUSERLIST_URL, parMap,
                        cacheConfig.getUserId());
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (SocketException e) {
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
            Gson gson = new Gson();
            // Gson returns null for the "" produced by a failed request, and a body that is not
            // JSON is caught; both end at the null check with the list left unchanged.
            UserListInfo userInfo = null;
            try {
                userInfo = gson.fromJson(result,UserListInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // 请求失败时返回空结果
            if (userInfo == null) {
                return;
            }
            // A reply without user_list leaves adapter and SourceDateList untouched, so the list
            // stays blank.
            user_list =userInfo.user_list;
            if(user_list!=null){
                SourceDateList = filledData(user_list);
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                // Each reply with a user list builds a new adapter over the sorted models, which
                // the sidebar lookups then use.
                adapter = new UserSortAdapter(MyClassmateActivity.this, SourceDateList);
                sortListView.setAdapter(adapter);
                adapter.updateListView(SourceDateList);
            }

        }

    }
}
