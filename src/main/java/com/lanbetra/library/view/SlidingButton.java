/*
 * An on/off switch view drawn from a background bar and a round block. onTouch stores the finger's
 * x, relative to the bar, in mCurrentX and requests a redraw. onDraw then derives the state from
 * that position, draws the matching background and block, and notifies the listener. Because the
 * state is computed while drawing, it only changes after a redraw.
 */
package com.lanbetra.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanbetra.library.R;

public class SlidingButton extends View implements View.OnTouchListener {
	
	/**
	 * 当前状态
	 */
	private boolean mCurrentState = false;
	
	/**
	 * ON状态背景
	 */
	private Drawable mBarOn;

	/**
	 * OFF状态背景
	 */
	private Drawable mBarOff;

	/**
	 * 滑块
	 */
	private Drawable mBlock;

	/**
	 * 当前X轴位置
	 */
	private float mCurrentX;

	/**
	 * 原始状态
	 */
	private boolean mOriginState = false;

	/**
	 * 是否正在滑动
	 */
	private boolean mIsSliding = false;

	/**
	 * 滑块直径
	 */
	private int mBlockDiameter;

	/**
	 * 水平边距
	 */
	private int mPaddingHorizon; // 水平边距

	/**
	 * 竖直边距
	 */
	private int mPaddingVertical;

	/**
	 * 状态切换监听器
	 */
	private OnChangedListener mOnChangedListener;
	
	/**
	 * ON状态颜色
	 */
	private int mColorStateOn;
	
	/**
	 * OFF状态颜色
	 */
	private int mColorStateOff;
	
	/**
	 * 背景矩形宽度
	 */
	private int mWidth;
	
	/**
	 * 背景矩形高度
	 */
	private int mHeight;
	
	public interface OnChangedListener {
		public void onChanged(SlidingButton sb, boolean state, boolean isSliding);
	}


	public SlidingButton(Context context) {
		this(context, null);
	}

