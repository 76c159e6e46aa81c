/*
 * Binds a list of UserMessage objects into swipe rows, each with a full-width left part and a
 * right part of fixed width whose clicks go to an onRightItemClickListener with the row position.
 * The public IS_OPEN flag, read on every bind, turns on a per-row selection icon. Tapping the icon
 * flips that message's isOpen and sets the shared All_bu icon to yes or no, depending on whether
 * every message that is not an ADMIN_MESSAGE_CODE notice is selected. The adapter works directly
 * on the caller's list, which getList returns unchanged, so selections made here are visible to
 * the caller.
 */
package com.velrono.student.message.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.message.base.UserMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SwipeAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<UserMessage> data;

	/**
	 * Width handed to item_right's LayoutParams on every bind; LayoutParams sizes are pixels.
	 */
	private int mRightWidth = 0;
	/**
	 * Read only inside getView, so a change shows only after the list rebinds its rows.
	 */
	public boolean IS_OPEN=false;//全部展开
	TextView All_bu;
	/**
	 * Icons drawn on All_bu; they need bounds set before setCompoundDrawables can draw them.
	 */
	Drawable yes ;
	Drawable no ;

	private onRightItemClickListener mListener = null;

	public SwipeAdapter(Context ctx, ArrayList<UserMessage> data, int rightWidth) {
		mContext = ctx;
		this.data = data;
		mRightWidth = rightWidth;
	}
	/**
	 * Selection-mode clicks use All_bu and the yes/no drawables, which only this constructor sets,
	 * so a list using IS_OPEN must be built through it.
	 */
	public SwipeAdapter(Context ctx, ArrayList<UserMessage> data, int rightWidth, TextView All_bu) {
		mContext = ctx;
		this.data = data;
		mRightWidth = rightWidth;
		this.All_bu=All_bu;
		yes = ctx.getResources().getDrawable(R.drawable.yes);
		no = ctx.getResources().getDrawable(R.drawable.no);
		// setCompoundDrawables uses the drawable's own bounds, so each icon is given its minimum
		// size here.
		yes.setBounds(0, 0, yes.getMinimumWidth(), yes.getMinimumHeight());
		no.setBounds(0,0,no.getMinimumWidth(),no.getMinimumHeight());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or reuses a row, then resets every view that depends on the message, because a
	 * recycled row still shows the previous message's state.
	 */
	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor", "NewApi" })
	@TargetApi(Build.VERSION_CODES.FROYO)
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_list_item, parent,false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout)convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout)convertView.findViewById(R.id.item_right);
			holder.image_msg_type = (ImageView)convertView.findViewById(R.id.image_msg_type);
			holder.msg_type_text = (TextView)convertView.findViewById(R.id.msg_type_text);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_msg = (TextView)convertView.findViewById(R.id.tv_msg);
			holder.yes_no = (ImageView)convertView.findViewById(R.id.yes_no);
			convertView.setTag(holder);
		}  else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Reapplied on each bind: the left part fills the row and the right part gets exactly
		// mRightWidth, which keeps it outside the visible width until the row is swiped.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		holder.item_left.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, ViewGroup.LayoutParams.FILL_PARENT);
		holder.item_right.setLayoutParams(lp2);

		UserMessage msg = data.get(position);
		// In selection mode a tinted background and the yes icon mark a selected message; notices
		// never get the icon, so they cannot be toggled.
		if(IS_OPEN){//全部展开
			if(URLConfig.ADMIN_MESSAGE_CODE.equals(msg.message_type)){//158002:通告
				holder.yes_no.setVisibility(View.GONE);
			}else{//系统消息
				holder.yes_no.setVisibility(View.VISIBLE);
			}
			if(msg.isOpen){
				convertView.setBackgroundColor(Color.parseColor("#E6ECE7"));
				holder.yes_no.setImageResource(R.drawable.yes);
			}else{
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.yes_no.setImageResource(R.drawable.no);
			}
			// A new listener is bound every time because a recycled icon must act on the message
			// now shown.
			holder.yes_no.setOnClickListener(new allOnclick(holder.yes_no,msg));
		}else{
			// Hides the icon and clears the tint so a row recycled from selection mode looks
			// unselected.
			holder.yes_no.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		// The icon and label depend only on the message type; the read state changes just the
		// label color, gray when read and the main text color when unread.
		if(msg.is_read){
			if(URLConfig.ADMIN_MESSAGE_CODE.equals(msg.message_type)){//158002:通告
				holder.image_msg_type.setBackground(mContext.getResources().getDrawable(R.drawable.msg_type_rebord));
				holder.msg_type_text.setText(mContext.getResources().getString(R.string.gonggao_txt));
			}else{//系统消息
				holder.image_msg_type.setBackground(mContext.getResources().getDrawable(R.drawable.msg_type_system));
				holder.msg_type_text.setText(mContext.getResources().getString(R.string.sys_msg_txt));
			}
			holder.msg_type_text.setTextColor(mContext.getResources().getColor(R.color.app_gray_txt_color));
		}else{
			if(URLConfig.ADMIN_MESSAGE_CODE.equals(msg.message_type)){//158002:通告
				holder.image_msg_type.setBackground(mContext.getResources().getDrawable(R.drawable.msg_type_rebord));
				holder.msg_type_text.setText(mContext.getResources().getString(R.string.gonggao_txt));
			}else{//系统消息
				holder.image_msg_type.setBackground(mContext.getResources().getDrawable(R.drawable.msg_type_system));
				holder.msg_type_text.setText(mContext.getResources().getString(R.string.sys_msg_txt));
			}
			holder.msg_type_text.setTextColor(mContext.getResources().getColor(R.color.app_main_txt_color));
		}
		// Only values longer than 17 characters are reformatted, which the 19-character yyyy-MM-dd
		// HH:mm:ss form passes; the year and seconds are dropped, leaving MM-dd HH:mm. Shorter
		// values leave tv_msg untouched.
		if(msg.send_time != null && msg.send_time.length()>17){
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        SimpleDateFormat format3=new SimpleDateFormat("MM-dd HH:mm");
			Date date=null;
	        try {
	            date = simpleDateFormat.parse(msg.send_time);
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
			// A time that does not parse is shown as sent.
			holder.tv_msg.setText(date == null ? msg.send_time : format3.format(date));
		}
		
		holder.tv_title.setText(msg.message_content);

		// Listener item right
		holder.item_right.setOnClickListener(new onClick(position));

		return convertView;
	}

	/**
	 * Caches the child views found once per inflated row, stored as the row's tag.
	 */
	static class ViewHolder {
		RelativeLayout item_left,item_right;
		ImageView image_msg_type,yes_no;
		TextView tv_title, tv_msg, tv_time,msg_type_text;
	}

	/**
	 * Gets the clicked right-part view and the adapter position captured when the row was bound.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
	/**
	 * Returns the same list the adapter draws from, not a copy.
	 */
	public ArrayList<UserMessage> getList() {
		return data;
	}
	/**
	 * Keeps the position the row had when bound; rebinding replaces it with a fresh instance.
	 */
	class onClick implements View.OnClickListener {
		int position;

		public onClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onRightItemClick(v, position);
			}
		}
	}
	/**
	 * Holds the icon and message of the row it was bound to, so the toggle changes that message
	 * even though the icon view is shared by recycled rows.
	 */
	class allOnclick implements View.OnClickListener {
		ImageView yes_no ;
		UserMessage message;
		public allOnclick(ImageView yes_no,UserMessage message) {
			this.yes_no=yes_no;
			this.message=message;
		}

		@Override
		public void onClick(View v) {
			if(!message.isOpen){
				yes_no.setImageResource(R.drawable.yes);
				message.isOpen=true;

				// The "all" icon shows yes only when every selectable message in data (all but
				// notices) is selected. It is recounted after each new selection.
				int size=data.size();
				int countSize=0;
				for(int i=0;i<size;i++){
					if(data.get(i).isOpen||URLConfig.ADMIN_MESSAGE_CODE.equals(data.get(i).message_type))countSize++;
				}
				// Example: 5 messages, 2 of them notices and 2 already selected; selecting the
				// last one gives countSize 2 + 3 = 5, which equals size, so All_bu shows yes.
				if(countSize==size)
					All_bu.setCompoundDrawables(yes, null, null, null);
				else
					All_bu.setCompoundDrawables(no, null, null, null);
			}else{
				// Clearing any one selection means not all are selected, so All_bu is set to no
				// without recounting.
				yes_no.setImageResource(R.drawable.no);
				message.isOpen=false;
				All_bu.setCompoundDrawables(no, null, null, null);
			}

		}
	}
}
