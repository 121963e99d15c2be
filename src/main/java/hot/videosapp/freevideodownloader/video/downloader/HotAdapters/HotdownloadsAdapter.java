/*
 * Shows a list of download entries in a RecyclerView, one row per DownloadFileData in the list
 * given to the constructor. Each row is inflated from download_recyclerview_list_item. Binding
 * writes only the entry's file name and size text. The holder also looks up a cancel button and a
 * container layout that binding leaves untouched.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hot.videosapp.freevideodownloader.video.downloader.HotModel.DownloadFileData;
import hot.videosapp.freevideodownloader.video.downloader.R;

import java.util.ArrayList;

public class HotdownloadsAdapter extends RecyclerView.Adapter<HotdownloadsAdapter.MyRecyclerViewHolder> {

    /**
     * The adapter keeps the caller's list itself, so later changes to that list show only after
     * the caller notifies this adapter.
     */
    private ArrayList<DownloadFileData> downloadFileDataArrayList;

    public HotdownloadsAdapter(ArrayList<DownloadFileData> downloadFileDataArrayList) {
        this.downloadFileDataArrayList = downloadFileDataArrayList;
    }

    @NonNull
    @Override
    public MyRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView without adding it, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.download_recyclerview_list_item, parent, false);
        return new MyRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecyclerViewHolder holder, int position) {

        // The position comes from RecyclerView and is always below getItemCount, so get stays in
        // range.
        DownloadFileData currentDownloadFileData = downloadFileDataArrayList.get(position);

        holder.fileNameTextView.setText(currentDownloadFileData.getFilename());
        holder.fileSizePercentageTextView.setText(currentDownloadFileData.getFileSize());

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return downloadFileDataArrayList.size();
    }

    public class MyRecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView fileNameTextView, fileSizePercentageTextView;
        public ImageButton downloadCancelImageButton;
        public LinearLayout containerLayout;

        public MyRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            fileNameTextView = itemView.findViewById(R.id.list_item_tv_download_file_name);
            fileSizePercentageTextView = itemView.findViewById(R.id.list_item_tv_download_file_percentage);
            downloadCancelImageButton = itemView.findViewById(R.id.list_item_image_button_cross);
            containerLayout = itemView.findViewById(R.id.ll_download_item);
        }
    }
}
