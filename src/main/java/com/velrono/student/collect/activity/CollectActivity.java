/*
 * Shows the signed-in user's collected resources in a swipe list and lets the user switch between
 * collect type 0 and type 1, filter by file type, sort by name or date, search, and open any row.
 * Every change builds an HttpRequest and runs DataTask, which posts it as JSON and refills the one
 * shared list that the SwipeAdapter wraps. Edit mode marks rows through each Collect's isOpen
 * flag. Edit-mode actions and swipe actions send an ExitCollet through ExitColletTask, which
 * reloads the current type when the server returns code 0. onCreate must run initView first,
 * because it reads userId, before the first load and before the popup and the yes/no drawables are
 * built.
 */
package com.velrono.student.collect.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.collect.adapter.GridAdapter;
import com.velrono.student.collect.adapter.SwipeAdapter;
import com.velrono.student.collect.adapter.TaskPublicshListAdapter;
import com.velrono.student.collect.base.Collect;
import com.velrono.student.collect.base.ExitCollet;
import com.velrono.student.collect.base.GridBase;
import com.velrono.student.collect.base.HttpRequest;
import com.velrono.student.collect.view.AddPopWindow;
import com.velrono.student.collect.view.SwipeListView;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.user.entity.OrgInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * All screen state is held in fields that the click listeners, the text watcher and both inner
 * AsyncTasks read and write on the UI thread. Edit mode, dropdown panels and the collect type are
 * coordinated only through these fields.
 */
public class CollectActivity extends BaseActivity {

    /**
     * Created in setVindowView. The title tap opens it only outside edit mode, so the collect type
     * cannot change while rows are selectable.
     */
    private  AddPopWindow cPopWindow;// 弹出的窗口
    private View conentView;

    private SwipeListView listview;
    /**
     * Stays null until the first successful DataTask. After that it is cleared and refilled in
     * place and never replaced, so the adapter built over it keeps seeing each new load.
     */
    private ArrayList<Collect> list;
    private ArrayList<OrgInfo> cList;
    /**
     * Holds the last row hit by the push or delete swipe action in the type 1 handlers.
     */
    private Collect collects;
    private TaskPublicshListAdapter tAdapter;
    private TextView edit_complete,tv_edit,top_text;
    private RelativeLayout collect_paixu_layout,collect_leixing_layout,collect_sousuo_layout;
    private LinearLayout panxu_layout,file_layout,seek_layout,botton_collect_layout,puhs_collect_layout, head_view;
    private TextView panxu_txt,file_date ,file_name,puhs_collect_txt,puhs_all_txt;
    private ImageView panxu_image,sousuo_image,leixing_image,top_left,top_rigth;
    private TextView sousuo_txt,leixing_txt,exit_collect_txt,all_collect_txt,seek_exit_txt,sort_notxt,sort_txt;
    /**
     * isOpen_paixu, isOpen_leixing and isOpen_sousuo record which dropdown panel is showing, and
     * isOpen_bianji records edit mode. isOpen_button gates the shared click listener, and nothing
     * in this class sets it to false.
     */
    private boolean isOpen_paixu =false ,isOpen_leixing = false,isOpen_sousuo =false,isOpen_bianji =false,isOpen_button=true;
    private View horizontal_view;
    private GridView class_grid;
    private GridAdapter adapter;
    private EditText seek_edit;
    private ImageView seek_bu;
    private SwipeAdapter sAdapter;
	/**
	 * True while the type 1 list is shown. It decides which bottom bar edit mode shows and which
	 * type ExitColletTask reloads after a change.
	 */
	private boolean PUHS_COLLECT =false;
    /**
     * Set by the file-type grid. It is an empty string for grid position 0 and is reset to empty
     * before a search. It is sent only by the filter and sort requests.
     */
    public String  file_type_id= "";
    /**
     * Set to 1 by the name sort and 0 by the date sort. The grid filter resends it, so a filter
     * change keeps the chosen order.
     */
    public int orderMethod =0;
    /**
     * True outside edit mode. Row taps open a resource only while it is true.
     */
    private boolean IN_ALL =true;
    /**
     * Either 0 or 1. It is copied into every request built by the handlers and handed to the
     * SwipeAdapter, so rows know which type they show.
     */
    private int collect_type_id =0;
    /**
     * yes and no are assigned in setVindowView and used as the left compound drawable of the two
     * select-all texts to show their state.
     */
    Drawable yes;
    Drawable no;
    /**
     * 1 means the select-all icon shows no and 0 means it shows yes. Entering edit mode resets
     * both signs to 1.
     */
    private int checkAllSign =1;
    private int checkTeacherAllSign=1;
    DataConfig config;
    String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before initDataView, because initDataView only loads when the userId
        // read in initView is non-null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_layout);
       
