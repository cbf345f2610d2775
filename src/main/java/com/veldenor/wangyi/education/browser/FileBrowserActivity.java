/*
 * The starting folder, root, is fixed once in onCreate. showFolder is the only place that changes
 * the current folder, and it rebuilds files and the adapter rows in the same order. Because of
 * that, a list position indexes files directly. onBackPressed walks up through parents until it
 * reaches root.
 */
package com.veldenor.wangyi.education.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldenor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 选择文件：lists the folders, then the files, of one folder, starting from external storage (the
 * app's files folder when that cannot be read). Tapping a folder opens it, back goes up to the
 * start and then leaves without a result; tapping a file returns its absolute path as
 * "EXTRA_DATA_PATH" with RESULT_OK.
 */
public class FileBrowserActivity extends AppCompatActivity {

    private static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";

    private File root;
    private File current;
    /**
     * Kept in the same order as the adapter's rows, so onItemClick can use the row position as an
     * index.
     */
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileBrowserActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browser);
        pathView = findViewById(R.id.file_browser_path);
        ListView listView = findViewById(R.id.file_browser_list);
        findViewById(R.id.file_browser_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_DATA_PATH, file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        File external = Environment.getExternalStorageDirectory();
        // External storage is used only when it is mounted and readable; otherwise the app's
        // private files folder is the root.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && external != null && external.canRead()) {
            root = external;
        } else {
            root = getFilesDir();
        }
        showFolder(root);
    }

    @Override
    public void onBackPressed() {
        // Going up stops at root or at a folder with no parent, and the next back press leaves
        // without a result.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            showFolder(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    private void showFolder(File folder) {
        current = folder;
        pathView.setText(folder.getAbsolutePath());
        files.clear();
        // listFiles returns null when the folder cannot be listed, and the list is then shown
        // empty.
        File[] list = folder.listFiles();
        if (list != null) {
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders first, then by name.
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    // For example, "notes.txt", "Music" and "alpha" (with Music and alpha as
                    // folders) are shown as "alpha/", "Music/", "notes.txt".
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : list) {
                // Hidden entries are dropped after sorting, so they never take a row or a place in
                // files.
                if (!file.isHidden()) {
                    files.add(file);
                }
            }
        }
        adapter.clear();
        for (File file : files) {
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        adapter.notifyDataSetChanged();
    }
}
