/*
 * Shows how much disk space each configured file type takes, compared with the app's internal data
 * tree and external storage tree. onCreate reads the CleanupConfig passed under CFG_KEY, shows a
 * loading view and runs start on a separate thread. start measures the sizes and posts the
 * finished rows back to the UI thread. onDestroy calls CleanupMgr.exitUI when the screen goes
 * away.
 */
package com.tencent.component.app.diskcleanup.cleaner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.tencent.base.util.Maps;
import com.tencent.component.app.diskcleanup.CleanupConfig;
import com.tencent.component.app.diskcleanup.CleanupMgr;
import com.tencent.component.app.diskcleanup.FileType;
import com.tencent.component.app.diskcleanup.Logger;
import com.tencent.component.utils.FileUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CleanerActivity extends Activity
{
    public static final String CFG_KEY = "cfg";
    private static final String TAG = "CleanerActivity";
    private View loading;
    private CleanupConfig cfg;
    /**
     * Sizes keyed by FileType name; types that share a name are added together.
     */
    private Map<String, Long> fileSize = Maps.newHashMap();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.syteria.R.layout.cleaner);

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView v = (ListView)findViewById(com.syteria.R.id.display);
        v.setAdapter(adapter);
        loading = findViewById(com.syteria.R.id.loading);
        loading.setVisibility(View.VISIBLE);

        if (getIntent() != null)
        {
            // Without an intent cfg stays null, start then adds no rows, and the loading view
            // stays visible.
            cfg = (CleanupConfig)getIntent().getExtras().get(CFG_KEY);
        }

        Button ok = (Button)findViewById(com.syteria.R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        // Measuring walks directory trees, so it runs off the UI thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                start();
            }
        }).start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Logger.i(TAG, "destroying");
        CleanupMgr.exitUI();
    }

    private void start()
    {
        if (cfg != null)
        {
            List<FileType> fileTypes = cfg.getFiles();

            for( FileType fileType : fileTypes)
            {

                String dir = fileType.getName();
                long size = FileUtils.sizeOf(new File(fileType.getDir()), fileType.getSuffix());
                // Example: two types both named "image", measuring 3 MB and 4 MB, give one row of
                // 7 MB.
                if (fileSize.containsKey(dir))
                {
                    size += fileSize.get(dir);
                    fileSize.put(dir, size);
                }
                else
                {
                    fileSize.put(dir, size);
                }
            }

            long total = 0L;
            total += FileUtils.sizeOf(getFilesDir().getParentFile());
            // getExternalCacheDir can be null when external storage is missing, in which case
            // the external tree is not counted.
            File externalCacheDir = getExternalCacheDir();
            if (externalCacheDir != null)
            {
                total += FileUtils.sizeOf(externalCacheDir.getParentFile());
            }

            if (!fileSize.isEmpty())
            {
                final NumberFormat nf = NumberFormat.getPercentInstance();
                final List<String> show = new ArrayList<String>(fileSize.size() + 1);
                // others is what remains of total after every listed type is subtracted; it
                // becomes the last row.
                long others = total;
                for( Map.Entry<String, Long> en : fileSize.entrySet())
                {
                    // Each row shows the name, the size in MB to two decimals and the share of
                    // total as a whole percentage. For example, 52,428,800 out of 209,715,200
                    // shows as 50.00MB and 25%.
                    show.add(en.getKey() + "     " + String.format("%.2f", en.getValue() * 1.0 / 1024 / 1024) + "MB    " + nf.format(en.getValue() * 1.0 / total));
                    others -= en.getValue();
                }
                show.add("其它     " + String.format("%.2f", others * 1.0 / 1024 / 1024) + "MB    " + nf.format(others * 1.0 / total));

                // Adapter and view changes must run on the UI thread, so the rows are handed over
                // through runOnUiThread.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        adapter.addAll(show);
                        adapter.notifyDataSetChanged();
                        loading.setVisibility(View.GONE);
                    }
                });

            }
        }
    }
}
