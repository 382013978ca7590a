/*
 * Hosts one fragment chosen by the launching Intent. It reads an optional title and an Action from
 * the extras, shows the title, and adds the fragment that FragmentFactory builds from the Action
 * into genericWrap. The back layout simply finishes the activity.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;

import java.io.Serializable;

/**
 * 主要启动fragment界面
 */
public class GenericActivity extends BaseActivity {
    /**
     * Extra keys that callers must use when building the launch Intent.
     */
    public static final String EXTRA_ACTION = "android.intent.extra.ACTION";
    public static final String EXTRA_TITLE_NAME = "android.intent.extra.TITLE_NAME";
    public static final String EXTRA_CHANGE_TITLE_BG_COLOR = "android.intent.extra.TITLE_BG_COLOR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lmall_layout_genericactivity);
        TextView tvTitle = (TextView) findViewById(R.id.txt_title_text);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        String titleName = intent.getStringExtra(EXTRA_TITLE_NAME);
        // When the extra is absent, the title keeps whatever text the layout defines.
        if (titleName != null) {
            tvTitle.setText(titleName);
        }

        Serializable serial = intent.getSerializableExtra(EXTRA_ACTION);

        // A missing extra, or one that is not an Action, fails this check, so no fragment is
        // added.
        if (serial instanceof Action) {
            Action action = (Action) serial;
            // The fragment is added only on a fresh start. After recreation the fragment manager
            // restores the earlier fragment, and adding it again would put a second copy on
            // screen.
            if (savedInstanceState == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.genericWrap,
                                FragmentFactory.createFragment(action)).commit();
            }
        }
    }

    @Override
    protected void initViews() {

    }
}
