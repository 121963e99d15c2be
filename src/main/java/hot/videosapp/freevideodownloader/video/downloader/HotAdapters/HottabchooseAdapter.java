/*
 * Renders the open browser tabs (MyWebView instances) as a chooser list. The row at
 * MainActivityHot.ACTIVE_WEB_VIEW_NUMBER is highlighted, and each row shows the page title or "New
 * Tab" and the favicon or a default icon. Tapping a row or its close button updates that static
 * active index. The choice is reported through a "tabChoosed" broadcast whose "Key" extra is 1
 * when a tab is picked and 2 when the last tab is closed.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotAdapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotViews.MyWebView;
import hot.videosapp.freevideodownloader.video.downloader.R;

import java.util.ArrayList;

public class HottabchooseAdapter extends RecyclerView.Adapter<HottabchooseAdapter.MyViewHolder> {

    private ArrayList<MyWebView> webViewArrayList;
    /**
     * Set in onCreateViewHolder, so binding colors and sending broadcasts rely on at least one
     * holder having been created, which every row click implies.
     */
    private Context context;

    public HottabchooseAdapter(ArrayList<MyWebView> webViewArrayList) {
        this.webViewArrayList = webViewArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tabs_chooser_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        WebView currentWebView = webViewArrayList.get(position);

        //rendering tab for active web_view

        if (position == MainActivityHot.ACTIVE_WEB_VIEW_NUMBER) {
            holder.tabBar.setBackgroundResource(R.drawable.selected_tab_background_tabs_chooser);
            holder.closeTabImageButton.setBackgroundColor(ContextCompat.getColor(context,R.color.colorAccent));
        } else {
            holder.tabBar.setBackgroundResource(R.drawable.main_background);
            holder.closeTabImageButton.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimaryLight));
        }

        //rendering title
        String currentTitle = currentWebView.getTitle();

        // A null or empty title both fall back to "New Tab".
        if (currentTitle != null && !TextUtils.isEmpty(currentTitle)) {
            holder.titleTextView.setText(currentTitle);
        } else {
            holder.titleTextView.setText("New Tab");
        }

        //rendering fav icon

        Bitmap bitmap = currentWebView.getFavicon();

        if (bitmap != null) {

            // For a tab titled "about:blank", a favicon the WebView reports is ignored and the
            // default icon is shown.
            if ("about:blank".equals(currentTitle)) {
                holder.faviconImageView.setImageResource(R.drawable.ic_new_tab_default_favicon);
            } else {
                holder.faviconImageView.setImageBitmap(bitmap);
            }

        } else {
            holder.faviconImageView.setImageResource(R.drawable.ic_new_tab_default_favicon);
        }

        //on clicking main ll
        holder.mainContainerLineaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAndNotify(v, position);
            }
        });

        //on clicking close view on a tab
        holder.closeTabImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAndNotify(position);
            }
        });

        // Binding a row removes this tab's WebView from whatever parent view holds it; the row
        // itself never adds the WebView.
        if (currentWebView.getParent() != null) {
            ((ViewGroup) currentWebView.getParent()).removeView(currentWebView);
        }
    }

    private void changeAndNotify(View v, final int position) {

        // The static active index is updated before the broadcast, so a receiver handling Key 1
        // already sees the chosen position.
        Intent intent = new Intent("tabChoosed");
        intent.putExtra("Key", 1);
        intent.putExtra("position", position);

        MainActivityHot.ACTIVE_WEB_VIEW_NUMBER = position;
        context.sendBroadcast(intent);

    }

    private void deleteAndNotify(int position) {


        // The index is set to the removed position first. If no tabs remain, Key 2 is broadcast
        // and the index stays at that position. Otherwise, the index moves to the last remaining
        // tab; for example, closing tab 0 of 3 leaves 2 tabs and an active index of 1.
        MainActivityHot.ACTIVE_WEB_VIEW_NUMBER = position;
        webViewArrayList.remove(position);
        if (webViewArrayList.size() == 0) {
            // no tabs left, notify with key 2
            Intent intent = new Intent("tabChoosed");
            intent.putExtra("Key", 2);

            context.sendBroadcast(intent);
        } else {
            MainActivityHot.ACTIVE_WEB_VIEW_NUMBER = webViewArrayList.size() - 1;
        }

        // The range change rebinds the rows after the removed one, so their click listeners
        // capture their shifted positions.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, webViewArrayList.size());
    }

    @Override
    public int getItemCount() {
        // The count follows the shared tab list, so it drops to zero after the last close.
        return webViewArrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        LinearLayout mainContainerLineaLayout;
        LinearLayout tabBar;
        ImageButton closeTabImageButton;
        ImageView faviconImageView;

        MyViewHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.et_tabs_chooser_item_title);
            mainContainerLineaLayout = itemView.findViewById(R.id.tabs_chooser_list_item_container);
            closeTabImageButton = itemView.findViewById(R.id.ib_tabs_chooser_close_tab);
            tabBar = itemView.findViewById(R.id.ll_tab_bar);
            faviconImageView = itemView.findViewById(R.id.iv_tabs_chooser_item_favicon);

        }
    }
}
