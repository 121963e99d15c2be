/*
 * Shows browsing history in a RecyclerView, mixing date header rows and entry rows in one
 * HistoryItem list. Which row type a position gets depends on whether the item's title is "Date".
 * Entry rows work with static selection state on HotHistActivity. In action mode, a tap toggles a
 * checkbox and updates the shared selected list and count; otherwise, the tap opens the URL as a
 * new tab in MainActivityHot. The delete button removes the row from the SQLite HistoryTable and
 * then from the list.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotAdapters;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.HotHistActivity;
import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotData.HotHistoryDataBaseHelper;
import hot.videosapp.freevideodownloader.video.downloader.HotModel.HistoryItem;
import hot.videosapp.freevideodownloader.video.downloader.R;

import java.util.ArrayList;

public class HothistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Headers and entries sit interleaved in this one list, which the adapter edits in place when
     * an entry is deleted.
     */
    private ArrayList<HistoryItem> historyArrayList;
    /**
     * The activity is the context for the database helper and intents, the long-click listener for
     * entry rows, and the owner of the counter UI.
     */
    private HotHistActivity hotHistActivity;

    public HothistoryAdapter(ArrayList<HistoryItem> historyArrayList, HotHistActivity hotHistActivity) {
        this.historyArrayList = historyArrayList;
        this.hotHistActivity = hotHistActivity;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout ids double as view types. For example, an item titled exactly "Date" gets the
        // header layout, while any other title, null included, gets the entry layout.
        if (TextUtils.equals(historyArrayList.get(position).getTitle(), "Date")) {
            return R.layout.history_recycler_view_list_item_date_header;
        } else {
            return R.layout.history_recycler_view_list_item;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is always one of the two layout ids from getItemViewType, so the final return
        // null is reached only for some other value.
        switch (viewType) {
            case R.layout.history_recycler_view_list_item:
                return new HistryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_recycler_view_list_item, parent, false));

            case R.layout.history_recycler_view_list_item_date_header:
                return new HistoryHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_recycler_view_list_item_date_header, parent, false));

        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final HistoryItem curruntHistoryItem = historyArrayList.get(position);

        if (holder instanceof HistryViewHolder) {

            // Both branches set the checkbox visibility and checked state, because a recycled
            // holder may still show the previous item's state.
            if (HotHistActivity.isInActionMode) {
                ((HistryViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
                ((HistryViewHolder) holder).deleteItemImageButton.setVisibility(View.GONE);

                // The checked state is taken from the shared selected list rather than from the
                // checkbox, so a selection survives scrolling and rebinding.
                if (HotHistActivity.selectedItemArrayList.contains(curruntHistoryItem)) {
                    ((HistryViewHolder) holder).checkBox.setChecked(true);
                } else {
                    ((HistryViewHolder) holder).checkBox.setChecked(false);
                }
            } else {
                ((HistryViewHolder) holder).checkBox.setVisibility(View.GONE);
                ((HistryViewHolder) holder).checkBox.setChecked(false);
                ((HistryViewHolder) holder).deleteItemImageButton.setVisibility(View.VISIBLE);
            }

            ((HistryViewHolder) holder).titleTextView.setText(curruntHistoryItem.getTitle());
            ((HistryViewHolder) holder).urlTextView.setText(curruntHistoryItem.getUrl());


            ((HistryViewHolder) holder).historyItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checkbox decides the direction of the toggle. The count and the selected
                    // list always change together before the activity's counter is refreshed.
                    if (HotHistActivity.isInActionMode) {
                        if (((HistryViewHolder) holder).checkBox.isChecked()) {
                            ((HistryViewHolder) holder).checkBox.setChecked(false);
                            HotHistActivity.totalSelectedCount--;
                            HotHistActivity.selectedItemArrayList.remove(curruntHistoryItem);
                            hotHistActivity.updateCounterUI();
                        } else {
                            ((HistryViewHolder) holder).checkBox.setChecked(true);
                            HotHistActivity.totalSelectedCount++;
                            HotHistActivity.selectedItemArrayList.add(curruntHistoryItem);
                            hotHistActivity.updateCounterUI();
                        }
                    } else {

                        // Outside action mode, the tap asks MainActivityHot to open the URL in a
                        // new tab and then closes the history screen.
                        Intent intent = new Intent(hotHistActivity, MainActivityHot.class);
                        intent.putExtra("addNewTab", true);
                        intent.putExtra("url", curruntHistoryItem.getUrl());
                        hotHistActivity.startActivity(intent);
                        hotHistActivity.finish();
                    }
                }
            });

            ((HistryViewHolder) holder).historyItemContainer.setOnLongClickListener(hotHistActivity);

            ((HistryViewHolder) holder).deleteItemImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is the one captured when this row was last bound.
                    removeHistoryItemFromDataBase(position);

                }
            });

        } else if (holder instanceof HistoryHeaderViewHolder) {
            ((HistoryHeaderViewHolder) holder).dateTextView.setText(curruntHistoryItem.getDate());
        }
    }

    @Override
    public int getItemCount() {
        return historyArrayList.size();
    }

    class HistryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout historyItemContainer;
        TextView titleTextView;
        TextView urlTextView;
        ImageButton deleteItemImageButton;
        CheckBox checkBox;

        public HistryViewHolder(@NonNull View itemView) {
            super(itemView);

            historyItemContainer = itemView.findViewById(R.id.ll_history_list_item_container);
            titleTextView = itemView.findViewById(R.id.tv_history_title);
            urlTextView = itemView.findViewById(R.id.tv_history_url);
            deleteItemImageButton = itemView.findViewById(R.id.ib_history_item_delete);
            checkBox = itemView.findViewById(R.id.history_item_check_box);

        }
    }

    class HistoryHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView dateTextView;
        LinearLayout dateTextViewContainer;

        public HistoryHeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            dateTextView = itemView.findViewById(R.id.tv_date_header);
            dateTextViewContainer = itemView.findViewById(R.id.ll_date_header_container);
        }
    }

    private void removeHistoryItemFromDataBase(int position) {

        HotHistoryDataBaseHelper hotHistoryDataBaseHelper = new HotHistoryDataBaseHelper(hotHistActivity);
        SQLiteDatabase sqLiteDatabase = hotHistoryDataBaseHelper.getReadableDatabase();
        // Deletes the database row whose _id matches the item's id, before the list entry is
        // removed, because the id is read from the list by position.
        sqLiteDatabase.delete("HistoryTable", "_id = ?",
                new String[]{String.valueOf(historyArrayList.get(position).getId())});
        hotHistoryDataBaseHelper.close();

        // notifyItemRangeChanged rebinds the rows from position onward, so their delete listeners
        // capture their new, lower positions. For example, after removing position 3, the item
        // formerly at 4 is rebound as 3.
        historyArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, historyArrayList.size());
    }
}
