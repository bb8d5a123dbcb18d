/*
 * Activity that only runs BaseActivity's creation and sets no layout or behaviour of its own.
 */
package com.lorlelix.selfview;

import android.os.Bundle;

import com.lorlelix.util.BaseActivity;

public class EmptyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
