/*
 * Lets a user create a new interview room or edit an existing one, then moves on to the question
 * screen. onCreate reads the room from the launching intent and switches to modify mode when a
 * non-empty seq is present. The next button turns the form into a visibility code and calls
 * setInterviewRoom, which fills the shared postParameters list on the UI thread and starts
 * RetriveTask. The task's worker posts the form, and onPostExecute passes the body to
 * processEntity. processEntity either shows the server's message or starts AddQuestion with the
 * returned seq. A read timeout also offers a retry dialog that re-enters setInterviewRoom.
 */
package com.lorlelix.selfview.interviewroom.CreateInterviewRoom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddInterviewRoom extends BaseActivity {
    /**
     * Mode values: DEF_ADD sends "add", while DEF_MODIFY sends "modify" and also adds the room seq
     * to the request.
     */
    private static final int DEF_ADD = 0;
    private static final int DEF_MODIFY = 1;

    /**
     * Its visible text doubles as the room's visibility state; the next and retry handlers map it
     * back to a code by comparing it with the string resources.
     */
    private Button m_btnState = null;
    private EditText m_editSubject = null;
    private EditText m_editContent = null;

    /**
     * Room seq taken from the intent; a non-empty value switches the screen into modify mode and
     * is posted as "seq".
     */
    private String m_strSeq= "";

    /**
     * Values received from the intent; processEntity forwards these to AddQuestion as received,
     * not the edited field text.
     */
    private String mSubject = "";
    private String mContent = "";
    private String mPublic2 = "";
    private String mName = "";
    private String mType = "";
    private String mSubscribed = "";
    private CharSequence[] items;
    private ProgressDialog progressDialog;
    private LocalDataStore localDataStore;
    /**
     * Starts as DEF_ADD in onCreate and becomes DEF_MODIFY only when a seq extra is present.
     */
    private int mode;
    private ArrayList<DaoInterviewClassroomQuestion2> alInterviewClassroomQuestion;
    /**
     * setInterviewRoom rebuilds this on the UI thread just before starting the task, and
     * RetriveTask's worker reads it, so each request sends the parameters of the latest call.
     */
    private ArrayList<NameValuePair> postParameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_interviewroom);
        this.addActivity(this);

        // Created once and reused; setInterviewRoom shows it, and each result path of the request
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);
        localDataStore = LocalDataStore.getInstance(this);
        mode = DEF_ADD;

        Intent intent = getIntent();
        m_strSeq = intent.getStringExtra("seq");
        mSubject = intent.getStringExtra("subject");
        mContent = intent.getStringExtra("content");
        mPublic2 = intent.getStringExtra("public2");
        mName = intent.getStringExtra("name");
        mType = intent.getStringExtra("type");
        mSubscribed = intent.getStringExtra("subscribed");
        // getSerializableExtra gives null when the caller sent no list; this class does not read
        // the list and only passes it along to AddQuestion.
        alInterviewClassroomQuestion = (ArrayList<DaoInterviewClassroomQuestion2>) intent.getSerializableExtra("list");
        m_editSubject = (EditText) findViewById(R.id.create_interview_edit_name);
        m_editContent = (EditText) findViewById(R.id.create_interview_edit_des);
        m_btnState = (Button) findViewById(R.id.btncreate_interview_state);

        m_btnState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogArray();
            }
        });

        // A non-empty seq means an existing room, so the form is prefilled and the title
        // relabelled; mPublic2 is read only here, so add mode never touches it.
        if(m_strSeq != null && m_strSeq.length() > 0) {
            mode = DEF_MODIFY;
            m_editSubject.setText(mSubject);
            m_editContent.setText(mContent);

            // Codes other than "0" and "4" leave the button's layout text, which the next handler
            // later maps to "1".
            if(mPublic2.equals("0")) {
                m_btnState.setText(getString(R.string.create_interview_room_private));
            } else if(mPublic2.equals("4")) {
                m_btnState.setText(getString(R.string.create_interview_room_protected));
            }

            TextView textView = (TextView) findViewById(R.id.textView1);
            textView.setText(getString(R.string.edit_interview_room));
        }

        final ImageButton btnNext = (ImageButton) findViewById(R.id.next_btn);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String subject = m_editSubject.getText().toString();
                String body = m_editContent.getText().toString();
                String mode2 = (mode == DEF_MODIFY) ? "modify" : "add";

                // An empty subject does nothing: no request is sent and no message is shown.
                if(subject.length() <= 0) {
                    return;
                }

                // Example: the private label gives "0" and the protected label gives "4"; any
                // other text, such as an untouched initial label, gives "1". The list dialog
                // offers only the first two.
                String isPublic = m_btnState.getText().toString();
                if(isPublic.equals(getString(R.string.create_interview_room_private))) {
                    isPublic = "0";
                } else if(isPublic.equals(getString(R.string.create_interview_room_protected))) {
                    isPublic = "4";
                }else {
                    isPublic = "1";
                }

                setInterviewRoom(mode2, isPublic, subject, body);
            }
        });

        final ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
        btnBack.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                AddInterviewRoom.this.finish();
            }
        });
    }
 
    private void setInterviewRoom(String mode2, String isPublic, String subject, String body) {
        String url;
        // When offline, a notice is shown and nothing is sent, so the spinner never appears.
        if(!isOnline())
        {
            Dialog(getString(R.string.connection_check));
        }
        else
        {
            progressDialog.show();

            // A fresh list on each call replaces the one a previous request used.
            postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("mode", mode2));
            postParameters.add(new BasicNameValuePair("public2", isPublic));
            postParameters.add(new BasicNameValuePair("subject", subject));
            postParameters.add(new BasicNameValuePair("content", body));
            postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));

            if(mode == DEF_MODIFY) {
                postParameters.add(new BasicNameValuePair("seq", m_strSeq));
            }

            // School type maps to the type parameter: "hs" or "chs" gives "1", "college" gives
            // "2", and anything else gives "3".
            if (localDataStore.getSchoolType().equals("hs") || localDataStore.getSchoolType().equals("chs")) {
                postParameters.add(new BasicNameValuePair("type", "1"));
            }else
            if (localDataStore.getSchoolType().equals("college")) {
                postParameters.add(new BasicNameValuePair("type", "2"));
            }else
            {
                postParameters.add(new BasicNameValuePair("type", "3"));
            }

            // The "CN" login language uses a fixed host. Otherwise the host is built from the
            // school code, and its "co.kr" part is replaced by the value of getThirdDomain().
            if (localDataStore.getSelectLoginLanguage().equals("CN")) {
                url = "https://203.0.113.10/ir/ajax/subjectsave.ajax.php";
            } else {
                url = "https://"+ localDataStore.getSchoolCode() + ".roomhost.co.kr.example/ir/ajax/subjectsave.ajax.php";
                url = url.replace("co.kr", localDataStore.getThirdDomain());
            }

            // Runs asynchronously; the spinner stays up until onPostExecute or processEntity
            // dismisses it.
            new RetriveTask().execute(url);
        }
    }
    
    /**
     * Expects a JSON object with "result" and "resulttext". A result of "0" shows the server's
     * text in a notice, and any other value is treated as success and requires a "seq" key. A body
     * that is not JSON, or one missing any of these keys, lands in the JSONException branch, which
     * shows a generic server-error toast.
     */
    private void processEntity(String strResult) throws IllegalStateException, IOException
    {
        Log2.i("res : " + strResult);

        try 
        {
            JSONObject JObject = new JSONObject(strResult);

            String result = JObject.getString("result").toString();
            String resultText = JObject.getString("resulttext").toString();
            
            if(result.equals("0"))
            {
            	progressDialog.dismiss();

            	if(resultText.equals("max connect")) {
            		Dialog(resultText);
            	}
            	else
            	{
            		Dialog(resultText);
            	}
            }
            else
            {
            	progressDialog.dismiss();

            	// The room seq returned by the server is what AddQuestion is opened with.
            	String seq = JObject.getString("seq").toString();

                Intent intent = new Intent(this, AddQuestion.class);
                // FLAG_ACTIVITY_NO_HISTORY keeps AddQuestion out of the back stack once the user
                // leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("seq", seq);
                intent.putExtra("name", mName);
                intent.putExtra("subject", mSubject);
                intent.putExtra("public2", mPublic2);
                intent.putExtra("subscribed", mSubscribed);
                intent.putExtra("type", mType);
                intent.putExtra("content", mContent);
                intent.putExtra("list", alInterviewClassroomQuestion);

                // AddQuestion learns it is editing from an int extra of 1; in add mode the extra
                // is absent.
                if(mode == DEF_MODIFY) {
                    intent.putExtra("modify", 1);
                }

                startActivity(intent);
            }
        } 
        catch (JSONException e) 
        {
        	progressDialog.dismiss();
        	Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    
    /**
     * This is called from the AsyncTask worker. It starts its own thread, which posts the dialog
     * to the main looper so that it is shown on the UI thread. This screen is the dialog context.
     */
    private void alertRetry()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Skips the dialog when the activity is finishing, since its window can no
                        // longer host one.
                        if (isFinishing()) return;
                        new AlertDialog.Builder(AddInterviewRoom.this)
                                .setTitle(getString(R.string.connection_failed))
                                .setMessage(getString(R.string.please_retry))
                                .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Yes dismisses the spinner and rebuilds the request from
                                        // the current form, using the same mapping as the next
                                        // button, then sends it again; setInterviewRoom shows the
                                        // spinner anew.
                                        progressDialog.dismiss();

                                        String subject = m_editSubject.getText().toString();
                                        String body = m_editContent.getText().toString();
                                        String mode2 = (mode == DEF_MODIFY) ? "modify" : "add";

                                        String isPublic = m_btnState.getText().toString();
                                        if (isPublic.equals(getString(R.string.create_interview_room_private))) {
                                            isPublic = "0";
                                        } else if (isPublic.equals(getString(R.string.create_interview_room_protected))) {
                                            isPublic = "4";
                                        } else {
                                            isPublic = "1";
                                        }

                                        setInterviewRoom(mode2, isPublic, subject, body);
                                    }
                                })
                                .setNegativeButton(getString(R.string.button_No), null).show();
                    }
                });
            }
        }).start();
    }
    
	/**
	 * Posts postParameters as a UTF-8 form to the URL in params[0] and returns the response body
	 * as a string, or null if the request fails or the response has no entity.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params) {
            String response = null;
            String uri = params[0];
            HttpClient httpClient = new DefaultHttpClient();
            // Waits 20 s to connect and 8 s for data; only the read timeout, caught as
            // SocketTimeoutException, leads to the retry dialog.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
            HttpResponse httpResponse = null;
            HttpPost httpPost = new HttpPost(uri);
            try {
            	httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

            try {
                httpResponse = httpClient.execute(httpPost);
                // A response without an entity, or one whose body cannot be read, leaves response
                // null.
                if (httpResponse.getEntity() != null) {
                    try {
                        response = EntityUtils.toString(httpResponse.getEntity());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ConnectTimeoutException e)
            {
                e.printStackTrace();
            }
            catch(java.net.UnknownHostException e)
            {
                e.printStackTrace();
            }
            catch (SocketTimeoutException e)
            {
                // The read timeout is the only failure that offers a retry. The task still returns
                // null, so onPostExecute also dismisses the spinner and shows its failure toast.
                alertRetry();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (HttpHostConnectException e)
            {
                e.printStackTrace();
            } catch(java.net.ConnectException e)
            {
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            }
            // Runs after success and after each caught failure, releasing the client's connections
            // before the result is handed back.
            httpClient.getConnectionManager().shutdown();
            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // This runs on the UI thread. A null result skips processing, closes the spinner and
            // shows a notice.
            if(result != null)
            {
                try {
                	processEntity(result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                progressDialog.dismiss();
                Toast.makeText(AddInterviewRoom.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Returns true when there is an active network that is connected or connecting. A network that
     * is still connecting counts as online, so a request can still fail and reach the null-result
     * path.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    
    /**
     * A single-button notice dialog, shown with this activity as its context.
     */
    private void Dialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(AddInterviewRoom.this);
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(message) 
		       .setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() 
		       {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		        	   dialog.cancel();
		           }
               });
		AlertDialog dialog = builder.create();
		dialog.show();
	}


    /**
     * Offers only the private and protected labels; choosing one writes it onto m_btnState, which
     * is the only record of the choice. items is rebuilt on each call so the click index matches
     * the list shown.
     */
    private void DialogArray()
    {
        items = new CharSequence[] {getString(R.string.create_interview_room_private), getString(R.string.create_interview_room_protected)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                m_btnState.setText(items[item]);
            }
        }).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
