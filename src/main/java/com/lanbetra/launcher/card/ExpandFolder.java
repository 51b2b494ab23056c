/*
 * Builds a vertical folder made of a header and a content container whose height animates between
 * a folded and an expanded value when the header is tapped. The constructor inflates a header
 * layout chosen by type and wraps the given content in a FrameLayout sized to the fold height. The
 * folder starts folded, and its expand height equals the fold height until setExpandHeight changes
 * it. expandContent and foldContent each notify the optional listener, spin the handle, animate
 * the container's layout height and flip the expanded flag at once. resetFolder snaps back to
 * folded without animation.
 */
package com.lanbetra.launcher.card;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanbetra.launcher.R;
import com.lanbetra.library.view.McTextView;

public class ExpandFolder extends LinearLayout {

    /**
     * Header kinds. Only scene settings has an icon. App category takes its nonzero folded height
     * from resources, while scene settings folds to zero.
     */
    public static final int TYPE_APP_CATEGORY = 0;
    public static final int TYPE_SCENE_SETTING = 1;

    /**
     * The flag flips when an animation starts, not when it ends, so a tap mid-animation starts the
     * reverse animation from the far end value.
     */
    private boolean mIsContentExpand = false;
    private int mContentFoldHeight = 0;
    private int mContentExpandHeight = 0;
    private int mAnimationDuration = 500;
    /** The height animation last started, cancelled by resetFolder. */
    private ValueAnimator mAnimator;

    private Context mContext;
    private LayoutInflater mInflater;
    private ImageView mHeadIcon;
    private McTextView mHeadTitle;
    private ImageView mHeadHandle;
    private ViewGroup mContentContainer;
    private int mType;
    private OnChangeListener mOnChangeListener;

