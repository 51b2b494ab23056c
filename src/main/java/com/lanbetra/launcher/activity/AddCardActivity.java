/*
 * Shows a centered list of cards parsed from a bundled JSON resource and returns the chosen card's
 * id to the calling activity. onCreate sizes the window, then loadDataFromRaw reads the raw
 * resource into a string, jsonParse turns each entry of its "data" array into a CardObject in
 * mCardList, and initView binds that list to the ListView through CardAdapter. Loading must finish
 * before initView, because the adapter is only attached when mCardList is non-empty. A tap on the
 * first row finishes with RESULT_OK and an "id" extra; other rows only show a toast.
 */
package com.lanbetra.launcher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.mode.CardObject;
import com.lanbetra.launcher.util.Utils;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddCardActivity extends Activity implements AdapterView.OnItemClickListener{
    private static final String TAG = "AddCardActivity";
    private ListView mList;
    /**
     * Filled by jsonParse; stays null if reading the resource fails, and then no adapter is set.
     */
    private ArrayList<CardObject> mCardList;
    private CardAdapter mAdapter;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.add_card_view);
        Window win = this.getWindow();  
        WindowManager.LayoutParams params = win.getAttributes();  
        win.setGravity(Gravity.CENTER_HORIZONTAL);  
        // Gravity centers the window horizontally, y offsets it 20 pixels vertically, and
        // WRAP_CONTENT lets the list's content decide the window size.
        params.y=20;
        params.width=WindowManager.LayoutParams.WRAP_CONTENT;  
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;  
        win.setAttributes(params);  
        // Data must be loaded first, because initView checks mCardList to decide whether to attach
        // the adapter.
        loadDataFromRaw();
        initView();
	}

    private void initView(){
        mList = (ListView) findViewById(R.id.add_card_list);
        mList.setOnItemClickListener(this);
        // With no parsed cards the list gets no adapter and stays empty.
        if(mCardList != null && mCardList.size() >0){
            mAdapter = new CardAdapter(this, mCardList);
            mList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
	}
	
    @Override
	protected void onResume() {
		super.onResume();
	}


    private void loadDataFromRaw(){
        try{
            InputStream in = getResources().openRawResource(R.raw.json);
            // Sizes the buffer from available() and reads once, decoding the bytes as UTF-8; any
            // exception is printed and leaves mCardList unset.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
            if(!TextUtils.isEmpty(res)){
                jsonParse(res);
                Log.i(TAG, "----res-" + res);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void jsonParse(String jsonStr){
        // A fresh list is created before parsing, so a parse error partway through keeps the cards
        // added before it; e.g. if the third entry lacks "content", the first two still show.
        mCardList = new ArrayList<CardObject>();
        try{
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(jsonObj != null){
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                int iSize = jsonArray.length();
                if(jsonArray != null){
                    for(int i = 0; i < iSize; i++){
                        CardObject cardObj = new CardObject();
                        JSONObject json = jsonArray.getJSONObject(i);
                        // Each of the four keys is required; getString throws for a missing key,
                        // which ends the loop through the catch below.
                        cardObj.setTitle(json.getString("title"));
                        cardObj.setContent(json.getString("content"));
                        cardObj.setDrawable(json.getString("drawable"));
                        cardObj.setId(json.getString("id"));
                        mCardList.add(cardObj);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first row returns a result: its card id goes back in the "id" extra and the
        // activity closes; other rows leave the activity open and show a toast.
        if(position == 0){
            Intent data = new Intent();
            data.putExtra("id", mCardList.get(position).getId());
            setResult(Activity.RESULT_OK, data);
            finish();
        }else{
            Toast.makeText(this, "该卡片暂未获取真实数据，请添加快捷操作测试", Toast.LENGTH_SHORT).show();
        }
    }

    class CardAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<CardObject> list;

        public CardAdapter(Context context, ArrayList<CardObject> list){
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Rows map one to one to the card list, and the row id is the position itself.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(list == null || list.size() == 0)
                return convertView;
            
            MyHolder holder = null;
            // Recycled rows reuse the MyHolder stored in the view tag, so findViewById runs only
            // when a row is first inflated.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.card_item, null);
                holder = new MyHolder();
    
                holder.card_image = ((ImageView)convertView.findViewById(R.id.icon_image));
                holder.card_title = ((TextView)convertView.findViewById(R.id.card_title));
                holder.card_content = ((TextView)convertView.findViewById(R.id.card_content));
                convertView.setTag(holder);
            }else{
                holder = (MyHolder)convertView.getTag();
            }
            // The card's drawable string is passed through Utils.getDrawable and the result is set
            // as the icon's background resource.
            holder.card_image.setBackgroundResource(Utils.getDrawable(list.get(position).getDrawable()));
            holder.card_title.setText(list.get(position).getTitle());
            holder.card_content.setText(list.get(position).getContent());

            return convertView;
        }

        class MyHolder{
            ImageView card_image;
            TextView card_title;
            TextView card_content;
        }
}

}
