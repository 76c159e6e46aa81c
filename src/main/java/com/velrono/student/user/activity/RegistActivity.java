/*
 * Runs the student registration screen: the user enters a phone number, asks for an SMS code, then
 * submits name, password and code to create an account. The code button starts PostRegTask, and
 * only its successful reply sets isCanUse and makes the submit button clickable; submit then
 * checks the fields and starts PostCodeTask. Both tasks post JSON through the shared
 * httpConnection and react on the UI thread in onPostExecute, while input errors go through the
 * Handler as toasts keyed by msg.arg1. The screen ends by opening RegistStageActivity, or by
 * returning a result code to the caller: 10015 on back, STATIC_USER on server code 1004.
 */
package com.velrono.student.user.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.util.CountDownButtonHelper;
import com.velrono.student.util.CountDownButtonHelper.OnFinishListener;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册类
 **/
public class RegistActivity extends BaseActivity {
    Button login_back;
    Button btn_regist_submit;
    String phone;
    private DataConfig config;
    HttpConnection httpConnection;
    EditText regist_userphone1, regist_password,
            regist_grade, regist_school, login_username, regist_usercode;
    Drawable user_img_icon1;
    Drawable userpwd_icon1;
    Drawable user_img_icon;
    Drawable userpwd_icon;
    Drawable phone_icon1;
    Drawable phone_icon;
    public final int RegistSUCCESS = 200;
    /**
     * Holds this activity once init runs; both tasks pass it to HttpPost as the context.
     */
    Activity RegistActivity;
    public final int RegistERRONET = 104;
    public final int RegistERROMessage = 103;
    public final int noSamePwdMessage = 105;
    public final int noPwdMessage = 106;
    public final int nofullMessage = 110;
    public final int noSMSMessage = 111;
    /**
     * 自定义提示语（msg.obj）
     **/
    public final int noMessage = 112;
    /**
     * 密码太短
     **/
    public final int tooShortMessage = 113;
    BufferDialog dialog;
    String password;
    String password1;
    String gradeID;
    String schoolID;
    ImageButton mswitch_button;
    String school_name;
    String school_id;
    /**
     * 角色id
     **/
    private String user_type_id;
    /**
     * 验证码
     **/
    String smsCode;
    /**
     * 名字
     **/
    String name;
    /**
     * Shared by every branch of the submit click; each branch makes a new Message before sending
     * it, so a message already queued is never changed.
     */
    Message msg;
    private TextView topText;
    Intent intent;
    Button btn_time;
    /**
     * 密码是否隐藏
     **/
    private boolean isHidden = true;
    /**
     * Set to true only by a successful SMS code reply in PostRegTask.onPostExecute; until then
     * submit only shows the plecheck_pd toast through Handler case 100.
     */
    private boolean isCanUse = false;
    /**
     * 注册标识符
     **/
    int STATIC_USER = 10011;
    /**
     * Keeps the last code parsed from the SMS code reply; only that reply's onPostExecute reads
     * it.
     */
    private int resultcode;

