/*
 * Adapts a list of QuestionInfo to numbered grid cells whose look shows whether each question has
 * a student answer; cells are recycled through a ViewHolder tag.
 */
package com.velrono.student.task.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import velrono.com.base.QuestionInfo;

import com.velrono.student.R;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter{  
	private Context mContext = null;  
    /**
     * Read on every bind, so getCount follows the list's current size.
     */
    private ArrayList<QuestionInfo> data;  
  
    public GridAdapter(Context ctx,ArrayList<QuestionInfo> data){  
        this.mContext = ctx;  
        this.data = data;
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
        if (convertView == null) {  
            convertView = LayoutInflater.from(mContext).inflate(R.layout.question_grid_item, parent, false);  
            holder = new ViewHolder();  
            holder.class_txt = (TextView) convertView.findViewById(R.id.question_txt);  
            convertView.setTag(holder);  
        }else {  
            holder = (ViewHolder)convertView.getTag();  
        }  
        final QuestionInfo info = data.get(position);
        // A non-null student_answer marks the cell as answered. Answered cells get
        // question_task2_shape with white text, and others get mes_head_shape with gray text. Both
        // branches set background and colour, so a recycled cell never keeps the previous
        // question's style.
        if(info.student_answer!=null){
        	holder.class_txt.setBackgroundResource(R.drawable.question_task2_shape);
			holder.class_txt.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
        	holder.class_txt.setBackgroundResource(R.drawable.mes_head_shape);
			holder.class_txt.setTextColor(mContext.getResources().getColor(R.color.app_gray_txt_color));
        }
        // Cells are labelled by 1-based position, so the fourth question shows 4, whatever
        // numbering QuestionInfo carries.
        holder.class_txt.setText((position+1)+"");
        return convertView;  
    }  
    
    class ViewHolder{  
        TextView class_txt;
    }  
}
