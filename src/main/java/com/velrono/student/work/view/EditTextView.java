/*
 * Turns a line of question text with "#BLANK#" markers and img tags into a flow of TextViews,
 * EditTexts and ImageViews packed into horizontal rows. setAddView splits the text on "<br/>",
 * HtmltoViewUtil parses each piece into WidgetView entries, getincludeView builds and pre-measures
 * a view for each, and addChildView places them. Row state is shared: linear is the open row,
 * eWidth its running width (static, so shared by all instances), and id the next row id. Every
 * EditText created is kept in eList, which setEditFocusable and geteList use.
 */
package com.velrono.student.work.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import velrono.com.base.AddUserAnswer;
import velrono.com.utils.ImageLoaderOptions;

import com.velrono.student.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EditTextView  extends LinearLayout{
    LinearLayout linear = null;
    private boolean  is=false;
    private int size=0;
    private static int  eWidth =0;
    /**
     * Maximum row width, compared against measured pixel widths. It stays 0 unless set by the
     * two-argument constructor or setViewWidth, and at 0 the test Width > vWidth never holds, so
     * every non-image piece gets its own row.
     */
    int  Width=0;
    /**
     * Id for the next row; it goes up only when a row wraps.
     */
    int  id=1;
    Context context;
    public ArrayList<AddUserAnswer> qList;
    public String  Text;
    private ArrayList<EditText> eList;
	public EditTextView(Context context) {
		super(context);
		 this.context=context;
		 eList= new ArrayList<EditText>();
	}
	public EditTextView(Context context, int Width) {
		super(context);
		 this.context=context;
		 this.Width=Width;
		 eList= new ArrayList<EditText>();
	}
	public EditTextView(Context context,AttributeSet attri) { 
		super(context,attri); 
		 this.context=context;
		 eList= new ArrayList<EditText>();
	} 
	public void  setAddView(String Text,TextWatcher watcher)
	{
		if(Text!=null)
		{
			 // The split only bounds the parsing: all pieces land in one list and are placed in
			 // one flow, so a "<br/>" does not by itself start a new row.
			 String[]  str=Text.split("<br/>");
			 ArrayList<WidgetView>  list=new ArrayList<WidgetView>(); 
			 for(int k=0;str.length> k;k++)
			 {
	   	    	 HtmltoViewUtil(str[k],list); 
			 } 
			if(list!=null)
			{
				int size =list.size();
				for(int m=0;m<size;m++)
				{
					WidgetView  widgetView=list.get(m);
					if(widgetView.id==2)  //输入框
					{
	 					EditText  editText=(EditText) getincludeView(widgetView.txt,widgetView.id,context,m);
	  				    eList.add(editText);
	  				    // The same watcher is added to every blank, so it hears edits from all of
	  				    // them.
	  				    if(watcher!= null)
	  				    {
	  					    editText.addTextChangedListener(watcher);
	  				    }
	 					 addChildView(editText,context,false); 
					}else if(widgetView.id==3){  //图片
	    				View view=getincludeView(widgetView.txt,widgetView.id,context,m);
	    				addChildView(view,context,true);
	    			}else{
	    				View view=getincludeView(widgetView.txt,widgetView.id,context,m);
	    				addChildView(view,context,false);
	    			} 
				}
		    } 
			// Adds the last open row and resets eWidth and linear, so the next call starts with an
			// empty row.
			if(linear!=null){
				addView(linear);
				eWidth=0;
				linear=null;
			}
		}
		 
    }
	public void  addChildView(View child,Context activity,boolean  init)
	{

	    if(linear==null)
		{ 
		    // getLinearView also stores the new row in linear, so both assignments point at the
		    // same object.
		    linear= getLinearView(activity,id);
		    linear.removeAllViews();
		}
	   // This width is valid before layout only because getincludeView measured the child with
	   // UNSPECIFIED specs; a view that was never measured would report 0.
	   int vWidth=child.getMeasuredWidth();//获取View宽度，此处可能宽度依赖于计算;
	   // The child's width is added before the fit test, so the test asks whether the row
	   // including this child is still narrower than Width.
	   eWidth+=vWidth;  //累加当前行的宽度
	   
	   // init is true only for images.
	   if(!init)
	   {
	   
		   // Example: Width 600 and children 250, 250, 200 give eWidth 250, 500, 700. The third
		   // child starts a new row, and eWidth starts again from its 200.
		   if(Width>vWidth)
		   {
				 if(Width>eWidth){
						linear.addView(child);
				 }else{
						addView(linear);
						eWidth=0;
					    id++;
					    linear=null;
						eWidth=vWidth;
						if(linear==null)
						{
						    linear= getLinearView(activity,id);
						    linear.removeAllViews();
						}
						linear.addView(child);
				 }
		   }else{
				 // A child at least as wide as Width is added to the open row, which is then
				 // closed at once, so the next child starts a new row.
				 linear.addView(child);
				 addView(linear);
				 linear=null;
				eWidth=0;
		   }
	   }else{
		    // Images never share a row. An open row is added first and the image goes directly
		    // into this layout; otherwise the image is wrapped in a new row with the current id,
		    // and id is not incremented.
		    if(linear!=null)
			{
				addView(linear);
				linear=null;
			    addView(child);
			    eWidth=0;
			}else{
				 linear= getLinearView(activity,id);
				 linear.addView(child);
				 addView(linear);
				 eWidth=0;
			  	linear=null;
			}
	   }
	}
	/** 创建一个新的LinearLayout 
	 * 
	 */
	private LinearLayout getLinearView(Context activity,int id)
	{
		// Sets the field linear as well as returning it. Measuring the empty row with UNSPECIFIED
		// specs gives it measured sizes before layout.
		linear = new LinearLayout(activity);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(5,5,5,5);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setGravity(Gravity.CENTER_VERTICAL);
		linear.setLayoutParams(p);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        linear.measure(widthSpec,heightSpec);//计算View的宽高信息;
		linear.setId(id);
		return  linear;
	}
	@SuppressLint("ResourceAsColor")
	private View getincludeView(String text,int id,Context context,int ID)
	{
		  View  view=null;
		  // Child ids are offset from the piece's position in the widget list, so position 3 gets
		  // 10003, which keeps them apart from the small row ids.
		  int viewID=ID+10000;
		  int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
	      int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
          LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
          tp.setMargins(5, 5, 5, 5);
		  switch (id) { 
		 
				case 1: 
				        TextView   AddView =new TextView(context);
				        AddView.setLayoutParams(tp);
				        AddView.setPadding(15, 5, 5, 5);
					    AddView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						AddView.setTextColor(Color.parseColor("#2d2d2d"));
						AddView.setTextSize(18);
						AddView.setText(Html.fromHtml(text)); 
						// Each view is measured here with UNSPECIFIED specs so that addChildView
						// can read getMeasuredWidth before layout.
						AddView.measure(widthSpec, heightSpec);
						view =AddView;
						     break;
				case 2://输入框
				     	final EditText  addEdit=new EditText(context);
				     	addEdit.setLayoutParams(tp);
				     	addEdit.setPadding(15, 5, 5, 5);
					    // An empty input's measured width comes from this minimum of 200 pixels
					    // plus padding, and that is the width counted against the row.
					    addEdit.setMinWidth(200);
						addEdit.setGravity(Gravity.CENTER_VERTICAL);
						addEdit.setTextColor(Color.parseColor("#2d2d2d"));
						addEdit.setTextSize(18);
						addEdit.setLines(1); 
						addEdit.setSingleLine(true);  
						addEdit.measure(widthSpec, heightSpec);
				     view =addEdit;
	                		break;
			      
				case 3://加载图片
					 	ImageView  addImage=new ImageView(context);
					 	addImage.setLayoutParams(tp);
					 	// The measured width is that of this placeholder, because ImageLoader
					 	// fills in the real image later, with image_null passed in the options.
					 	addImage.setImageResource(R.drawable.ic_launcher);
					 	addImage.measure(widthSpec, heightSpec);
						ImageLoader.getInstance().displayImage(getImageURL(text), addImage,
								 ImageLoaderOptions.optionsNormal(R.drawable.image_null));
						view =addImage;
				     	break;
			}
		  view.setId(viewID);
		  return view;
	}
	/** 输入框设置是否可以获取焦点
	 * 
	 */
	public void  setEditFocusable(boolean is)
    {
		// Affects only the inputs currently in eList, that is, those built by setAddView or passed
		// to seteList.
		int size=eList.size();
		for(int i=0;i<size;i++)
		{
			EditText  editText=eList.get(i);
		    editText.setFocusable(is);
		    editText.setEnabled(is);
		}
    }
	private static  String  getImageURL(String url)
	{
		 
		// Takes the text from just after "src=" through the first ".png" after it, or else the
		// first ".jpg"; ".png" wins when both occur. For example "<img src=p/a.png/>" gives
		// "p/a.png", and text with neither extension gives "".
		int begIndex=url.indexOf("src=");
		int PNG=url.indexOf(".png",begIndex+1);
		int JPG=url.indexOf(".jpg",begIndex+1);
		if(PNG>-1)
		{
			return url.substring(begIndex+4,PNG+4);
		}else if(JPG>-1){
			return url.substring(begIndex+4,JPG+4);
		}
		return "";
	}
	/**
	 * html文本转成Views
	 * 
	 */
 
	private void  HtmltoViewUtil(String Text,ArrayList<WidgetView>  list)
	{
		   // Appends pieces to list in text order and recurses on the rest after each marker or
		   // tag; an empty string adds nothing.
		   if(Text.length()>0)
		   {
			   int begIndex=Text.indexOf("<img"); //网络图片
			   int _BLANK=Text.indexOf("#BLANK#");
			   // A blank is handled here when it starts the text, when there is no img, or when it
			   // comes before the img; a blank after an img falls through to the img branch.
			   if (_BLANK > -1) { //输入框 
			
			   		  if(_BLANK<=0)
			   		  {
			   			     WidgetView  widgetView=new  WidgetView(); //输入框
					   		 widgetView.id=2;
					   		 // "#BLANK#" is 7 characters long, hence the +7, and the input piece's
					   		 // txt is the marker itself. For example "a#BLANK#b" gives text "a",
					   		 // an input, then text "b" from the recursion.
					   		 widgetView.txt= Text.substring(_BLANK,_BLANK+7);
					   		 list.add(widgetView);
					   		 HtmltoViewUtil( Text.substring(_BLANK+7,Text.length()),list);
					   		 return ;
			   		  }else if(begIndex<=-1){
			   		 	     WidgetView  widgetView=new  WidgetView(); //text
				   		     widgetView.id=1;
				   		     widgetView.txt= Text.substring(0,_BLANK);
				   		     list.add(widgetView);  
				   		     
				   		     widgetView=new  WidgetView(); //输入框
			   		         widgetView.id=2;
			   		         widgetView.txt= Text.substring(_BLANK,_BLANK+7);
			   		         list.add(widgetView);
			   		     
				   		    HtmltoViewUtil(Text.substring(_BLANK+7,Text.length()),list);
						    return ; 
			   		  }else if(_BLANK<begIndex){
			   			 
				   			      WidgetView  widgetView=new  WidgetView(); //text
				   		  		  widgetView.id=1;
				   		 		  widgetView.txt= Text.substring(0, _BLANK);
				   		 		  list.add(widgetView);  
				   		 
				   		 		  widgetView=new  WidgetView();//输入框
				   		 		  widgetView.id=2;
				   		 		  widgetView.txt= Text.substring(_BLANK,_BLANK+7);
				   		 		  list.add(widgetView);
				   		     
				   		    HtmltoViewUtil(Text.substring(_BLANK+7,Text.length()),list);
					       return ;  
			   		  }
			   			
					}
				   			 
				  if(begIndex>-1){
					   
					   //img
					    // _img+2 is just past the tag's ">", whether it ends in "/>" or ">".
					    int  _img=Text.indexOf(">",begIndex+1)-1;
					    if( begIndex>0)
					    {
				    		WidgetView  widgetView=new  WidgetView(); //text
				    		widgetView.id=1;
				    		widgetView.txt= Text.substring(0, begIndex);
					    	list.add(widgetView);
					    	//img
					    	
					    	widgetView=new  WidgetView();
					    	widgetView.id=3;
					    	widgetView.txt= Text.substring(begIndex,_img+2);
					    	list.add(widgetView);
					    	
					    	HtmltoViewUtil( Text.substring(_img+2,Text.length()),list);
					    	 
					    }else{
				    		WidgetView  widgetView=new  WidgetView();
					    	widgetView.id=3;
					    	widgetView.txt= Text.substring(0,_img+2);
					    	list.add(widgetView);
					    	HtmltoViewUtil( Text.substring(_img+2,Text.length()),list);
					    	 
					    }
				  }else if(_BLANK==-1 && begIndex==-1){
					    WidgetView  widgetView=new  WidgetView();
					    widgetView.id=1;
					    widgetView.txt= Text;
					    list.add(widgetView);  
				  }
		   }	   
					 
	}
/**
 * Returns the live list, not a copy, so the caller's changes also affect setEditFocusable.
 */
public ArrayList<EditText> geteList() {
	return eList;
}
public void seteList(ArrayList<EditText> eList) {
	this.eList = eList;
}
/**
 * One parsed piece: id 1 is text, 2 an input blank and 3 an image, and txt is the source fragment
 * for that piece.
 */
class WidgetView{
	 
	public int  id=0;
	public String  txt;
   } 
public int getViewWidth() {
	return Width;
}
public void setViewWidth(int width) {
	Width = width;
}

}
