/*
 * Shows two interview types as a fixed list and routes the user's choice. The job performance type
 * opens NCSMainActivity. The basic skills type fetches skill groups through Retrofit and opens
 * NCSSelectQuestion directly in mode 3. onCreate first writes session settings into LocalDataStore
 * and then builds the list. loadBaseAbility sends the request on a lazily created service, and
 * jsonLoadBaseAbility converts the ncs2 array into the same DaoGroupEntity and DaoGroupItemEntity
 * shape that NCSSelectStep produces, with the category fields left empty.
 */
package com.lorlelix.selfview.NCS;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.NCS.expendablelist.DaoGroupEntity;
import com.lorlelix.selfview.NCS.expendablelist.DaoGroupItemEntity;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory1;
import com.lorlelix.util.APIRequest;
import com.lorlelix.util.AutoRetryCallback;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.RetrofitService;
import com.lorlelix.util.SelfviewApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class NCSStep1 extends BaseActivity {
	
	ListView listPracticeInterviewStep1_1;
	ArrayList<DaoPracticeInterviewCategory1> daoPracticeInterviewCategory1s;

	LocalDataStore localDataStore;
	ProgressDialog progressDialog;
	SelfviewApplication application;
	
	private RetrofitService retrofitExService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_practice_interview_step1_1);
		
		application = (SelfviewApplication)getApplicationContext();
		
		// Initial LocalDataStore access
		localDataStore = LocalDataStore.getInstance(this);
		// Written to the shared LocalDataStore instance each time this screen is created, so
		// screens that read it afterwards see a maximum count of 5 and this start mode.
		localDataStore.setMaxCount(5);
		
		localDataStore.setStartMode("INTERVIEW_PRACTICE");
		Log2.i("StartMode : " + localDataStore.getStartMode());
		
		// progressdialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		listPracticeInterviewStep1_1 = (ListView) findViewById(R.id.list);
		
		TextView txtField;
		
		// 백버튼
		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// 위치 설정
		localDataStore.setTabPracticeIndex("tab_ListPracticeInterviewStep1_1"); // 예행연습 1-1
		
		Intent getIntent = getIntent();
		String title = getIntent.getStringExtra("title");
		
		TextView txtTitle = (TextView) findViewById(R.id.main_title);
		txtTitle.setText(title);
		
		txtField = (TextView)findViewById(R.id.txtGuide);
		txtField.setText("유형 선택하기");

		// Both entries get an empty code, so the click handler tells them apart only by their
		// display names.
		daoPracticeInterviewCategory1s = new ArrayList<DaoPracticeInterviewCategory1>();

		DaoPracticeInterviewCategory1 daoPractice;
		// 직무역량 면접
		daoPractice = new DaoPracticeInterviewCategory1();
		daoPractice.setTypeName(getString(R.string.category_job_performance_interview));
		daoPractice.setCode("");
		daoPracticeInterviewCategory1s.add(daoPractice);
		
		daoPractice = new DaoPracticeInterviewCategory1();
		daoPractice.setTypeName(getString(R.string.category_job_basic_skills_interview));
		daoPractice.setCode("");
		daoPracticeInterviewCategory1s.add(daoPractice);
		
		MyListAdapter myListAdapter = new MyListAdapter(NCSStep1.this, daoPracticeInterviewCategory1s);
		listPracticeInterviewStep1_1.setAdapter(myListAdapter);
		listPracticeInterviewStep1_1.setOnItemClickListener(mItemClickListener);
		
	}
	
	/**
	 * Adapter over the fixed category list; getItem returns the display name, not the entry
	 * object.
	 */
	public class MyListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		ArrayList<DaoPracticeInterviewCategory1> listPracticeInterviewCategory1;

		public MyListAdapter(Context context, ArrayList<DaoPracticeInterviewCategory1> listPracticeInterviewCategory1) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.listPracticeInterviewCategory1 = listPracticeInterviewCategory1;
		}

		@Override
		public int getCount() {
			return this.listPracticeInterviewCategory1.size();
		}

		@Override
		public Object getItem(int position) {
			return this.listPracticeInterviewCategory1.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a row only when no recycled one is given; the text is set on every call
			// because a recycled row still shows its previous entry.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_practice_interview_step1_1, parent, false);
			}

			TextView txtTypeName = (TextView) convertView.findViewById(R.id.txtTypeName);
			txtTypeName.setText(this.listPracticeInterviewCategory1.get(position).getTypeName());
			txtTypeName.setSingleLine(true);
			txtTypeName.setEllipsize(TextUtils.TruncateAt.END);

			return convertView;
		}

	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Matches by localized name using the same string resources that onCreate used, so the
			// comparison agrees in any display language.
			if (daoPracticeInterviewCategory1s.get(position).getTypeName().equals(getString(R.string.category_job_performance_interview))) {
				// page move
				Intent selectIntent = new Intent(NCSStep1.this, NCSMainActivity.class);
				selectIntent.putExtra("title", daoPracticeInterviewCategory1s.get(position).getTypeName());
				startActivity(selectIntent);
			} else if (daoPracticeInterviewCategory1s.get(position).getTypeName().equals(getString(R.string.category_job_basic_skills_interview))) {
				// 기초능력 면접
				loadBaseAbility();
			}
		}
	};
	
	// retrofit 초기화
	private void retrofitInit() {
		// Creates the service on the first call only and reuses it for later requests.
		if (retrofitExService == null)
			retrofitExService = APIRequest.getClient(this).create(RetrofitService.class);
	}
	
	// 기초능력면접 규구획득
	private void loadBaseAbility()
	{
		retrofitInit();
		
		// The map stays empty, so the request carries no parameters.
		HashMap<String, Object> map = new HashMap<>();
		
		// Shown before enqueue; each of the response and failure branches below dismisses it.
		progressDialog.show();
		Call<String> call = retrofitExService.loadBaseAbility(map);
		call.enqueue(new AutoRetryCallback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				// A non-2xx response shows its HTTP code and message instead of being parsed.
				if (response.isSuccessful()) {
					String result = response.body();
					
					Log2.i("call.request().url():" + call.request().url().url().toString());
					Log2.i("result:" + result);
					// Dismissed before parsing, because jsonLoadBaseAbility may start the next
					// activity right away.
					progressDialog.dismiss();
					jsonLoadBaseAbility(result);
				} else {
					Log2.e("loadBaseAbility error code:" + response.code());
					progressDialog.dismiss();
					Dialog("Error " + response.code() + " " + response.message());
				}
			}
			
			// Called when the call has finally failed; the exception's localized message becomes
			// the dialog text.
			public void onFinalFailure(Call<String> call, Throwable t) {
				Log2.e("setAnswersetComplete onFinalFailure:" + t.getMessage());
				progressDialog.dismiss();
				Dialog(t.getLocalizedMessage());
			}
		});
	}
	
	//  parse the response -----------------------------------------------------------------------------------
	private void jsonLoadBaseAbility(String response){
		try {
			JSONObject jsonobj = new JSONObject(response);
			
			// Any parse failure, including a missing ncs2 array, reaches the broad catch below and
			// is shown as a toast while the screen stays open.
			JSONArray arrList = jsonobj.getJSONArray("ncs2");
			int count = arrList.length();
			
			// init
			JSONObject object = null;
			ArrayList<DaoGroupEntity> daoArrList = new ArrayList<DaoGroupEntity>();
			for (int i = 0; i < count; i++) {	
				object = arrList.getJSONObject(i);
				// Each ncs2 entry becomes one group, with skill as its ability, skilldefine as its
				// description and an empty type number.
				String ability = object.optString("skill");
				
				String typenumberdefine = object.optString("skilldefine");
				
				DaoGroupEntity daoGroupEntity = new DaoGroupEntity();
				daoGroupEntity.setAbility(ability);
				daoGroupEntity.setTypenumber("");
				daoGroupEntity.setTypenumberdefine(typenumberdefine);

				String lowskill = object.optString("lowskill");
				// lowskill is a comma-separated list of sub-skill names: A,B,C yields three items
				// named A, B and C. An empty value still yields one item with an empty name,
				// because splitting an empty string gives one element.
				String[] arrSkills = lowskill.split(",");
				int countItems = arrSkills.length;
				
				daoGroupEntity.getGroupItemCollection().clear();
				for (int j = 0; j < countItems; j++) {
					DaoGroupItemEntity daoGroupItemEntity = new DaoGroupItemEntity();
					
					// setting
					daoGroupItemEntity.setGrade("");
					daoGroupItemEntity.setNumber("");
					daoGroupItemEntity.setName(arrSkills[j]);
					daoGroupItemEntity.setSeq(""); // 기초능력 면접은 필요한 정보는 setName이기에 하드코딩
					daoGroupEntity.getGroupItemCollection().add(daoGroupItemEntity);
				}
				
				daoArrList.add(daoGroupEntity);
			}
			
			// 기초능력 면접 시작 -> NCS 면접으로 넘어가자
			Intent selectIntent = new Intent(NCSStep1.this, NCSSelectQuestion.class);
			selectIntent.putExtra("title", getString(R.string.category_job_basic_skills_interview));
			selectIntent.putExtra("mode", 3); // 기초능력 면접 mode -> 3
			selectIntent.putExtra("category1", "");
			selectIntent.putExtra("category2", "");
			selectIntent.putExtra("category3", "");
			selectIntent.putExtra("category4", "");
			selectIntent.putExtra("ncsseq", "");
			selectIntent.putExtra("list", daoArrList);
			selectIntent.putExtra("ncsquestion_count", 10); // 기초능력면접 초기 문제수 10개로 설정
			
			// Unlike NCSSelectStep, this screen stays open underneath, so Back returns to the type
			// list.
			startActivity(selectIntent);
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * One-button notice dialog for HTTP and network errors; Close cancels only the dialog.
	 */
	private void Dialog(String message) {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm.setMessage(message)
			.setNegativeButton(getString(R.string.button_Close),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
		});
		
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}
}
