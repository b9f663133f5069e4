/*
 * Shows QPicImageView pages in a Gallery and lets the user pinch-zoom, pan and double-tap the
 * QImageView inside the selected page. The two-argument constructor installs a touch listener that
 * zooms by the ratio of finger distances. On release, that listener snaps an image smaller than
 * its fit rate back. onScroll pans an image larger than the screen until its left or right edge is
 * reached, and only then lets Gallery move. onTouchEvent feeds the gesture detector and slides
 * such an image back vertically on release. All bounds use the static screen size from
 * setScreenSize.
 */
package com.callanix.example.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class QGallery extends Gallery{

    /**
     * Static, so every QGallery shares the last size passed to setScreenSize; until then both are
     * 0, and any image with nonzero size counts as larger than the screen.
     */
    static public int screenWidth;
    static public int screenHeight;
    /**
     * Re-read from the selected page in each handler before use, so it follows the page currently
     * shown.
     */
    private QImageView imageView;
    /**
     * Cleared during a two-finger move and set again on release, so an image that fits doesn't
     * change page while pinching.
     */
    private boolean isScroll = true;
    private GestureDetector gestureScanner;

    public QGallery(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        gestureScanner = new GestureDetector(new MySimpleGesture());  
    }  
   
    /**
     * Only this constructor sets up the pinch listener; the other two set up the gesture detector
     * alone.
     */
    public QGallery(Context context, AttributeSet attrs) {  
        super(context, attrs);  
       
        //注册手势识别器  
        gestureScanner = new GestureDetector(new MySimpleGesture());  
        //设置Gallery的触摸监听时间  
        this.setOnTouchListener(new OnTouchListener() {  
        	//缩放大小关系值 
            float baseValue = 0;  
            //缩放原图的大小倍数(float)  
            float originalScale;  
                   
            // Returns false so the same event still reaches onTouchEvent, which feeds the
            // double-tap detector and Gallery.
            @Override  
            public boolean onTouch(View v, MotionEvent event) {   
                    	//获取当前Gallery上显示的View
                    	QPicImageView picImageView = (QPicImageView)QGallery.this.getSelectedView();
                    	//获取控件中的Imageview
                    	imageView = picImageView.getQImageView();
                    	
                        //在触点按下时获得当前的缩放倍数  
                        if (event.getAction() == MotionEvent.ACTION_DOWN)  
                        {  
                            // Reset so the next pinch measures its own starting distance instead
                            // of reusing the last one.
                            baseValue = 0;  
                            //获得动画操作类中的记录缩放倍数的变量  
                            originalScale = imageView.getScale();  
                              
                        }  
                            
                        //两触点按下时的距离  
                        if (event.getAction() == MotionEvent.ACTION_MOVE)  
                        {  
                        	if(event.getPointerCount()==2)
                        	 {
                        		isScroll = false; 
                        		
                             float x = event.getX(0) - event.getX(1);  
                             float y = event.getY(0) - event.getY(1);  
                             float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离  
                             // 计算两个手指间的距离 
                             if (baseValue == 0)  
                             {  
                                 // The first two-finger sample only records the reference
                                 // distance; zooming starts from the next sample.
                                 baseValue = value;  
                             }  
                             else  
                             {  
                                 // Example: fingers 100 px apart at first and 150 now give scale
                                 // 1.5, so a starting scale of 0.8 zooms to 1.2.
                                 float scale = value / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。  
                                 imageView.zoomTo(originalScale * scale);  
                             }  
                        	 }
                    }if(event.getAction()==MotionEvent.ACTION_UP){
                    	// On every release, an image below its fit rate is animated back to that
                    	// rate over 500 ms around the first pointer and then centred.
                    	float rate = imageView.getScaleRate();
                        if(imageView.getScale()<rate)
                        {
                            imageView.zoomTo(rate,event.getX(0),event.getY(0), 500f);

                            imageView.layoutToCenter();
                         
                        }
                        isScroll = true;

                    }
                    return false;  
            }  
        });  
    }  
   
    public QGallery(Context context) {  
        super(context);  
        gestureScanner = new GestureDetector(new MySimpleGesture());  
    }  
   
    //图片缩放时使用到的设备的宽高  
    public void setScreenSize(int ViewW,int ViewH)
    {
        screenWidth = ViewW;
        screenHeight = ViewH;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
        float v[] = new float[9];  
        QPicImageView picImageView = (QPicImageView)this.getSelectedView();
        imageView = picImageView.getQImageView();
        Matrix m = imageView.getImageMatrix();  

        
        m.getValues(v);  

        float x = imageView.getScale() * imageView.getImageWidth();  
        
        float y = imageView.getScale() * imageView.getImageHeight();          
         

        if ((int) x > screenWidth || (int) y > screenHeight)  
        {  

            // temp is the image's right edge on screen. Example: a 600 px wide image at scale 2 is
            // 1200 wide; with translation -500 its right edge is 700, so on a 720 px screen a
            // leftward drag goes to Gallery.
            float temp = v[Matrix.MTRANS_X] + x;  
    
            // distanceX is positive when the finger moves left; a purely vertical scroll with
            // distanceX 0 neither pans the image nor moves the Gallery.
            if (distanceX > 0) 
            { 
                if (temp <= screenWidth)  
                {        
                    super.onScroll(e1, e2, distanceX, distanceY); 
                }  
                else  
                {   
                    // The edge is not reached yet, so the image moves with the finger instead of
                    // the Gallery.
                    imageView.postTranslate(-distanceX, -distanceY);
                }  
            }  
            else if (distanceX < 0)  
            {  
                // The left edge counts as reached once translation X is 0 or more.
                if (v[Matrix.MTRANS_X] >= 0)  
                {  
                    super.onScroll(e1, e2, distanceX, distanceY);  
                }  
                else  
                {  
                    imageView.postTranslate(-distanceX, -distanceY);
                }  
            }  

        }
        else
        {

            // The image fits the screen, so the Gallery scrolls normally unless a pinch is in
            // progress.
            if(isScroll)
            {
             super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
                   
        return false;  
    }  

    /**
     * Any fling steps exactly one page regardless of velocity; a finger ending right of its start
     * goes back, and anything else, including an equal X, goes forward.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
        //当手指向右边拖动时,把事件监听交给父View来处理
        if(e2.getX()>e1.getX()){  
         //调用Gallery已经实现的pervious方法  
         super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);             
        }  
        else{  
         //调用Gallery已经实现的next方法  
         super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);  
        }
                  
        return false;  
    }  
      
    public boolean onTouchEvent(MotionEvent event)  
      {  
          // Every event goes to the detector first and then on to Gallery at the end.
          gestureScanner.onTouchEvent(event);  
          switch (event.getAction())  
          {  
          //在不缩小图片的时候，把拖动回屏幕事件监听交给父View来处理  
          case MotionEvent.ACTION_UP:  
              final View view = getSelectedView();  
              // The selected view is a QPicImageView page; the snap-back moves its QImageView.
              if(view instanceof QPicImageView )
              {
                  imageView = ((QPicImageView) view).getQImageView();  
                  float x = imageView.getScale() * imageView.getImageWidth();  
                  float y = imageView.getScale() * imageView.getImageHeight();  
                   
                  if ((int) x > screenWidth || (int) y > screenHeight)  
                  {  
                      float v[] = new float[9];  
                      Matrix m = imageView.getImageMatrix();  
                      m.getValues(v); 
                       
                      // Example on an 800 px tall screen: top 30 shifts up by 30, and a 1000 px
                      // tall image with top -300 has bottom 700 and shifts down by 100, each over
                      // 200 ms. If the image is wider but not taller than the screen, both shifts
                      // can run.
                      float top = v[Matrix.MTRANS_Y];  
                      float bottom = top + y;// 底部y坐标  
                      float h = screenHeight;  
                      
                      if (top > 0)  
                      {  
                    	 
                          imageView.postTranslateDur(-top, 200f);  
                          
                      }  

                      if (bottom < h)  
                      {   
                    	   
                          imageView.postTranslateDur(h - bottom, 200f);  
                          
                      }
                  }  
              }  
              break;  
          default:  
              break;  
          }  
          return super.onTouchEvent(event);  
      }  
    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {  
       
        // 双击时在原始大小与适配大小之间切换  
        @Override  
        public boolean onDoubleTap(MotionEvent e) {  
        	//获取当前Gallery上显示的View
        	QPicImageView picImageView = (QPicImageView)QGallery.this.getSelectedView();
        	//获取控件中的Imageview
        	imageView = picImageView.getQImageView();
        	
            // Example with fit rate 0.5: at scale 0.5 a double tap zooms to 1.0, and the next
            // double tap returns to 0.5, both centred on the screen.
            if (imageView.getScale() > imageView.getScaleRate()) 
            {
                imageView.zoomTo( imageView.getScaleRate(),screenWidth/2,screenHeight/2, 200f);  
            }  
            else  
            {  
                imageView.zoomTo(1.0f, screenWidth/2, screenHeight/2, 200f);  
            } 

            return true;  
        }  
          
          
    }
}
