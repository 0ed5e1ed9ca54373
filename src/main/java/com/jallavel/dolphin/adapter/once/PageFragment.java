/*
 * One page of a paged sequence. It inflates the layout whose id it receives in its arguments. On
 * the last page it wires the id_ok button to close the host activity and open CodeLoginActivity.
 * The "index", "layoutId" and "count" arguments must be set before the view is created.
 */
package com.jallavel.dolphin.adapter.once;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.ui.activity.CodeLoginActivity;

public class PageFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments getArguments() returns null and the next line throws. A missing key
        // reads as 0, so with count 3 the page at index 2 is the last one.
        Bundle bundle = getArguments();
        int index = bundle.getInt("index");
        int layoutId = bundle.getInt("layoutId");
        int count = bundle.getInt("count");
        // Inflating with a null parent means the container's layout parameters are not applied to
        // the page root.
        rootView = inflater.inflate(layoutId,null);

        // Only the last page has the confirm button
        if(index == count -1){
            // The last page's layout must contain id_ok, or setOnClickListener throws a
            // NullPointerException.
            View ok = rootView.findViewById(R.id.id_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到登录界面
                    getActivity().finish();

                    Intent i = new Intent(getActivity(), CodeLoginActivity.class);
                    startActivity(i);
                }
            });
        }
        return rootView;

    }

}
