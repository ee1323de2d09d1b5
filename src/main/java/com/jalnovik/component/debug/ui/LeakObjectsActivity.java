/*
 * Debug screen that lists leaked-object records written since the screen was last opened, shows
 * heap figures from the runtime, and lets the user send the records out. onCreate builds a header
 * with memory figures, takes its rows from getData, and adds a footer whose two buttons route back
 * to onClick. One button opens a reusable mail dialog. That dialog stores the typed address in the
 * activity's private preferences and hands a mail reporter to the leak tracer, with a loading
 * dialog shown until the reporter calls back. The other button sends leak and uncaught-exception
 * records through one shared reporter.
 */
package com.jalnovik.component.debug.ui;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.component.debug.MailReporter;
import com.jalnovik.component.debug.WnsReporter;
import com.jalnovik.utils.DialogUtils;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.base.Global;
import com.tencent.base.util.FileUtils;
import com.tencent.component.Ext;
import com.tencent.component.debug.LeakTracer;
import com.tencent.component.debug.Reporter;
import com.tencent.component.debug.UncaughtExceptionTracer;
import com.tencent.component.utils.ToastUtils;

import dalvik.system.Zygote;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LeakObjectsActivity extends ListActivity implements View.OnClickListener {
    /**
     * Preference key for the address last typed into the mail dialog; it is read in onCreate and
     * rewritten on each send.
     */
    private static final String PRE_KEY_LOG_MAIL_ADDR = "mail_address";

    /**
     * Preference key for the time, in epoch milliseconds, of the previous getData call; records
     * not modified since then are hidden.
     */
    private static final String PRE_KEY_LAST_CHECK_TIME = "last_check_time";

    private static final String DEFAULT_ADDRESS = "reports@mail.example";

    /**
     * Built on first use and then reused, so its text field keeps whatever was typed last.
     */
    Dialog mMailDialog;

    private String mMailAddress;
    private DialogUtils.LoadingDialog mLoadingDialog;

    public LeakObjectsActivity() {
        Zygote.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView listView = getListView();
        LayoutInflater inflater = getLayoutInflater();

        // Inflated against the list but not attached, so addHeaderView can add it as a header row.
        // The memory figures divide bytes by 1000 twice, so 268435456 bytes shows as 268 MB, and
        // used memory is total minus free.
        View header = inflater.inflate(R.layout.qz_activity_debug_leak, listView, false);

        ((TextView) header.findViewById(R.id.textViewMax)).setText("总共:" + (Runtime.getRuntime().maxMemory() / 1000 / 1000) + " MB");
        ((TextView) header.findViewById(R.id.textViewTotal)).setText("可用:" + (Runtime.getRuntime().totalMemory() / 1000 / 1000) + " MB");
        ((TextView) header.findViewById(R.id.textViewFree)).setText("空闲:" + (Runtime.getRuntime().freeMemory() / 1000 / 1000) + " MB");
        ((TextView) header.findViewById(R.id.textViewWork)).setText("使用:" + ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1000 / 1000) + " MB");

        // An empty list picks the no-leak label for the header, and any row picks the list label.
        List<Map<String, Object>> data = getData();
        ((TextView) header.findViewById(R.id.textViewHas)).setText(data != null && data.size() > 0 ? "泄漏的对象列表：" : "没有内存泄漏");
        listView.addHeaderView(header);
        
        // Both footer buttons use this activity as listener, so their clicks reach onClick(View),
        // which dispatches on the view id.
        View footer = inflater.inflate(R.layout.qz_activity_debug_leak2, listView, false);        
        ((Button) footer.findViewById(R.id.buttonSendLeak)).setOnClickListener(this);
        ((Button) footer.findViewById(R.id.buttonSendAll)).setOnClickListener(this);
        listView.addFooterView(footer);
        
        if (data != null) {
            // Each row is a map whose "title" value, one line from a record file, is bound to the
            // built-in single text row.
            SimpleAdapter adapter = new SimpleAdapter(this, data, android.R.layout.simple_list_item_1, new String[] { "title" }, new int[] { android.R.id.text1 });
            setListAdapter(adapter);
            getListView().setTextFilterEnabled(true);
        }
        
        // Falls back to the default address until a send has stored one; the value becomes the
        // dialog's initial text.
        mMailAddress = getPreferences(MODE_PRIVATE).getString(PRE_KEY_LOG_MAIL_ADDR, DEFAULT_ADDRESS);
    }

    private void showMailDialog() {
    	// Skips a second show while the dialog is already open, and skips showing at all while the
    	// activity is finishing.
    	if (mMailDialog != null && mMailDialog.isShowing())
    		return;
    	if (isFinishing())
    		return;
        if (mMailDialog == null) {
            final EditText et = new EditText(this);
            et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            et.setText(mMailAddress);

            QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(this);
            builder.setView(et).setTitle("请输入邮箱地址").setIcon(android.R.drawable.ic_dialog_email).setPositiveButton("发送", new DialogInterface.OnClickListener() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	showLoadingDialog(0);
                    String addr = et.getText().toString().trim();
                    if (addr == null || "".equals(addr)) {
                        ToastUtils.show(LeakObjectsActivity.this, "邮箱地址不为空");
                        return;
                    }
                    // The trimmed address is kept in the field and committed to preferences before
                    // sending, so the next opening of the screen prefills it.
                    mMailAddress = addr;
                    getPreferences(MODE_PRIVATE).edit().putString(PRE_KEY_LOG_MAIL_ADDR, mMailAddress).commit();
                    // The leak tracer reports through a mail reporter built for this address; that
                    // reporter's onComplete callback is what dismisses the loading dialog.
                    LeakTracer.getInstance(Global.getContext()).doReport(MailReporter.newInstance(new Reporter.ReporterCallback() {
                        {
                            Zygote.class.getName();
                        }

						@Override
						public void onComplete() {
                			dismissLoadingDialog();
						}
                    	
                    }, addr));
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            // Cached in the field, so later calls skip the builder and show the same dialog again.
            mMailDialog = builder.create();
        }
        mMailDialog.show();
    }

    private void showLoadingDialog(int resid) {
        // The dialog is created lazily and then reused; if it is already showing, the call does
        // nothing and the title stays unchanged.
        if (!isLoadingDialogShowing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = DialogUtils.createLoadingDialog(this);
                // Cancelable, so the user can back out of it before the reporter completes.
                mLoadingDialog.setCancelable(true);
            }
            mLoadingDialog.setTitle(resid);
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (isLoadingDialogShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private boolean isLoadingDialogShowing() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> data;
        // Read before being overwritten with the current time, so this call compares against the
        // previous opening and the next opening compares against this one. On first run the
        // default 0 lets every record through.
        long lastCheckTime = getPreferences(MODE_PRIVATE).getLong(PRE_KEY_LAST_CHECK_TIME, 0);
        getPreferences(MODE_PRIVATE).edit().putLong(PRE_KEY_LAST_CHECK_TIME, System.currentTimeMillis()).commit();
        File[] list = LeakTracer.getInstance(Global.getContext()).getLeakedRecord();        
        if (list != null && list.length > 0) {
            // HashMap equality compares contents, so a line found in several files, or twice in
            // one file, collapses into one row. For example, two files holding the same line give
            // a single row. Rows come out in set iteration order, not file order.
            Set<Map<String, Object>> undupliData = new HashSet<Map<String, Object>>();
            for (File file : list) {
                // Only .txt files modified after the previous check are read; every other record
                // file is skipped.
                if (file.getName().endsWith(".txt") && file.lastModified() > lastCheckTime) {                    
                    List<String> lines = FileUtils.readLinesFromFile(file);
                    for (String line : lines) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("title", line);
                        undupliData.add(map);
                    }
                }
            }
            data = new ArrayList<Map<String, Object>>(undupliData);
        } else {
            // An immutable empty list gives the adapter no rows and puts the no-leak label in the
            // header.
            data = Collections.emptyList();
        }
        return data;
    }

    private void sendAll() {
        // One reporter instance is shared, so leak records and then uncaught-exception records go
        // out through the same channel.
        Reporter reporter = WnsReporter.newInstance(true, null);
        Context context = Ext.getContext();
        LeakTracer.getInstance(context).doReport(reporter);
        UncaughtExceptionTracer.getInstance(context).doReport(reporter);
    }

    @Override
    public void onClick(View v) {        
        int id = v.getId();
        if (id == R.id.buttonSendLeak) {
            showMailDialog();
        } else if (id == R.id.buttonSendAll) {
            sendAll();
        }
    }
}
