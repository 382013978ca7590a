/*
 * Shows a list backed by a SuitChoiceAdapter built from the activity alone. doBackgroundLoad
 * returns a fixed string that onCreateViewCompletely never reads, and onResultIsNull adds nothing.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanravo.mallLib.Mall.adapter.SuitChoiceAdapter;

import java.io.Serializable;

public class SuitChoiceFragment extends BaseLoadFragment {

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout's root is cast to ListView, so it must be a ListView.
        ListView lv = (ListView) inflater.inflate(R.layout.lmall_suit_choice, null);

        SuitChoiceAdapter adapter = new SuitChoiceAdapter(getActivity());

        lv.setAdapter(adapter);

        return lv;
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // Constant, non-null placeholder; the adapter loads nothing from it.
        return "www";
    }
}
