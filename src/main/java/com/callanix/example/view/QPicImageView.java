/*
 * Builds one gallery page: a RelativeLayout with a QImageView filling it, whose bitmap setImage
 * loads from a drawable resource through BitmapUtil. getQImageView hands that view to QGallery for
 * zooming and panning.
 */
package com.callanix.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.callanix.example.util.BitmapUtil;
import com.callanix.example.util.UnitConverter;

public class QPicImageView extends RelativeLayout{
		//图片控件
	    private QImageView imageView;
	    //进度条
	    private ProgressBar loadingBar;
	    private Context mContext;
		public QPicImageView(Context context) {
			super(context);
			
			mContext = context;
	        //设置图片控件
	        imageView = new QImageView(context);
	       
	        LayoutParams imgRlp = new LayoutParams(LayoutParams.MATCH_PARENT
                     , LayoutParams.MATCH_PARENT);
	        
	        this.addView(imageView, imgRlp);
	
	        //设置进度条
	        loadingBar = new ProgressBar(context);
                  
	        //设置进度条的大小、位置
	        int size = (int) UnitConverter.applyDimension(getContext(),TypedValue.COMPLEX_UNIT_DIP, 20);  
	        // size is 20 dp converted to pixels, used for the progress bar's centred layout
	        // params.
	        LayoutParams progressRlp = new LayoutParams(size, size);
	        progressRlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	
		}
				
		/* 
		 * 设置图片 
		 */
	    public void setImage(int resId)
	    {
	      
	      // Each call decodes the resource again and replaces the bitmap shown.
	      Bitmap mbitmap= BitmapUtil.getBitmap(mContext, resId);
	  		imageView.setImageBitmap(mbitmap);
	    
	    }
		
	 //获得图片对象
	    public QImageView getQImageView()
	    {
	        return imageView;
	    }

}
