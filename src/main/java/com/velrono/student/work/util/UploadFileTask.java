package com.velrono.student.work.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import velrono.com.http.HttpConnection;
import velrono.com.utils.JsonUtil;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * drr and drr_filname are parallel lists. filcount must not exceed the size of either.
 */
public class UploadFileTask extends AsyncTask<String,String, String>{
	Context context;  
	public List<String> drr; // 上传的文件路径
	public List<String> drr_filname;
	int filcount;
	public UploadFileTask(Context  context,List<String> drr,List<String> drr_filname,int filcount) { 
		 this.context=context; 
		 this.filcount=filcount;
		 this.drr=drr;
		 this.drr_filname=drr_filname;
	}

	@Override
	protected String doInBackground(String... params) {
		String data="";
		try {
			DataConfig config = new DataConfig(context);
			HttpConnection conn = new HttpConnection();
			// The first upload that fails ends the loop, so its result reaches onPostExecute. An
			// IOException ends the loop early with "", a failure too.
			for(int i=0;i<filcount;i++){
				data = conn.HttpPostFile(context, URLConfig.UPLOAD_FILE_URL+"/"+drr_filname.get(i),

				drr.get(i), config.getUserId());
				if (JsonUtil.getReturnCode(data) != 0) break;
			} 
		} catch (ClientProtocolException e) { 
			e.printStackTrace();
			data="";
		} catch (IOException e) {
			e.printStackTrace();
			data="";
		}
		// Never null. It is "" when an upload failed with an exception or none ran.
		return data;
	}

	@Override
	protected void onPostExecute(String userJson) {
		super.onPostExecute(userJson);
		if (userJson != null) {
			int code=JsonUtil.getReturnCode(userJson);
			if (code == 0) {

			}else if(code==110000){
				Toast.makeText(context, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, R.string.user_hint_update_failed, 5).show();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/** 
	 * 将文件转成base64 字符串 
	 * @param path 文件路径
	 * @return base64 字符串
	 * @throws IOException 
	 */  
	private String encodeBase64File(String path) throws IOException {  

		File file = new File(path);  

		FileInputStream inputFile = new FileInputStream(file);  

		byte[] buffer = new byte[(int)file.length()];  

		inputFile.read(buffer);  

		inputFile.close();  

		return Base64.encodeToString(buffer,Base64.DEFAULT);  

	}  
}
