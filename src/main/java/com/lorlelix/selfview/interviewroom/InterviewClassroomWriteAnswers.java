/*
 * Shows a list of interview questions, each with an editable answer field, and saves one answer to
 * the server when that row's save button is pressed. onCreate reads the question list and room
 * fields from the launching intent and binds them through MyListAdapter, which keeps a draft for
 * each row and a list of answer fields indexed by position. A save press builds form fields in
 * saveAnswerMemo, RetriveTask posts them off the main thread, and processEntity parses the JSON
 * reply, copying the saved text into the matching question. The save path needs mode,
 * currentEditIndex and postParameters to be set before the task starts. Leaving by the back button
 * or key reopens InterviewClassroomDetail with the updated list.
 */
package com.lorlelix.selfview.interviewroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.lorlelix.selfview.interviewroom.navervoice.AudioWriterPCM;
import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.Config;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InterviewClassroomWriteAnswers extends Activity {

	private ListView mListView = null;
	/**
	 * Questions received from the intent; after a successful save the matching item's memotext is
	 * updated, and goBack passes this same list back.
	 */
	private ArrayList<DaoInterviewClassroomQuestion2> alInterviewClassroomQuestion;
    /**
     * Answer fields indexed by list position; getView pads with nulls so set(position) always has
     * a slot, e.g. a first bind at position 3 on an empty list adds four nulls and then fills
     * index 3.
     */
    private ArrayList<EditText> arrEditText = new ArrayList<EditText>();
    /**
     * Unsaved text per position, written by each row's watcher so typed text survives row
     * recycling while scrolling; a stored draft takes precedence over the question's memotext when
     * a row is bound.
     */
    private HashMap<Integer, String> drafts = new HashMap<Integer, String>();
	private String roomseq;
	private String name;
	private String type;
	private String mSubject;
	private String mContent;
	private String mPublic2;
	private String subscribed;
	private String myinterviewroomadded;
    /**
     * Last answer field the user touched; processEntity uses it to hide the keyboard after a save
     * and then clears it.
     */
    private EditText mCurrentEdit = null;
    /**
     * Position whose save request is in flight; processEntity reads it to find the row the reply
     * belongs to.
     */
    private int currentEditIndex = -1;

    private String mResult;
	
	ProgressDialog progressDialog;
	
	/**
	 * Request kinds that processEntity branches on; saveAnswerMemo sets mode to SAVE before
	 * starting its request.
	 */
	final static int DISCUSSION	= 101;
	final static int SAVE 		= 102;
	
	int mode;


    private AudioWriterPCM writer;
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private RecognitionHandler handler;
    private boolean isRunning;

    String title;
    String text;
    String seq;

    /**
     * Form fields built by saveAnswerMemo and read by RetriveTask on its background thread, so
     * they must be assigned before execute is called.
     */
    ArrayList<NameValuePair> postParameters;
	
	LocalDataStore localDataStore;
	EditText edtContent;
	private TextView txtResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviewclassroom_write_answers);
		localDataStore = LocalDataStore.getInstance(this);
		
		// Spinner shown as a wait indicator; processEntity dismisses it once a reply has been
		// handled.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		
		Intent i = getIntent();

		// getCount reads this list's size, so the intent must carry the list under "listClassroom"
		// for the screen to bind at all.
		alInterviewClassroomQuestion = (ArrayList<DaoInterviewClassroomQuestion2>) i.getSerializableExtra("listClassroom");
		roomseq = i.getStringExtra("roomseq");
		name = i.getStringExtra("name");
		type = i.getStringExtra("type");
		mSubject = i.getStringExtra("subject");
		mContent = i.getStringExtra("content");
		mPublic2 = i.getStringExtra("public2");
		subscribed = i.getStringExtra("subscribed");
		myinterviewroomadded = i.getStringExtra("myinterviewroomadded");
		
		mListView = (ListView) findViewById(R.id.listQuestion);
		// Lets the EditText and save button inside each row take focus and clicks instead of the
		// whole row.
		mListView.setItemsCanFocus(true);
		
		MyListAdapter adapter = new MyListAdapter(this);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});




	}

	/**
	 * One row per question: getItem returns the subject text and getItemId returns the position
	 * itself.
	 */
	private class MyListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;

		public MyListAdapter(Context context) {
			inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		@Override
		public int getCount() {
			return alInterviewClassroomQuestion.size();
		}

		@Override
		public Object getItem(int position) {
			return alInterviewClassroomQuestion.get(position).getSubject();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reuses the recycled row if one is given; because rows are recycled, its text and
			// listeners must be reset for the new position below.
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.listitem_question3, parent, false);
			}
		
			TextView txtQ = (TextView) v.findViewById(R.id.txtQ);
			EditText editA = (EditText) v.findViewById(R.id.editA);

            editA.setOnTouchListener(onTouch);

			txtQ.setText("Q. " + alInterviewClassroomQuestion.get(position).getSubject());
			// Removes the watcher from the row's previous binding before setText, otherwise
			// setText would fire it and store this row's new text as a draft under the old
			// position.
			if (editA.getTag() instanceof TextWatcher) {
				editA.removeTextChangedListener((TextWatcher) editA.getTag());
			}
			String draft = drafts.get(position);
			editA.setText(draft != null ? draft : alInterviewClassroomQuestion.get(position).getMemotext());
			// Final copy captured by the watcher, so edits are always stored under the position of
			// this binding.
			final int pos = position;
			TextWatcher watcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					drafts.put(pos, s.toString());
				}
			};
			// The tag keeps the watcher so the next binding of this recycled field can remove it.
			editA.setTag(watcher);
			editA.addTextChangedListener(watcher);


			txtQ.setTag(editA);

            while (arrEditText.size() <= position) {
                arrEditText.add(null);
            }
            arrEditText.set(position, editA);

            Button btnSaveMemo = (Button) v.findViewById(R.id.btnSaveMemo);
            // The row's position travels in the button tag, since one shared onClick listener
            // serves every row.
            btnSaveMemo.setTag(position);
            btnSaveMemo.setOnClickListener(onClick);

			txtQ.setVisibility(View.VISIBLE);
			editA.setVisibility(View.VISIBLE);

			return v;
		}

	}



    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            saveAnswerMemo(pos);
        }
    };

    /**
     * Records which field was touched; returning false lets the field still handle the touch
     * normally, taking focus and placing the cursor.
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mCurrentEdit = (EditText) v;
            return false;
        }
    };


	
	/**
	 * Reopens the detail screen with the same extras plus the question list under "list", then
	 * finishes so this screen leaves the back stack.
	 */
	private void goBack() {
		Intent i = new Intent(this, InterviewClassroomDetail.class);
		i.putExtra("list", alInterviewClassroomQuestion);
		i.putExtra("roomseq", roomseq);
		i.putExtra("name", name);
		i.putExtra("subject", mSubject);
		i.putExtra("public2", mPublic2);
		i.putExtra("subscribed", subscribed);
		i.putExtra("myinterviewroomadded", myinterviewroomadded);
		i.putExtra("type", type);
		i.putExtra("content", mContent);
		startActivity(i);
		finish();
	}


    /**
     * Reads the row's text, encrypts and URL-encodes the member sequence, records which row is
     * being saved, builds the form fields, picks the server host and starts RetriveTask.
     */
    private void saveAnswerMemo(int position) {
        String content = arrEditText.get(position).getText().toString();

        String encodedUserseq = "";

        try {
            localDataStore.getMemberSeq();

            // Any of these seven exceptions is only printed, leaving encodedUserseq at its initial
            // value.
            encodedUserseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "PLACEHOLDER_AES256_KEY_MEMO_0001");
        }catch (InvalidKeyException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }catch (BadPaddingException e) {
            e.printStackTrace();
        }
        String mDataUserSeq = encodedUserseq;
        try {
            // Encoded once here; UrlEncodedFormEntity encodes the form again when posting, so the
            // server receives this percent-encoded text. If UTF-8 encoding fails, the unencoded
            // value is kept.
            mDataUserSeq = URLEncoder.encode(encodedUserseq,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Both must be set before the task runs, because processEntity reads them only when the
        // reply arrives.
        currentEditIndex = position;
        mode = SAVE;


        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("userseq", mDataUserSeq));
        postParameters.add(new BasicNameValuePair("roomseq", roomseq));
        postParameters.add(new BasicNameValuePair("content", content));
        postParameters.add(new BasicNameValuePair("quseq", alInterviewClassroomQuestion.get(position).getQuseq()));
        //순서 sequence
        postParameters.add(new BasicNameValuePair("sequence", String.format("%d", position + 1)));



        String SaveMemo;
        // A "CN" login language uses a fixed host; otherwise the host is built from the school
        // code, and every "co.kr" in the address is replaced by the stored third domain.
        if(localDataStore.getSelectLoginLanguage().equals("CN")){
            SaveMemo = "https://203.0.113.10" + Config.SaveMemo;
        }else{
            SaveMemo = ("https://" + localDataStore.getSchoolCode() + ".service-host.co.kr.example" + Config.SaveMemo).replace("co.kr", localDataStore.getThirdDomain());
        }
        // The POST runs on a background thread; its result returns to the main thread in
        // onPostExecute.
        new RetriveTask().execute(SaveMemo);
    }


	
	/**
	 * Posts postParameters to the given address and hands the response body, or null on any
	 * failure, to onPostExecute.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient;

            HttpParams httpParameters = new BasicHttpParams();
            // A new HTTP/1.1 client for each request, with 10*1000 ms (10 second) connect and read
            // timeouts.
            httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            httpclient = new DefaultHttpClient(httpParameters);

            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10*1000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10*1000);



			HttpPost httpPost = new HttpPost(params[0]);		
			String res = null;
			HttpResponse response = null;
			
			try {
				// If the form cannot be encoded, the request is sent without a body.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters,HTTP.UTF_8));
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			try {
				//서버에 요청을 보낸다.
				response = httpclient.execute(httpPost);

				if (response != null) {
					if(response.getEntity() != null){
						try {
							res = EntityUtils.toString(response.getEntity());
						}catch (ParseException e) {
							e.printStackTrace();
						}catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}catch (UnknownHostException e) {
				e.printStackTrace();
			}catch (SocketTimeoutException e) {
				alertRetry();
			}catch (ClientProtocolException e) {
				e.printStackTrace();
			}catch (HttpHostConnectException e) {
				e.printStackTrace();
			}catch (ConnectException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			// Releases the connections of this request's client, since each task creates its own
			// client.
			httpclient.getConnectionManager().shutdown();
			return res;
		}
		
		@Override
		protected void onPostExecute(String res) {
			// A null body means no reply was read, and the dialog says the data could not be
			// received.
			try {
				if (res != null) {
					processEntity(res);
				}else{
					Dialog("데이터를 받아올 수 없습니다.");
				}
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (IllegalStateException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A "result" of "0" shows "resulttext" in a dialog; any other value counts as success. A reply
	 * without either key, or one that is not JSON, throws JSONException and shows the server error
	 * toast.
	 */
	private void processEntity(String res) throws IllegalStateException,IOException {
		Log2.i("res : " + res);
		try {
			JSONObject json = new JSONObject(res);
			String result = json.getString("result").toString();
			String resulttext = json.getString("resulttext").toString();
			String answersetseq = json.optString("answersetseq").toString();

			if(result.equals("0")){
				Dialog(resulttext);
			}else{
				// The DISCUSSION branch does nothing; only SAVE updates state.
				progressDialog.dismiss();

				if( mode == DISCUSSION){

				}else if( mode == SAVE ){
                    // Copies the saved text into the question object so the list passed back by
                    // goBack holds the saved answer.
                    EditText editText = arrEditText.get(currentEditIndex);
                    alInterviewClassroomQuestion.get(currentEditIndex).setMemotext(editText.getText().toString());
                    Toast.makeText(this, getString(R.string.str_save_confirm), Toast.LENGTH_SHORT).show();

                    if(mCurrentEdit != null){
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context. INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mCurrentEdit.getWindowToken(), 0);
                        mCurrentEdit = null;
                    }
                }

			}
		}catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}
	

	/**
	 * Shows msg under the notifications title with a single Close button that cancels the dialog.
	 */
	private void Dialog(String msg){
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm.setMessage(msg).setNegativeButton(getString(R.string.button_Close),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}

    /**
     * Dispatches recognition client messages by what: clientReady opens a PCM writer under
     * external storage, audioRecording appends sample blocks, partial and final results update
     * txtResult (final takes the first string of the array), and error or inactive close the
     * writer and clear isRunning.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.clientReady:// 녹음을 시작할 수 있음
                txtResult.setText("Connected");
                writer = new AudioWriterPCM(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NaverSpeechTest");
                writer.open("Test");
                break;
            case R.id.audioRecording:
                writer.write((short[]) msg.obj);
                break;
            case R.id.partialResult:
                // 음성 인식 중간 결과
                mResult = (String) (msg.obj);
                txtResult.setText(mResult);
                break;
            case R.id.finalResult:
                // 최종 결과
                mResult = ((String[]) msg.obj)[0];
                txtResult.setText(mResult);
                break;
            case R.id.recognitionError:
                if (writer != null) {
                    writer.close();
                }

                mResult = "Error code : " + msg.obj.toString();
                txtResult.setText(mResult);
                isRunning = false;
                break;
            case R.id.clientInactive:
                if (writer != null) {
                    writer.close();
                }

                isRunning = false;
                break;
        }
    }
	
	/**
	 * Posts to the main looper so the dialog is built on the UI thread even when called from
	 * doInBackground; isFinishing stops it from showing on a screen that is closing.
	 */
	private void alertRetry(){
		new Thread( new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post( new Runnable() {
					@Override
					public void run() {
						 if (isFinishing()) return;
						 AlertDialog.Builder alert = new AlertDialog.Builder(InterviewClassroomWriteAnswers.this);
						 alert.setTitle(getString(R.string.connection_failed)).setMessage(getString(R.string.please_retry))
						 .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int whichButton){
							   
						    }
						 }).setNegativeButton(getString(R.string.button_No), null).show();
					}
				});
			}
		}).start();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// goBack starts the detail screen and finishes this one; the key still goes on to the
		// default handling in super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}

		return super.onKeyDown(keyCode, event);
	}

    /**
     * Holds the activity only weakly so queued messages do not keep a finished screen in memory; a
     * message that arrives after the activity is collected is dropped.
     */
    static class RecognitionHandler extends Handler {
        private final WeakReference<InterviewClassroomWriteAnswers> mActivity;

        RecognitionHandler(InterviewClassroomWriteAnswers activity) {
            mActivity = new WeakReference<InterviewClassroomWriteAnswers>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InterviewClassroomWriteAnswers activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
