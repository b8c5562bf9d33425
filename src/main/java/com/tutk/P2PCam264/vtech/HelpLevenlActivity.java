/*
 * Shows one level of the help menu as a list chosen by the "type" extra and opens the next screen
 * when a row is tapped. onCreate reads "title" and "type", picks the matching array from
 * HelpActivity and binds it to the ListView through MyAdapter. onItemClick uses the same type to
 * choose the target: type1 opens this activity again as type1_1, while type2 and type1_1 open
 * WebViewActivity with a URL. The tapped row's text becomes the next screen's title and is passed
 * along with nextTpye through startNextActivity.
 */
package com.tutk.P2PCam264.vtech;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;
import com.tutk.P2PCam264.WebViewActivity;

public class HelpLevenlActivity extends Activity implements AdapterView.OnItemClickListener {
    private ImageButton bar_left_btn;
    private ListView mListView;
    private MyAdapter mAdapter;
    /**
     * This value stays -1 when the intent carries no extras or no "type", and -1 matches no case
     * in either switch.
     */
    private int type= -1;
    /**
     * Only a tap on row 0 of a type1 list sets this, to type1_1. Every other launch forwards -1
     * under "type".
     */
    private int nextTpye= -1;
    private String title=null;
    private String[] stringList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar ab = getActionBar();
        ab.hide();
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().setAttributes(param);
        setContentView(R.layout.help_level_activity);
        TextView title_tv = (TextView)findViewById(R.id.bar_text);
        bar_left_btn = (ImageButton)findViewById(R.id.bar_left_imgbtn);
        bar_left_btn.setVisibility(View.VISIBLE);
        bar_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});
        Bundle b = getIntent().getExtras();
        if(b!=null){
            title=b.getString("title","");
            type=b.getInt("type",-1);
        }
        title_tv.setText(title);
        Log.i("Brill","type==="+type);
        // Example: type 1 shows level2_1, type 2 shows level2_2, and type 4 (type1_1) shows
        // level3, whose single row is the English label.
        switch (type) {
            case HelpActivity.type1:
                stringList = HelpActivity.level2_1;
                break;
            case HelpActivity.type2:
                stringList = HelpActivity.level2_2;
                break;
            case HelpActivity.type1_1:
                stringList = HelpActivity.level3;
                break;

        }
        mListView = (ListView)findViewById(R.id.help_lv);
        mAdapter=new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(
                    R.anim.push_right_in, R.anim.push_right_out);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=null;
        Bundle b = new Bundle();
        // The outer switch picks the target class from the current type, and the inner switch
        // picks the row's extras. Every list has exactly one row, so only position 0 is handled.
        switch (type) {
            case HelpActivity.type1:
                switch (position) {
                    case 0:
                        nextTpye=HelpActivity.type1_1;
                        break;
                }
                intent = new Intent(HelpLevenlActivity.this, HelpLevenlActivity.class);
                break;
            case HelpActivity.type2:
                switch (position) {
                    case 0:
                        b.putString("url", HelpActivity.FAQS);

                        break;
                }
                intent = new Intent(HelpLevenlActivity.this, WebViewActivity.class);
                break;
            case HelpActivity.type1_1:
                switch (position) {
                    case 0:
                        b.putString("url", HelpActivity.APP_MAUAL);

                        break;
                }
                intent = new Intent(HelpLevenlActivity.this, WebViewActivity.class);
                break;
            default:

                break;
        }
        // Title and type are added after the switch for every target. A WebViewActivity launch
        // therefore also carries "type", and a type1 relaunch carries no "url".
        b.putString("title", stringList[position]);
        b.putInt("type",nextTpye);
        startNextActivity(intent,b);
    }
    /**
     * Attaches the bundle, starts the target and plays the slide-left animation used for forward
     * navigation.
     */
    private void startNextActivity(Intent intent,Bundle b){
        intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(
            R.anim.push_left_in, R.anim.push_left_out);
    }
    /**
     * Serves the rows of stringList. onCreate assigns that array before setAdapter, which the
     * adapter relies on for getCount.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stringList.length;
        }

        @Override
        public Object getItem(int position) {
            return stringList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so binding does no view
            // lookups. A new row inflates the item layout and stores a fresh holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(HelpLevenlActivity.this, R.layout.help__level_item, null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.view_line = convertView.findViewById(R.id.view_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_title.setText(stringList[position]);
            // Hides the divider under the last row. Both branches are needed because a recycled
            // view may carry the other state. Example: with one entry, position 0 is the last row,
            // so its line is GONE.
            if (position == stringList.length - 1) {
                holder.view_line.setVisibility(View.GONE);
            }else{
                holder.view_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        public class ViewHolder {
            public TextView tv_title;
            public View view_line;
        }

    }
}
