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

/**
 * Shows pending messages over the keyguard. A single tap shows a hint, a double tap opens the
 * message, and unlocking the device closes the activity.
 */
public class LockScreenActivity extends Activity
  implements Handler.Callback, IObserver.background
{
  /**
   * Keyed by adapter position and filled in getView. It is static, so entries outlive one activity
   * instance and are only overwritten, never cleared.
   */
  private static HashMap<Integer, Message> displayedMessages = new HashMap(2);
  /**
   * -1 never equals an item id (always 0), so the first click is never a double click.
   */
  private static long lastClickId = -1L;
  private static long lastClickTime = -1L;
  Handler handler;
  final int MSG_FINISH;
  final int MSG_SHOW_TIPS;
  final int MSG_UNLOCK;
  private MessageAdapter adapter;
  boolean doubleClicked;
  ListView listView;
  private final int maxItems;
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
   * Reuses and returns the same list the adapter holds, so clearing it changes the adapter's items
   * at once. A merged message is shown alone; otherwise the passivity entry comes before the
   * special-friend one, giving at most two rows.
   */
  private ArrayList<Message> filterMessages(HashMap<Integer, Message> paramHashMap)
  {
    this.messages.clear();
    if ((paramHashMap != null) && (paramHashMap.containsKey(Integer.valueOf(31090))))
    {
      this.messages.add(paramHashMap.get(Integer.valueOf(31090)));
      return this.messages;
    }
    if ((paramHashMap != null) && (paramHashMap.containsKey(Integer.valueOf(30834))))
      this.messages.add(paramHashMap.get(Integer.valueOf(30834)));
    if ((paramHashMap != null) && (paramHashMap.containsKey(Integer.valueOf(30578))))
      this.messages.add(paramHashMap.get(Integer.valueOf(30578)));
    return this.messages;
  }

  private void initViews()
  {
    this.listView = (ListView)findViewById(R.id.content);
    LayoutInflater localLayoutInflater = getLayoutInflater();
    View localHeaderView = localLayoutInflater.inflate(R.layout.lock_header, null);
    View localCloseView = localHeaderView.findViewById(R.id.close);
    this.tipsView = (TextView)findViewById(R.id.enter2qzonetips);
    localCloseView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        // Handler message 1 finishes the activity one second after it moves to the back.
        LockScreenActivity.this.moveToBack(true);
        LockScreenActivity.this.handler.sendEmptyMessageDelayed(1, 1000L);
        LockScreenReport.report(6);
      }
    });
    this.listView.addHeaderView(localHeaderView);
    if (this.adapter == null)
      this.adapter = new MessageAdapter(localLayoutInflater);
    this.adapter.setItems(filterMessages(LockScreenService.getInstance().getPendingMessages()));
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
      {
        // getItemId always returns 0, so only the 300 ms window separates a double click from two
        // clicks on different rows.
        long itemId = paramAdapterView.getAdapter().getItemId(paramInt);
        // A second click within 300 ms opens the message; a single click shows the tips
        if ((itemId == LockScreenActivity.lastClickId) && (Math.abs(LockScreenActivity.lastClickTime - System.currentTimeMillis()) < 300L))
        {
          LogUtil.i("LockScreenActivity", "is double click");
          LockScreenActivity.this.doubleClicked = true;
          // displayedMessages is keyed by adapter position, so the header count is subtracted from
          // the list position.
          Message localMessage = LockScreenActivity.displayedMessages.get(paramInt - ((ListView)paramAdapterView).getHeaderViewsCount());
          if (localMessage != null)
            LockScreenActivity.this.openMessage(localMessage);
          LockScreenReport.report(2);
        }
        else
        {
          LogUtil.i("LockScreenActivity", "click once");
          LockScreenActivity.lastClickId = itemId;
          LockScreenActivity.lastClickTime = System.currentTimeMillis();
          // Handler message 2 shows the tips after 500 ms, unless a double click sets
          // doubleClicked first.
          LockScreenActivity.this.handler.sendEmptyMessageDelayed(2, 500L);
        }
      }
    });
    this.adapter.notifyDataSetChanged();
    this.listView.requestLayout();
    // Must be set before setPhoneNeedBright and wakeUpScreen, which both read it.
    this.screenManager = LockScreenManager.getInstance();
    setPhoneNeedBright();
    wakeUpScreen();
  }

  /**
   * moveTaskToBack failures are swallowed; callers go on to finish regardless.
   */
  private void moveToBack(boolean paramBoolean)
  {
    try
    {
      moveTaskToBack(paramBoolean);
    }
    catch (Throwable localThrowable)
    {
    }
  }

  private void openMessage(Message paramMessage)
  {
    // Uses the Intent stored by LockScreenService.addMessage.
    Intent localIntent = paramMessage.it;
    if (paramMessage.notifyid == 31090)
      localIntent.putExtra("IsMerged", true);
    startActivity(localIntent);
    // Message 0 starts LockScreenUnlockActivity after 200 ms to dismiss the keyguard; message 1
    // finishes this activity after 1.5 s.
    this.handler.sendEmptyMessageDelayed(0, 200L);
    this.handler.sendEmptyMessageDelayed(1, 1500L);
  }

  private void refreshList()
  {
    // Reset so the next single tap can show the tips again.
    this.doubleClicked = false;
    // An empty queue closes the activity, for example after an earlier instance's onDestroy
    // cleared it.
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
    // Only evaluated while false, so once a device is marked it stays marked for the process. The
    // key is MANUFACTURER-MODEL, for example "oppo-x907". equalsIgnoreCase entries ignore case;
    // endsWith entries must match case exactly.
    if (!this.screenManager.phoneNeedBright)
    {
      if ((Build.MANUFACTURER.equalsIgnoreCase("Samsung")) && (Build.VERSION.SDK_INT == 15))
      {
        this.screenManager.phoneNeedBright = true;
      }
      else
      {
        String str = Build.MANUFACTURER + "-" + Build.MODEL;
        QZLog.d("LockScreenActivity", "setPhoneNeedBright devicesInfo=== " + str);
        if ((str.equalsIgnoreCase("oppo-x907")) || (str.equalsIgnoreCase("samsung-sch-i779")) || (str.equalsIgnoreCase("xiaomi-hm 1sc")) || (str.endsWith("lenovo-lenovo a390t")) || (str.endsWith("xiaomi-2013022")) || (str.endsWith("bbk-vivo x3t")) || (str.endsWith("bbk-vivo y3t")) || (str.endsWith("oppo-r813t")) || (str.endsWith("huawei-huawei t8833")) || (str.equalsIgnoreCase("unknown-K-Touch W619")) || (str.equalsIgnoreCase("COOLPAD-Coolpad 8079")) || (str.endsWith("K-Touch-K-Touch T780")) || (str.endsWith("HTC-HTC T328w")) || (str.endsWith("HUAWEI-HUAWEI U9508")))
          this.screenManager.phoneNeedBright = true;
        else
          this.screenManager.phoneNeedBright = false;
      }
    }
  }

  // Allows waking the screen at most once every 30 minutes
  private boolean shouldWakeUp()
  {
    long l = System.currentTimeMillis();
    QZLog.d("LockScreenActivity", "judge need to wake up, now =" + l + ", lastBrightTime =" + this.screenManager.lastBrightTime);
    // 1,800,000 ms is 30 minutes. The timestamp is taken as soon as the check passes, whether or
    // not the screen is then brightened.
    if (l - this.screenManager.lastBrightTime >= 1800000L)
    {
      this.screenManager.lastBrightTime = l;
      return true;
    }
    return false;
  }

  private void wakeUpScreen()
  {
    QZLog.d("LockScreenActivity", "go to wakeUpScreen==========================");
    // shouldWakeUp is evaluated first, so the 30-minute throttle advances even on devices that
    // need no brightening; swapping the operands would change that.
    if ((shouldWakeUp()) && (this.screenManager.phoneNeedBright))
    {
      QZLog.d("LockScreenActivity", "some phone need to bright early");
      brightScreen();
    }
  }

  /**
   * The flags are ACQUIRE_CAUSES_WAKEUP | SCREEN_BRIGHT_WAKE_LOCK. acquire(10000) lets the lock
   * lapse after 10 s, so no release call is made.
   */
  private void brightScreen()
  {
    QZLog.d("LockScreenActivity", "new brightWakeLock  screen bright!!!");
    ((PowerManager)getSystemService("power")).newWakeLock(268435462, "LockScreenActivity").acquire(10000L);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.lock);
    // The handler is created last. Clicks cannot arrive before onCreate returns, so it is set
    // before any listener uses it.
    registerListeners();
    initViews();
    this.handler = new Handler(this);
  }

  @Override
  protected void onDestroy()
  {
    // Closing the lock screen discards all pending messages, including ones not yet seen.
    LockScreenService.getInstance().clearMessages();
    super.onDestroy();
    unregisterListeners();
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Key codes are 3 HOME, 26 POWER and 4 BACK; each is reported and then handled as usual.
    if (paramInt == 3)
      LockScreenReport.report(4);
    if (paramInt == 26)
      LockScreenReport.report(5);
    if (paramInt == 4)
      LockScreenReport.report(3);
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  public void onAttachedToWindow()
  {
    // FLAG_SHOW_WHEN_LOCKED | FLAG_TURN_SCREEN_ON, so the activity appears over the keyguard and
    // turns the screen on.
    getWindow().setFlags(2621440, 2621440);
    LogUtil.d("LockScreenActivity", "onAttachedToWindow window:" + getWindow().getAttributes());
  }

  @Override
  public void onBackPressed()
  {
    moveToBack(true);
    finish();
    super.onBackPressed();
  }

  @Override
  public void onEventBackgroundThread(Event paramEvent)
  {
    // Called on a background thread for each "LockScreenServiceNotifer" event with what 1, that
    // is, after each addMessage; the list itself is refreshed on the UI thread.
    if ((paramEvent.source.getName().equals("LockScreenServiceNotifer")) && (paramEvent.what == 1))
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
    LockScreenReport.report(11);
    super.onResume();
    // Finishes the activity if the queue is empty.
    refreshList();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  public void registerListeners()
  {
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.USER_PRESENT");
    // Created once and reused across registrations.
    if (this.unlockReceiver == null)
      this.unlockReceiver = new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent)
        {
          // USER_PRESENT arrives when the user unlocks, so the activity steps aside.
          if (paramIntent.getAction().equals("android.intent.action.USER_PRESENT"))
          {
            LockScreenActivity.this.moveToBack(true);
            LockScreenActivity.this.finish();
          }
        }
      };
    registerReceiver(this.unlockReceiver, localIntentFilter);
    EventCenter.getInstance().addObserver(this, "LockScreenServiceNotifer", new int[] { 1 });
  }

  public void unregisterListeners()
  {
    EventCenter.getInstance().removeObserver(this);
    if (this.unlockReceiver != null)
      unregisterReceiver(this.unlockReceiver);
  }

  @Override
  public boolean handleMessage(android.os.Message paramMessage)
  {
    switch (paramMessage.what)
    {
    // 0 is MSG_UNLOCK, 1 is MSG_FINISH and 2 is MSG_SHOW_TIPS; the literals passed to
    // sendEmptyMessageDelayed must match these.
    case 0:
      startActivity(new Intent(this, LockScreenUnlockActivity.class));
      break;
    case 1:
      finish();
      break;
    case 2:
      if (!this.doubleClicked)
      {
        // Visible (0) for 2 s, then INVISIBLE (4), so the layout keeps its space.
        this.tipsView.setVisibility(0);
        this.tipsView.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            if (LockScreenActivity.this.tipsView != null)
              LockScreenActivity.this.tipsView.setVisibility(4);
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

  private static class MessageAdapter extends BaseAdapter
  {
    private LayoutInflater inflater;
    private List<Message> items;

    MessageAdapter(LayoutInflater paramLayoutInflater)
    {
      Zygote.class.getName();
      this.inflater = paramLayoutInflater;
    }

    @Override
    public int getCount()
    {
      if (this.items != null)
        return this.items.size();
      return 0;
    }

    @Override
    public Object getItem(int paramInt)
    {
      if ((this.items != null) && (this.items.size() > paramInt))
        return this.items.get(paramInt);
      return null;
    }

    @Override
    public long getItemId(int paramInt)
    {
      // Every row has id 0; the click handler compares this value with lastClickId.
      return 0L;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      ViewGroup localItemView;
      LockScreenActivity.ViewHolder localViewHolder;
      if (paramView != null)
      {
        localItemView = (ViewGroup)paramView;
        localViewHolder = (LockScreenActivity.ViewHolder)paramView.getTag();
      }
      else
      {
        localItemView = (ViewGroup)this.inflater.inflate(R.layout.lock_item, paramViewGroup, false);
        localViewHolder = new LockScreenActivity.ViewHolder();
        localViewHolder.titleView = ((TextView)localItemView.findViewById(R.id.title));
        localViewHolder.timeView = ((TextView)localItemView.findViewById(R.id.time));
        localItemView.setTag(localViewHolder);
      }
      Message localMessage = (Message)getItem(paramInt);
      if (localMessage != null)
      {
        localViewHolder.titleView.setText(localMessage.content);
        localViewHolder.timeView.setText(DateUtil.formatRelativeTime(localMessage.time));
        // Records what each position shows, so the click handler can find the message without the
        // adapter.
        LockScreenActivity.displayedMessages.put(Integer.valueOf(paramInt), localMessage);
      }
      return localItemView;
    }

    public void setItems(List<Message> paramList)
    {
      this.items = paramList;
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
