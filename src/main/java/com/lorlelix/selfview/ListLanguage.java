/*
 * Lets the user pick the app language from a fixed list of four entries. A tap applies that
 * language as the locale, saves its code and display name in LocalDataStore, and starts TabMain
 * with CLEAR_TOP. The back button only finishes this screen.
 */
package com.lorlelix.selfview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.dao.DaoLanguage;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.util.ArrayList;
import java.util.Locale;

public class ListLanguage extends Activity{
	ArrayList<DaoLanguage> languages;
	LocalDataStore localDataStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_language);
        localDataStore = LocalDataStore.getInstance(this);

        ListView listLanguage = (ListView)findViewById(R.id.listLanguage);
        
        ImageButton button_back = (ImageButton)findViewById(R.id.back_btn);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        // Entries appear in insertion order. Each initial is later passed to new Locale, so it
        // must be a language code such as the ones shown here.
        languages = new ArrayList<DaoLanguage>();
        DaoLanguage lang = new DaoLanguage();
        lang.setName("English");
        lang.setInitial("en");
        languages.add(lang);
        	DaoLanguage lang2 = new DaoLanguage();
	        lang2.setName("日本語");
	        lang2.setInitial("ja");
	        languages.add(lang2);
        	DaoLanguage lang3 = new DaoLanguage();
            lang3.setName("中文(简体)");
            lang3.setInitial("zh");
            languages.add(lang3);
        	DaoLanguage lang5 = new DaoLanguage();
        	lang5.setName("한국어");
        	lang5.setInitial("ko");
            languages.add(lang5);

        listLanguage.setAdapter(new MyListAdapter(languages));
        listLanguage.setOnItemClickListener(mItemClickListener);
    }
    
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// The locale is applied before the choice is saved, and both happen before TabMain is
        	// started.
        	setLocale(languages.get(position).getInitial());
        	localDataStore.setLanguage(languages.get(position).getInitial());
            localDataStore.setLanguageName(languages.get(position).getName());
        	Intent intent = new Intent(ListLanguage.this, TabMain.class);
        	// CLEAR_TOP closes the activities above an existing TabMain in the task, this one
        	// included, instead of stacking a new screen on top of them.
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	ListLanguage.this.startActivity(intent);
        }
    };

    private class MyListAdapter extends BaseAdapter{
    	/**
    	 * Fetched from the enclosing activity when the adapter is created.
    	 */
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	ArrayList<DaoLanguage> languages;

    	public MyListAdapter(ArrayList<DaoLanguage> languages) {
			this.languages = languages;
		}

		@Override
		public int getCount() {
			return languages.size();
		}

		@Override
		public Object getItem(int position) {
			return languages.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled row is reused when given; the name is set on every call, so it never
			// shows a previous entry.
			if(convertView == null)
			{
				view = inflater.inflate(R.layout.listitem_language, parent, false);
			}
			else
			{
				view = convertView;
			}

			TextView txtName = (TextView) view.findViewById(R.id.txtName);
			txtName.setText(languages.get(position).getName());
			
			return view;
		}

    }
    
    /**
     * Applies the code as both the JVM default Locale and the locale of this activity's base
     * resources; for example, "ja" makes later lookups on those resources resolve strings for the
     * ja locale.
     */
    public void setLocale(String char_select) {
    	Log2.i("char_select:" + char_select);
        Locale myLocale = new Locale(char_select);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
