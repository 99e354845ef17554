/*
 * Lists the image files in the "Allah Clock Photo Editor" folder on external storage, newest
 * first, and shows them in a two-column staggered grid. The file array and the path list are
 * static and shared: other screens read paths and files by index, so both must keep the sorted
 * order loadImages gives them. loadImages also toggles an empty-state text and refreshes the
 * adapter, and both of those are static fields set in onCreateView.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.gallery;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.PhotoGridAdapter;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class PhotoGalleryFragment extends Fragment {
    public static PhotoGridAdapter adapter;
    static TextView emptyView;
    /**
     * Last listing of the folder, sorted newest first; paths holds the same files' absolute paths
     * in the same order.
     */
    public static File[] files;
    public static ArrayList<String> paths = new ArrayList<>();
    public static ArrayList<String> savedPaths = new ArrayList<>();
    RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;

    public PhotoGalleryFragment() {
    }

    /**
     * Rebuilds paths from the folder; when the folder does not exist, paths ends up empty.
     */
    public static void loadImages()
    {
        // Removing all of its own elements empties the list.
        paths.removeAll(paths);
        File file = new File(Environment.getExternalStorageDirectory(), "/Allah Clock Photo Editor/");
        if (file.isDirectory()) {
            files = file.listFiles();
            // An unreadable folder (no storage permission) lists as null and counts as empty.
            if (files == null) files = new File[0];
            // Newest files first
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    }
                    if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return 1;
                    }
                    return 0;
                }
            });
            for (File f : files) {

                paths.add(f.getAbsolutePath());
            }
        }
        try {
            // Acts only while the empty view is GONE, so it is shown and notified once, not on
            // every reload. Once images are listed, the empty view is hidden again.
            if ((paths.size() == 0) && (emptyView.getVisibility() == View.GONE)) {
                emptyView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                return;
            } else if (paths.size() > 0) {
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        } catch (NullPointerException e) {
            Log.e("e", "e" + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_clock, container, false);
        // Runs before emptyView and adapter are assigned, so on first creation it only refreshes
        // paths; the check below then sets the empty state.
        loadImages();
        recyclerView = (RecyclerView) layout.findViewById(R.id.sdcard);
        emptyView = (TextView) layout.findViewById(R.id.textempty);
        // Create a grid layout with two columns
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        adapter = new PhotoGridAdapter(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Attach the adapter to the recyclerview to populate items
        try {
            // Repeats the empty check now that the views exist.
            if ((paths.size() == 0) && (emptyView.getVisibility() == View.GONE)) {
                emptyView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        } catch (NullPointerException e) {
            Log.e("e", "e" + e);
        }
        adapter.notifyDataSetChanged();

        return layout;
    }

    /**
     * Request code 1 is the one PermissionHelper passes; the result only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "Storage Permission granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Storage Permission denied.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only notifies the adapter; paths is not reloaded here, so added or deleted files show up
        // after the next loadImages call.
        adapter.notifyDataSetChanged();
    }
}
