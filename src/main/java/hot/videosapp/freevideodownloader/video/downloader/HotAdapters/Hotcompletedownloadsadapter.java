/*
 * Binds the list of finished downloads shown by CompletedFragmenthot. Each row shows the name, the
 * duration as mm:ss, the size in MB and a thumbnail, and has a popup menu for rename, delete and
 * share. Selection state lives in static fields on the fragment: while its action-mode flag is
 * set, rows show checkboxes and taps toggle the item in its selected list and counter; otherwise a
 * tap opens the file in an outside viewer. Long presses go to the fragment itself. setFilter
 * supplies the list and the search text that drives green highlighting in names. Rename reloads
 * the data through the fragment, while delete edits this adapter's list in place.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotAdapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hot.videosapp.freevideodownloader.video.downloader.HotFragments.CompletedFragmenthot;
import hot.videosapp.freevideodownloader.video.downloader.HotModel.CompletedDownlaodsData;
import hot.videosapp.freevideodownloader.video.downloader.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Hotcompletedownloadsadapter extends RecyclerView.Adapter<Hotcompletedownloadsadapter.MyViewHolder> {
    private Glide glide;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created.
     * showPopup, the dialogs and the open action all use it.
     */
    private Context context;
    private ArrayList<CompletedDownlaodsData> completedDownlaodsDataArrayList;
    private CompletedFragmenthot completedFragmenthot;
    /**
     * An empty string means no highlighting; only setFilter changes it.
     */
    private String searchText = "";

    /**
     * The list is kept by reference, not copied, so removals in deleteFile also change the
     * caller's list.
     */
    public Hotcompletedownloadsadapter(ArrayList<CompletedDownlaodsData> completedDownlaodsDataArrayList
            , CompletedFragmenthot completedFragmenthot) {
        this.completedDownlaodsDataArrayList = completedDownlaodsDataArrayList;
        this.completedFragmenthot = completedFragmenthot;
        // Calls getActivity() on the fragment, so the fragment must be attached when the adapter
        // is built, or this throws a NullPointerException.
        completedFragmenthot.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.complete_downloads_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CompletedDownlaodsData curruntDownlaodedFileData = completedDownlaodsDataArrayList.get(position);
        // Rows are recycled, so both branches set the checkbox's visibility and checked state on
        // every bind. Otherwise a reused row could keep another item's tick.
        if (CompletedFragmenthot.isInActionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.overFlowImageButton.setVisibility(View.GONE);
            // contains compares with CompletedDownlaodsData's equals, so selection follows that
            // comparison rather than list position.
            if (CompletedFragmenthot.selectedItemArrayList.contains(curruntDownlaodedFileData)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
            holder.overFlowImageButton.setVisibility(View.VISIBLE);
        }
        if (searchText.length() > 0) {
            holder.nameTextView.setText(highlightText(searchText, curruntDownlaodedFileData.getFileName()));
        } else {
            holder.nameTextView.setText(curruntDownlaodedFileData.getFileName());
        }
        Long timeDuration = curruntDownlaodedFileData.getFileDuration();
        // Splits milliseconds into whole minutes and the leftover seconds. For 125000 ms,
        // toMinutes gives 2 and toSeconds gives 125, minus 120 leaves 5, so "02:05". Minutes are
        // not capped at 59, so 3700000 ms shows "61:40".
        holder.timeDurationTextView.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeDuration),
                TimeUnit.MILLISECONDS.toSeconds(timeDuration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeDuration))
        ));
        setThumbnail(context, curruntDownlaodedFileData.getFile().getPath(), holder.thumbnailImageView);
        long size = curruntDownlaodedFileData.getFileSize();
        DecimalFormat f = new DecimalFormat("0.00");
        // Divides by 1048576 and keeps two decimals, so 5242880 bytes shows "5.00MB" and 1500000
        // bytes shows "1.43MB".
        String formetedString = f.format((double) size / (1024 * 1024));
        holder.fileSizeTextView.setText(formetedString + "MB");
        // Listeners are set again on every bind so they capture this position's item, not the item
        // a recycled row showed before.
        holder.overFlowImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v, curruntDownlaodedFileData);
            }
        });
        holder.lisItemContainerLineaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CompletedFragmenthot.isInActionMode) {
                    // The checkbox decides which way the toggle goes. Each branch updates the
                    // checkbox, the static count, the selected list and the fragment's counter
                    // together, so all four stay in step.
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        CompletedFragmenthot.totalSelectedCount--;
                        CompletedFragmenthot.selectedItemArrayList.remove(curruntDownlaodedFileData);
                        completedFragmenthot.updateCounterUI();
                    } else {
                        holder.checkBox.setChecked(true);
                        CompletedFragmenthot.totalSelectedCount++;
                        CompletedFragmenthot.selectedItemArrayList.add(curruntDownlaodedFileData);
                        completedFragmenthot.updateCounterUI();
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = curruntDownlaodedFileData.getFile();

                    // Guessed from the file name's extension alone, and it may be null for an
                    // unknown extension.
                    String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                    // A content URI from the app's FileProvider, which the viewer may read through
                    // the grant flag, as shareFile does.
                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file), mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // NEW_TASK lets startActivity work even when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            // Also lifts the penalty on file:// URIs where the hidden method is
                            // still reachable; where it is blocked, the viewer opens all the same.
                            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                        } catch (NoSuchMethodException e1) {
                            e1.printStackTrace();
                        } catch (IllegalAccessException e1) {
                            e1.printStackTrace();
                        } catch (InvocationTargetException e1) {
                            e1.printStackTrace();
                        }
                        context.startActivity(Intent.createChooser(intent, "Choose from the list to continue.."));
                    } else {
                        context.startActivity(Intent.createChooser(intent, "Choose from the list to continue.."));
                    }
                }
            }
        });
        // The fragment itself is the long-click listener, so long presses are handled there and
        // not in this adapter.
        holder.lisItemContainerLineaLayout.setOnLongClickListener(completedFragmenthot);
    }

    public void showPopup(View v, CompletedDownlaodsData currentDownloadFileData) {
        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.completed_list_item_menu, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rename_file:
                        renameFile(currentDownloadFileData);
                        break;
                    case R.id.delete_file:
                        deleteFile(currentDownloadFileData);
                        break;
                    case R.id.share_file:
                        shareFile(currentDownloadFileData);
                        Toast.makeText(context, "Share File", Toast.LENGTH_SHORT).show();
                        break;
                }
                // Returning false leaves the click unconsumed; the chosen action has already run
                // by then.
                return false;
            }
        });
    }

    private void shareFile(CompletedDownlaodsData completedDownlaodsData) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // setFlags replaces any earlier flags with the read grant, so the receiving app may open
        // the content URI.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            File f = completedDownlaodsData.getFile();
            // The authority must match the app's declared FileProvider, or getUriForFile throws.
            // The catch below only logs that.
            Uri uri = FileProvider.getUriForFile(completedFragmenthot.getActivity(), completedFragmenthot.getActivity().getString(R.string.file_provider_authority), f);
            share.setDataAndType(uri, "video/*");
            share.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            // The chooser starts only when some app can take ACTION_SEND for this type; otherwise
            // the tap does nothing beyond the toast.
            if (share.resolveActivity(completedFragmenthot.getActivity().getPackageManager()) != null) {
                completedFragmenthot.getActivity().startActivity(Intent.createChooser(share, "Choose from the list to continue.."));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On confirm, the file is deleted from disk, then removed from this adapter's list, then the
     * list is redrawn. When the list is empty, the fragment shows its empty view. A file that
     * cannot be deleted stays listed.
     */
    private void deleteFile(CompletedDownlaodsData currentCompleteDownloadFileData) {

        new AlertDialog.Builder(context).setTitle("Delete!").setMessage("Are you sure you want to Delete Video?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!currentCompleteDownloadFileData.getFile().delete()) {
                    Toast.makeText(context, "Could not delete the video", Toast.LENGTH_SHORT).show();
                    return;
                }
                // remove(Object) uses equals and drops only the first matching entry.
                completedDownlaodsDataArrayList.remove(currentCompleteDownloadFileData);
                // Redraws every row, because the removed item's position is not tracked here.
                notifyDataSetChanged();
                if (completedDownlaodsDataArrayList.isEmpty()) {
                    completedFragmenthot.showEmptyBox();
                }
                Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void renameFile(CompletedDownlaodsData currentDownloadFileData) {

        final EditText editText = new EditText(context);
        String oldNameWithExtension = currentDownloadFileData.getFileName();
        editText.setMaxLines(1);
        editText.setSingleLine();
        editText.setHorizontallyScrolling(true);
        // Expects the name to contain a dot. The field is prefilled without the last extension, so
        // clip.part.mp4 becomes clip.part.
        editText.setText(oldNameWithExtension.subSequence(0, oldNameWithExtension.lastIndexOf(".")));
        // Posted so focus, select-all and the soft keyboard run once the field is attached to the
        // dialog shown below.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocusFromTouch();
                editText.selectAll();
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            }
        });

        new AlertDialog.Builder(context).setTitle("Rename").setMessage("Write Down the new Name.").setView(editText).setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = editText.getText().toString().trim();
                if (newName == null || TextUtils.isEmpty(newName)) {
                    Toast.makeText(context, "Empty name cannot be Applied", Toast.LENGTH_SHORT).show();
                } else {
                    // Dots become dashes so the kept extension stays the only one: entering
                    // my.clip for a .mp4 file gives my-clip.mp4.
                    newName = newName.replace(".", "-");
                    File file = currentDownloadFileData.getFile();
                    // The extension is read from the file on disk, not from the listed name, and
                    // is appended to the new name in the same directory.
                    File newFile = new File(file.getParent(), "/" + newName + file.getName().substring(file.getName().lastIndexOf(".")));
                    boolean renamed = file.renameTo(newFile);
                    // The fragment reloads from disk whether or not the rename worked, so the list
                    // shows the real file names either way.
                    completedFragmenthot.fetchDownlaodedData();
                    Toast.makeText(context, renamed ? "renaming successful" : "renaming failed", Toast.LENGTH_SHORT).show();

                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public int getItemCount() {
        return completedDownlaodsDataArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView, timeDurationTextView, fileSizeTextView;
        public ImageButton overFlowImageButton;
        public LinearLayout lisItemContainerLineaLayout;
        ImageView thumbnailImageView;
        CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.list_item_completed_tv_download_file_name);
            fileSizeTextView = itemView.findViewById(R.id.list_item_completed_tv_total_size);
            thumbnailImageView = itemView.findViewById(R.id.list_item_completed_iv_thumbnail);
            timeDurationTextView = itemView.findViewById(R.id.list_item_completed_tv_video_length);
            overFlowImageButton = itemView.findViewById(R.id.list_item_completed_item_menu);
            lisItemContainerLineaLayout = itemView.findViewById(R.id.complete_downloads_list_item_ll_comtainer);
            checkBox = itemView.findViewById(R.id.list_item_completed_check_box);
        }
    }

    public void setThumbnail(Context context, String filePath, ImageView imageView) {
        Glide.with(context).load(filePath).centerCrop().placeholder(new ColorDrawable(Color.BLUE)).crossFade().into(imageView);
    }

    /**
     * Swaps the list by reference and stores the search text. It does not call
     * notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setFilter(ArrayList<CompletedDownlaodsData> completedDownlaodsDataArrayList, String searchText) {
        this.completedDownlaodsDataArrayList = completedDownlaodsDataArrayList;
        this.searchText = searchText;
    }

    public static CharSequence highlightText(String search, String originalText) {
        if (search == null || search.equalsIgnoreCase(""))
            return originalText;
        // Decomposes accented letters, drops the combining marks and lowercases, so a name such as
        // Café is searched as cafe.
        String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        // search is matched exactly as given against the accent-free lowercase text, so it finds
        // matches only if it is lowercase and has no accents.
        int start = normalizedText.indexOf(search);
        if (start < 0) {
            return originalText;
        } else {
            Spannable highlighted = new SpannableString(originalText);
            while (start >= 0) {
                // Offsets come from the normalized text, so both ends are clamped so a span never
                // runs past the end of the original.
                int spanStart = Math.min(start, originalText.length());
                int spanEnd = Math.min(start + search.length(), originalText.length());
                highlighted.setSpan(new ForegroundColorSpan(Color.GREEN), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The next search starts at the end of this match, so matches never overlap: in
                // aaa, searching aa marks only the first two letters.
                start = normalizedText.indexOf(search, spanEnd);
            }

            return highlighted;
        }
    }
}
