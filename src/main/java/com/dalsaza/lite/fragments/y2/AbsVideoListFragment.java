package com.dalsaza.lite.fragments.y2;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.data.VKList;
import com.dalsaza.lite.api.SimpleListCallback;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import me.grishka.appkit.fragments.BaseRecyclerFragment;
import me.grishka.appkit.utils.V;

/**
 * A list of videos loaded page by page through the subclass's request; each row shows the title
 * and, when there is one, the owner's name.
 */
public abstract class AbsVideoListFragment extends BaseRecyclerFragment<VideoFile> {

    private VideoAdapter adapter;

    protected AbsVideoListFragment() {
        super(20);
    }

    /**
     * Where the videos come from, as the statistics name it.
     */
    protected abstract String getSourceName();

    @NonNull
    protected abstract ApiRequest<VKList<VideoFile>> createRequest(int offset, int count);

    /**
     * Loads the list again from its first page.
     */
    public void reloadSearch() {
        refreshing = true;
        loaded = false;
        loadData();
    }

    /**
     * Sets the text shown when a load gives no videos.
     */
    protected void setEmptyViewText() {
        setEmptyText(com.dalsaza.lite.R.string.no_videos);
    }

    public void addVideo(VideoFile video) {
        data.add(0, video);
        updateList();
    }

    public int getOwnerId() {
        return getArguments().getInt("oid");
    }

    /**
     * The owner's name shown under a video's title; none by default.
     */
    protected String getOwnerName() {
        return null;
    }

    @Override
    protected void doLoadData(int offset, int count) {
        currentRequest = createRequest(offset, count).setCallback(new SimpleListCallback<VideoFile>(this) {
            @Override
            public void onSuccess(VKList<VideoFile> videos) {
                setEmptyViewText();
                onDataLoaded(videos, offset + videos.size() < videos.getTotal());
            }
        }).execute();
    }

    @Override
    public VideoAdapter getAdapter() {
        if (adapter == null) {
            adapter = new VideoAdapter();
        }
        return adapter;
    }

    public class VideoAdapter extends RecyclerView.Adapter<RecyclerHolder<VideoFile>> {

        @Override
        public int getItemCount() {
            return data.size();
        }

        @NonNull
        @Override
        public RecyclerHolder<VideoFile> onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(V.dp(16), V.dp(12), V.dp(16), V.dp(12));
            row.setTextSize(16);
            row.setTextColor(0xFF000000);
            return new RecyclerHolder<VideoFile>(row) {
                @Override
                public void bind(VideoFile video) {
                    String owner = getOwnerName();
                    row.setText(owner == null ? video.title : video.title + "\n" + owner);
                }
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder<VideoFile> holder, int position) {
            holder.bind(data.get(position));
        }
    }
}
