/*
 * Builds the fragment's view from one cached Serializable result when it has one, and loads that
 * result in the background when it has not. onCreateView starts an AsyncWeakTask that gets the
 * fragment and the loading layout back as objs[0] and objs[1]; on success it stores the result,
 * marks it fresh and calls the base refresh, which re-runs onCreateView with the cached value. The
 * overriding refresh clears the result to force a new load, while superRefresh keeps it.
 * onDestroyView cancels the task.
 */
package com.garvotec;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.mallLib.utils.CodeException;

import java.io.Serializable;

/**
 * 这个类用于解决的问题：有的时候一些界面启动时默认先看到loading界面，在加载数据，然后才显示出实际内容。
 * 但是有的时候我们不想每次加载都看到这个界面，我们想如果进入的时候没有此数据就显示loading界面，如果此数据已经存在，
 * 就直接使用，避免每次进入此界面都显示loading界面。
 * <p>
 * 子类只需要实现doBackgroundLoad、onCreateViewCompletely和onResultIsNull即可。
 * 加载结果会在onSaveInstanceState中保存，界面重建后直接使用。
 */

public abstract class BaseLoadFragment extends BaseFragment {
    // 固定的后台加载业务代码。
    private AsyncWeakTask<Serializable, Object, Serializable> task = null;

    // 保存系统想要的序列化数据，当屏幕转向或Home键调用后，能够保存直接使用退出之前封装好的界面。
    private Serializable result = null;

    // 标记result是否刚由后台加载得到。
    private boolean resultJustLoaded = false;

