/*
 * Start screen of the main activity. Creating it closes every open PhMultiTaskerWindow. Its one
 * button opens a new window, optionally shows a start toast, and finishes the hosting activity.
 * The toast depends on the GENERAL_SHOW_START_MSG preference, the same value the settings checkbox
 * writes.
 */
package com.rennovan.multitasker.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennovan.baseframe.PhBaseFragment;
import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.baseframe.manager.PhToastManager;
import com.rennovan.multitasker.PhMultitaskerDefine.PhPreference;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.PhMultiTaskerWindow;

public class PhMainFragment extends PhBaseFragment implements View.OnClickListener {

    public static final String TAG = "PhMainFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 열려 있는 창을 모두 닫는다
        PhMultiTaskerWindow.closeAll(getActivity(), PhMultiTaskerWindow.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Passing null as the parent means layout parameters on the root of fragment_main are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // The default of true shows the toast until the user turns it off. It matches the
                // default the settings screen uses for its checkbox.
                boolean showStartMsg = PhRuntimeConfig.INSTANCE.getBooleanPreference(getActivity(),
                        PhPreference.GENERAL_SHOW_START_MSG, true);

                if (showStartMsg)
                    PhToastManager.INSTANCE.onMessage(getActivity(), R.string.msg_start);

                PhMultiTaskerWindow.show(getActivity(), PhMultiTaskerWindow.class, 0);
                // The activity finishes right after the window is requested, so the main screen
                // does not stay behind it.
                getActivity().finish();

                break;

        }
    }
}
