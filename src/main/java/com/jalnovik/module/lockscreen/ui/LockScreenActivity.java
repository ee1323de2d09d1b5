/*
 * Shows a full-screen list of the pending lock screen pushes over the keyguard. onCreate registers
 * an unlock broadcast receiver and an observer for LockScreenService events, builds the list from
 * the pending messages and may wake the screen. Each event or resume rebuilds the list, and the
 * activity closes once nothing is pending. A single tap shows a tip; a second tap within 300 ms
 * opens the push's intent, then delayed handler messages start LockScreenUnlockActivity and finish
 * this activity. Destroying the activity clears all pending messages.
 */
package com.jalnovik.module.lockscreen.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.module.lockscreen.LockScreenManager;
import com.jalnovik.module.lockscreen.module.Message;
import com.jalnovik.module.lockscreen.service.LockScreenReport;
import com.jalnovik.module.lockscreen.service.LockScreenService;
import com.jalnovik.utils.DateUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LockScreenActivity extends Activity
  implements Handler.Callback, IObserver.background
{
  /**
   * Maps list positions, headers excluded, to the message the adapter last bound there, so a
   * double tap can find its message. The map is static, so all instances share it.
   */
  private static HashMap<Integer, Message> displayedMessages = new HashMap(2);
  /**
   * Item id and time of the previous single tap. They are static so they persist across instances,
   * and -1 means no tap has been recorded yet.
   */
  private static long lastClickId = -1L;
  private static long lastClickTime = -1L;
  Handler handler;
  /**
   * Handler codes: MSG_UNLOCK 0 starts the unlock activity, MSG_FINISH 1 finishes, and
   * MSG_SHOW_TIPS 2 shows the tip. The posting code uses the literal numbers.
   */
  final int MSG_FINISH;
  final int MSG_SHOW_TIPS;
  final int MSG_UNLOCK;
  private MessageAdapter adapter;
  /**
   * A double tap sets this so that the pending tip message is skipped; refreshList resets it.
   */
  boolean doubleClicked;
  ListView listView;
  private final int maxItems;
  /**
   * filterMessages reuses this list and hands it to the adapter as its items, so the adapter shows
   * whatever the last filter left in it.
   */
  private final ArrayList<Message> messages;
  private LockScreenManager screenManager;
  TextView tipsView;
  BroadcastReceiver unlockReceiver;

  public LockScreenActivity()
  {
    Zygote.class.getName();
    this.maxItems = 300;
    this.messages = new ArrayList();
    this.adapter = null;
    this.listView = null;
    this.tipsView = null;
    this.unlockReceiver = null;
    this.handler = null;
    this.MSG_UNLOCK = 0;
    this.MSG_FINISH = 1;
    this.MSG_SHOW_TIPS = 2;
    this.doubleClicked = false;
  }

  /**
   * Rebuilds the shared list. A merged message, if present, is shown alone; otherwise the
   * passivity message comes before the special friend one. A null map yields an empty list.
   */
  private ArrayList<Message> filterMessages(HashMap<Integer, Message> pendingMessages)
  {
    this.messages.clear();
    if ((pendingMessages != null) && (pendingMessages.containsKey(Integer.valueOf(Message.MERGED_NOTIFY_ID))))
    {
      this.messages.add(pendingMessages.get(Integer.valueOf(Message.MERGED_NOTIFY_ID)));
      return this.messages;
    }
    if ((pendingMessages != null) && (pendingMessages.containsKey(Integer.valueOf(Message.PASSIVITY_NOTIFY_ID))))
      this.messages.add(pendingMessages.get(Integer.valueOf(Message.PASSIVITY_NOTIFY_ID)));
    if ((pendingMessages != null) && (pendingMessages.containsKey(Integer.valueOf(Message.SPECIAL_FRIEND_NOTIFY_ID))))
      this.messages.add(pendingMessages.get(Integer.valueOf(Message.SPECIAL_FRIEND_NOTIFY_ID)));
    return this.messages;
  }

  private void initViews()
  {
    this.listView = (ListView)findViewById(R.id.content);
    LayoutInflater inflater = getLayoutInflater();
    View headerView = inflater.inflate(R.layout.lock_header, null);
    View closeView = headerView.findViewById(R.id.close);
    this.tipsView = (TextView)findViewById(R.id.enter2qzonetips);
    closeView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Closing moves the task back at once, finishes one second later through MSG_FINISH and
        // reports code 6.
        LockScreenActivity.this.moveToBack(true);
        LockScreenActivity.this.handler.sendEmptyMessageDelayed(1, 1000L);
        LockScreenReport.report(6);
      }
    });
    // The header is added before setAdapter, which older platform versions require.
    this.listView.addHeaderView(headerView);
    if (this.adapter == null)
      this.adapter = new MessageAdapter(inflater);
    this.adapter.setItems(filterMessages(LockScreenService.getInstance().getPendingMessages()));
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Example: a tap at t=0 stores its id and time and posts MSG_SHOW_TIPS for t=500. A second
        // tap at t=200 gives |0-200| = 200 < 300, so it counts as a double tap and sets
        // doubleClicked. The tip is then skipped when that message arrives.
        long itemId = parent.getAdapter().getItemId(position);
        // A second click within 300 ms opens the message; a single click shows the tips
        if ((itemId == LockScreenActivity.lastClickId) && (Math.abs(LockScreenActivity.lastClickTime - System.currentTimeMillis()) < 300L))
        {
          LogUtil.i("LockScreenActivity", "is double click");
          LockScreenActivity.this.doubleClicked = true;
          // Positions include the header rows, so the header count is subtracted to get the
          // displayedMessages key. A position with no bound message opens nothing, but code 2 is
          // still reported.
          Message message = LockScreenActivity.displayedMessages.get(position - ((ListView)parent).getHeaderViewsCount());
          if (message != null)
            LockScreenActivity.this.openMessage(message);
          LockScreenReport.report(2);
        }
        else
        {
          LogUtil.i("LockScreenActivity", "click once");
          LockScreenActivity.lastClickId = itemId;
          LockScreenActivity.lastClickTime = System.currentTimeMillis();
          LockScreenActivity.this.handler.sendEmptyMessageDelayed(2, 500L);
        }
      }
    });
    this.adapter.notifyDataSetChanged();
    this.listView.requestLayout();
    // screenManager must be set before setPhoneNeedBright and wakeUpScreen, because both read it.
    this.screenManager = LockScreenManager.getInstance();
    setPhoneNeedBright();
    wakeUpScreen();
  }

  private void moveToBack(boolean nonRoot)
  {
    // Any failure from moveTaskToBack is swallowed, so callers go on to finish regardless.
    try
    {
      moveTaskToBack(nonRoot);
    }
    catch (Throwable e)
    {
    }
  }

  private void openMessage(Message message)
  {
    // The push's own intent is reused, and a merged push gets the IsMerged extra added to it.
    Intent intent = message.it;
    if (message.notifyid == Message.MERGED_NOTIFY_ID)
      intent.putExtra("IsMerged", true);
    startActivity(intent);
    // After the target opens, the unlock activity starts at 200 ms to dismiss the keyguard, and
    // this activity finishes at 1500 ms.
    this.handler.sendEmptyMessageDelayed(0, 200L);
    this.handler.sendEmptyMessageDelayed(1, 1500L);
  }

  private void refreshList()
  {
    // With nothing pending, the activity finishes instead of showing an empty list.
    this.doubleClicked = false;
    if (LockScreenService.getInstance().getPendingMessages().size() <= 0)
    {
      finish();
      return;
    }
    this.adapter.setItems(filterMessages(LockScreenService.getInstance().getPendingMessages()));
    this.adapter.notifyDataSetChanged();
    this.listView.requestLayout();
  }

  // Devices known to need the screen woken explicitly when the lock screen is shown
  private void setPhoneNeedBright()
  {
    // The device check runs only while the flag is false. Once set true it stays true for the
    // process, because the manager instance is shared.
    if (!this.screenManager.phoneNeedBright)
    {
      if ((Build.MANUFACTURER.equalsIgnoreCase("Samsung")) && (Build.VERSION.SDK_INT == 15))
      {
        this.screenManager.phoneNeedBright = true;
      }
      else
      {
        // The key is the manufacturer and model joined by a hyphen. Some entries match with
        // equalsIgnoreCase, others with a case-sensitive endsWith.
        String deviceInfo = Build.MANUFACTURER + "-" + Build.MODEL;
        QZLog.d("LockScreenActivity", "setPhoneNeedBright devicesInfo=== " + deviceInfo);
        if ((deviceInfo.equalsIgnoreCase("oppo-x907")) || (deviceInfo.equalsIgnoreCase("samsung-sch-i779")) || (deviceInfo.equalsIgnoreCase("xiaomi-hm 1sc")) || (deviceInfo.endsWith("lenovo-lenovo a390t")) || (deviceInfo.endsWith("xiaomi-2013022")) || (deviceInfo.endsWith("bbk-vivo x3t")) || (deviceInfo.endsWith("bbk-vivo y3t")) || (deviceInfo.endsWith("oppo-r813t")) || (deviceInfo.endsWith("huawei-huawei t8833")) || (deviceInfo.equalsIgnoreCase("unknown-K-Touch W619")) || (deviceInfo.equalsIgnoreCase("COOLPAD-Coolpad 8079")) || (deviceInfo.endsWith("K-Touch-K-Touch T780")) || (deviceInfo.endsWith("HTC-HTC T328w")) || (deviceInfo.endsWith("HUAWEI-HUAWEI U9508")))
          this.screenManager.phoneNeedBright = true;
        else
          this.screenManager.phoneNeedBright = false;
      }
    }
  }

  // Allows waking the screen at most once every 30 minutes
  private boolean shouldWakeUp()
  {
    long now = System.currentTimeMillis();
    QZLog.d("LockScreenActivity", "judge need to wake up, now =" + now + ", lastBrightTime =" + this.screenManager.lastBrightTime);
    // lastBrightTime starts at 0, so the first check in a process always passes. A check 10
    // minutes after a wake gives 600000 < 1800000 and returns false.
    if (now - this.screenManager.lastBrightTime >= 1800000L)
    {
      this.screenManager.lastBrightTime = now;
      return true;
    }
    return false;
  }

  private void wakeUpScreen()
  {
    QZLog.d("LockScreenActivity", "go to wakeUpScreen==========================");
    // shouldWakeUp runs first and records the time even when the device does not need brightening,
    // so a new 30-minute window still starts.
    if ((shouldWakeUp()) && (this.screenManager.phoneNeedBright))
    {
      QZLog.d("LockScreenActivity", "some phone need to bright early");
      brightScreen();
    }
  }

  /**
   * The flags are ACQUIRE_CAUSES_WAKEUP | SCREEN_DIM_WAKE_LOCK. acquire(10000) lets the lock
   * lapse after 10 s, so no release call is made.
   */
  private void brightScreen()
  {
    QZLog.d("LockScreenActivity", "new brightWakeLock  screen bright!!!");
    ((PowerManager)getSystemService("power")).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "LockScreenActivity").acquire(10000L);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Listeners are registered before the views are built. The handler is created last; this works
    // because the click listeners only use it after onCreate returns.
    setContentView(R.layout.lock);
    registerListeners();
    initViews();
    this.handler = new Handler(this);
  }

  @Override
  protected void onDestroy()
  {
    // Every pending message is dropped when this activity is destroyed, whether or not it was
    // opened.
    LockScreenService.getInstance().clearMessages();
    super.onDestroy();
    unregisterListeners();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_HOME)
      LockScreenReport.report(4);
    if (keyCode == KeyEvent.KEYCODE_POWER)
      LockScreenReport.report(5);
    if (keyCode == KeyEvent.KEYCODE_BACK)
      LockScreenReport.report(3);
    // The keys are only reported, as home 4, power 5 and back 3, and normal key handling
    // continues.
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onAttachedToWindow()
  {
    // Lets the window show above the keyguard and turn the screen on.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    LogUtil.d("LockScreenActivity", "onAttachedToWindow window:" + getWindow().getAttributes());
  }

  @Override
  public void onBackPressed()
  {
    // The task moves back before finishing, and super.onBackPressed then runs the default back
    // handling.
    moveToBack(true);
    finish();
    super.onBackPressed();
  }

  @Override
  public void onEventBackgroundThread(Event event)
  {
    // Called on a background thread for each "LockScreenServiceNotifer" event with what 1, that
    // is, after each addMessage; the list itself is refreshed on the UI thread.
    if ((event.source.getName().equals("LockScreenServiceNotifer")) && (event.what == 1))
      runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          LockScreenActivity.this.refreshList();
        }
      });
  }

  @Override
  protected void onResume()
  {
    // Refreshing on resume picks up messages added while the activity was in the background, and
    // finishes it if none remain.
    LockScreenReport.report(11);
    super.onResume();
    refreshList();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  public void registerListeners()
  {
    IntentFilter filter = new IntentFilter();
    // USER_PRESENT arrives once the user unlocks the device, and the receiver then moves the task
    // back and finishes.
    filter.addAction("android.intent.action.USER_PRESENT");
    if (this.unlockReceiver == null)
      this.unlockReceiver = new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context context, Intent intent)
        {
          if (intent.getAction().equals("android.intent.action.USER_PRESENT"))
          {
            LockScreenActivity.this.moveToBack(true);
            LockScreenActivity.this.finish();
          }
        }
      };
    registerReceiver(this.unlockReceiver, filter);
    // Subscribes to event 1 from LockScreenService. unregisterListeners removes both this observer
    // and the receiver.
    EventCenter.getInstance().addObserver(this, "LockScreenServiceNotifer", new int[] { 1 });
  }

  public void unregisterListeners()
  {
    EventCenter.getInstance().removeObserver(this);
    if (this.unlockReceiver != null)
      unregisterReceiver(this.unlockReceiver);
  }

  @Override
  public boolean handleMessage(android.os.Message msg)
  {
    // Returns false after each case, so the Handler's own handleMessage is still called.
    switch (msg.what)
    {
    case 0:
      startActivity(new Intent(this, LockScreenUnlockActivity.class));
      break;
    case 1:
      finish();
      break;
    case 2:
      if (!this.doubleClicked)
      {
        // The tip stays visible for 2 s and is then hidden again, and code 1 is reported.
        this.tipsView.setVisibility(View.VISIBLE);
        this.tipsView.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            if (LockScreenActivity.this.tipsView != null)
              LockScreenActivity.this.tipsView.setVisibility(View.INVISIBLE);
          }
        }
        , 2000L);
        LockScreenReport.report(1);
      }
      break;
    default:
      break;
    }
    return false;
  }

  /**
   * Holds the shared message list by reference, so callers call notifyDataSetChanged after
   * changing it.
   */
  private static class MessageAdapter extends BaseAdapter
  {
    private LayoutInflater inflater;
    private List<Message> items;

    MessageAdapter(LayoutInflater inflater)
    {
      Zygote.class.getName();
      this.inflater = inflater;
    }

    @Override
    public int getCount()
    {
      if (this.items != null)
        return this.items.size();
      return 0;
    }

    @Override
    public Object getItem(int position)
    {
      // A null list or an out-of-range position gives null, and getView then leaves that row
      // unbound.
      if ((this.items != null) && (this.items.size() > position))
        return this.items.get(position);
      return null;
    }

    @Override
    public long getItemId(int position)
    {
      // Every row has id 0.
      return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewGroup itemView;
      LockScreenActivity.ViewHolder holder;
      // Recycled rows reuse the ViewHolder stored in their tag. New rows are inflated against the
      // parent for layout params but are not attached.
      if (convertView != null)
      {
        itemView = (ViewGroup)convertView;
        holder = (LockScreenActivity.ViewHolder)convertView.getTag();
      }
      else
      {
        itemView = (ViewGroup)this.inflater.inflate(R.layout.lock_item, parent, false);
        holder = new LockScreenActivity.ViewHolder();
        holder.titleView = ((TextView)itemView.findViewById(R.id.title));
        holder.timeView = ((TextView)itemView.findViewById(R.id.time));
        itemView.setTag(holder);
      }
      Message message = (Message)getItem(position);
      if (message != null)
      {
        holder.titleView.setText(message.content);
        holder.timeView.setText(DateUtil.formatRelativeTime(message.time));
        // Records which message is bound at this position so that the double-tap lookup can find
        // it.
        LockScreenActivity.displayedMessages.put(Integer.valueOf(position), message);
      }
      return itemView;
    }

    public void setItems(List<Message> items)
    {
      this.items = items;
    }
  }

  private static class ViewHolder
  {
    TextView timeView;
    TextView titleView;

    private ViewHolder()
    {
      Zygote.class.getName();
    }
  }
}
