/*
 * Hosts MallCategoryFragment below a search bar whose text field acts only as a button. Tapping it
 * sends an analytics event and opens GoodsListSearchActivity in search mode. At creation a
 * suggested keyword is fetched on executorService and passed through mHandler to the main thread,
 * where it replaces the field's hint. The delete icon clears the text and is visible only while
 * the trimmed text is non-empty.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.KeywordSearch;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.AnalyticsEvent;

import java.util.HashMap;

public class MallCategoryActivity extends BaseActivity {
    private ImageView back_iv, delete_iv;
    private RelativeLayout title_ll_bg;
    private EditText search_content_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_mallcategory_main);
        initViews();
        // Runs after initViews so search_content_et exists before the handler can set its hint.
        getKeyWord();
        // The fragment is added under the tag "MallCategoryFragment" into the mainContent
        // container.
        MallCategoryFragment mallCategoryFragment = new MallCategoryFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.mainContent, mallCategoryFragment, "MallCategoryFragment")
                .commit();
    }

    @Override
    protected void initViews() {
        back_iv = (ImageView) findViewById(R.id.back_button);
        delete_iv = (ImageView) findViewById(R.id.delete_iv);
        title_ll_bg = (RelativeLayout) findViewById(R.id.title_ll);
        title_ll_bg.setBackgroundColor(Color.parseColor("#F9F9F9"));
        search_content_et = (EditText) findViewById(R.id.search_content_et);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallCategoryActivity.this.finish();
            }
        });
        delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_content_et.setText("");
            }
        });
        search_content_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                String inputString = search_content_et.getText().toString().trim();
                if (!StringUtils.isEmpty(inputString) && inputString.length() > 0) {
                    delete_iv.setVisibility(View.VISIBLE);
                } else {
                    delete_iv.setVisibility(View.GONE);
                }
            }
        });
        // Not focusable, so the keyboard never opens; setOnClickListener below makes the view
        // clickable again, so taps reach that listener.
        search_content_et.setClickable(false);
        search_content_et.setFocusable(false);
        // Default hint, later replaced by the fetched keyword when one arrives.
        search_content_et.setHint(getResources().getString(R.string.goodslist_please_input_keyword));
        search_content_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the user info map, removes two keys and adds "DAC" = "1" before sending
                // it with the mall home click event.
                HashMap<String, String> params_um_wode = Login
                        .getUserInfoForUM(MallCategoryActivity.this);
                params_um_wode.remove("AAB");
                params_um_wode.remove("AAH");
                params_um_wode.put("DAC", "1");
                MobclickAgent.onEvent(MallCategoryActivity.this, AnalyticsEvent.EVENT_ID_MALL_HOME_CLICK,
                        params_um_wode);
                Intent intent = new Intent(MallCategoryActivity.this, GoodsListSearchActivity.class);
                // A default Action is sent; the title extra reuses the hint string.
                Action action = new Action();
                intent.putExtra("isSearch", true);
                intent.putExtra("android.intent.extra.TITLE_NAME",
                        getResources().getString(R.string.goodslist_please_input_keyword));
                intent.putExtra("android.intent.extra.ACTION", action);
                MallCategoryActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the EditText.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            GeneralResult<KeywordSearch> keys = (GeneralResult<KeywordSearch>) msg.obj;
            // Only a result with data.box replaces the hint; the existing comment covers the other
            // cases.
            if (keys != null && keys.data != null && keys.data.box != null) {
                // A null result, or one without data.box (e.g. an error reply), leaves the current
                // hint.
                search_content_et.setHint(keys.data.box.word);
            }
        }
    };

    private void getKeyWord() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on an executor thread; any exception is swallowed, so no message is
                    // sent and the default hint stays.
                    GeneralResult<KeywordSearch> keys = MallNetManager
                            .searchKeyWord(MallCategoryActivity.this);
                    Message message = new Message();
                    // The handler casts obj back to GeneralResult<KeywordSearch>, so only that
                    // type may be sent here.
                    message.obj = keys;
                    mHandler.sendMessage(message);

                } catch (Exception e) {

                }
            }
        });
    }
}
