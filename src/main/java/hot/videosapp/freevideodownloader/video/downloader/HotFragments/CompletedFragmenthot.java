/*
 * Lists finished video downloads from the app's folder under the public Downloads directory and
 * lets the user search and delete them. onCreateView builds the list and adapter, then loads files
 * if read access is already granted, or asks for it. fetchDownlaodedData turns each file into an
 * entry through createNewCompletedDownloadDataFromFile and refreshes the adapter. Searching hands
 * a filtered copy to the adapter. The delete menu item or a long click starts an action mode whose
 * selection list, count and mode flag live in public static fields. Deleting removes files from
 * disk and from both lists, and ending the mode resets the selection.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotFragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hot.videosapp.freevideodownloader.video.downloader.HotAdapters.Hotcompletedownloadsadapter;
import hot.videosapp.freevideodownloader.video.downloader.HotModel.CompletedDownlaodsData;
import hot.videosapp.freevideodownloader.video.downloader.R;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;

public class CompletedFragmenthot extends Fragment implements ActionMode.Callback, View.OnLongClickListener {

    /**
     * The full list of parsed downloads. The adapter is built on this same list object, so it is
     * cleared and refilled in place rather than replaced.
     */
    ArrayList<CompletedDownlaodsData> mCompletedDownlaodsDataArrayList;
    private Hotcompletedownloadsadapter hotcompletedownloadsadapter;
    /**
     * Static, so the selection outlives a single fragment instance and other classes can reach it;
     * onDestroyActionMode clears it.
     */
    public static ArrayList<CompletedDownlaodsData> selectedItemArrayList=new ArrayList<>();
    public static boolean isInActionMode;
    /**
     * Set to the selection size by select-all and reset to 0 when the mode ends; updateCounterUI
     * puts it into the mode title.
     */
    public static int totalSelectedCount = 0;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the storage
     * permission request.
     */
    private final int WRITE_FILE_CODE = 1001;
    private RelativeLayout mEmptyViewContainer;
    private ActionMode mActionMode;
    private SearchView searchView;
    /**
     * The latest search result. It is null until the first change in the search text and is
     * replaced on every change after that; select-all uses it to decide what is shown.
     */
    ArrayList<CompletedDownlaodsData> filteredArrayList;
    Context context;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_completed, container, false);
        setActionBar();
        mCompletedDownlaodsDataArrayList = new ArrayList<>();
        // The adapter holds the list object itself, so later changes to the list appear after
        // notifyDataSetChanged.
        hotcompletedownloadsadapter = new Hotcompletedownloadsadapter(mCompletedDownlaodsDataArrayList, this);
        mEmptyViewContainer = view.findViewById(R.id.completed_download_empty_view_container);
        // context is only set here, so the Toasts in fetchDownlaodedData and elsewhere depend on
        // onCreateView having run first.
        context = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        RecyclerView rv = view.findViewById(R.id.rv_downlaods_completed);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(hotcompletedownloadsadapter);

        // From Android 13 (TIRAMISU) video reads need READ_MEDIA_VIDEO. The list loads only if
        // that is already granted, and this branch makes no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            int checkReadGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_VIDEO);
            if (checkReadGranted == PackageManager.PERMISSION_GRANTED) {
                fetchDownlaodedData();
            }

        } else {
            requestStorageReadPermittion();
        }

        // The write permission is checked on every version. When it is granted the list is loaded
        // here, otherwise the permission request runs.
        int checkWriteGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkWriteGranted == PackageManager.PERMISSION_GRANTED) {
            fetchDownlaodedData();

            if (mCompletedDownlaodsDataArrayList.isEmpty()) {
                mEmptyViewContainer.setVisibility(View.VISIBLE);
            }
        } else {
            requestStorageReadPermittion();
        }

        return view;
    }


    /**
     * isShown also reports false when a parent is hidden, so the view is set visible in that case
     * too; a view that is already shown is left as is.
     */
    public void showEmptyBox()
    {
        if (!mEmptyViewContainer.isShown())
            mEmptyViewContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Turns on this fragment's options menu and shows the activity's support action bar with only
     * the "Downloaded" title. The host must be an AppCompatActivity, or the cast throws.
     */
    private void setActionBar() {
        setHasOptionsMenu(true);
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();

        if (!actionBar.isShowing()) {
            actionBar.show();

        }
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle("Downloaded");
    }

    /**
     * Rebuilds the full list from the folder named by R.string.download_dir_name inside the public
     * Downloads directory. Files that are not videos, or whose metadata cannot be read, are
     * skipped, so a folder holding two videos and one text file gives two entries. A missing or
     * empty folder shows a Toast, and an empty result also shows the empty view. The adapter is
     * notified at the end in every case.
     */
    public void fetchDownlaodedData() {
        File mFilePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                getResources().getString(R.string.download_dir_name));
        // Cleared before scanning, so repeated calls from onCreateView and from the permission
        // result do not duplicate entries.
        mCompletedDownlaodsDataArrayList.clear();
        if (mFilePath.exists()) {
            File[] mFiles = mFilePath.listFiles();
            // listFiles returns null when the path is not a readable directory, so that case gets
            // the same Toast as an empty folder.
            if (mFiles == null || mFiles.length == 0) {
                Toast.makeText(context, "No file Downlaoded", Toast.LENGTH_SHORT).show();
            } else {


                for (int incrementor = 0; incrementor < mFiles.length; incrementor++) {
                    CompletedDownlaodsData completedDownlaodsData = createNewCompletedDownloadDataFromFile(mFiles[incrementor], getActivity());
                    if (completedDownlaodsData != null) {
                        mCompletedDownlaodsDataArrayList.add(completedDownlaodsData);
                    }

                }
            }
        } else {
            Toast.makeText(context, "No file Downlaoded", Toast.LENGTH_SHORT).show();
        }
        if (mCompletedDownlaodsDataArrayList == null || mCompletedDownlaodsDataArrayList.size() == 0)
            mEmptyViewContainer.setVisibility(View.VISIBLE);

        hotcompletedownloadsadapter.notifyDataSetChanged();

    }

    /**
     * Static, so it works without a fragment instance. The MIME type is guessed from the file name
     * alone: a name whose guessed type is, say, "video/mp4" goes on, while a null or non-video
     * type returns null. For videos it reads the duration in milliseconds and builds the entry
     * from the file, its name, its size in bytes and its absolute path.
     */
    @Nullable
    public static CompletedDownlaodsData createNewCompletedDownloadDataFromFile(File selectedFile, Context context) {
        CompletedDownlaodsData completedDownlaodsData = null;
        String mimeType = URLConnection.guessContentTypeFromName(selectedFile.getName());

        if (mimeType != null && mimeType.contains("video")) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, Uri.fromFile(selectedFile));

                String filePath = selectedFile.getAbsolutePath();
                String fileName = selectedFile.getName();
                long fileSize = selectedFile.length();
                // extractMetadata returns null when there is no duration, and parseLong then
                // throws, so the catch below turns that into a null result.
                long millSeconds = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                completedDownlaodsData = new CompletedDownlaodsData(selectedFile, fileName, fileSize, filePath, millSeconds);
            } catch (Exception ex) {
                // unreadable or non-video files are skipped
            } finally {
                try {
                    // release runs in finally, so the retriever is freed on success and on
                    // failure; newer API levels declare IOException on it, hence the inner catch.
                    mediaMetadataRetriever.release();
                } catch (IOException ignored) {
                }
            }


        }

        return completedDownlaodsData;
    }

    /**
     * Inflates the search and delete items and wires up the SearchView. Each change in the text
     * filters the full list by file name and passes the result to the adapter, and a submit
     * collapses the search field. The listener closes over this menu and searchMenuItem, so it
     * acts only on the menu inflated here.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.complete_downloads_fragment_menu, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.nav_completed_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!searchView.isIconified())
                    searchView.setIconified(true);

                searchMenuItem.collapseActionView();

                // A submitted empty query disables the delete item, and any other submit enables
                // it. The item keeps that state until the next submit.
                if (query.isEmpty()) {
                    menu.findItem(R.id.nav_completed_delete).setEnabled(false);
                } else {
                    menu.findItem(R.id.nav_completed_delete).setEnabled(true);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering always starts from the full list, so deleting characters widens the
                // result again. For "CAT" on "cat.mp4" and "dog.mp4", only the first stays.
                hotcompletedownloadsadapter.setFilter(filter(mCompletedDownlaodsDataArrayList, newText), newText);
                hotcompletedownloadsadapter.notifyDataSetChanged();
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Case-insensitive substring match on file names, so empty text matches every name and
     * clearing the search shows everything again. The result is also stored in filteredArrayList
     * for select-all and delete.
     */
    private ArrayList<CompletedDownlaodsData> filter(ArrayList<CompletedDownlaodsData> completedDetailsData, String text) {
        String query = text.toLowerCase();
        filteredArrayList = new ArrayList<>();
        for (CompletedDownlaodsData data : completedDetailsData) {
            if (data.getFileName().toLowerCase().contains(query)) {
                filteredArrayList.add(data);
            }
        }
        return filteredArrayList;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The delete item does not delete anything itself. It starts the selection mode, and
            // only when there is something to select.
            case R.id.nav_completed_delete: {
                if (!mCompletedDownlaodsDataArrayList.isEmpty()) {
                    prepareActionMode();
                } else {
                    Toast.makeText(context, "No files to delete", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If the system reports that read access was declined before, a dialog explains the need and
     * asks again on "ok". Otherwise the request goes out at once. Both paths ask for the same four
     * permissions with WRITE_FILE_CODE, and the answer arrives in onRequestPermissionsResult.
     * "cancel" only closes the dialog, so nothing loads.
     */
    private void requestStorageReadPermittion() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Read Permittion required")
                    .setMessage("To Load data from internal storge the read permittion should be allowed")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES}, WRITE_FILE_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES}, WRITE_FILE_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_FILE_CODE) {
            // Results come in request order: the first, READ_EXTERNAL_STORAGE, decides whether to
            // reload below Android 13, and the third, READ_MEDIA_VIDEO, from 13 on.
            if (grantResults.length > 0 && grantResults[Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? 2 : 0] == PackageManager.PERMISSION_GRANTED) {
                // Loading here fills the list when access is granted after onCreateView has
                // returned.
                fetchDownlaodedData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Finishing an open mode runs onDestroyActionMode, which clears the static selection so it
        // does not carry over to the next instance of this fragment.
        if (isInActionMode)
            mActionMode.finish();
        super.onDestroy();
    }

    /**
     * Returning true lets the mode start, showing the delete and select-all items.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.action_mode_completed_downloads, menu);
        return true;
    }


    /**
     * false tells the framework the mode's menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Delete asks for confirmation before touching any file, and with nothing selected it only
     * shows a Toast. Select-all changes the selection and the title count right away.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_action_completed_download_delete: {
                if (!selectedItemArrayList.isEmpty()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Delete?")
                            .setMessage("Delete File(s) permanatly??")
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each deleted item is removed from both the full and the
                                    // filtered list so either view stays in step; a file that
                                    // could not be deleted stays listed. mode.finish() then
                                    // clears the selection.
                                    boolean allDeleted = true;
                                    for (CompletedDownlaodsData downlaodsData : selectedItemArrayList) {
                                        // File.delete returns false instead of throwing, so a
                                        // failed file is only recorded and its entry is kept.
                                        if (!downlaodsData.getFile().delete()) {
                                            allDeleted = false;
                                            continue;
                                        }
                                        // ArrayList.remove(Object) drops the first element equal
                                        // to this entry.
                                        mCompletedDownlaodsDataArrayList.remove(downlaodsData);
                                        if (filteredArrayList != null) {
                                            if (!filteredArrayList.isEmpty())
                                                filteredArrayList.remove(downlaodsData);
                                        }
                                    }
                                    hotcompletedownloadsadapter.notifyDataSetChanged();
                                    Toast.makeText(context, allDeleted ? "Deleted Successfully" : "Some files could not be deleted", Toast.LENGTH_SHORT).show();
                                    mode.finish();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    alertDialog.show();
                } else {
                    Toast.makeText(context, "Please Select items first to delete", Toast.LENGTH_SHORT).show();
                }
            }
            break;


            case R.id.nav_action_completed_download_select_all: {
                // Toggles: if everything shown is selected, clear the selection, otherwise select
                // all that is shown: the search result while one is active.
                ArrayList<CompletedDownlaodsData> shown = filteredArrayList != null ? filteredArrayList : mCompletedDownlaodsDataArrayList;
                // Only the sizes are compared. With 5 shown and 5 selected a tap clears the
                // selection to 0, and with 3 of 5 selected it selects all 5.
                if (selectedItemArrayList.size() == shown.size()) {
                    selectedItemArrayList.clear();
                    totalSelectedCount = selectedItemArrayList.size();
                    updateCounterUI();
                    hotcompletedownloadsadapter.notifyDataSetChanged();
                } else {
                    selectedItemArrayList.clear();
                    selectedItemArrayList.addAll(shown);
                    totalSelectedCount = selectedItemArrayList.size();
                    updateCounterUI();
                    hotcompletedownloadsadapter.notifyDataSetChanged();

                }
            }
            break;


            default:
                break;
        }
        return false;
    }

    /**
     * Runs however the mode ends: by back, by mode.finish after a delete, or from onDestroy. It
     * resets all of the shared selection state, redraws the list and shows the empty view if every
     * item is gone.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        mActionMode = null;
        isInActionMode = false;
        selectedItemArrayList.clear();
        totalSelectedCount = 0;
        hotcompletedownloadsadapter.notifyDataSetChanged();
        if (mCompletedDownlaodsDataArrayList.isEmpty())
            mEmptyViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the selection mode from any view that uses this listener; returning true marks the
     * long click as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        prepareActionMode();
        return true;
    }


    /**
     * Uses the activity's framework ActionMode, which matches this class's ActionMode.Callback.
     * startActionMode calls onCreateActionMode before it returns, and the title starts at "0
     * Selected".
     */
    private void prepareActionMode() {
        mActionMode = getActivity().startActionMode(this);
        mActionMode.setTitle("0 Selected");
        hotcompletedownloadsadapter.notifyDataSetChanged();
        isInActionMode = true;
    }

    /**
     * Does nothing when no mode is open, so it is harmless to call outside selection.
     */
    public void updateCounterUI() {
        if (mActionMode != null)
            mActionMode.setTitle(totalSelectedCount + " Selected");
    }
}
