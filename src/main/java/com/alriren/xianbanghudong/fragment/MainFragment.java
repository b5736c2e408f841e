/*
 * Shows a progress bar for two seconds when the fragment is first created, then hides it from a
 * posted task. The task runs on a shared main-thread handler and reaches the fragment only through
 * a weak reference. onDestroyView cancels the task before dropping the view references. The
 * "extra_text" string comes from the arguments and is carried across state saves.
 */
package com.alriren.xianbanghudong.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;

import java.lang.ref.WeakReference;

public class MainFragment extends Fragment {
    public static final String TAG = "MainFragment";

    /**
     * Static and bound to the main looper, so the delayed task runs on the UI thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    private ProgressBar progressBar;

    private String text;

    private TextView reloadText;

    private HideProgressTask hideTask = new HideProgressTask(this);

    public MainFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, because getArguments is read
        // without a null check.
        text = getArguments().getString("extra_text");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        reloadText = (TextView) view.findViewById(R.id.reload_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only on a fresh creation; after a restore, the saved text is read back
        // instead.
        if (savedInstanceState == null) {
            startLoading();
        } else {
            text = savedInstanceState.getString("extra_text");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_text", text);
    }

    @Override
    public void onDestroyView() {
        // Cancelling first keeps a pending hide from touching progressBar after it is set to null
        // below.
        sHandler.removeCallbacks(hideTask);
        reloadText = null;
        progressBar = null;
        super.onDestroyView();
    }

    private void setLoadingVisible(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void startLoading() {
        setLoadingVisible(true);
        // The hide runs 2000 ms later unless onDestroyView removes it first.
        sHandler.postDelayed(hideTask, 2000);
    }

    private static class HideProgressTask implements Runnable {
        WeakReference<MainFragment> fragmentRef;

        public HideProgressTask(MainFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            MainFragment fragment = fragmentRef.get();
            // A collected or detached fragment is skipped, so the task never keeps acting on it.
            if (fragment != null && !fragment.isDetached()) {
                fragment.setLoadingVisible(false);
            }
        }
    }

}
