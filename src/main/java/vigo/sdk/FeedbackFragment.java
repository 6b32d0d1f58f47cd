package vigo.sdk;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A feedback question on screen; its response is sent with {@link SendResponseTask}.
 */
public abstract class FeedbackFragment extends Fragment {
    @NonNull
    abstract FeedbackResponse getResponse();
}
