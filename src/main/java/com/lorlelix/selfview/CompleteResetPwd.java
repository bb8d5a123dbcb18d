/*
 * Shows the password-reset completion layout with one button. The button returns to
 * LoginAccountActivity, clears the screens above it and closes this one.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorlelix.util.BaseActivity;

/**
 * 비밀번호 초기화 완료 페이지.
 */
public class CompleteResetPwd extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_reset_pwd);
		
		Button btn = (Button) findViewById(R.id.gofirst);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// CLEAR_TOP with SINGLE_TOP reuses a login screen already in the task instead of
				// stacking a new one.
				Intent unLogin = new Intent(CompleteResetPwd.this, LoginAccountActivity.class);
				unLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				unLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(unLogin);
				finish();
			}
		});
	}
}