    /**
     * A header tap chooses fold or expand from the flag.
     */
    View.OnClickListener mHandleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsContentExpand)
                foldContent();
            else
                expandContent();
        }
    };

    public ExpandFolder(Context context, int type, View content) {
        super(context);
        mContext = context;
        mType = type;
        mInflater = LayoutInflater.from(context);

        setOrientation(VERTICAL);
        ViewGroup headView = null;
        if (mType == TYPE_APP_CATEGORY) {
            headView = (ViewGroup) mInflater.inflate(R.layout.expand_folder_head_app_category, this,false);
        } else if (mType == TYPE_SCENE_SETTING) {
            headView = (ViewGroup) mInflater.inflate(R.layout.expand_folder_head_scene_setting, this,false);
            mHeadIcon = (ImageView) headView.findViewById(R.id.head_icon);
        }
        mHeadTitle = (McTextView) headView.findViewById(R.id.head_title);
        mHeadHandle = (ImageView) headView.findViewById(R.id.head_handle);
        headView.setOnClickListener(mHandleClickListener);
        addView(headView);

        mContentContainer = new FrameLayout(context);
        LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mType == TYPE_APP_CATEGORY) {
            mContentFoldHeight = (int) mContext.getResources().getDimension(R.dimen.folder_app_category_foldheight);
            containerLP.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.folder_app_category_margin_bottom));
        } else if (mType == TYPE_SCENE_SETTING) {
            mContentFoldHeight = 0;
            containerLP.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.folder_scene_setting_margin_bottom));
        }
        containerLP.height = mContentFoldHeight;
        mContentContainer.setLayoutParams(containerLP);
        mContentContainer.addView(content);
        addView(mContentContainer);

        // Until setExpandHeight is called, expanding animates between equal heights and shows no
        // change.
        mContentExpandHeight = mContentFoldHeight;
    }

    /**
     * Cancels the running height animation first, so a late frame cannot overwrite the folded
     * height set here.
     */
    public void resetFolder() {
        mIsContentExpand = false;
        if (mAnimator != null) mAnimator.cancel();
        mHeadHandle.clearAnimation();
        LinearLayout.LayoutParams containerLP = (LinearLayout.LayoutParams) mContentContainer.getLayoutParams();
        containerLP.height = mContentFoldHeight;
        mContentContainer.setLayoutParams(containerLP);
        mContentContainer.requestLayout();
    }

    public boolean isContentExpand() {
        return mIsContentExpand;
    }

    /**
     * Only the scene-settings header has an icon view; for other types the call is ignored.
     */
    public void setIcon(Drawable drawable) {
        if (mType ==TYPE_SCENE_SETTING) {
            mHeadIcon.setImageDrawable(drawable);
        }
    }

    public void setTitle(String title) {
        mHeadTitle.setText(title);
    }

    /**
     * With isUpdateFolder the container jumps to the new height at once, without animation and
     * without changing the expanded flag.
     */
    public void setFoldHeight(int height, boolean isUpdateFolder) {
        mContentFoldHeight = height;
        if (isUpdateFolder) {
            updateLayoutHeight(height);
        }
    }

    public void setExpandHeight(int height, boolean isUpdateFolder) {
        mContentExpandHeight = height;
        if (isUpdateFolder) {
            updateLayoutHeight(height);
        }
    }

    private void updateLayoutHeight(int height) {
        LinearLayout.LayoutParams containerLP = (LinearLayout.LayoutParams) mContentContainer.getLayoutParams();
        containerLP.height = height;
        mContentContainer.setLayoutParams(containerLP);
        requestLayout();
    }

    /**
     * Does nothing if already expanded. Animates from the fold height to the expand height over
     * 500 ms, for example 200 to 600. On the frame that reaches the end value, the handle
     * animation is cleared and the up arrow is shown.
     */
    public void expandContent() {
        if (!mIsContentExpand) {
            if (mOnChangeListener !=null) mOnChangeListener.onExpand();
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.expand_folder_handle_expand);
            mHeadHandle.startAnimation(animation);

            ValueAnimator animator = ValueAnimator.ofInt(mContentFoldHeight,
                    mContentExpandHeight);
            mAnimator = animator;
            animator.setDuration(mAnimationDuration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    LinearLayout.LayoutParams contentLP = (LinearLayout.LayoutParams) mContentContainer.getLayoutParams();
                    contentLP.height = value;
                    mContentContainer.setLayoutParams(contentLP);
                    mContentContainer.requestLayout();
                    // Exact equality works because the int animator's final frame yields the end
                    // value.
                    if (value == mContentExpandHeight) {
                        mHeadHandle.clearAnimation();
                        mHeadHandle.setImageDrawable(getResources().getDrawable(R.drawable.expand_folder_arrow_up));
                    }
                }
            });

            // Always sets true here, since the guard ensures the flag was false.
            mIsContentExpand = (!mIsContentExpand) ? true : false;
        }

    }

    /**
     * Mirror of expandContent: animates from the expand height to the fold height and ends by
     * showing the down arrow.
     */
    public void foldContent() {
        if (mIsContentExpand) {
            if (mOnChangeListener !=null) mOnChangeListener.onFold();
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.expand_folder_handle_fold);
            mHeadHandle.startAnimation(animation);

            ValueAnimator animator = ValueAnimator.ofInt(mContentExpandHeight,
                    mContentFoldHeight);
            mAnimator = animator;
            animator.setDuration(mAnimationDuration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    LinearLayout.LayoutParams contentLP = (LinearLayout.LayoutParams) mContentContainer.getLayoutParams();
                    contentLP.height = value;
                    mContentContainer.setLayoutParams(contentLP);
                    mContentContainer.requestLayout();
                    if (value == mContentFoldHeight) {
                        mHeadHandle.clearAnimation();
                        mHeadHandle.setImageDrawable(getResources().getDrawable(R.drawable.expand_folder_arrow_down));
                    }
                }
            });
            mIsContentExpand = (!mIsContentExpand) ? true : false;
        }
    }

    public void setOnChangeListener(OnChangeListener l) {
        mOnChangeListener = l;
    }

    /**
     * Callbacks fire when an expand or fold begins, before its animation starts.
     */
    public interface OnChangeListener {
        void onExpand();
        void onFold();
    }
}