    /**
     * A result cached in the field or restored from saved state builds the real view at once.
     * Otherwise a loading layout is returned and a task fetches the data. If
     * onCreateViewCompletely throws for a cached or restored result, the loading path runs and
     * the data is loaded again; if it throws for freshly loaded data, onResultIsNull fills the
     * layout. The method is final, so subclasses provide content only through
     * onCreateViewCompletely.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The fresh flag is read and reset before anything else, so it only covers the first build
        // after a load; a later rebuild from the same result that fails starts a new load instead
        // of calling onResultIsNull.
        boolean justLoaded = resultJustLoaded;
        resultJustLoaded = false;
        // A result in saved state replaces the field; a bundle without the key keeps whatever the
        // field holds.
        if (savedInstanceState != null) {
            Serializable saved = savedInstanceState
                    .getSerializable("BASELOADFRAGMENT_RESULT");
            if (saved != null) {
                result = saved;
            }
        }
        if (result != null) {
            try {
                View view = onCreateViewCompletely(result, inflater,
                        container, savedInstanceState);

                // 强制将该布局设置成充满父view的布局。
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            } catch (Exception e) {

                e.printStackTrace();
                // Cleared so the failed result is neither reused nor written to saved state.
                result = null;
                if (justLoaded) {
                    LinearLayout warp = (LinearLayout) inflater.inflate(
                            R.layout.lmall_loading_init_data, null);
                    warp.setVisibility(View.VISIBLE);
                    warp.removeAllViews();
                    onResultIsNull(warp);
                    return warp;
                }

            }
        }
        // The loading layout is returned now; the task's callbacks later fill it with an error or
        // empty view, or replace the whole view through superRefresh.
        final LinearLayout llTotal = (LinearLayout) inflater.inflate(
                R.layout.lmall_loading_init_data, null);
        llTotal.setVisibility(View.VISIBLE);
        this.task = new AsyncWeakTask<Serializable, Object, Serializable>(this, llTotal) {
            @Override
            protected Serializable doInBackgroundImpl(Serializable... params) throws Exception {
                //在后台具体处理的工作。

                return doBackgroundLoad(params[0]);
            }

            @Override
            protected void onPostExecute(Object[] objs, Serializable loadedResult) {
                //当后台处理结束后，处理控件和界面。
                super.onPostExecute(objs, loadedResult);
                // A null result is not cached: the loading layout is emptied and onResultIsNull
                // fills it in place without a rebuild.
                if (loadedResult == null) {
                    LinearLayout warp = (LinearLayout) objs[1];
                    warp.removeAllViews();
                    onResultIsNull(warp);
                } else {
                    // Result and flag are set before the refresh because the re-created
                    // onCreateView reads them; superRefresh is used since the overriding refresh
                    // would clear the result again.
                    BaseLoadFragment.this.result = loadedResult;
                    BaseLoadFragment.this.resultJustLoaded = true;
                    final BaseLoadFragment frag = (BaseLoadFragment) objs[0];
                    frag.superRefresh();
                }
            }

            @Override
            protected void onException(Object[] objs, Exception exception) {
                //当后台处理发生错误后，处理控件和界面。
                super.onException(objs, exception);
                try {
                    final BaseLoadFragment frag = (BaseLoadFragment) objs[0];
                    LinearLayout wrap = (LinearLayout) objs[1];

                    // Loading content is removed first so only the error view remains.
                    wrap.removeAllViews();
                    //将后台返回的code错误显示到屏幕上。
                    if (exception instanceof CodeException) {
                        CodeException codeException = ((CodeException) exception);

                        if (codeException != null) {
                            TextView tv = new TextView(frag
                                    .getActivity());
                            tv
                                    .setText(codeException.code);
                            tv.setTextColor(Color.BLACK);
                            tv.setGravity(Gravity.CENTER);
                            tv.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                            wrap.addView(tv);
                        }
                    } else {
                        // Example: a message "GoodsDetail2003#Sold out" shows "Sold out"; with
                        // "GoodsDetail2003#" the '#' is the last character, so msg stays null and
                        // the fixed text is shown.
                        String exceptionMsg = exception.getMessage();
                        String str = "GoodsDetail2003#";
                        if (exceptionMsg != null && exceptionMsg.contains(str)) {
                            //当请求后返回的code是2003时，直接显示后台返回的错误信息到屏幕上来。
                            int pos = exceptionMsg.indexOf("#");
                            String msg = null;
                            if (pos < exceptionMsg.length() - 1) {
                                msg = exceptionMsg.substring(pos + 1);
                            }

                            if (TextUtils.isEmpty(msg)) {
                                msg = "商品不存在或下架";
                            }

                            TextView tv = new TextView(frag.getActivity());
                            tv.setText(msg);
                            tv.setTextColor(Color.BLACK);
                            tv.setGravity(Gravity.CENTER);
                            tv.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                            wrap.addView(tv);
                        } else {

                            //其他异常时显示错误界面，点击按钮重新加载。
                            RelativeLayout lleror = (RelativeLayout) inflater
                                    .inflate(R.layout.lmall_error_page, null);
                            lleror.setVisibility(View.VISIBLE);
                            wrap.addView(lleror, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                            Button show_btn = (Button) lleror
                                    .findViewById(R.id.show_btn);
                            show_btn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // The overriding refresh clears result, so this retry loads
                                    // again rather than reusing data.
                                    frag.refresh();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        // The task runs once per onCreateView that has no usable result.
        task.execute(getSerializable());

        return llTotal;
    }

    /**
     * Receives the emptied loading layout to fill when the load returned null or freshly loaded
     * data could not build a view.
     */
    protected abstract void onResultIsNull(LinearLayout wrap);

    /**
     * 在后台doInBackgroundImpl中处理的工作。
     *
     * @param parms
     * @return
     * @throws Exception
     */
    protected abstract Serializable doBackgroundLoad(Serializable parms) throws Exception;

    /**
     * 在view被创建后，处理的工作。
     *
     * @param param
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    protected abstract View onCreateViewCompletely(Serializable param, LayoutInflater inflater,
                                                   ViewGroup container, Bundle savedInstanceState);

    @Override
    public void refresh() {

        // Clearing first makes onCreateView take the loading path, so a refresh loads the data
        // again instead of reusing it.
        result = null;

        super.refresh();
    }

    /**
     * Rebuilds without clearing result, so the new view uses the data just loaded.
     */
    private void superRefresh() {

        super.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Only a non-null result is saved, so a failed or absent load is retried after recreation.
        if (result != null) {
            outState.putSerializable("BASELOADFRAGMENT_RESULT", result);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (task != null) {
            // Cancels the pending load, interrupting it if it is running, when the view goes away.
            task.cancel(true);
        }
    }
}
