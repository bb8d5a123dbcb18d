/*
 * Asks for the camera permission and then, only after it is granted, the audio recording
 * permission, through two chained TedPermission checks. The activity sets no layout. A denial at
 * either step finishes without setting a result. Granting both sets RESULT_OK and finishes.
 */
package com.lorlelix.selfview.live;

import android.app.Activity;
import android.os.Bundle;

import com.lorlelix.selfview.tedpermission.PermissionListener;
import com.lorlelix.selfview.tedpermission.TedPermission;
import com.lorlelix.util.Log2;

import java.util.ArrayList;

/*
 * 마이크 사용권한 체크 및 알림
 */
public class LiveCheckPermission extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TedPermission.with(this)
				.setPermissionListener(permissionListenerRequest)
				.setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
				.setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
				.setPermissions("android.permission.CAMERA")
				.check();
	}

	/**
	 * Handles the camera check. A grant starts the second check with permissionListenerResult, so
	 * only one request is shown at a time.
	 */
	PermissionListener permissionListenerRequest = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            TedPermission.with(LiveCheckPermission.this)
                    .setPermissionListener(permissionListenerResult)
                    .setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
                    .setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
                    .setPermissions("android.permission.RECORD_AUDIO")
                    .check();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            finish();
        }
    };

	PermissionListener permissionListenerResult = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			Log2.i("onPermissionGranted");
			// The result is set on the hosting parent activity when there is one, and on this
			// activity otherwise.
			if (getParent() == null) {
				LiveCheckPermission.this.setResult(RESULT_OK);
			} else {
				getParent().setResult(RESULT_OK);
			}
			finish();
		}

		@Override
		public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			Log2.i("onPermissionDenied");
			finish();
		}
	};
}
