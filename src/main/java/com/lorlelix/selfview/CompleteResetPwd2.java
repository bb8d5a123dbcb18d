/*
 * Same flow as CompleteResetPwd but inflates complete_reset_pwd2. Its only button sends the user
 * back to LoginAccountActivity and finishes this screen.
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
public class CompleteResetPwd2 extends  BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_reset_pwd2);
		
		Button btn = (Button) findViewById(R.id.gofirst);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Screens above an existing login activity are cleared and that instance is
				// reused. Since this screen finishes, Back does not return here.
				Intent unLogin = new Intent(CompleteResetPwd2.this, LoginAccountActivity.class);
				unLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				unLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(unLogin);
				finish();
			}
		});
	}
}
