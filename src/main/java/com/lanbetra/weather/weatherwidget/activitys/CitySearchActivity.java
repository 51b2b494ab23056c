/*
 * Lets the user pick the local city from R.raw.china_city by typing: each text change rebuilds the
 * matches, the grid shows only the city names, and a tap stores the full entry through
 * DatabaseHelper, starts UpdateService so it updates the new city's weather, and closes the
 * screen.
 */
package com.lanbetra.weather.weatherwidget.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.lanbetra.launcher.R;
import com.lanbetra.weather.publics.DatabaseHelper;
import com.lanbetra.weather.weatherservice.service.UpdateService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities of R.raw.china_city whose "province|city" contains the typed text; the picked
 * one becomes the local city and its weather is updated.
 */
public class CitySearchActivity extends Activity {
	/**
	 * Read once in onCreate; each search filters this list, not the file.
	 */
	private List<String> mCities;
	/**
	 * Runs parallel to the adapter's rows, so a grid position maps to its full "province|city"
	 * entry.
	 */
	private final List<String> mMatches = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loc_search);
		mCities = DatabaseHelper.getCities(this);
		mAdapter = new ArrayAdapter<String>(this, R.layout.tv_city_gv, R.id.tv_city);
		GridView grid = (GridView) findViewById(R.id.gv_search_city);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid shows only the part after '|', so the full entry is taken from mMatches
				// at the same position.
				DatabaseHelper.setLocalCity(CitySearchActivity.this, mMatches.get(position));
				startService(new Intent(CitySearchActivity.this, UpdateService.class));
				finish();
			}
		});
		((EditText) findViewById(R.id.et_search_city)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showMatches(s.toString().trim());
			}
		});
		// An empty text is contained in every entry, so the screen opens listing all cities.
		showMatches("");
	}

	private void showMatches(String text) {
		mMatches.clear();
		List<String> names = new ArrayList<String>();
		for (String city : mCities) {
			// Matching the whole entry means typing a province lists all of its cities.
			if (city.contains(text)) {
				mMatches.add(city);
				names.add(DatabaseHelper.getCityName(city));
			}
		}
		mAdapter.clear();
		mAdapter.addAll(names);
	}
}