	public SlidingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		mBarOn = getResources().getDrawable(R.drawable.slidingbutton_bg_on);
		mBarOff = getResources().getDrawable(R.drawable.slidingbutton_bg_off);
		mBlock = getResources().getDrawable(R.drawable.slidingbutton_block);
		//背景矩形宽度
		mWidth = getResources().getDimensionPixelSize(R.dimen.width);
		//背景矩形高度
		mHeight = getResources().getDimensionPixelSize(R.dimen.height);
		//水平方向外边距
		mPaddingHorizon = getResources().getDimensionPixelSize(R.dimen.padding_horizon);
		//竖直方向外边距
		mPaddingVertical = getResources().getDimensionPixelSize(R.dimen.padding_vertical);
		//滑块直径
		mBlockDiameter = getResources().getDimensionPixelSize(R.dimen.block_diameter);
		mColorStateOn = getResources().getColor(R.color.state_on);
		mColorStateOff = getResources().getColor(R.color.state_off);
		setOnTouchListener(this);		
	}

	/**
	 * 绘制背景
	 * @param bg 背景drawable
	 * @param canvas 画布
	 */
	private void drawBG(Drawable bg, Canvas canvas){
		bg.setBounds(mPaddingHorizon, mPaddingVertical, mPaddingHorizon + mWidth, mPaddingVertical + mHeight);
		bg.draw(canvas);
	}	

	/**
	 * 绘制按钮
	 * @param blockX 按钮起始坐标
	 * @param blockColor 按钮颜色
	 * @param canvas 画布
	 */
	private void drawBlock(int blockX, int blockColor, Canvas canvas){
		
		// The block drawable must be a GradientDrawable, because its fill is recoloured for each
		// state.
		GradientDrawable gradDrawable = (GradientDrawable)mBlock;
		gradDrawable.setColor(blockColor);
		mBlock.setBounds(mPaddingHorizon + blockX, mPaddingVertical, mPaddingHorizon + blockX + mBlockDiameter, mPaddingVertical + mBlockDiameter);
		mBlock.draw(canvas);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example with mWidth 100 and mBlockDiameter 40. An x up to 20 is off, with the block at
		// 0. An x from 21 to 80 is off up to 50 and on above it; the block follows the finger
		// while sliding and snaps to 0 or 60 after release. An x above 80 is on, with the block at
		// 60. The state before this draw is kept to detect a change.
		boolean LastState = mCurrentState;
		//绘制滑块起始X点的位置
		float blockX = 0;
		//滑块在左边
		if (mCurrentX <= mBlockDiameter / 2) {
			mCurrentState = false;
			blockX = 0;
		//滑块在中间
		} else if (mCurrentX <= (mWidth - mBlockDiameter / 2)) {
			if (mCurrentX <= mWidth / 2) {
				mCurrentState = false;
			} else {
				mCurrentState = true;
			}
			if (mIsSliding) {
				// Centres the block under the finger during a drag.
				blockX = mCurrentX - mBlockDiameter / 2;
			} else {
				if (mCurrentState) {
					blockX = mWidth - mBlockDiameter;
				} else {
					blockX = 0;
				}
			}
		//滑块在右边
		} else {
			mCurrentState = true;
			blockX = mWidth - mBlockDiameter;
		}
		if (mCurrentState) {
			drawBG(mBarOn, canvas);
			drawBlock((int)blockX, mColorStateOn, canvas);

		} else {
			drawBG(mBarOff, canvas);
			drawBlock((int)blockX, mColorStateOff, canvas);

		}
		// Fires on each flip during a drag, and again on release if the final state differs from
		// the state at touch-down. Dragging from off to on reports (true, sliding) when x passes
		// the middle, then (true, not sliding) on release.
		if (mOnChangedListener != null && (LastState != mCurrentState || (!mIsSliding && mOriginState != mCurrentState))) {
			mOnChangedListener.onChanged(SlidingButton.this, mCurrentState, mIsSliding);
		}
		// A settled state is reported once: later redraws compare with it.
		if (!mIsSliding) {
			mOriginState = mCurrentState;
		}

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsSliding = true;
			mOriginState = mCurrentState;
			// Subtracting the horizontal padding puts x in bar coordinates, the same space that
			// onDraw's thresholds use.
			mCurrentX = event.getX() - mPaddingHorizon;
			break;
		case MotionEvent.ACTION_MOVE:
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			mCurrentX = event.getX() - mPaddingHorizon;
			break;
		case MotionEvent.ACTION_UP:
			// The last x is kept, so the next draw snaps the block to the end on that x's side of
			// the middle.
			mIsSliding = false;
			break;
		default:
			break;
		}
		invalidate();
		// Consuming every event keeps the move and up events coming to this view.
		return true;
	}

	/**
	 * 对外提供状态监听方法
	 */
	public void SetOnChangedListener(OnChangedListener listener) {
		this.mOnChangedListener = listener;
	}
	
	/**
	 * 获取当前开关状态
	 * @return true 开启状态; false 关闭状态
	 */
	public boolean getCheckState(){
		return mCurrentState;
	}
	
	public void setCheckState(boolean isChecked){
		if (isChecked) {
			// This x is past mWidth minus half the block, so it lands in onDraw's right branch; 0
			// lands in the left branch. Setting the origin state as well means the next draw
			// reports no change.
			mCurrentX = mWidth + mPaddingHorizon * 2;
		}else {
			mCurrentX = 0;
		}
		mCurrentState = isChecked;
		mOriginState = mCurrentState;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//测量滑动按钮总高度
		int totalHeight = mHeight + mPaddingVertical * 2;
		//测量滑动按钮总宽度
		int totalWidth = mWidth + mPaddingHorizon * 2;		
		// The measure specs are ignored, and the size is the bar plus padding on both sides. For
		// example, a 100-pixel bar with 10-pixel padding measures 120 wide.
		setMeasuredDimension(totalWidth, totalHeight);
	}
}
