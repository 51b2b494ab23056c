/*
 * Holds an ordered list of card views and feeds them to a list widget, moving each card view into
 * an inflated scene_card_item layout as rows are drawn. Cards are added, inserted and removed by
 * view or by entry, and those list changes lock a private object. Callers redraw through
 * updateViewAndDB, which also writes the card order and widget heights into the current scene's
 * record through SeneService on a background thread.
 */
package com.lanbetra.launcher.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.SceneController;

import java.util.ArrayList;

public class CardAdapter extends BaseAdapter {

	public static final int TYPE_APPWIDGET = 0 ;
	public static final int TYPE_WEBVIEW = 1 ;
	public static final int TYPE_GALLERY = 2 ;
	public static final int TYPE_CUSTOME = 3 ;
	public static final int TYPE_APP_CATEGORY = 4;
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CardInfo> mCardList ;
	/**
	 * Guards only the mutations in insert, remove and removeAllView; reads such as getView and
	 * getCount do not take it.
	 */
	private final Object mLock = new Object();
	
	/**
	 * Pairs a live card view with the id saved to the database and a type from the TYPE_
	 * constants; only TYPE_APPWIDGET adds a height when the list is saved.
	 */
	public final class CardInfo {
		public View card ; 
		public String id ;
		public int type ;
	}
	
	public CardAdapter(Context context) {
		mContext = context ;
		mInflater = LayoutInflater.from(context);
		mCardList = new ArrayList<CardInfo>(); 
	}
	
	/**
	 * The list is kept by reference, so later add and remove calls also change the caller's list.
	 */
	public void setCardList(ArrayList<CardInfo> data) {
		mCardList = data ;
	}
	
	public ArrayList<CardInfo> getCardList() {
		return mCardList ;
	}
	
	/**
	 * A card's parent is the item layout from getView, and that layout's parent is cast to
	 * CardWrapperView; the first wrapper not in STATE_NORMAL is returned, or null if there is
	 * none.
	 */
	public CardWrapperView getEditStateCard() {
		for(CardInfo cardInfo : mCardList) {
			ViewGroup curParen = (ViewGroup)cardInfo.card.getParent();
			if(curParen != null) {
				CardWrapperView wrapper = (CardWrapperView) (curParen).getParent();
				if(wrapper != null && wrapper.getCardState() != CardWrapperView.STATE_NORMAL) {
					return wrapper ;
				}
			}
		}
		return null ;
	}
	
	public void add(CardInfo bean) {
		insert(bean, mCardList.size());
	}
	
	/**
	 * Null beans are ignored; index must lie in 0..size, as ArrayList.add requires.
	 */
	public void insert(CardInfo bean, int index) {
		if(bean!=null) {
			synchronized (mLock) {
				mCardList.add(index, bean);
			}
		}
	}
	
	/**
	 * Matches by view identity and removes only the first match.
	 */
	public void remove(View cardView) {
		for(CardInfo cardInfo : mCardList) {
			if(cardInfo.card == cardView) {
				remove(cardInfo);
				break ;
			}
		}
	}
	
	public void remove(CardInfo item) {
		synchronized (mLock) {
			mCardList.remove(item);
		}
	}
	
	public void removeAllView() {
		synchronized (mLock) {
			mCardList.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mCardList.size();
	}

	@Override
	public CardInfo getItem(int position) {
		return mCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The card view is moved, not copied, into the row layout; a view can have only one
		// parent, so it is first detached from any old parent.
		CardInfo cardInfo = mCardList.get(position);
		ViewGroup curParent = (ViewGroup)cardInfo.card.getParent();
		ViewGroup.LayoutParams paras = cardInfo.card.getLayoutParams();
		RelativeLayout.LayoutParams rparas = null ;
		if(paras != null){
			rparas = new RelativeLayout.LayoutParams(paras.width, paras.height);
		} else{
			rparas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		rparas.addRule(RelativeLayout.CENTER_HORIZONTAL) ;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.scene_card_item, parent, false);
			if(curParent != null) {
				curParent.removeView(cardInfo.card);
			}
			((ViewGroup)convertView).addView(cardInfo.card, 0, rparas);
		} else {
			if(curParent != null && curParent != convertView) {
				curParent.removeView(cardInfo.card);
			}
			// A reused layout that holds exactly one child still has the previous card at index 0,
			// and that card is dropped before the new one is added.
			if(((ViewGroup)convertView).getChildCount() == 1) {
				((ViewGroup)convertView).removeViewAt(0);
			}
			((ViewGroup)convertView).addView(cardInfo.card, 0, rparas);
		}
		
		return convertView;
	}
	
	
	/**
	 * Serializes the list as id[%height]# per card. For example, a widget card w1 that is 300 px
	 * high, followed by card g2, gives w1%300#g2#.
	 */
	public void updateViewAndDB() {
		this.notifyDataSetChanged();
		final LauncherApplication application = (LauncherApplication)mContext.getApplicationContext();
		final SceneController sceneController = application.getSceneController() ;
		
		StringBuilder allCardInfo = new StringBuilder(); 
		for(int i = 0; i < mCardList.size(); i++) {
			CardInfo card = mCardList.get(i);
			allCardInfo.append(card.id);
			if(card.type == TYPE_APPWIDGET) {
				// The height is read here on the calling thread, before the background write
				// starts.
				allCardInfo.append("%"+card.card.getHeight());
			}
			allCardInfo.append("#");
		}
		final String finalAllCardInfo = allCardInfo.toString() ;
		// The write runs on a new thread. The current scene id is read there, when the thread
		// runs, while the card string was fixed above.
		new Thread() {

			@Override
			public void run() {
				LauncherApplication application = (LauncherApplication)mContext.getApplicationContext();
				application.getSeneService().update(sceneController.getCurrenSceneId(), finalAllCardInfo);
				
			}
			
		}.start();
	}

}
