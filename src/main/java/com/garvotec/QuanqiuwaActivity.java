/*
 * Declares a bare BaseActivity subclass whose initViews method sets up no views.
 */
package com.garvotec;

import android.view.View;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;

public class QuanqiuwaActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void initViews() {
    }
}
