/*
 * Runs an entry page with two actions. Tapping the text opens ContainerActivity on page 2, the
 * not-yet-on page, and finishes the current activity; the cancel button only finishes it. It
 * extends Fragment directly, so BaseFragment's back-key shielding and stack lookup do not apply
 * and its host need not be a ContainerActivity.
 */
package com.lannoria.channelcore.healthy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannoria.channelcore.R;

/**
 * 防沉迷入口界面
 */

public class EntranceFragment extends Fragment implements View.OnClickListener {

    private TextView entranceTv;
    private Button ignoreBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zgsdk_fragment_aa_enterance, container, false);
        entranceTv = view.findViewById(R.id.zgsdk_aa_enter_text);
        entranceTv.setOnClickListener(this);
        ignoreBtn = view.findViewById(R.id.zgsdk_aa_enter_cancel_button);
        ignoreBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.zgsdk_aa_enter_text) {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("FirstPage", 2);
            getActivity().startActivity(intent);
            // Finished right after starting the container, so the entrance activity is not left
            // beneath it.
            getActivity().finish();
        } else if (id == R.id.zgsdk_aa_enter_cancel_button) {
            getActivity().finish();
        }
    }
}
