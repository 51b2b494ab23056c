/*
 * Compound view that lays a McTextView over a ProgressBar, both inflated from
 * rl_progressbar_button, and can animate the bar to full before running a callback. initView reads
 * text colour, text size, max, progress, drawable and text from the ProgressBarButton attributes,
 * using the field values as defaults. Progress is always read back from the bar itself, so
 * getProgress reflects what progressAnima has written.
 */
package com.lanbetra.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanbetra.launcher.R;
import com.lanbetra.library.view.McTextView;
import com.lanbetra.weather.publics.util.DisplayUtil;

@SuppressWarnings("unused")
public class ProgressButton extends RelativeLayout {

	private ProgressBar progressbar;
	private McTextView textview;

	private int mTextColor = Color.WHITE;
	/**
	 * Fallback in pixels for txtSize; the result is passed through DisplayUtil.px2sp before being
	 * set on the text.
	 */
	private int mTextSize = 16;
	private int mProgressMax = 100;
	private int mProgress = 0;
    private Drawable mProgressDrawable;
	private String mText;
	
	public ProgressButton(Context context) {
		super(context);
		initView(context, null);
	}
	
	public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }
	
	public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context,attrs);
    }
	
	 private void initView(Context context, AttributeSet attrs){
		// The inflated layout is added as this view's single child, and the bar and text are
		// looked up inside it.
		View mainView = LayoutInflater.from(context).inflate(R.layout.rl_progressbar_button, null);
		
		progressbar = (ProgressBar) mainView.findViewById(R.id.progressbar);
		textview = (McTextView) mainView.findViewById(R.id.textview);
		
		addView(mainView);
		
		// 按ProgressBarButton属性的下标读取
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarButton);
		mTextColor = a.getColor(R.styleable.ProgressBarButton_txtColor, mTextColor);
		mTextSize = a.getDimensionPixelSize(R.styleable.ProgressBarButton_txtSize, mTextSize);
		mProgressMax = a.getInteger(R.styleable.ProgressBarButton_max, mProgressMax);
		mProgress = a.getInteger(R.styleable.ProgressBarButton_progress, mProgress);
        mProgressDrawable = a.getDrawable(R.styleable.ProgressBarButton_progressDrawable);
		mText = a.getString(R.styleable.ProgressBarButton_text);
		a.recycle();

		textview.setTextColor(mTextColor);
		textview.setTextSize(DisplayUtil.px2sp(context,mTextSize));
		progressbar.setProgress(mProgress);
		progressbar.setMax(mProgressMax);
        if(mProgressDrawable!=null){
            progressbar.setProgressDrawable(mProgressDrawable);
        }
		if(!TextUtils.isEmpty(mText)){
			textview.setText(mText);
		}
	}
	 
	public void setText(String text){
		mText = text;
		textview.setText(mText);
	}
	
	public void setProgress(int progress){
		mProgress = progress;
		progressbar.setProgress(mProgress);
	}
	
	public int getProgress(){
		return progressbar.getProgress();
	}
	
	public int getProgressMax(){
		return progressbar.getMax();
	}


	/**
	 * 添加进度增长的线程
	 * @param dura 以运行结束时间 毫秒为单位
	 * @param r
	 * @param handler
	 */
   public void progressAnima(final long dura, final Runnable r, final Handler handler)
   {
	   //运行动画时，按钮不能被点击
	   setClickable(false);
	   
       new Thread(){
           public void run() {
               int max = getProgressMax();
               // Aims for one 50 ms tick per step across dura. With dura 2000 there are 40 ticks,
               // so max 100 gives a step of 2, which takes about 50 ticks or 2.5 s. With max 10,
               // 10/40 is 0 and is raised to 1.
               int num = (int) (dura / 50);
               // 每次至少增长1，避免步长为0时无限循环
               int step = Math.max(1, max / Math.max(1, num));
               while (getProgress() < max) {
            	   setProgress(getProgress() + step);
                   try {
                       sleep(50);
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }
               }
               
              // The callback runs on the handler's thread only after the bar reaches max, and
              // clicks are re-enabled after it has been posted.
              handler.post(r);
              setClickable(true);
          }
       }.start();
   }


    public void setProgressDrawable(Drawable d) {
        mProgressDrawable = d;
        progressbar.setProgressDrawable(mProgressDrawable);
    }

}
