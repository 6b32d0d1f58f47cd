package me.grishka.appkit.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

import io.reactivex.disposables.Disposable;

/**
 * A screen whose content is loaded: shows progress until showContent() shows the content, or the
 * error of a failed first load (tapping it loads again).
 */
public abstract class LoaderFragment extends AppKitFragment {

    /**
     * Whether the data has been loaded.
     */
    public boolean loaded;

    /**
     * Whether a load is under way.
     */
    public boolean loading;

    /**
     * The request under way, disposed with the view.
     */
    public Disposable currentRequest;

    private View content;
    private View progress;
    private TextView errorView;

    /**
     * Makes the content view.
     */
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Starts loading; the result arrives through the subclass's own callback.
     */
    protected abstract void doLoadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        content = onCreateContentView(inflater, root, savedInstanceState);
        root.addView(content);
        progress = new ProgressBar(getActivity());
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(getActivity());
        errorView.setGravity(Gravity.CENTER);
        errorView.setOnClickListener(v -> loadData());
        root.addView(errorView);
        show(progress);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (currentRequest != null) {
            currentRequest.dispose();
            currentRequest = null;
        }
        loading = false;
        content = progress = errorView = null;
    }

    /**
     * Loads the data.
     */
    public void loadData() {
        loading = true;
        if (!loaded && progress != null) {
            show(progress);
        }
        doLoadData();
    }

    /**
     * Shows the content.
     */
    public void showContent() {
        if (content != null) {
            show(content);
        }
    }

    /**
     * A failed load: its error replaces the progress on a first load, else it is told in a toast.
     */
    public void onError(VKApiExecutionException error) {
        loading = false;
        currentRequest = null;
        if (errorView == null) {
            return;
        }
        if (loaded) {
            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            errorView.setText(error.getMessage());
            show(errorView);
        }
    }

    private void show(View view) {
        content.setVisibility(view == content ? View.VISIBLE : View.GONE);
        progress.setVisibility(view == progress ? View.VISIBLE : View.GONE);
        errorView.setVisibility(view == errorView ? View.VISIBLE : View.GONE);
    }
}
