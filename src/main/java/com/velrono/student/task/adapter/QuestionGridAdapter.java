/*
 * Adapts a list of QuestionItem to grid cells labelled with each item's sort_no and picks each
 * cell's background from correctness and question type. The open flag, fixed at construction,
 * chooses between two colouring rules. Cells are recycled through a ViewHolder tag.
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

import com.velrono.student.R;
import com.velrono.student.task.base.QuestionItem;

import java.util.ArrayList;

public class QuestionGridAdapter extends BaseAdapter{  
	private Context mContext = null;  
    private ArrayList<QuestionItem> data;  
    /**
     * When true every cell is coloured by is_right; when false, question types from 108003 up are
     * checked first.
     */
    private boolean open = false;
  
    public QuestionGridAdapter(Context ctx,ArrayList<QuestionItem> data,boolean open){  
        this.mContext = ctx;  
        this.data = data;
        this.open = open;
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
        final QuestionItem item = data.get(position);
        // The label is the item's own sort_no, not its grid position, so cells can show
        // non-consecutive numbers.
        holder.class_txt.setText(item.sort_no+"");
        if(open){
        	if(item.is_right){
        		holder.class_txt.setBackgroundResource(R.drawable.question_task2_shape);
        	}else{
        		holder.class_txt.setBackgroundResource(R.drawable.question_analyze_shape);
        	}
        }else{
        	// Types 108003 and above get question_analyze_shape2 whatever is_right says, and lower
        	// types use the correct or incorrect background: type 108001 with is_right false gets
        	// question_analyze_shape. Only the background changes per item, and the text colour
        	// stays as the layout sets it.
        	if(item.question_type_id>=108003){
        		holder.class_txt.setBackgroundResource(R.drawable.question_analyze_shape2);
        	}else{
        		if(item.is_right){
            		holder.class_txt.setBackgroundResource(R.drawable.question_task2_shape);
            	}else{
            		holder.class_txt.setBackgroundResource(R.drawable.question_analyze_shape);
            	}
        	}
        }
        return convertView;  
    }  
    
    class ViewHolder{  
        TextView class_txt;
    }  
}
