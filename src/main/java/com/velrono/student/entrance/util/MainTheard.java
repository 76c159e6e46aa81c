/*
 * Fetches the common list from the server in the background, caches a successful reply, and then
 * records when that fetch began. doInBackground reads the saved sync time, posts it as
 * last_modify_time, and saves the reply to the cache when its return code is 0. onPostExecute then
 * checks the same reply on the UI thread and stores the timestamp. The stamp field connects the
 * two steps: it is set in the background and read afterwards.
 */
package com.velrono.student.entrance.util;

import android.app.Activity;
import android.os.AsyncTask;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.utils.CommonUtil;
import velrono.com.utils.JsonUtil;

import com.velrono.student.data.DataConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MainTheard extends AsyncTask<String, String, String> {
    Activity activity;
    String stamp;

    public MainTheard(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        DataConfig cacheConfig = new DataConfig(activity);
        String time = "";
        // isOpenAPP is only written after a successful run, so a null value means there was no
        // earlier sync and the request is sent with the empty object "{}".
        String isOpenApp = cacheConfig.getMemberName("isOpenAPP");
        if (isOpenApp != null) {
            time = cacheConfig.getMemberName("SaveCache");
        }
        String parMap = "{}";
        HashMap<String, String> myMap = new HashMap<String, String>();
        if (time.length() > 0) {
            myMap.put("last_modify_time", time);
            parMap = JsonUtil.toJson(myMap);
        }
        HttpConnection httpConnection = new HttpConnection();
        // Taken just before the post, so onPostExecute can save the time the request started
        // rather than the time it finished.
        stamp = getDate();
        String data = httpConnection.taskPost(activity,
                URLCommonConfig.GETCOMMONLIST_URL, parMap);
        // A null reply skips the cache, and onPostExecute then leaves both saved keys unchanged.
        if (data != null) {
            int Code = JsonUtil.getReturnCode(data);
            if (Code == 0) {
                CommonUtil.SaveCache(data, cacheConfig.getSettings());
            }
        }
        return data;
    }

    /**
     * Uses the device's local time zone and 24-hour clock, matching the text that is stored and
     * sent back as last_modify_time.
     */
    private String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return sdf.format(curDate);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The code is checked again because onPostExecute only receives the raw reply text.
        if (result != null) {
            int Code = JsonUtil.getReturnCode(result);
            if (Code == 0) {
                String time = stamp;
                DataConfig cacheConfig = new DataConfig(activity);
                // Both keys get one timestamp, taken before the request was sent, so changes made
                // while the reply was built are asked for again; it is sent as last_modify_time on
                // the next run.
                cacheConfig.setMemberName("SaveCache", time);
                cacheConfig.setMemberName("isOpenAPP", time);
            }
        }
    }
}
