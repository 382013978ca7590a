/*
 * Shows a loading layout while a background task fetches a Serializable, then shows content built
 * by the subclass. onCreateView first looks for a result restored from saved state or kept from an
 * earlier load; if there is one, it builds the content at once through onCreateViewCompletely.
 * Otherwise it returns the loading container and starts the task. The task's callbacks then store
 * the result and call superRefresh, hand the container to onResultIsNull, or show an error page
 * with a retry button. A saved result lets a recreated fragment skip the load, and refresh clears
 * the result to force a new one.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import java.io.Serializable;

public abstract class ShoppingCarLoadFragment extends BaseFragment {
    /**
     * Kept so onDestroyView can cancel a load that is still running when the view is torn down.
     */
    private AsyncWeakTask<Serializable, Object, Serializable> task = null;

    /**
     * Non-null means onCreateView builds the finished content without loading. It is set by a
     * successful load or restored state and cleared by refresh.
     */
    private Serializable result = null;

    private static final String BASELOADFRAGMENT_RESULT = "BASELOADFRAGMENT_RESULT";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (savedInstanceState != null) {
            Serializable saved = savedInstanceState.getSerializable(BASELOADFRAGMENT_RESULT);
            // A bundle without a saved result leaves a result already held by this instance in
            // place.
            if (saved != null) {
                result = saved;
            }
        }

        View rootView;

        if (result != null) {
            rootView = onCreateViewCompletely(result, inflater, container, savedInstanceState);
            // The finished content is forced to fill its parent, whatever layout params
            // onCreateViewCompletely gave it.
            rootView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            LinearLayout wrap = new LinearLayout(getActivity());// 装RelativeLayout的容器
            wrap.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            wrap.setGravity(Gravity.CENTER);

            // The loading layout fills the centered container, and the callbacks later empty the
            // container and put the error or null-result view in its place.
            RelativeLayout llTotal = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.lmall_shoppingcar_loading, null);

            wrap.addView(llTotal, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The fragment and container passed here come back to the callbacks as objs[0] and
            // objs[1].
            task = new AsyncWeakTask<Serializable, Object, Serializable>(this, wrap) {

                @Override
                protected Serializable doInBackgroundImpl(Serializable... params) throws Exception {
                    // Runs off the UI thread, and params[0] is the value passed to execute below.
                    return doBackgroundLoad(params[0]);
                }

                @Override
                protected void onPostExecute(Object[] objs, Serializable curResult) {
                    super.onPostExecute(objs, curResult);
                    final ShoppingCarLoadFragment frag = (ShoppingCarLoadFragment) objs[0];
                    // A null result is treated as a failed load that the subclass draws itself,
                    // not as an exception.
                    if (curResult == null) {
                        LinearLayout warp = (LinearLayout) objs[1];
                        warp.removeAllViews();
                        frag.onResultIsNull(warp);
                    } else {
                        // The result is stored before superRefresh so the next view build takes
                        // the finished-content branch. Calling refresh here instead would clear it
                        // again.
                        result = curResult;
                        frag.superRefresh();
                    }

                }

                @Override
                protected void onException(Object[] objs, Exception e) {
                    super.onException(objs, e);
                    final ShoppingCarLoadFragment frag = (ShoppingCarLoadFragment) objs[0];
                    LinearLayout wrap = (LinearLayout) objs[1];
                    wrap.removeAllViews();

                    // Exceptions thrown by doBackgroundLoad end here, replacing the loading view
                    // with the cart error page and hiding its back button.
                    RelativeLayout lleror = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
                    lleror.setVisibility(View.VISIBLE);
                    wrap.addView(lleror, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                            
                    Button show_btn = (Button) lleror.findViewById(R.id.show_btn);
                    View view = lleror.findViewById(R.id.error_title_rl);
                    view.setVisibility(View.VISIBLE);
                    ((Button)lleror.findViewById(R.id.mall_error_back)).setVisibility(View.GONE);
                    ((TextView) lleror.findViewById(R.id.title_tv)).setText("购物车");
                    show_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry goes through refresh, which clears result so the next view
                            // build starts a new load.
                            frag.refresh();
                        }
                    });

                }

            };
            // The value from getSerializable becomes the data argument of doBackgroundLoad.
            task.execute(getSerializable());

            rootView = wrap;
        }

        return rootView;
    }

    @Override
    public void refresh() {
        // The result is cleared before the base refresh, so the next onCreateView loads again
        // instead of reusing stale data.
        result = null;
        super.refresh();
    }

    /**
     * Refreshes without clearing result, which the load callback needs to show freshly loaded
     * content.
     */
    public void superRefresh() {
        super.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved until a load succeeds, so a fragment recreated earlier starts loading
        // again.
        if (result != null) {
            outState.putSerializable(BASELOADFRAGMENT_RESULT, result);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (task != null) {
            // Cancels with true for a load still running when the view goes away.
            task.cancel(true);
        }
    }

    /**
     * 在非UI线程中调用, 用于加载界面必须的数据
     * 
     * @return
     * @throws Exception
     */
    protected abstract Serializable doBackgroundLoad(Serializable data) throws Exception;

    /**
     * 在UI线程中调用, 生成加载后的view
     * 
     * @param result
     *            doInBackground方法调用时的返回结果
     * @param inflater
     * @return
     */
    protected abstract View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    /**
     * 如果doBackgroundLoad方法返回null, 会回调这个方法, 用于生成错误界面
     * 
     * @param wrapLayout
     *            容器, 把错误界面加入这个容器中
     */
    protected abstract void onResultIsNull(LinearLayout wrapLayout);
}
