/*
 * Builds a two-column server picker: a left list of GameListDetialTO groups and, once a group with
 * child serverGroups is chosen, a right list of those children. Choosing a group with no children,
 * or any child in the right list, puts its title as serverName and its id as a string serverId
 * into a result Intent and finishes the hosting activity. The view itself is the horizontal
 * container; child 0 is the group list and child 1, when present, is the current server list.
 * selectedGroup is shared with the group adapter so it can highlight the chosen row.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ServerTreeListView extends LinearLayout {
	/**
	 * Hosting activity, used for resources, for inflation and for returning the result through
	 * setResult and finish.
	 */
	Activity activity;
	/**
	 * Untyped list of GameListDetialTO groups, cast on each use; a group's serverGroups list
	 * decides whether selecting it shows a second column or ends the activity.
	 */
	List groups;
	private ListView groupListView;
	private ListView serverListView;
	private LinearLayout container;
	private ServerTreeAdapter groupAdapter;
	/**
	 * Index of the highlighted group, read by the group adapter's getView; -1 means no row is
	 * highlighted.
	 */
	private int selectedGroup = -1;
	/**
	 * A third of the screen width, set in initGroupList; the group column shrinks to this once a
	 * server list is shown.
	 */
	private int columnWidth = 0;
	
	public ServerTreeListView(Activity context,List groupList) {
		super(context);
		activity = context;
		groups = groupList;
		init();
	}

	private void init() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		// container is this view itself, so every list made by createListView is appended here as
		// a horizontal column.
		container = this;
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setBackgroundColor(activity.getResources().getColor( R.color.color_white));
		container.setLayoutParams(params);
		
		initGroupList();
	}
	
	/**
	 * Called from group taps and from the initial post; highlighting is refreshed first, so it
	 * applies even when the method goes on to finish the activity.
	 */
	final void selectGroup(int idx) {
		selectedGroup = idx;
		groupAdapter.notifyDataSetChanged();
		
		// Drops the previous group's server list so at most one second column exists, while the
		// group list at index 0 stays.
		if (container.getChildCount() > 1) {
			container.removeViewAt(1);
		}
		// Captured as final so the click listener below can read it.
		final List groupList = groups;
		// If the group has no children, return it as the result instead of
		// showing a second level list view
		 if (((GameListDetialTO)groups.get(idx)).serverGroups.size() == 0) {
			 Intent data = new Intent();
			 data.putExtra("serverName", ((GameListDetialTO)groups.get(idx)).title);
			 data.putExtra("serverId", String.valueOf(((GameListDetialTO)groups.get(idx)).id));
			 activity.setResult(Activity.RESULT_OK, data);
			 activity.finish();
			return;
		}
		 
		 
		// Shrink the group column to make room for the server list
		groupListView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		// createListView also adds the new list to the container, so it becomes child 1, to the
		// right of the group column.
		serverListView = createListView();
		final List<GameListDetialTO> serverGroupList =
				(ArrayList<GameListDetialTO>)((GameListDetialTO)groupList.get(idx)).serverGroups;
		// false turns off selection styling, so server rows keep the look of the inflated item
		// layout.
		final ServerTreeAdapter adapter = new ServerTreeAdapter(activity,
				(ArrayList<GameListDetialTO>) serverGroupList, false);
		serverListView.setAdapter(adapter);
		serverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// idx is the group index captured when this list was built, and position
						// indexes that group's serverGroups, so together they pick the server that
						// is returned.
						Intent data = new Intent();
						data.putExtra("serverName", ((GameListDetialTO)((GameListDetialTO)groupList.get(idx)).serverGroups.get(position)).title);
						data.putExtra("serverId", String.valueOf(((GameListDetialTO)((GameListDetialTO)groupList.get(idx)).serverGroups.get(position)).id));
						activity.setResult(Activity.RESULT_OK, data);
						activity.finish();
						
					}
		        });
	}
	

	
	private void initGroupList() {
		// Example: on a 1080-pixel-wide screen the group column later shrinks to 360 pixels.
		columnWidth = ScreenUtils.getScreenWidth(activity) / 3;
		
		// Added first, so the group list is always child 0; until a group with children is
		// selected it keeps MATCH_PARENT width.
		groupListView = createListView();
		
		groupListView.setBackgroundColor(activity.getResources().getColor( R.color.color_gray_d2));
		groupAdapter = new ServerTreeAdapter(activity, groups, true);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(groupClickListener);
		
		// pre-select the first group
		groupListView.post(new Runnable() {
			public void run() {
				// Posted so the first selection runs after the list is attached; group 0 is
				// auto-selected only when it has children, because a childless group would at once
				// set the result and finish the activity.
				if(((GameListDetialTO)groups.get(0)).serverGroups.size() > 0)
					selectGroup(0);
			}
		});
	}
	
	private ListView createListView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		ListView listView = new ListView(activity);
		// Passing null removes the ListView's default divider between rows.
		listView.setDivider(null);
		listView.setLayoutParams(params);
		container.addView(listView);
		return listView;
	}
	
	private AdapterView.OnItemClickListener groupClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectGroup(position);
		}
	};

	/**
	 * Adapter used by both columns: it shows each GameListDetialTO by title, and highlightSelected
	 * enables styling driven by the outer selectedGroup.
	 */
	private class ServerTreeAdapter extends BaseAdapter {
		private Activity activity;
		private List items;
		private boolean highlightSelected;
		
		public ServerTreeAdapter(Activity activity, List items, boolean highlightSelected) {
			super();
			this.activity = activity;
			this.items = items;
			this.highlightSelected = highlightSelected;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; each item's own id is used only in the result
			// Intent.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The ViewHolder keeps the two TextViews in the row's tag, so a recycled row skips
			// findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = (LinearLayout) LayoutInflater.from(activity)
						.inflate(R.layout.server_tree_list_view_item, null);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.serer_tree_list_item_name);
				
				viewHolder.selectedMark = (TextView) convertView.findViewById(R.id.serer_tree_list_item_selected);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Both branches set text color, mark visibility and background, because a recycled row
			// may still carry the other state from an earlier position.
			if (highlightSelected) {
				if (position == selectedGroup) {
					viewHolder.nameView.setTextColor(activity.getResources().getColor( R.color.color_green_9b));
					viewHolder.selectedMark.setVisibility(View.VISIBLE);
					convertView.setBackgroundDrawable(activity.getResources().getDrawable( R.color.color_white));
				} else {
					viewHolder.nameView.setTextColor(activity.getResources().getColor( R.color.color_black));
					viewHolder.selectedMark.setVisibility(View.GONE);
					convertView.setBackgroundColor(activity.getResources().getColor( R.color.color_gray_d2));
				}
			}
			
			viewHolder.nameView.setText(((GameListDetialTO)items.get(position)).title);
			return convertView;
		}
		
		class ViewHolder {
			TextView nameView;
			TextView selectedMark;
		}
		
	}
	
}