        initView();
        initDataView();
        setVindowView();
        
    }

    /**
     * The popup layout is inflated without a parent view, which is what the lint suppression
     * covers.
     */
    @SuppressLint("InflateParams")
	private void setVindowView() {

        yes = getResources().getDrawable(R.drawable.yes);
        no = getResources().getDrawable(R.drawable.no);
        // 这里必须要设置图片大小，否则不显示
        yes.setBounds(0, 0, yes.getMinimumWidth(), yes.getMinimumHeight());
        no.setBounds(0, 0, no.getMinimumWidth(), no.getMinimumHeight());

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //加载弹出窗口的布局
        conentView = inflater.inflate(R.layout.collect_or_puhs_layout, null);
        //创建弹出窗口
        cPopWindow = new AddPopWindow(CollectActivity.this, conentView);

        // The first popup choice leaves edit-related state and reloads collect type 0.
        TextView aollect_head_txt =(TextView)conentView.findViewById(R.id.aollect_head_txt);
        aollect_head_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no adapter yet, meaning no successful load, it only closes the popup and
                // sends no request.
                if(sAdapter ==null){
                    cPopWindow.dismiss();
                }else{
                    // Clears adapter selection mode, resets both select-all icons, restores the
                    // header and the title set in initView, and hides both edit bars before
                    // reloading.
                    sAdapter.IS_OPEN =false;
                    puhs_all_txt.setCompoundDrawables(no, null,null,null);
                    all_collect_txt.setCompoundDrawables(no, null,null,null);
                    head_view.setVisibility(View.VISIBLE);
                    top_text.setText("我的收藏");
                    cPopWindow.dismiss();
                    top_rigth.setVisibility(View.VISIBLE);
                    puhs_collect_layout.setVisibility(View.GONE);
                    botton_collect_layout.setVisibility(View.GONE);
                    collect_type_id =0;
                    sAdapter.IS_PUHS =false;
                    PUHS_COLLECT =false;
                    // This request is built from userId alone, so file_type_id and orderMethod are
                    // not sent, although the fields keep their values for later filter and sort
                    // taps.
                    HttpRequest httpRequest = new HttpRequest(userId);
                    httpRequest.collect_type_id =collect_type_id;
                    DataTask task = new DataTask(CollectActivity.this);
                    task.execute(httpRequest);

                }


            }
        });
        // The second popup choice does the same reset but switches to type 1 and sets
        // PUHS_COLLECT, so edit mode will show the push bar.
        TextView puhs_head_txt = (TextView)conentView.findViewById(R.id.puhs_head_txt);
        puhs_head_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sAdapter ==null){
                    cPopWindow.dismiss();
                }else{
                    sAdapter.IS_OPEN =false;
                    head_view.setVisibility(View.VISIBLE);
                    puhs_all_txt.setCompoundDrawables(no, null,null,null);
                    all_collect_txt.setCompoundDrawables(no, null,null,null);
                    top_text.setText("老师推送的资源");
                    cPopWindow.dismiss();
                    PUHS_COLLECT =true;
                    if(sAdapter !=null){
                        sAdapter.IS_PUHS = true;
                    }
                    puhs_collect_layout.setVisibility(View.GONE);
                    botton_collect_layout.setVisibility(View.GONE);
                    collect_type_id =1;
                    HttpRequest httpRequest = new HttpRequest(userId);
                    httpRequest.collect_type_id =collect_type_id;
                    DataTask task = new DataTask(CollectActivity.this);
                    task.execute(httpRequest);

                }

            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        config = new DataConfig(this);
        // May be null. The sort, filter, search-button and initial-load paths check it before
        // building a request.
        userId = config.getMemberName("userId");
        top_text =(TextView)findViewById(R.id.top_txt);
        top_text.setText("我的收藏");
        // Guarded by isOpen_bianji so the popup cannot switch types while rows are being selected.
        top_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isOpen_bianji){
                    cPopWindow.showPopupWindow(top_text);
                }
            }
        });
        sort_notxt = (TextView)findViewById(R.id.sort_notxt);
        sort_txt = (TextView)findViewById(R.id.sort_txt);
        // The left toggle styles itself as selected and sort_txt as unselected, then reloads type
        // 0. It skips the header and icon resets that the popup choice does.
        sort_notxt.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
			@Override
            public void onClick(View v) {

                sort_notxt.setBackground(getResources().getDrawable(R.drawable.piced_shape));
                sort_notxt.setTextColor(getResources().getColor(R.color.app_main_color));

                sort_txt.setBackground(getResources().getDrawable(R.drawable.piced_shape2));
                sort_txt.setTextColor(getResources().getColor(R.color.white));

                // The edit button is shown again so edit mode can be entered from the reloaded
                // list.
                top_rigth.setVisibility(View.VISIBLE);
                puhs_collect_layout.setVisibility(View.GONE);
                botton_collect_layout.setVisibility(View.GONE);
                collect_type_id =0;
                if(sAdapter !=null){
                    sAdapter.IS_PUHS =false;
                }
                PUHS_COLLECT =false;
                HttpRequest httpRequest = new HttpRequest(userId);
                httpRequest.collect_type_id =collect_type_id;
                DataTask task = new DataTask(CollectActivity.this);
                task.execute(httpRequest);

            }
        });
        // Switches to collect_type_id 1 and sets PUHS_COLLECT, like the popup.
        sort_txt.setOnClickListener(new View.OnClickListener() {
            // Uses the other pair of shapes to style sort_txt as selected and sort_notxt as
            // unselected, mirroring the left toggle.
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
			@Override
            public void onClick(View v) {
                sort_txt.setBackground(getResources().getDrawable(R.drawable.piced_shape3));
                sort_txt.setTextColor(getResources().getColor(R.color.app_main_color));

                sort_notxt.setTextColor(getResources().getColor(R.color.white));
                sort_notxt.setBackground(getResources().getDrawable(R.drawable.piced_shape1));
                if(sAdapter !=null){
                    sAdapter.IS_PUHS = true;
                }
                PUHS_COLLECT =true;
                puhs_collect_layout.setVisibility(View.GONE);
                botton_collect_layout.setVisibility(View.GONE);
                collect_type_id =1;
                HttpRequest httpRequest = new HttpRequest(userId);
                httpRequest.collect_type_id =collect_type_id;
                DataTask task = new DataTask(CollectActivity.this);
                task.execute(httpRequest);

            }
        });

        // top_left closes the screen and top_rigth enters edit mode. Both are dispatched by the
        // shared click listener.
        top_left =(ImageView)findViewById(R.id.top_left);
        top_left.setOnClickListener(click);
        top_rigth = (ImageView)findViewById(R.id.top_right);
        top_rigth.setImageResource(R.drawable.delete_img);
        top_rigth.setVisibility(View.VISIBLE);
        top_rigth.setOnClickListener(click);
        horizontal_view = findViewById(R.id.horizontal_view);


        botton_collect_layout = (LinearLayout)findViewById(R.id.botton_collect_layout);
        head_view =(LinearLayout)findViewById(R.id.head_view);
        panxu_layout =(LinearLayout)findViewById(R.id.panxu_layout);
        panxu_layout.setOnClickListener(click);
        file_layout =(LinearLayout)findViewById(R.id.file_layout);
        file_layout.setOnClickListener(click);
        seek_layout =(LinearLayout)findViewById(R.id.seek_layout);
        seek_layout.setOnClickListener(click);
        panxu_image =(ImageView)findViewById(R.id.panxu_image);
        sousuo_image =(ImageView)findViewById(R.id.sousuo_image);
        leixing_image =(ImageView)findViewById(R.id.leixing_image);
        panxu_txt =(TextView)findViewById(R.id.panxu_txt);
        sousuo_txt =(TextView)findViewById(R.id.sousuo_txt);
        leixing_txt =(TextView)findViewById(R.id.leixing_txt);
        edit_complete =(TextView)findViewById(R.id.edit_complete);
        tv_edit =(TextView)findViewById(R.id.tv_edit);
        file_name =(TextView)findViewById(R.id.file_name);
        file_name.setOnClickListener(click);
        edit_complete.setOnClickListener(click);
        file_date=(TextView)findViewById(R.id.file_date);
        file_date.setOnClickListener(click);
        exit_collect_txt=(TextView)findViewById(R.id.exit_collect_txt);
        exit_collect_txt.setOnClickListener(click);
        all_collect_txt=(TextView)findViewById(R.id.all_collect_txt);
        all_collect_txt.setOnClickListener(click);

        collect_paixu_layout=(RelativeLayout)findViewById(R.id.collect_paixu_layout);
        collect_leixing_layout=(RelativeLayout)findViewById(R.id.collect_leixing_layout);
        collect_sousuo_layout=(RelativeLayout)findViewById(R.id.collect_sousuo_layout);

        puhs_collect_layout =(LinearLayout)findViewById(R.id.puhs_collect_layout);
        puhs_collect_txt=(TextView)findViewById(R.id.puhs_collect_txt);
        puhs_collect_txt.setOnClickListener(click);
        puhs_all_txt=(TextView)findViewById(R.id.puhs_all_txt);
        puhs_all_txt.setOnClickListener(click);

        seek_edit =(EditText)findViewById(R.id.seek_edit);
        seek_edit.addTextChangedListener(watcher);

        seek_bu =(ImageView)findViewById(R.id.seek_bu);
        seek_bu.setOnClickListener(click);
        seek_exit_txt=(TextView)findViewById(R.id.seek_exit_txt);
        seek_exit_txt.setOnClickListener(click);

        // The grid's entries come from getGridData. Taps go to iTemClick, which picks the filter
        // by position.
        class_grid =(GridView)findViewById(R.id.class_grid);
        adapter = new GridAdapter(this, getGridData());
        class_grid.setAdapter(adapter);
        class_grid.setOnItemClickListener(iTemClick);

        listview =(SwipeListView)findViewById(R.id.listview);
        // Ignored in edit mode. Otherwise the row's file_type_id picks the target screen: -1 goes
        // to LookQuestionActivity, 105000 or 105003 goes to WebActivity with a built URL, and any
        // other value goes to OpenWebActivity with the resource id.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(IN_ALL){
                    // The position indexes the activity's list directly, so rows and list entries
                    // must stay in the same order.
                    Collect c = list.get(position);

                    if(c.file_type_id == -1){
                        Intent intent = new Intent(CollectActivity.this,LookQuestionActivity.class);
                        intent.putExtra("resource_id", c.resource_id);
                        intent.putExtra("NAME",c.resource_name);
                        startActivity(intent);
                    }else if(c.file_type_id ==105000|| c.file_type_id ==105003){
                        Intent intent = new Intent(CollectActivity.this,WebActivity.class);
                        // The URL is three URLConfig parts joined with the resource_id appended
                        // last, so a resource_id of 42 ends the URL with 42.
                        intent.putExtra("URL", URLConfig.COMMUN_HOME_IP + URLConfig.HOME_URL + URLConfig.WEB_OPEN_FILE+c.resource_id);
                        intent.putExtra("NAME",c.resource_name);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(CollectActivity.this,OpenWebActivity.class);
                        intent.putExtra("SID", c.resource_id);
                        intent.putExtra("NAME",c.resource_name);
                        startActivity(intent);
                    }
                }
            }
        });
    }
    /**
     * The first load sets no collect_type_id on the request, unlike the later loads. The adapter
     * then gets the field's starting value of 0.
     */
    private void initDataView(){
    	if(userId!=null){
    		HttpRequest httpRequest = new HttpRequest(userId);
            DataTask task = new DataTask(CollectActivity.this);
            task.execute(httpRequest);
    	}
    }


    /**
     * Shared by the header buttons, panel toggles, sort options, search and both edit bars, and
     * dispatched on the view id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isOpen_button){
                switch(v.getId()){
                    case R.id.top_left:
                        CollectActivity.this.finish();
                        break;
                    // Enters edit mode. It swaps the top bar, flips the adapter and list IS_OPEN
                    // flags, disables row opening through IN_ALL, and shows the bottom bar that
                    // matches PUHS_COLLECT.
                    case R.id.top_right:
                        if(sAdapter == null){
                            Toast.makeText(CollectActivity.this, "暂无数据！", Toast.LENGTH_LONG).show();
                        }else{
                            LinearLayout ll = (LinearLayout)findViewById(R.id.top_switch);
                            ll.setVisibility(View.GONE);
                            tv_edit.setVisibility(View.VISIBLE);
                            // isOpen_bianji is still false here, so exitAllView closes every
                            // dropdown that is open.
                            exitAllView(isOpen_bianji);
                            horizontal_view.setVisibility(View.VISIBLE);
                            top_rigth.setVisibility(View.GONE);
                            edit_complete.setVisibility(View.VISIBLE);
                            sAdapter.IS_OPEN = true;
                            listview.IS_OPEN =false;
                            IN_ALL = false;
                            isOpen_bianji = true;
                            if(PUHS_COLLECT){
                                puhs_collect_layout.setVisibility(View.VISIBLE);
                            }else{
                                botton_collect_layout.setVisibility(View.VISIBLE);
                            }
                            head_view.setVisibility(View.GONE);


                            // Clears every row's selection so edit mode always starts with nothing
                            // marked. The signs and icons are reset to match.
                            setAllClick(false);
                            checkAllSign =1;
                            checkTeacherAllSign=1;
                            all_collect_txt.setCompoundDrawables(no,null,null,null);
                            puhs_all_txt.setCompoundDrawables(no,null,null,null);
                            sAdapter.notifyDataSetInvalidated();

                        }
                        break;
                    // isOpen_bianji is true here, so exitAllView closes no panel. Row isOpen flags
                    // are not cleared on exit; they are reset the next time edit mode starts.
                    case R.id.edit_complete:  //点击删除 变回正常
                        if(sAdapter == null){
                            Toast.makeText(CollectActivity.this, "暂无数据！", Toast.LENGTH_LONG).show();
                        }else{
                            LinearLayout lll = (LinearLayout)findViewById(R.id.top_switch);
                            lll.setVisibility(View.VISIBLE);
                            tv_edit.setVisibility(View.GONE);
                            exitAllView(isOpen_bianji);
                            horizontal_view.setVisibility(View.VISIBLE);
                            top_rigth.setVisibility(View.VISIBLE);
                            edit_complete.setVisibility(View.GONE);
                            sAdapter.IS_OPEN = false;
                            listview.IS_OPEN =true;
                            isOpen_bianji = false;
                            IN_ALL = true;
                            if(PUHS_COLLECT){
                                puhs_collect_layout.setVisibility(View.GONE);
                            }else{
                                botton_collect_layout.setVisibility(View.GONE);
                            }
                            head_view.setVisibility(View.VISIBLE);
                            sAdapter.notifyDataSetInvalidated();
                        }
                        break;
                    // Toggles the sort panel. horizontal_view is hidden while the panel is open
                    // and shown again when it closes.
                    case R.id.panxu_layout://点击排序
                        exitAllView(isOpen_paixu);
                        if(isOpen_paixu){
                            horizontal_view.setVisibility(View.VISIBLE);
                            setNavigationViewFalse(collect_paixu_layout,panxu_image,panxu_txt,R.drawable.panxu);
                            isOpen_paixu =false;
                        }else{
                            horizontal_view.setVisibility(View.GONE);
                            setNavigationViewTrue(collect_paixu_layout,panxu_image,panxu_txt,R.drawable.panxu2);
                            isOpen_paixu =true;
                        }
                        break;
                    case R.id.file_layout://点击文件类型
                        exitAllView(isOpen_leixing);
                        if(isOpen_leixing){
                            horizontal_view.setVisibility(View.VISIBLE);
                            setNavigationViewFalse(collect_leixing_layout,leixing_image,leixing_txt,R.drawable.leixing);
                            isOpen_leixing =false;

                        }else{
                            horizontal_view.setVisibility(View.GONE);
                            setNavigationViewTrue(collect_leixing_layout,leixing_image,leixing_txt,R.drawable.leixing2);
                            isOpen_leixing =true;
                        }
                        break;
                    // Always opens the search panel and never toggles it. Only seek_exit_txt or
                    // exitAllView closes it.
                    case R.id.seek_layout:
                        exitAllView(isOpen_sousuo);
                        horizontal_view.setVisibility(View.VISIBLE);
                        collect_sousuo_layout.setVisibility(View.VISIBLE);
                        isOpen_sousuo =true;
                        break;
                    // Requests name order with the current filter and type, then collapses the
                    // sort panel. The date option below does the same with orderMethod 0.
                    case R.id.file_name: //字母排序
                        if(userId!=null){
                            orderMethod =1;
                            HttpRequest httpRequest = new HttpRequest(userId,file_type_id,orderMethod);
                            httpRequest.collect_type_id =collect_type_id;
                            DataTask task = new DataTask(CollectActivity.this);
                            task.execute(httpRequest);
                            horizontal_view.setVisibility(View.VISIBLE);
                            setNavigationViewFalse(collect_paixu_layout,panxu_image,panxu_txt,R.drawable.panxu);
                            isOpen_paixu =false;
                        }
                        break;
                    case R.id.file_date: //时间排序
                        if(userId!=null){
                            orderMethod =0;
                            HttpRequest httpRequest = new HttpRequest(userId,file_type_id,orderMethod);
                            httpRequest.collect_type_id = collect_type_id;
                            DataTask task = new DataTask(CollectActivity.this);
                            task.execute(httpRequest);
                            horizontal_view.setVisibility(View.VISIBLE);
                            setNavigationViewFalse(collect_paixu_layout,panxu_image,panxu_txt,R.drawable.panxu);
                            isOpen_paixu =false;
                        }
                        break;
                    // An empty field sends nothing. A search resets the filter and order fields,
                    // and the request carries only the text and the collect type.
                    case R.id.seek_bu: //搜索
                        if(userId!=null){
                            String seek = seek_edit.getText().toString();
                            if(!seek.equals("")){
                                file_type_id = "";
                                orderMethod =0;
                                HttpRequest httpRequest = new HttpRequest(userId,seek);
                                httpRequest.collect_type_id = collect_type_id;
                                DataTask task = new DataTask(CollectActivity.this);
                                task.execute(httpRequest);
                            }
                        }
                        break;
                    case R.id.seek_exit_txt:  //取消搜索
                        collect_sousuo_layout.setVisibility(View.GONE);
                        isOpen_sousuo =false;
                        break;
                    // Select-all for the type 0 bar. A sign of 1 becomes 0, marks every row and
                    // shows yes. A second tap reverses this.
                    case R.id.all_collect_txt: //删除头部全选
                        if(checkAllSign ==0){
                            checkAllSign =1;
                            all_collect_txt.setCompoundDrawables(no,null,null,null);
                            setAllClick(false);
                        }else{

                            checkAllSign =0;
                            all_collect_txt.setCompoundDrawables(yes,null,null,null);
                            setAllClick(true);
                        }
                        sAdapter.notifyDataSetInvalidated();
                        break;
                    // Joins the collectid of every marked row with commas and cuts the trailing
                    // comma. For example, marked ids 12 and 40 give "12,40," and then "12,40".
                    // ExitCollet gets only userId and objectId here, and the task gets no Collect.
                    case R.id.exit_collect_txt://删除收藏的资源
                        int size = sAdapter.getList().size();
                        if(size>0){
                            if(list !=null){
                                ExitCollet ec = new ExitCollet();
                                ec.userId =userId;
                                StringBuffer bu = new StringBuffer();
                                for(int i=0;i<size;i++){
                                    Collect c = sAdapter.getList().get(i);
                                    if(c.isOpen){
                                        bu.append(c.collectid);
                                        bu.append(",");
                                    }
                                }
                                // With nothing marked, break leaves the switch, so no request is
                                // sent and the list is not redrawn.
                                if(bu.toString().equals("")){
                                    // 未选中任何资源时不刷新列表
                                    break;
                                }else{
                                    String temp = bu.toString();
                                    temp = temp.substring(0,temp.length()-1);
                                    ec.objectId =temp;
                                    ExitColletTask task = new ExitColletTask(CollectActivity.this,null);
                                    task.execute(ec);
                                }
                            }
                            sAdapter.notifyDataSetInvalidated();
                        }else{
                            Toast.makeText(CollectActivity.this, "请选择资源",Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Select-all for the push bar, with the same 1/0 sign logic on its own
                    // counter.
                    case R.id.puhs_all_txt://老师推送的资源全选
                        if(checkTeacherAllSign == 0){
                            checkTeacherAllSign =1;
                            puhs_all_txt.setCompoundDrawables(no, null,null,null);
                            setAllClick(false);
                        }else{
                            checkTeacherAllSign =0;
                            puhs_all_txt.setCompoundDrawables(yes, null,null,null);
                            setAllClick(true);
                        }
                        sAdapter.notifyDataSetInvalidated();
                        break;
                    // Builds the same comma-joined id string from marked rows and sends it with
                    // isadddel 3 and collect_type_id 1. Nothing is sent when no row is marked.
                    case R.id.puhs_collect_txt:  //收藏推送
                        ArrayList<Collect> array = sAdapter.getList();
                        StringBuffer bu = new StringBuffer();
                        int aSize = array.size();
                        Log.v("aSize",aSize+"");
                        for(int i=0;i<aSize;i++){
                            Collect c = array.get(i);
                            if(c.isOpen){
                                bu.append(c.collectid);
                                bu.append(",");
                            }
                        }
                        if(!bu.toString().equals("")){
                            ExitCollet e = new ExitCollet();
                            e.isadddel =3;
                            String temp = bu.toString();
                            temp = temp.substring(0,temp.length()-1);
                            e.objectId=temp;
                            e.userId = userId;
                            e.collect_type_id=1;
                            puhs_all_txt.setCompoundDrawables(no, null,null,null);
                            ExitColletTask eTask = new ExitColletTask(CollectActivity.this);
                            eTask.execute(e);
                        }
                        break;


                }

            }
        }

    };
    /**
     * iTemClick maps by position, not by entry, so the order of the add calls below must stay in
     * step with its switch. Position 1 is b5, position 5 is b6, and so on.
     */
    private ArrayList<GridBase> getGridData() {
        ArrayList<GridBase> list = new ArrayList<GridBase>();

        GridBase b = new GridBase();
        b.image = R.drawable.grid_list_all_selector;
        b.name = R.string.All;

        GridBase b2 = new GridBase();
        b2.image = R.drawable.grid_list_voice_selector;
        b2.name = R.string.voice;

        GridBase b3 = new GridBase();
        b3.image = R.drawable.grid_list_file_selector;
        b3.name = R.string.file;

        GridBase b4 = new GridBase();
        b4.image = R.drawable.grid_list_image_selector;
        b4.name = R.string.picture;

        GridBase b5 = new GridBase();
        b5.image = R.drawable.grid_list_video_selector;
        b5.name = R.string.video;


        GridBase b6 = new GridBase();
        b6.image = R.drawable.grid_list_paper_selector;
        b6.name = R.string.test_paper;

        GridBase b7 = new GridBase();
        b7.image = R.drawable.grid_list_zip_selector;
        b7.name = R.string.zip;


        list.add(b);
        list.add(b5);

        list.add(b2);
        list.add(b4);
        list.add(b3);
        list.add(b6);
        list.add(b7);
        return list;
    }
    /**
     * afterTextChanged runs after every edit, so each keystroke starts its own DataTask.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            Log.i("afterTextChanged","输入后");
            // For example, typing "ab" sends a search for "a" and then one for "ab". Deleting back
            // to empty sends a plain load of the current type with no search text.
            if(s.toString().length()>0){
                if(userId !=null){
                    String seek = seek_edit.getText().toString();
                    if(!seek.equals("")){
                        file_type_id = "";
                        orderMethod =0;
                        HttpRequest httpRequest = new HttpRequest(userId,seek);
                        httpRequest.collect_type_id = collect_type_id;
                        DataTask task = new DataTask(CollectActivity.this);
                        task.execute(httpRequest);
                    }
                }
            }else{
                HttpRequest httpRequest = new HttpRequest(userId);
                httpRequest.collect_type_id = collect_type_id;
                DataTask task = new DataTask(CollectActivity.this);
                task.execute(httpRequest);

            }
        }
    };

    /**
     * Position 0 clears the filter and positions 1 to 6 set a fixed id. Position 5 gives "-1", the
     * same value that row taps route to LookQuestionActivity. The grid has seven entries, so every
     * tap matches a case.
     */
    AdapterView.OnItemClickListener iTemClick =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch(position){
                case 0:
                    file_type_id = "";
                    break;
                case 1:
                    file_type_id = "105000";
                    break;
                case 2:
                    file_type_id = "105001";
                    break;
                case 3:
                    file_type_id = "105002";
                    break;
                case 4:
                    file_type_id = "105004";
                    break;
                case 5:
                    file_type_id = "-1";
                    break;
                case 6:
                    file_type_id = "105006";
                    break;

            }
            if(userId!=null){
                // The current orderMethod is resent so a filter change keeps the chosen sort, and
                // the type panel is collapsed afterwards.
                HttpRequest httpRequest = new HttpRequest(userId,file_type_id,orderMethod);
                httpRequest.collect_type_id = collect_type_id;
                DataTask task = new DataTask(CollectActivity.this);
                task.execute(httpRequest);
                horizontal_view.setVisibility(View.VISIBLE);
                setNavigationViewFalse(collect_leixing_layout,leixing_image,leixing_txt,R.drawable.leixing);
                isOpen_leixing =false;
            }

        }
    };
    /**
     * Returns the resource_id of each item in input order. An empty input gives an empty list.
     */
    private ArrayList<String > getListString( ArrayList<Collect> cList){
        ArrayList<String> sList =new ArrayList<String>();
        int szie = cList.size();
        for(int i=0;i<szie;i++){
            sList.add(cList.get(i).resource_id);
        }
        return sList;
    }

    /**
     * Selection lives on the Collect objects in the shared list, so it survives adapter redraws
     * until reset. The list must have been filled by at least one successful load.
     */
    private  void setAllClick(boolean is_open){
        int size =list.size();
        for(int i=0;i<size;i++){
            Collect c = list.get(i);
            c.isOpen = is_open;
        }
    }

    /**
     * Collapses a panel, sets its caller-supplied icon and greys its label with 898989.
     */
    private void setNavigationViewFalse(RelativeLayout rLayout , ImageView iImage,TextView tText,Integer  bBackground){
        rLayout.setVisibility(View.GONE);
        iImage.setImageResource(bBackground);
        tText.setTextColor(Color.parseColor("#898989"));

    }
    /**
     * Expands a panel and highlights its label with ffaa00. Callers pass the second variant of
     * each icon.
     */
    private void setNavigationViewTrue(RelativeLayout rLayout , ImageView iImage,TextView tText,Integer  bBackground){
        rLayout.setVisibility(View.VISIBLE);
        iImage.setImageResource(bBackground);
        tText.setTextColor(Color.parseColor("#ffaa00"));

    }
    /**
     * Closes each open panel whose flag differs from isOper. Callers pass the flag of the panel
     * being toggled. For example, with the sort panel closed and the type panel open, tapping sort
     * calls this with false, which closes the type panel, and the caller then opens sort. When the
     * caller's panel is already open, isOper is true, nothing closes here, and the caller closes
     * its own panel.
     */
    private void exitAllView( boolean isOper){
        if(isOpen_paixu&&isOper!= isOpen_paixu){
            setNavigationViewFalse(collect_paixu_layout,panxu_image,panxu_txt,R.drawable.panxu);
            isOpen_paixu =false;
        }
        if(isOpen_leixing&&isOper!= isOpen_leixing){
            setNavigationViewFalse(collect_leixing_layout,leixing_image,leixing_txt,R.drawable.leixing);
            isOpen_leixing = false;
        }
        if(isOpen_sousuo&& isOper!= isOpen_sousuo){
            collect_sousuo_layout.setVisibility(View.GONE);
            isOpen_sousuo  =false;
        }
    }
    /**
     * Runs one list request. onPreExecute shows a loading dialog on the UI thread, the request is
     * posted in the background, and the reply is applied on the UI thread.
     */
    class DataTask extends AsyncTask<HttpRequest,String,String>{
        BufferDialog dialog;
        Activity activity;

        public DataTask(Activity activity){
            this.activity = activity;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new BufferDialog(activity, "数据加载中......");
            dialog.show();
            dialog.setTitle(R.string.hint_dialog_request_Loading);

        }
        @Override
        protected String doInBackground(HttpRequest... params) {
            HttpConnection http = new HttpConnection();
            DataConfig config = new DataConfig(activity);
            Gson gson =new Gson();
            // Only the first request passed to execute is serialized and sent.
            return http.taskPost(activity, URLConfig.HOME_URL1, URLConfig.GET_COLLECT_LIST_URL, gson.toJson(params[0]), config.getUserId());
        }
        @Override
        protected void onPostExecute(String returns) {
            super.onPostExecute(returns);

            // The dialog is dismissed before any check, so a null reply closes it too. A null
            // reply then changes nothing and shows no message.
            dialog.dismiss();
            if(returns !=null){
                // Code 0 fills the list, 110000 shows the HTTP_CONNECTION message, and any other
                // code shows the fetch-failed message.
                int returnCode = JsonUtil.getReturnCode(returns);
                if(returnCode == 0){
                    // The rows sit two levels deep: collectList inside responseReturn inside the
                    // reply.
                    String responseReturn = JsonUtil.getReturnData(returns, "responseReturn");
                    String collectList = JsonUtil.getReturnData(responseReturn, "collectList");
                    if (list ==null ){
                        list= new ArrayList<Collect>();
                    }
                    list.clear();
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type so Gson
                    // builds Collect objects rather than maps.
                    ArrayList<Collect> retList = gson.fromJson(collectList, new TypeToken<ArrayList<Collect>>() {
                    }.getType());
                    list.addAll(retList);
                    if(sAdapter ==null){
                        // Built once, from the first successful load, with the list's right-view
                        // width, both select-all texts and the collect type at that moment. Later
                        // loads only update the type and redraw.
                        sAdapter = new SwipeAdapter(CollectActivity.this,list,listview.getRightViewWidth(),all_collect_txt,puhs_all_txt,collect_type_id);
                        listview.setAdapter(sAdapter);
                        sAdapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {

                            @Override
                            public void onRightItemClick(View v, int position) {
                                Collect collect = list.get(position);
                                // getChildAt counts only visible rows, so the first visible
                                // position is subtracted. For example, row 12 with row 10 at the
                                // top is child 2.
                                listview.hiddenRight(listview.getChildAt(position - listview.getFirstVisiblePosition()));
                                ExitCollet e = new ExitCollet();
                                // The right action sends isadddel 1 with collect_type_id 0. The
                                // push action below sends isadddel 3 with type 1, and the delete
                                // action sends isadddel 1 with type 1.
                                e.isadddel = 1;
                                e.objectId = collect.collectid+"";
                                e.userId = userId;
                                e.collect_type_id = 0;
                                ExitColletTask task = new ExitColletTask(CollectActivity.this, collect);
                                task.execute(e);
                            }
							@Override
							public void onPutyItemClickListener(View v,int position) {
								 collects = list.get(position);
					                listview.hiddenRight(listview.getChildAt(position - listview.getFirstVisiblePosition()));
					                ExitCollet e = new ExitCollet();
					                e.isadddel = 3;
					                e.objectId = collects.collectid+"";
					                e.userId = userId;
					                e.collect_type_id = 1;
					                ExitColletTask task = new ExitColletTask(CollectActivity.this, collects);
					                task.execute(e);
							}

							@Override
							public void onDeteleItemClickListener(View v,int position) {

								 collects = list.get(position);
					                listview.hiddenRight(listview.getChildAt(position - listview.getFirstVisiblePosition()));
					                ExitCollet e = new ExitCollet();
					                e.isadddel = 1;
					                e.objectId = collects.collectid+"";
					                e.userId = userId;
					                e.collect_type_id = 1;
					                ExitColletTask task = new ExitColletTask(CollectActivity.this,  collects);
					                task.execute(e);
							}
                        });
                    }else {
                        // The list was already refilled in place above, so updating the type and
                        // invalidating is enough to show the new rows.
                        sAdapter.setType(collect_type_id);
                        sAdapter.notifyDataSetInvalidated();
                    }

                }else if(returnCode == 110000){
                    Toast.makeText(CollectActivity.this, R.string.HTTP_CONNECTION,Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(CollectActivity.this, R.string.hint_GET_DATA_feated,Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Posts one ExitCollet as JSON to the ADDELCOLLECT endpoint behind a loading dialog. On code 0
     * it reloads the current type.
     */
    class ExitColletTask extends AsyncTask<ExitCollet,String,String>{
        BufferDialog dialog;
        Activity activity;
        Collect collect;

        public ExitColletTask(Activity activity,Collect collect){
            this.activity = activity;
            this.collect = collect;
        }
        /**
         * Leaves collect null. The edit-bar actions use this constructor or pass null.
         */
        public ExitColletTask(Activity activity){
            this.activity = activity;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new BufferDialog(activity, "数据加载中......");
            dialog.show();
            dialog.setTitle(R.string.hint_dialog_request_Loading);

        }
        @Override
        protected String doInBackground(ExitCollet... params) {
            HttpConnection http = new HttpConnection();
            DataConfig config = new DataConfig(activity);
            Gson gson =new Gson();
            return http.taskPost(activity, URLConfig.HOME_URL1, URLConfig.ADDELCOLLECT, gson.toJson(params[0]), config.getUserId());
        }
        @Override
        protected void onPostExecute(String returns) {
            super.onPostExecute(returns);
            dialog.dismiss();
            if(returns !=null){
                int returnCode = JsonUtil.getReturnCode(returns);
                if(returnCode ==0){
                    // The reload type follows PUHS_COLLECT, so the refreshed list matches the
                    // screen the user is on.
                    if(!PUHS_COLLECT){
                        collect_type_id =0;
                    }else {
                        collect_type_id =1;
                    }
                    // Built from userId alone, so after a change the list comes back without the
                    // filter, sort or search that was active.
                    HttpRequest httpRequest = new HttpRequest(userId);
                    httpRequest.collect_type_id =collect_type_id;
                    DataTask task = new DataTask(CollectActivity.this);
                    task.execute(httpRequest);

                }else if(returnCode == 110000){
                    Toast.makeText(CollectActivity.this, R.string.HTTP_CONNECTION,Toast.LENGTH_LONG).show();
                }else{
                    // Failures here use the return-failed message rather than the fetch-failed one
                    // used by DataTask.
                    Toast.makeText(CollectActivity.this, R.string.hint_return_DATA_feated,Toast.LENGTH_LONG).show();
                }
            }
        }

    }
}
