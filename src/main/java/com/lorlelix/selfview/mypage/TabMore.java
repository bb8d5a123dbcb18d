/*
 * Builds a menu of extra screens for ADMIN and PROFESSOR members and starts the matching activity
 * when a row is tapped. onCreate fills daoMenus, and both the adapter and the click listener read
 * that one list, so a row's position leads to its DaoMenu and then to its menu id. The back key
 * shows an exit prompt on the parent activity, and onResume writes this tab's index into TabMain.
 */
package com.lorlelix.selfview.mypage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.TabMain;
import com.lorlelix.selfview.WebAdmin;
import com.lorlelix.selfview.consultant.TabRequestConsultant;
import com.lorlelix.selfview.dao.DaoMenu;
import com.lorlelix.selfview.live.TabMockinterview;
import com.lorlelix.selfview.projectmanagement.ListProjectManagement;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;

import java.util.ArrayList;

public class TabMore extends BaseActivity {

	/**
	 * Menu ids stored in each DaoMenu and matched by the click listener's switch; they only have
	 * to differ from one another.
	 */
	private static final int Consultant = 1000;
	private static final int ProjectManagement = 1001;
	private static final int ConsultantAdminWeb = 1002;

	private static final int Live = 1003;

	LocalDataStore localDataStore;

	/**
	 * Row positions in the list view equal indexes in this list, which is why the click listener
	 * can look up entries by position.
	 */
	ArrayList<DaoMenu> daoMenus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_more);

		localDataStore = LocalDataStore.getInstance(this);

		ListView listMenu = (ListView) findViewById(R.id.listMenu);
		listMenu.setOnItemClickListener(mItemClickListener);

		daoMenus = new ArrayList<DaoMenu>();

		// For any other member type no entries are added, so the list is shown with zero rows.
		if (localDataStore.getMemberType().equals("ADMIN")
				|| localDataStore.getMemberType().equals("PROFESSOR")) {

			// 컨설턴트 지원
			DaoMenu daoMenuConsultant = new DaoMenu();
			daoMenuConsultant.setId(Consultant);
			daoMenuConsultant.setName(getString(R.string.Consultant_Title));
			daoMenus.add(daoMenuConsultant);

			// 프로젝트 관리
			DaoMenu daoMenuProjectManagement = new DaoMenu();
			daoMenuProjectManagement.setId(ProjectManagement);
			daoMenuProjectManagement.setName(getString(R.string.ProjectManagement_Title));
			daoMenus.add(daoMenuProjectManagement);

			// The virtual interview entry is added only for school type "college" or "kiup";
			// otherwise an ADMIN or PROFESSOR sees two entries.
			if(localDataStore.getSchoolType().equals("college") || localDataStore.getSchoolType().equals("kiup")) {
				// 가상 면접
				DaoMenu daoMenuLive = new DaoMenu();
				daoMenuLive.setId(Live);
				daoMenuLive.setName(getString(R.string.new_main_tab2));
				daoMenus.add(daoMenuLive);
			}
		}

		listMenu.setAdapter(new MenuListAdapter(this, daoMenus));

		listMenu.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the id of the DaoMenu at the tapped position and starts the activity for it; an id
	 * with no case starts nothing.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = null;
			switch (daoMenus.get(position).getId()) {
			case Consultant:
				intent = new Intent(TabMore.this,
						TabRequestConsultant.class);
				startActivity(intent);
				break;
			case ProjectManagement:
				intent = new Intent(TabMore.this,
						ListProjectManagement.class);
				startActivity(intent);
				break;
			case ConsultantAdminWeb:
				intent = new Intent(TabMore.this, WebAdmin.class);
				startActivity(intent);

				break;

			case Live:
				intent = new Intent(TabMore.this, TabMockinterview.class);
				startActivity(intent);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Shows each DaoMenu name as one row; getItem returns the name string rather than the DaoMenu,
	 * and getItemId is just the position.
	 */
	private class MenuListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		ArrayList<DaoMenu> daoMenus;

		public MenuListAdapter(Context context, ArrayList<DaoMenu> daoMenus) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.context = context;
			this.daoMenus = daoMenus;
		}

		@Override
		public int getCount() {
			return daoMenus.size();
		}

		@Override
		public Object getItem(int position) {
			return daoMenus.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row view is reused and only relabeled; a new row is inflated only when
			// none is supplied.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_menu, parent,
						false);
			}

			TextView txtName = (TextView) convertView.findViewById(R.id.txtName);

			txtName.setText(daoMenus.get(position).getName());
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			try {
				// The dialog is built on getParent(), the activity hosting this one, so the prompt
				// shows in the host's window.
				new AlertDialog.Builder(this.getParent())
						.setTitle(getString(R.string.notifications))
						.setMessage(getString(R.string.exit))
						.setPositiveButton(getString(R.string.button_Yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										// The timer is released first because killProcess ends the
										// process at once and nothing after it runs.
										StatusTimer.getInstance(localDataStore).release();

										android.os.Process.killProcess(android.os.Process.myPid());
									}
								})
						.setNegativeButton(getString(R.string.button_No), null)
						.show();
				// Returning true consumes the back key, so the default handling does not run; "No"
				// only closes the dialog.
				return true;
			} catch (Exception e) {
				// If building or showing the dialog throws, false is returned and the key is
				// reported as unhandled.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stores index 3 in the static TabMain.G_TAB_INDEX each time this screen resumes.
		TabMain.G_TAB_INDEX = 3;
	}

}
