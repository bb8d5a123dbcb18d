/*
 * Shows the "Country" list from the launching intent in a ListView and returns the tapped
 * country's fields as RESULT_OK. The adapter and the click listener both index the same countries
 * list by position, so the country returned is always the one on the tapped row. The back button
 * finishes with no result set.
 */
package com.lorlelix.selfview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.dao.DaoCountry;

import java.util.ArrayList;

/**
 * Country picker over the "Country" list the caller passes. The chosen country's initial, image,
 * name and domain go back as RESULT_OK (request code 1016 in LoginAccountActivity, Join and
 * FindAccount).
 */
public class ListCountry extends Activity {
	ArrayList<DaoCountry> countries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_language);

		// The caller must pass this extra, because getCount reads countries.size().
		countries = (ArrayList<DaoCountry>) getIntent().getSerializableExtra("Country");

		ImageButton button_back = (ImageButton) findViewById(R.id.back_btn);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ListView listCountry = (ListView) findViewById(R.id.listLanguage);
		listCountry.setAdapter(new MyListAdapter());
		listCountry.setOnItemClickListener(mItemClickListener);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The ListView has no header rows, so this position is also the index into countries.
			DaoCountry country = countries.get(position);
			Intent intent = new Intent();
			intent.putExtra("initial", country.getInitial());
			intent.putExtra("image", country.getImage());
			intent.putExtra("name", country.getName());
			intent.putExtra("domain", country.getDomain());
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return countries.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the full name, including any text after "|", unlike the row text.
			return countries.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_language, parent, false);
			}
			// Like the callers, only the text before the first "|" is shown.
			String name = countries.get(position).getName();
			// Example: a name "A | B" splits to "A ", which is shown as "A".
			if (name.contains("|")) {
				name = name.split("\\|")[0];
			}
			((TextView) convertView.findViewById(R.id.txtName)).setText(name.trim());
			return convertView;
		}
	}
}
