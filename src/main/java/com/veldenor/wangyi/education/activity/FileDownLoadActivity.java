/*
 * Shows the name of a file attached to a MessageBean and, on request, downloads it from the bean's
 * message string into an ajdFile folder under the app's external files directory. start puts the
 * bean into the intent; onCreate finds the views and then reads the bean. The bean's file name is
 * shown, and the button is marked as downloaded if a local copy exists or the bean reports
 * isBeSelf. The download button starts a new background thread running downloadFile. That method
 * posts button-state changes back through runOnUiThread helpers, so the messageBean field set on
 * the UI thread is also read by that worker thread.
 */
package com.veldenor.wangyi.education.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldenor.R;
import com.veldenor.wangyi.education.model.MessageBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownLoadActivity extends AppCompatActivity {

    private TextView fileNameText;
    private Button fileDownloadBtn;
    private MessageBean messageBean;
    /**
     * Shared key between start, which writes the bean, and intentParent, which reads it back as a
     * Serializable.
     */
    private static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
    private Button header_left_btn;

    /**
     * The bean is read back with getSerializableExtra and cast to MessageBean, so it must travel
     * as a Serializable extra.
     */
    public static void start(Context context, MessageBean messageBean) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, messageBean);
        intent.setClass(context, FileDownLoadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_down_load);
        // findViews must run first, because intentParent writes to fileNameText and may change the
        // button.
        findViews();
        intentParent();
    }

    private void intentParent() {
        messageBean = (MessageBean) getIntent().getSerializableExtra(INTENT_EXTRA_DATA);
        fileNameText.setText(messageBean.getFileName());
        // Builds the same ajdFile location that resolveDownloadFile uses, so a file saved by an
        // earlier download is found and shown as downloaded.
        String filePath = getExternalFilesDir("").getAbsolutePath() + "/ajdFile/" + messageBean.getFileName();
        File file = new File(filePath);
        // A bean with isBeSelf true is shown as downloaded whether or not a local copy exists.
        if (file.exists() || messageBean.isBeSelf()) {
            onDownloadSuccess();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void findViews() {
        fileNameText = (TextView) findViewById(R.id.file_name);
        fileDownloadBtn = findViewById(R.id.download_btn);
        header_left_btn = findViewById(R.id.header_left_btn);
        header_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileDownLoadActivity.this.finish();
            }
        });
        fileDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network and file I/O run on a new thread for each tap, keeping them off the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The bean's message string is used as the download URL.
                        downloadFile(messageBean.getMessage());
                    }
                }).start();
            }
        });
    }

    /**
     * This and the two helpers below are called from the worker thread, so each posts its button
     * change to the UI thread. Only this done state and the in-progress state disable the button.
     */
    private void onDownloadSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileDownloadBtn.setText("已下载");
                fileDownloadBtn.setEnabled(false);
                fileDownloadBtn.setBackgroundResource(R.drawable.g_white_btn_pressed);
            }
        });
    }

    private void onDownloading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileDownloadBtn.setText("下载中");
                fileDownloadBtn.setEnabled(false);
                fileDownloadBtn.setBackgroundResource(R.drawable.g_white_btn_pressed);
            }
        });
    }


    /**
     * Restores the enabled button and its normal background, so the user can tap again to retry.
     */
    private void onDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileDownloadBtn.setText("下载");
                fileDownloadBtn.setEnabled(true);
                fileDownloadBtn.setBackgroundResource(R.drawable.nim_team_create_btn_selector);
            }
        });
    }

    /**
     * Rejects names that resolve outside the base folder: "../x.txt" gives a canonical path in the
     * parent directory, which does not start with the base path plus a separator, so an
     * IOException is thrown. Appending the separator also stops a sibling folder such as
     * "ajdFile2" from passing the prefix test.
     */
    private File resolveDownloadFile(String fileName) throws IOException {
        File baseDir = new File(getExternalFilesDir("").getAbsolutePath() + "/ajdFile/");
        File file = new File(baseDir, fileName);
        String basePath = baseDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    //下载文件
    private void downloadFile(String urlStr) {
        URL url;
        BufferedInputStream in = null;
        FileOutputStream out = null;
        File file = null;
        HttpURLConnection conn = null;
        try {
            file = resolveDownloadFile(messageBean.getFileName());
            // Any existing file of that name counts as a complete download, and no request is
            // sent.
            if (file.exists()) {
                onDownloadSuccess();
                return;
            }
            // A malformed URL throws here, before onDownloading runs; the catch below only logs
            // it, so the button keeps its previous state.
            url = new URL(urlStr);            //生成URL对象
            onDownloading();
            conn = (HttpURLConnection) url.openConnection();            //生成HttpURLConnection连接对象
            conn.setRequestMethod("GET");                            //设置请求方式
            // With 5000 ms connect and read timeouts, a stalled server raises an IOException,
            // which leads to the failed state.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.connect();
            int code = conn.getResponseCode();
            // Only status 200 leads to a write; any other code switches to the failed state
            // without creating a file.
            if (code == 200) {                            //判断响应码
                InputStream fis = conn.getInputStream();                //生成输入流，用于读取服务器返回的文件
                in = new BufferedInputStream(fis);        //生成缓冲输入流
                out = new FileOutputStream(file);        //生成输出流，用于写到本地文件
                // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only
                // the len bytes actually read each time.
                byte[] b = new byte[1024];
                int len;
                while ((len = in.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                out.flush();
                onDownloadSuccess();
            } else {
                onDownloadFailed();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A non-null out means the file was already created, so a partial file is deleted;
            // otherwise the exists check would later treat it as complete.
            if (out != null) {
                file.delete();
            }
            onDownloadFailed();
        } finally {
            try {
                // The streams are closed whether the copy succeeded or failed, and a failure to
                // close is only logged.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Releases the connection on every path that got past openConnection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


}
