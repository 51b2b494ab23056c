/*
 * Filters a full app list by a T9 digit query and shows the hits in a list. assignment sets the
 * source; the Filter from getFilter runs getMatchedApps on its worker thread, and publishResults
 * swaps the shown list and notifies the view. matchApp tests a title, then its tag from parallel
 * resource arrays, against cell forms from AlphanumericUtils, writing the hit position and reading
 * onto the AppInfo that the sort then reads. start and getItemAppInfo index the filtered list.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.statistics.Constant;
import com.lanbetra.launcher.t9.AlphanumericUtils;
import com.lanbetra.launcher.t9.FilterTargetInfo;
import com.lanbetra.launcher.t9.IT9Adapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class T9Adapter extends BaseAdapter implements Filterable, IT9Adapter {

	/**
	 * list is what the adapter shows and is replaced by each filter result; allAppList is the full
	 * source, set by assignment and read during filtering.
	 */
	private List<AppInfo> list, allAppList;
	private Context mContext;
	private LayoutInflater mInflater;
	private Filter mFilter;

	public T9Adapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<AppInfo>();
	}

	/**
	 * Must be called before a filter runs, since performFiltering iterates allAppList.
	 */
	public void assignment(List<AppInfo> source) {
		allAppList = source;
	}

	/**
	 * add and remove change only the shown list; the next filter result replaces it.
	 */
	public void add(AppInfo bean) {
		list.add(bean);
	}

	public void remove(int position) {
		list.remove(position);
	}

	public int getCount() {
		return list.size();
	}

	public AppInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and given a ViewHolder with their icon and name views; recycled
		// rows reuse the holder kept in their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.t9_app_item, parent, false);
			holder = new ViewHolder(mContext);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.iv_item_appicon);
			holder.appName = (TextView) convertView.findViewById(R.id.tv_item_appname);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppInfo appInfo = list.get(position);

		holder.appName.setText(appInfo.title);
		holder.appIcon.setImageBitmap(appInfo.getIconBitmap());
		convertView.setTag(holder);
		return convertView;
	}

	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected void publishResults(CharSequence charSequence, FilterResults results) {
					if (results != null && results.values != null) {
						// Filter calls this on the UI thread, so the shown list is swapped here
						// rather than in performFiltering. An empty result invalidates the view; a
						// nonempty one refreshes it.
						list = ((ArrayList<AppInfo>) results.values);
						if (results.count > 0) {
							notifyDataSetChanged();
						} else {
							notifyDataSetInvalidated();
						}
					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence filter) {
					FilterResults results = new FilterResults();
					String filterStr = filter.toString();

					ArrayList<AppInfo> filteredAppInfoList = getMatchedApps(allAppList, filterStr);
					results.values = filteredAppInfoList;
					results.count = filteredAppInfoList.size();

					return results;
				}
			};
		}
		return mFilter;
	}

	private ArrayList<AppInfo> getMatchedApps(List<AppInfo> sourceApps, String filterStr) {
		ArrayList<AppInfo> matchedApps = new ArrayList<AppInfo>();
		// An empty query matches nothing, so clearing the query empties the list rather than
		// showing every app.
		if (!filterStr.isEmpty()) {
			for (AppInfo item : sourceApps) {
				// An entry already accepted, by AppInfo equality, is skipped, so a repeated source
				// entry appears once.
				if (matchedApps.contains(item)) {
					continue;
				}

				boolean isMatch = false;
				MatchedInfo matchInfo = matchApp(item.title.toString(), filterStr);
				if (matchInfo != null) {
					isMatch = true;
					// The hit position and reading are written onto the AppInfo itself; the sort
					// below reads them back, so they must be set before sorting.
					item.matchCellPosition = matchInfo.matchCellPosition;
					item.matchReading = matchInfo.matchReading;
				}

				// apps_name and apps_tag are parallel arrays: a title at index i in apps_name has
				// its alternate search text at index i in apps_tag, tried only when the title
				// failed.
				int tagIndex = Arrays.asList(mContext.getResources().getStringArray(R.array.apps_name)).indexOf(item.title.toString());
				if (!isMatch && tagIndex >= 0) {
					matchInfo = matchApp(mContext.getResources().getStringArray(R.array.apps_tag)[tagIndex], filterStr);
					if (matchInfo != null) {
						isMatch = true;
						item.matchCellPosition = matchInfo.matchCellPosition;
						item.matchReading = matchInfo.matchReading;
					}
				}

				if (isMatch) {
					matchedApps.add(item);
				}
			}

			// Earliest matched cell first, then alphabetical by reading.
			Collections.sort(matchedApps, new Comparator<AppInfo>() {
				@Override
				public int compare(AppInfo lhs, AppInfo rhs) {
					// Positions are small non-negative cell indexes, so subtraction orders them;
					// positions 0 and 2 give -2, putting the first app ahead.
					int result = lhs.matchCellPosition - rhs.matchCellPosition;
					if (result == 0){
						result = lhs.matchReading.compareTo(rhs.matchReading);
					}

					return result;
				}
			});
		}

		return matchedApps;
	}

	@SuppressLint("DefaultLocale")
	private MatchedInfo matchApp(String matchStr, String filterStr) {
		MatchedInfo matchInfo = new MatchedInfo();

		FilterTargetInfo filterableInfo = AlphanumericUtils.getFilterableInfo(matchStr);

		ArrayList<String> matchStrNumForm = filterableInfo.cellsOfNumberForm;
		ArrayList<String> matchStrHeadNumForm = filterableInfo.cellHeadsOfNumberForm;
		ArrayList<String> matchStrAlphanumericForm = filterableInfo.cellsOfAlphanumericForm;

		int cellLength = matchStrNumForm.size();
		int filterLength = filterStr.length();
		boolean isMatch = false;
		int matchReadingIndex = 0;

		// Head and full forms must pair one to one; if their counts differ, the string is treated
		// as no match.
		if (matchStrNumForm.size() != matchStrHeadNumForm.size()) {
			return null;
		}

		blockMatchStr: for (int index = 0; index < cellLength; index++) {
			LinkedList<SearchNode> candidateNodes = new LinkedList<SearchNode>();
			SearchNode initCandidateNode0 = new SearchNode();
			initCandidateNode0.matchReadingIndex = 0;
			initCandidateNode0.searchIndexCell = index;
			initCandidateNode0.searchIndexFilter = 0;

			// push and pop both work at the front of the LinkedList, so it acts as a stack and the
			// search is depth-first.
			candidateNodes.push(initCandidateNode0);

			while (!isMatch && !candidateNodes.isEmpty()) {
				SearchNode currentNode = candidateNodes.pop();
				int currentIndexCell = currentNode.searchIndexCell;
				int currentIndexFilter = currentNode.searchIndexFilter;
				String cellHead = matchStrHeadNumForm.get(currentIndexCell);
				String cellFull = matchStrNumForm.get(currentIndexCell);

				// Prunes the node unless its query digit appears among this cell's head digits.
				if (!cellHead.contains(filterStr.substring(currentIndexFilter, currentIndexFilter + 1))) {
					continue;
				}

				int expandReadingIndex = currentNode.matchReadingIndex;
				// Only at the start cell is the reading chosen: it is the digit's position among
				// the heads with separators removed; deeper nodes inherit it.
				if (currentIndexCell == index) {
					expandReadingIndex = cellHead.replaceAll(AlphanumericUtils.READING_SPLITER, "").indexOf(filterStr.substring(currentIndexFilter, currentIndexFilter + 1));
				}
				// The reading of the first cell that this node goes through; the last node taken
				// before a match is the matching one.
				matchReadingIndex = expandReadingIndex;

				int expandIndexCell = currentIndexCell + 1;
				int expandIndexFilter = currentIndexFilter + 1;
				// currentIndexCell is below cellLength, so the first test always holds and a match
				// needs only the last query digit. Example with one reading per cell, full forms
				// "64","227", heads "6","2", query "62": cell 0 pushes (cell 1, digit 1), whose
				// head '2' ends the query, so cell 0 matches.
				if (expandIndexCell <= cellLength && expandIndexFilter == filterLength) {
					isMatch = true;
					break;
				}

				// Head branch: the next digit must start the next cell; pushed only while both
				// cells and digits remain.
				if (expandIndexCell < cellLength && expandIndexFilter < filterLength) {
					SearchNode expandNodeMatchHead = new SearchNode();
					expandNodeMatchHead.matchReadingIndex = expandReadingIndex;
					expandNodeMatchHead.searchIndexCell = expandIndexCell;
					expandNodeMatchHead.searchIndexFilter = expandIndexFilter;
					candidateNodes.push(expandNodeMatchHead);
				}

				// Full branch: a reading that starts with the rest of the query ends the search; a
				// reading that is a prefix of the rest consumes its length and moves on, so
				// reading "64" with rest "646" pushes the next cell at query index plus 2.
				for (String itemOfCell : cellFull.split(AlphanumericUtils.READING_SPLITER)) {
					if (itemOfCell.startsWith(filterStr.substring(currentIndexFilter))) {
						isMatch = true;
						// This break leaves only the for loop; the while condition then stops on
						// isMatch.
						break;
					}

					if (filterStr.substring(currentIndexFilter).startsWith(itemOfCell)) {
						expandIndexCell = currentIndexCell + 1;
						expandIndexFilter = currentIndexFilter + itemOfCell.length();

						if (expandIndexCell < cellLength && expandIndexFilter < filterLength) {
							SearchNode expandNodeMatchFull = new SearchNode();
							expandNodeMatchFull.matchReadingIndex = expandReadingIndex;
							expandNodeMatchFull.searchIndexCell = expandIndexCell;
							expandNodeMatchFull.searchIndexFilter = expandIndexFilter;
							candidateNodes.push(expandNodeMatchFull);
						}
					}
				}
			}

			if (isMatch) {
				matchInfo.matchCellPosition = index;
				// The reading is taken from the start cell's alphanumeric form, lowercased, at the
				// index chosen by the search.
				matchInfo.matchReading = matchStrAlphanumericForm.get(index).toLowerCase().split(AlphanumericUtils.READING_SPLITER)[matchReadingIndex];
				break blockMatchStr;
			}
		}

		if (!isMatch) {
			// Fallback: the query as a case-insensitive substring of the clean string; the reading
			// is then the first reading of the cell where the hit starts.
			if (filterableInfo.cleanString.toLowerCase().contains(filterStr.toLowerCase())) {
				int primitivePosition = filterableInfo.cleanString.toLowerCase().indexOf(filterStr.toLowerCase());

				// Position is the index of the cell that holds the hit's first character: the
				// text up to and including it forms that many cells plus one.
				matchInfo.matchCellPosition = AlphanumericUtils.getCellsOfAlphanumericForm(filterableInfo.cleanString.substring(0, primitivePosition + 1)).size() - 1;
				matchInfo.matchReading = matchStrAlphanumericForm.get(matchInfo.matchCellPosition).toLowerCase().split(AlphanumericUtils.READING_SPLITER)[0];
				isMatch = true;
			}
		}

		if (!isMatch){
			matchInfo = null;
		}
		return matchInfo;
	}

	@Override
	public void start(int position) {
		// position indexes the filtered list, not the full source.
		Utilities.launchApp(list.get(position), mContext);
		// Logs an analytics event marking a launch from the T9 list.
		MobclickAgent.onEvent(mContext, Constant.OPEN_FROM_T9);
	}

	@Override
	public AppInfo getItemAppInfo(int position) {
		return list.get(position);
	}

	/**
	 * Result of matchApp: the start cell of the hit and the reading used to break sort ties.
	 */
	public final class MatchedInfo {
		public int matchCellPosition;
		public String matchReading;
	}

	/**
	 * One search state: the reading chosen at the start cell, the cell to test and the query digit
	 * to test.
	 */
	public final class SearchNode {
		public int matchReadingIndex;
		public int searchIndexCell;
		public int searchIndexFilter;
	}
}