    /**
     * ========================================================================== 活动生命周期
     * ==========================================================================
     **/
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        init();
    }

    // 初始化
    public void init() {
        // The role sent with registration is always the student type id; nothing on this screen
        // changes it.
        intent = getIntent();
        user_type_id = URLConfig.STUDENT_TYPE_ID;
        config = new DataConfig(this);
        mswitch_button = (ImageButton) findViewById(R.id.mswitch_button);
        mswitch_button.setOnClickListener(clickListener);
        RegistActivity = this;
        topText = (TextView) this.findViewById(R.id.top_text);
        topText.setText(getResources().getText(R.string.regist_title));
        login_back = (Button) this.findViewById(R.id.top_left);
        // The top-left button and the hardware back key both return result 10015 with an empty
        // Intent, so the caller sees the two exits the same way.
        login_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent();
                setResult(10015, mIntent);
                RegistActivity.this.finish();
            }
        });
        regist_usercode = (EditText) this.findViewById(R.id.regist_usercode);
        btn_time = (Button) this.findViewById(R.id.btn_time);
        btn_time.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(View view) {
                // regist_userphone1 is only looked up further down in init, which is fine because
                // this runs on a later click, after init has finished.
                phone = regist_userphone1.getText().toString().trim();
                if (isMobileNO(phone)) {
                    // Stays disabled while the request runs; PostRegTask re-enables it at once on
                    // failure, or when the countdown ends on success.
                    btn_time.setEnabled(false);
                    PostRegTask postRegTask = new PostRegTask();
                    postRegTask.execute("");
                } else {
                    Toast.makeText(RegistActivity.this, R.string.input_phone,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        httpConnection = new HttpConnection();
        regist_userphone1 = (EditText) this.findViewById(R.id.regist_userphone1);
        regist_password = (EditText) this.findViewById(R.id.regist_passwordcan);
        login_username = (EditText) this.findViewById(R.id.login_username);
        btn_regist_submit = (Button) this.findViewById(R.id.btn_regist_submit);
        btn_regist_submit.setOnClickListener(clickListener);
        // Must come after setOnClickListener, which makes the view clickable again; swapping the
        // two lines would let submit be pressed before an SMS code was requested.
        btn_regist_submit.setClickable(false);
        dialog = new BufferDialog(RegistActivity.this, getResources()
                .getString(R.string.dialog_text));
        // setCompoundDrawables in the focus listener draws with the bounds set here, so each icon
        // is sized once to its minimum width and height; without bounds it would not show.
        user_img_icon = getResources().getDrawable(R.drawable.user_img_icon);
        user_img_icon.setBounds(0, 0, user_img_icon.getMinimumWidth(),
                user_img_icon.getMinimumHeight());
        userpwd_icon1 = getResources().getDrawable(R.drawable.userpwd_icon1);
        userpwd_icon1.setBounds(0, 0, userpwd_icon1.getMinimumWidth(),
                userpwd_icon1.getMinimumHeight());
        user_img_icon1 = getResources().getDrawable(R.drawable.user_img_icon1);
        user_img_icon1.setBounds(0, 0, user_img_icon1.getMinimumWidth(),
                user_img_icon1.getMinimumHeight());
        userpwd_icon = getResources().getDrawable(R.drawable.userpwd_icon);
        userpwd_icon.setBounds(0, 0, userpwd_icon.getMinimumWidth(),
                userpwd_icon.getMinimumHeight());

        phone_icon = getResources().getDrawable(R.drawable.phone_icon);
        phone_icon.setBounds(0, 0, phone_icon.getMinimumWidth(),
                phone_icon.getMinimumHeight());
        phone_icon1 = getResources().getDrawable(R.drawable.phone_icon1);
        phone_icon1.setBounds(0, 0, phone_icon1.getMinimumWidth(),
                phone_icon1.getMinimumHeight());

        // The four input fields share one listener, which picks the highlighting from the id of
        // the view that changed focus.
        regist_userphone1.setOnFocusChangeListener(onFocusChangeListener);
        regist_password.setOnFocusChangeListener(onFocusChangeListener);
        login_username.setOnFocusChangeListener(onFocusChangeListener);
        regist_usercode.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * *====================================================== 点击事件响应
     * ========================================================
     **/
    OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onFocusChange(View v, boolean hasFocus) {
            // Reacts to both gaining and losing focus (hasFocus is not read), so the last field to
            // report a change sets the look: that field gets shape1 and the other three get
            // shape2.
            switch (v.getId()) {
                case R.id.regist_userphone1:
                    regist_userphone1
                            .setBackground(getResources().getDrawable(
                                    R.drawable.login_edit_layout_shape1));
                    regist_password.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    login_username.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    regist_usercode.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    // The focused field shows the icon without the 1 suffix, while the other
                    // fields show the 1 variant; regist_usercode never gets a left icon here.
                    regist_userphone1.setCompoundDrawables(phone_icon, null,
                            null, null);
                    login_username.setCompoundDrawables(user_img_icon1, null,
                            null, null);
                    regist_password.setCompoundDrawables(userpwd_icon1, null,
                            null, null);
                    break;
                case R.id.regist_passwordcan:
                    regist_password
                            .setBackground(getResources().getDrawable(
                                    R.drawable.login_edit_layout_shape1));
                    regist_userphone1.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    login_username.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    regist_usercode.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    regist_userphone1.setCompoundDrawables(phone_icon1, null,
                            null, null);
                    login_username.setCompoundDrawables(user_img_icon1, null,
                            null, null);
                    regist_password.setCompoundDrawables(userpwd_icon, null,
                            null, null);
                    break;
                case R.id.login_username:
                    login_username
                            .setBackground(getResources().getDrawable(
                                    R.drawable.login_edit_layout_shape1));
                    regist_userphone1.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    regist_password.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    regist_usercode.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    regist_userphone1.setCompoundDrawables(phone_icon1, null,
                            null, null);
                    login_username.setCompoundDrawables(user_img_icon, null,
                            null, null);
                    regist_password.setCompoundDrawables(userpwd_icon1, null,
                            null, null);
                    break;
                case R.id.regist_usercode:
                    regist_usercode
                            .setBackground(getResources().getDrawable(
                                    R.drawable.login_edit_layout_shape1));
                    regist_userphone1.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    regist_password.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    login_username.setBackground(getResources().getDrawable(
                            R.drawable.login_edit_layout_shape2));
                    // When the code field has focus, all three icons use their 1 variants, since
                    // none of their fields is active.
                    regist_userphone1.setCompoundDrawables(phone_icon1, null,
                            null, null);
                    login_username.setCompoundDrawables(user_img_icon1, null,
                            null, null);
                    regist_password.setCompoundDrawables(userpwd_icon1, null,
                            null, null);
                    break;
            }
        }
    };

    /**
     * One listener serves both the password visibility toggle and the submit button, chosen by
     * view id.
     */
    OnClickListener clickListener = new OnClickListener() {
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mswitch_button:
                    String pwd = regist_password.getText().toString();
                    // isHidden is read before it is flipped: while it is true the password is
                    // shown in plain text and the eye icon changes to img_cansee, and the next
                    // press masks it again.
                    if (isHidden) {
                        regist_password
                                .setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                        mswitch_button
                                .setBackground(getResources().getDrawable(
                                        R.drawable.img_cansee));
                    } else {
                        regist_password
                                .setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());
                        mswitch_button
                                .setBackground(getResources().getDrawable(
                                        R.drawable.img_notsee));
                    }
                    isHidden = !isHidden;
                    regist_password.postInvalidate();
                    // Changing the transformation method can move the cursor, so the selection is
                    // set back to the end of the text, for example to 8 for an 8-character
                    // password.
                    CharSequence charSequence = regist_password.getText();
                    if (charSequence instanceof Spannable) {
                        Spannable spanText = (Spannable) charSequence;
                        Selection.setSelection(spanText, charSequence.length());
                    }
                    break;
                case R.id.btn_regist_submit:
                    phone = regist_userphone1.getText().toString().trim();
                    password = regist_password.getText().toString().trim();
                    name = login_username.getText().toString().trim();
                    smsCode = regist_usercode.getText().toString().trim();
                    // Before an SMS code has been requested with success, submit only shows a
                    // toast and sends nothing.
                    if (!isCanUse) {
                        msg = new Message();
                        msg.arg1 = 100;
                        handler.sendMessage(msg);
                    } else {
                        // Checks run in a fixed order and stop at the first failure: empty name,
                        // then a password shorter than 6 characters (\"abc12\", length 5, gives
                        // tooShortMessage), then an empty SMS code. The phone is read again here
                        // but not matched with isMobileNO.
                        if (!checkisNull(name)) {
                            msg = new Message();
                            msg.arg1 = nofullMessage;
                            handler.sendMessage(msg);
                        } else if (password.length() < 6) {
                            msg = new Message();
                            msg.arg1 = tooShortMessage;
                            handler.sendMessage(msg);
                        } else if (!checkisNull(smsCode)) {
                            msg = new Message();
                            msg.arg1 = noSMSMessage;
                            handler.sendMessage(msg);
                        } else {
                            // Shown before the task starts; PostCodeTask.onPreExecute shows the
                            // same dialog again and onPostExecute dismisses it.
                            dialog.show();
                            PostCodeTask PostCodeTask = new PostCodeTask();
                            PostCodeTask.execute("");
                        }
                    }
                    break;
            }
        }

    };
    /**
     * Created while the activity is being constructed, so it handles messages on the main thread
     * and can show toasts and close the dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                // The literal 100 is what submit sends while isCanUse is false.
                case 100:
                    dialog.dismiss();
                    Toast.makeText(RegistActivity.this, R.string.plecheck_pd,
                            Toast.LENGTH_SHORT).show();
                    break;
                case RegistERRONET:
                    dialog.dismiss();
                    Toast.makeText(RegistActivity.this,
                            R.string.internet_interrupt, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case RegistERROMessage:
                    dialog.dismiss();
                    Toast.makeText(RegistActivity.this, R.string.canshu_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case noPwdMessage:
                    dialog.dismiss();
                    Toast.makeText(RegistActivity.this, R.string.getpwd_hint,
                            Toast.LENGTH_SHORT).show();
                    break;
                case nofullMessage:
                    dialog.dismiss();
                    Toast.makeText(RegistActivity.this, R.string.nofull_msg,
                            Toast.LENGTH_SHORT).show();
                    break;
                case noSMSMessage:
                    dialog.dismiss();
                    Toast.makeText(RegistActivity.this, R.string.nocheck_pwd,
                            Toast.LENGTH_SHORT).show();
                    break;
                case tooShortMessage:
                    dialog.dismiss();
                    Toast.makeText(RegistActivity.this, R.string.pwd_length_tooshort, Toast.LENGTH_SHORT).show();
                    break;
                case noMessage:
                    dialog.dismiss();
                    Toast.makeText(RegistActivity.this, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                    // 无 break，继续执行 default
                default:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * ========================================================================== 校验操作
     * ==========================================================================
     **/
    public boolean isMobileNO(String mobiles) {
        // Matches only an entire 11-digit string: 1, then one of 3, 5, 7 or 8, then nine digits.
        // \"13812345678\" passes, \"12812345678\" fails on its second digit and \"1381234567\"
        // fails with only 10 digits.
        Pattern p = Pattern.compile("[1][3578]\\d{9}");
        Matcher m = p.matcher(mobiles);
        m.matches();
        return (mobiles != null && !mobiles.equals("") && m.matches());
    }

    // 判断字符串是否非空
    public boolean checkisNull(String str) {
        // Returns true when str has at least one character and false for null or \"\", so callers
        // treat false as a missing field.
        Boolean isNull = true;
        if (str == null || str.equals("")) {
            isNull = false;
        }
        return isNull;
    }

    /**
     * ========================================================================== 异步任务
     * ==========================================================================
     **/
    class PostCodeTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays \"\" when HttpPost throws any of the caught exceptions, and onPostExecute
            // treats that empty reply as a network failure.
            String data = "";
            HashMap<String, String> myMap = new HashMap<String, String>();
            myMap.put("smscode", smsCode);
            myMap.put("real_name", name);
            myMap.put("password", password);
            myMap.put("login_phone", phone);
            myMap.put("user_type_id", user_type_id);
            // Sends the five values read at submit time; the task reads the fields of the
            // activity, so they must not change while it runs.
            String RegUser = JsonUtil.toJson(myMap);
            try {
                data = httpConnection.HttpPost(RegistActivity,
                        URLCommonConfig.REGISTUSER_URL, RegUser, "");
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
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // The reply code picks the outcome: 0 saves the account and moves on, 1004 returns to
            // the caller, an empty reply shows a network toast, and anything else shows the
            // server's message.
            int Code = JsonUtil.getReturnCode(result);
            if (Code == 0) {
                // Saves the new user_id and the entered name in DataConfig before
                // RegistStageActivity opens, then finishes so back does not return to this form.
                String user_id = JsonUtil.getReturnData(result, "user_id");
                config.setUserId(user_id);
                config.setMemberName("UserName", name);
                intent = new Intent();
                intent.putExtra("phonenumber", phone);
                // RegistStageActivity gets 10010 under the STATIC_USER key, while the 1004 path
                // below returns the field value 10011 as its result code.
                intent.putExtra("STATIC_USER", 10010);
                intent.setClass(RegistActivity.this, RegistStageActivity.class);
                startActivity(intent);
                RegistActivity.this.finish();
            } else if (Code == 1004) {
                // Shows the server's message and hands the phone number back to the caller under
                // result code STATIC_USER before closing.
                String msg = getReturnMsg(result);
                Toast.makeText(RegistActivity.this, msg, Toast.LENGTH_SHORT)
                        .show();
                Intent mIntent = new Intent();
                mIntent.putExtra("phonenumber", phone);
                setResult(STATIC_USER, mIntent);
                RegistActivity.this.finish();
            } else if (result.equals("")) {
                // The empty reply of a failed request.
                Toast.makeText(RegistActivity.this, R.string.internet_interrupt, Toast.LENGTH_SHORT).show();
            } else {
                String msg = getReturnMsg(result);
                Toast.makeText(RegistActivity.this, msg, Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    // 验证码

    class PostRegTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // As in PostCodeTask, a caught exception leaves the reply as \"\".
            String data = "";
            HashMap<String, String> myMap = new HashMap<String, String>();
            myMap.put("message_identify_type", "130001");
            myMap.put("login_phone", phone);
            String myMapjson = JsonUtil.toJson(myMap);
            try {
                data = httpConnection.HttpPost(RegistActivity,
                        URLCommonConfig.USER_GETSMSCODE_URL, myMapjson, "");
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

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Takes msg from the nested responseStatus object, then swaps in the network
            // interruption string when the reply is empty, so a failed request still shows a
            // readable toast.
            String responseStatus = JsonUtil
                    .getReturnData(result, "responseStatus");
            String msg = JsonUtil.getReturnData(responseStatus, "msg");
            // The empty reply of a failed request.
            if (result.equals("")) {
                msg = getResources().getString(R.string.internet_interrupt);
            }
            // Only code 0 counts as success; every other code, the empty reply included, takes the
            // else branch.
            resultcode = JsonUtil.getReturnCode(result);
            if (resultcode == 0) {
                // Gives btn_time to CountDownButtonHelper with 60 and 1; btn_time stays disabled
                // until the helper's finish callback relabels it to resend and enables it.
                CountDownButtonHelper helper = new CountDownButtonHelper(
                        btn_time, "", 60, 1);
                helper.setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void finish() {
                        btn_time.setText("重新发送");
                        btn_time.setEnabled(true);
                    }
                });
                helper.start();
                // From here on, submit runs the field checks and can send registration.
                isCanUse = true;
                btn_regist_submit.setBackground(getResources().getDrawable(
                        R.drawable.newlogin_bu_selector));
                btn_regist_submit.setClickable(true);
                // setBackground can take padding from the new drawable, so the padding is reset to
                // zero to keep the button's layout.
                btn_regist_submit.setPadding(0, 0, 0, 0);
                Toast.makeText(RegistActivity.this, msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RegistActivity.this, msg, Toast.LENGTH_SHORT).show();
                // On failure the user can try again at once; no countdown is started.
                btn_time.setEnabled(true);
            }
        }
    }

    /**
     * 返回键关闭注册页
     **/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result 10015 as the top-left button and finishes, then still passes the
        // key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent();
            setResult(10015, mIntent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ========================================================================== 函数公共方法
     * ==========================================================================
     **/
    /**
     * 格式化有返回值的接口返回值
     * <p>
     * {"responseDataList": [], "responseStatus": {"msg": "success", "code":
     * 0}}
     **/
    public String getReturnMsg(String result) {
        // Returns responseStatus.msg from the reply, or \"\" when the reply is null or empty or
        // cannot be parsed as JSON, so callers can show the result in a toast without checking it.
        String msg = "";
        if (result != null && result.length() > 0) {
            JSONObject reader;
            try {
                reader = new JSONObject(result);
                JSONObject responseStatus = reader
                        .optJSONObject("responseStatus");
                msg = responseStatus.optString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }
}
