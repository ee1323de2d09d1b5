/*
 * Shows the detail screen for one plugin, picked by an id taken from saved state or fragment
 * arguments, and lets the user download, upgrade or launch it. It merges locally installed info
 * from PluginManager with server data from QzonePluginService, and uses both to fill the views and
 * to pick the operation button's text and click handler. onCreate reads the id, loads cached data
 * and starts a server request, and the answer comes back through onServiceResult.
 * onActivityCreated binds the views and registers the status monitor, whose install callbacks are
 * sent on to the UI thread. Those callbacks set the installing flag, which keeps the button
 * disabled and showing progress until success or failure; onDestroy unregisters the monitor.
 */
package com.jalnovik.module.plugin.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.widget.AsyncImageView;
import com.jalnovik.app.activity.BusinessBaseFragment;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.module.plugin.service.QzonePluginService;
import com.jalnovik.proxy.plugin.model.PluginData;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.QzoneAlertDialog;
import com.jalnovik.widget.animation.RefreshAnimation;
import com.jalnovik.widget.empty.DefaultEmptyView;
import com.jalnovik.widget.empty.EmptyContainer;
import com.tencent.component.media.image.processor.RoundCornerProcessor;
import com.tencent.component.plugin.PluginCenter;
import com.tencent.component.plugin.PluginInfo;
import com.tencent.component.plugin.PluginManager;
import com.tencent.component.plugin.PluginPlatform;
import com.tencent.component.thread.AsyncTask;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.widget.CustomGallery;
import com.tencent.component.widget.ExtendGallery;

public class QzonePluginDetailFragment extends BusinessBaseFragment
{
  /**
   * Built lazily on the first showDownloadDialog call and reused afterwards, so its size text is
   * the one computed at that first call.
   */
  private Dialog downloadDialog;
  /**
   * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
   */
  private View rootView;
  private TextView titleView;
  private View refreshView;
  private View contentView;
  private AsyncImageView iconView;
  private TextView nameView;
  private TextView descriptionView;
  private Button operationButton;
  private CustomGallery previewGallery;
  /**
   * Created in readArguments, before any view exists, so that bindViews can attach it to the
   * gallery.
   */
  private QzonePluginDetailFragment.PreviewAdapter previewAdapter;
  /**
   * Created on the first showEmptyView call by wrapping contentView; it stays null until an empty
   * state is needed.
   */
  private EmptyContainer emptyContainer;
  /**
   * A null or empty id marks the screen invalid, and it also blocks monitor registration, the
   * server request, install and launch.
   */
  private String pluginId;
  /**
   * A non-null value is what isInstalled tests; it is reloaded after a successful install so that
   * hasUpdate sees the new installed version.
   */
  private PluginInfo pluginInfo;
  /**
   * Server-side description of the plugin, seeded from the service's cache in readArguments; it
   * stays null if neither the cache nor the request supplies it.
   */
  private PluginData pluginData;
  /**
   * Set from the return value of requestPluginUpdate and cleared in onRequestFinished; while it is
   * true with no data, refreshViews shows an empty view without a message.
   */
  private boolean requesting;
  /**
   * True from download start or the first progress callback until success or failure; while it is
   * set, the button stays disabled with progress text, and refreshViews leaves the button alone.
   */
  private boolean installing;
  /**
   * Receives PluginCenter install events for pluginId and sends each one to the matching fragment
   * handler.
   */
  private final PluginCenter.StatusMonitor statusMonitor = new PluginCenter.StatusMonitor()
  {
    // Volatile because the callbacks may run on another thread; when it is false, each event is
    // dropped, so nothing reaches the fragment after unregister.
    private volatile boolean registered = false;

    @Override
    public void onInstallSucceed(final String id)
    {
      // Acts only on events for this screen's plugin, and runs the handler directly or posts it,
      // so the views are touched from the UI thread.
      if ((this.registered) && (QzonePluginDetailFragment.isEqual(id, QzonePluginDetailFragment.this.pluginId)))
      {
        if (QzonePluginDetailFragment.this.isMainThread())
          QzonePluginDetailFragment.this.onInstallSucceeded();
        else
          QzonePluginDetailFragment.this.postToUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              QzonePluginDetailFragment.this.onInstallSucceeded();
            }
          });
      }
    }

    @Override
    public void onInstallFailed(final String id)
    {
      if ((this.registered) && (QzonePluginDetailFragment.isEqual(id, QzonePluginDetailFragment.this.pluginId)))
      {
        if (QzonePluginDetailFragment.this.isMainThread())
          QzonePluginDetailFragment.this.handleInstallFailed();
        else
          QzonePluginDetailFragment.this.postToUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              QzonePluginDetailFragment.this.handleInstallFailed();
            }
          });
      }
    }

    // The long is the total size in bytes and the float is the share done; handleInstallProgress
    // multiplies them to get the downloaded byte count.
    @Override
    public void onInstallProgress(final String id, final long paramAnonymousLong, final float paramAnonymousFloat)
    {
      if ((this.registered) && (QzonePluginDetailFragment.isEqual(id, QzonePluginDetailFragment.this.pluginId)))
      {
        if (QzonePluginDetailFragment.this.isMainThread())
          QzonePluginDetailFragment.this.handleInstallProgress(paramAnonymousLong, paramAnonymousFloat);
        else
          QzonePluginDetailFragment.this.postToUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              QzonePluginDetailFragment.this.handleInstallProgress(paramAnonymousLong, paramAnonymousFloat);
            }
          });
      }
    }

    @Override
    public void register()
    {
      // With an empty id nothing is registered and the flag stays false, so an invalid screen gets
      // no events.
      if (!TextUtils.isEmpty(QzonePluginDetailFragment.this.pluginId))
      {
        this.registered = true;
        // Called from onActivityCreated, so getActivity returns the attached activity here.
        PluginCenter.getInstance(QzonePluginDetailFragment.this.getActivity()).registerMonitor(QzonePluginDetailFragment.this.pluginId, this);
      }
    }

    @Override
    public void unregister()
    {
      if (!TextUtils.isEmpty(QzonePluginDetailFragment.this.pluginId))
      {
        this.registered = false;
        // The flag is cleared before the monitor is removed, so a callback already in flight is
        // ignored.
        PluginCenter.getInstance(QzonePluginDetailFragment.this.getActivity()).unregisterMonitor(QzonePluginDetailFragment.this.pluginId, this);
      }
    }
  };
  /**
   * Sends back-button taps through onViewClicked, which finishes the activity for that id.
   */
  private View.OnClickListener backClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      QzonePluginDetailFragment.this.onViewClicked(view);
    }
  };
  /**
   * Closes the hosting activity only when startPlugin reports success, so a failed launch keeps
   * the user on this screen.
   */
  private View.OnClickListener launchClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      if (QzonePluginDetailFragment.this.launchPlugin())
        QzonePluginDetailFragment.this.finishActivity();
    }
  };
  /**
   * On a mobile connection it asks for confirmation through a dialog that shows the size; on any
   * other available network it downloads at once.
   */
  private View.OnClickListener downloadClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      if (NetworkUtils.isNetworkAvailable(QzonePluginDetailFragment.this.getActivity()))
      {
        if (NetworkUtils.isMobileConnected(QzonePluginDetailFragment.this.getActivity()))
          QzonePluginDetailFragment.this.showDownloadDialog();
        else
          QzonePluginDetailFragment.this.downloadPlugin();
      }
      else
      {
        QzonePluginDetailFragment.this.showNotifyMessage(R.string.qz_common_network_disable);
      }
    }
  };
  /**
   * Used when the platform version is outside the plugin's range; it only reports a missing
   * network and takes no action otherwise.
   */
  private View.OnClickListener networkCheckClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      if (!NetworkUtils.isNetworkAvailable(QzonePluginDetailFragment.this.getActivity()))
        QzonePluginDetailFragment.this.showNotifyMessage(R.string.qz_common_network_disable);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This also starts the server request, so requesting can already be true when bindViews runs,
    // which is why bindViews checks it.
    readArguments(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Returns the same view on later calls instead of inflating again.
    if (this.rootView == null)
      this.rootView = inflater.inflate(R.layout.qz_fragment_plugin_detail, null);
    return this.rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Views are bound before the monitor is registered, so install callbacks find the button
    // already set up.
    bindViews();
    registerStatusMonitor();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Uses the same key that readArguments reads, so the id survives the fragment being recreated.
    outState.putString("input_plugin_id", this.pluginId);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // The event is posted only when installed info is present at destroy time.
    if (isInstalled())
      EventCenter.getInstance().post(new EventSource("cover"), 3);
    unregisterStatusMonitor();
  }

  private void readArguments(Bundle savedState)
  {
    // Saved state takes priority over the original arguments.
    Bundle bundle = savedState;
    if (bundle == null)
      bundle = getArguments();
    if (bundle != null)
      this.pluginId = bundle.getString("input_plugin_id");
    else
      this.pluginId = null;
    if (!TextUtils.isEmpty(this.pluginId))
    {
      loadInstalledPluginInfo();
      // Cached data lets the screen render right away, before the server request returns.
      this.pluginData = QzonePluginService.getInstance().getPluginData(this.pluginId, -1);
    }
    // The 9 caps how many preview images the gallery shows, through PreviewAdapter.getCount.
    this.previewAdapter = new QzonePluginDetailFragment.PreviewAdapter(getActivity(), 9);
    // Called even when the id is empty; requestPluginData checks the id and the network itself.
    requestPluginData();
  }

  private void bindViews()
  {
    this.titleView = ((TextView)this.rootView.findViewById(R.id.bar_title));
    this.refreshView = this.rootView.findViewById(R.id.bar_refreshing_image);
    this.contentView = this.rootView.findViewById(R.id.content);
    this.iconView = ((AsyncImageView)this.rootView.findViewById(R.id.icon));
    this.nameView = ((TextView)this.rootView.findViewById(R.id.name));
    this.descriptionView = ((TextView)this.rootView.findViewById(R.id.description));
    this.operationButton = ((Button)this.rootView.findViewById(R.id.operation_btn));
    this.previewGallery = ((CustomGallery)this.rootView.findViewById(R.id.preview_gallery));
    Object backButton = this.rootView.findViewById(R.id.bar_back_button);
    ((View)backButton).setVisibility(View.VISIBLE);
    ((View)backButton).setOnClickListener(this.backClickListener);
    this.titleView.setVisibility(View.VISIBLE);
    // Rounds the icon corners with a radius of dp2.
    this.iconView.setAsyncImageProcessor(new RoundCornerProcessor(getResources().getDimensionPixelSize(R.dimen.dp2)));
    this.previewGallery.setSpacing(getResources().getDimensionPixelSize(R.dimen.dp11));
    this.previewGallery.setAdapter(this.previewAdapter);
    this.previewGallery.setOnItemClickListener(new CustomGallery.OnItemClickListener()
    {
      @Override
      public void onItemClick(CustomGallery gallery, View view, int position, long id)
      {
      }
    });
    // A request started in onCreate ran before refreshView existed, so showRefreshing did nothing
    // then and the spinner is started here.
    if (this.requesting)
      showRefreshing();
    refreshViews();
  }

  private void refreshViews()
  {
    // The checks run in order: invalid id, data present, request pending with no data, and
    // otherwise a failed fetch.
    if (TextUtils.isEmpty(this.pluginId))
    {
      showEmptyView(R.string.plugin_invalid);
      showNotifyMessage(R.string.plugin_invalid);
    }
    else if (this.pluginData != null)
    {
      hideEmptyView();
      this.titleView.setText(this.pluginData.name);
      this.iconView.setAsyncImage(this.pluginData.iconUrl);
      this.nameView.setText(this.pluginData.name);
      updateDescription();
      // While an install runs, the button keeps its progress text instead of being reset.
      if (!this.installing)
        updateOperationButton(0L, 0.0F);
      this.previewAdapter.setUrls(this.pluginData.previewUrls);
      this.previewAdapter.notifyDataSetChanged();
    }
    else if (this.requesting)
    {
      // A message id of 0 shows the empty view with no message while the request is in flight.
      showEmptyView(0);
    }
    else
    {
      showEmptyView(R.string.plugin_retrieve_info_failed);
      showNotifyMessage(R.string.plugin_retrieve_info_failed);
    }
  }

  private void updateDescription()
  {
    // The update summary is used only when the plugin is installed, the server version is newer
    // and the summary is non-empty; otherwise the plain description is shown.
    if ((isInstalled()) && (hasUpdate()) && (!TextUtils.isEmpty(this.pluginData.updateInfoSummary)))
      this.descriptionView.setText(this.pluginData.updateInfoSummary);
    else
      this.descriptionView.setText(this.pluginData.description);
  }

  private void updateOperationButton(long totalSize, float progress)
  {
    // States are checked in order: incompatible, installed and current, data known with a size,
    // and no data.
    if (!this.installing)
    {
      this.operationButton.setEnabled(true);
      // The null check matters because isPlatformCompatible returns false without data, which
      // would otherwise mark every screen without data as incompatible.
      if ((this.pluginData != null) && (!isPlatformCompatible()))
      {
        this.operationButton.setText(R.string.plugin_incompatible_click_to_update);
        this.operationButton.setOnClickListener(this.networkCheckClickListener);
      }
      else if ((isInstalled()) && (!hasUpdate()))
      {
        this.operationButton.setText(R.string.launch);
        this.operationButton.setOnClickListener(this.launchClickListener);
      }
      else if (this.pluginData != null)
      {
        Resources resources = getResources();
        Object[] formatArgs = new Object[1];
        // The size is the patch size when a patch URL exists; for example, 3,145,728 bytes shows
        // as "3.0M".
        formatArgs[0] = formatSize(getPluginSize(this.pluginData));
        String text;
        if (!isInstalled())
          text = String.format(resources.getString(R.string.plugin_download_template), formatArgs);
        else
          text = String.format(resources.getString(R.string.plugin_upgrade_template), formatArgs);
        this.operationButton.setText(text);
        this.operationButton.setOnClickListener(this.downloadClickListener);
      }
      else
      {
        // With no data there is no size, so the template resource is set directly with no size
        // filled in.
        Button button = this.operationButton;
        int textId;
        if (!isInstalled())
          textId = R.string.plugin_download_template;
        else
          textId = R.string.plugin_upgrade_template;
        button.setText(textId);
        this.operationButton.setOnClickListener(this.downloadClickListener);
      }
    }
    else
    {
      // Disabled so repeated taps cannot start a second install during the download.
      this.operationButton.setEnabled(false);
      try
      {
        Resources resources = getResources();
        Object[] formatArgs = new Object[2];
        // Downloaded bytes are total times share; for example, 2,097,152 at 0.5 gives 1,048,576,
        // shown as "1.0M" of "2.0M".
        formatArgs[0] = formatProgress((long)(totalSize * progress), totalSize);
        formatArgs[1] = formatSize(totalSize);
        String text = String.format(resources.getString(R.string.plugin_downloading_template), formatArgs);
        this.operationButton.setText(text);
      }
      catch (Exception e)
      {
        // A formatting or lookup failure is only logged, and the button keeps its previous text.
        QZLog.w("QzonePluginDetailFragment", "updateOperationBtn mOperationView.setText  error ");
      }
    }
  }

  private void updatePluginData(PluginData pluginData)
  {
    this.pluginData = pluginData;
    // A null argument leads refreshViews to the failure or pending empty view.
    refreshViews();
    QZLog.i("QzonePluginDetailFragment", "update plugin: " + this.pluginData);
  }

  private void loadInstalledPluginInfo()
  {
    if (!TextUtils.isEmpty(this.pluginId))
    {
      // Its result decides isInstalled and hasUpdate for every later button and description
      // update.
      this.pluginInfo = PluginManager.getInstance(getActivity()).loadPluginInfo(this.pluginId);
      QZLog.i("QzonePluginDetailFragment", "install plugin: " + this.pluginInfo);
    }
  }

  private void requestPluginData()
  {
    if ((!TextUtils.isEmpty(this.pluginId)) && (NetworkUtils.isNetworkAvailable(getActivity())))
    {
      // The fragment is passed as the callback target, and the result arrives in onServiceResult;
      // the spinner is shown whatever the call returns.
      this.requesting = QzonePluginService.getInstance().requestPluginUpdate(this.pluginId, PluginPlatform.getPlatformVersion(getActivity()), this);
      showRefreshing();
    }
  }

  private void onRequestFinished()
  {
    // Cleared before the result is handled, so refreshViews no longer treats the request as
    // pending.
    this.requesting = false;
    hideRefreshing();
  }

  private void showRefreshing()
  {
    // The null check covers calls from onCreate that happen before bindViews has found the view.
    if (this.refreshView != null)
    {
      this.refreshView.setVisibility(View.VISIBLE);
      RefreshAnimation.TitleBar.start(this.refreshView);
    }
  }

  private void hideRefreshing()
  {
    if (this.refreshView != null)
    {
      this.refreshView.setVisibility(View.GONE);
      RefreshAnimation.TitleBar.stop(this.refreshView);
    }
  }

  /**
   * The install call runs in the background; a true result moves to the progress state, and a
   * false or null result is handled as a failure on the UI thread.
   */
  private void downloadPlugin()
  {
    if (!TextUtils.isEmpty(this.pluginId))
      new AsyncTask()
      {
        @Override
        protected Object doInBackground(Object[] params)
        {
          return installInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
          onInstallResult((Boolean)result);
        }

        protected Boolean installInBackground(Object[] params)
        {
          return PluginCenter.getInstance(QzonePluginDetailFragment.this.getActivity()).installPlugin(QzonePluginDetailFragment.this.pluginId, Boolean.valueOf(true));
        }

        protected void onInstallResult(Boolean result)
        {
          if ((result != null) && (result.booleanValue()))
            QzonePluginDetailFragment.this.onDownloadStarted();
          else
            QzonePluginDetailFragment.this.handleInstallFailed();
        }
      }
      .execute(new Object[0]);
  }

  /**
   * Returns false for an empty id; otherwise it returns whatever startPlugin reports, and callers
   * close the activity only on true.
   */
  private boolean launchPlugin()
  {
    if (!TextUtils.isEmpty(this.pluginId))
      return PluginManager.getInstance(getActivity()).startPlugin(getActivity(), this.pluginId, null);
    return false;
  }

  /**
   * The operation branch repeats the button listeners' logic, and the back-button id finishes the
   * activity.
   */
  private void onViewClicked(View view)
  {
    int viewId = view.getId();
    if (viewId == R.id.operation_btn)
    {
      if (NetworkUtils.isNetworkAvailable(getActivity()))
      {
        if (isPlatformCompatible())
        {
          if ((isInstalled()) && (!hasUpdate()))
          {
            if (launchPlugin())
              finishActivity();
          }
          else if (NetworkUtils.isMobileConnected(getActivity()))
          {
            showDownloadDialog();
          }
          else
          {
            downloadPlugin();
          }
        }
      }
      else
      {
        showNotifyMessage(R.string.qz_common_network_disable);
      }
    }
    else if (viewId == R.id.bar_back_button)
    {
      finishActivity();
    }
  }

  @Override
  public void onServiceResult(QZoneResult result)
  {
    switch (result.what)
    {
    // This is the only result code handled; every other result is ignored.
    case 1000078:
      onRequestFinished();
      // A failure keeps any cached data on screen, and only clears to the failure view when there
      // is none; a success with null data changes nothing.
      if (result.isSucceed())
      {
        PluginData data = (PluginData)result.getData();
        if (data != null)
          updatePluginData(data);
      }
      else if (this.pluginData == null)
      {
        updatePluginData(null);
      }
      break;
    default:
      break;
    }
  }

  private void onDownloadStarted()
  {
    this.installing = true;
    // Progress starts at zero against the expected patch or full size, so the text reads from 0 up
    // to the total.
    updateOperationButton(getPluginSize(this.pluginData), 0.0F);
  }

  private void onInstallSucceeded()
  {
    this.installing = false;
    // Installed info is reloaded before the button update, so with no newer server version the
    // button turns into Launch.
    loadInstalledPluginInfo();
    updateOperationButton(0L, 0.0F);
  }

  private void handleInstallFailed()
  {
    this.installing = false;
    // installing is cleared first so that updateOperationButton takes the normal, enabled branch.
    updateOperationButton(0L, 0.0F);
    showNotifyMessage(R.string.plugin_download_failed);
  }

  private void handleInstallProgress(long totalSize, float progress)
  {
    this.installing = true;
    updateOperationButton(totalSize, progress);
  }

  private void showDownloadDialog()
  {
    if (this.downloadDialog == null)
    {
      Resources resources = getResources();
      Object[] formatArgs = new Object[1];
      formatArgs[0] = formatSize(getPluginSize(this.pluginData));
      // The size is fixed into the message when the dialog is first built.
      String message = String.format(resources.getString(R.string.plugin_download_tips_template, formatArgs));
      this.downloadDialog = new QzoneAlertDialog.Builder(getActivity()).setIcon(R.drawable.qz_null_for_game_saxon).setTitle(R.string.plugin_download_tips_title).setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          QzonePluginDetailFragment.this.downloadPlugin();
          dialog.dismiss();
        }
      }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
        }
      }).create();
    }
    // Prevents a second show when the user taps again while the dialog is already open.
    if (!this.downloadDialog.isShowing())
      this.downloadDialog.show();
  }

  private void showEmptyView(int messageId)
  {
    if (this.emptyContainer == null)
    {
      // The wrapper and its single default empty view are set up once and reused by later calls.
      this.emptyContainer = EmptyContainer.wrap(this.contentView, true);
      this.emptyContainer.setAutoSwitch(true);
      this.emptyContainer.addEmptyView(DefaultEmptyView.class, new DefaultEmptyView(getActivity()));
      this.emptyContainer.setCurrentEmptyView(DefaultEmptyView.class);
    }
    this.emptyContainer.setVisibility(View.VISIBLE);
    DefaultEmptyView emptyView = this.emptyContainer.getEmptyView(DefaultEmptyView.class);
    if (emptyView != null)
    {
      String message = null;
      // 0 means no message, so any earlier text is cleared with null.
      if (messageId != 0)
        message = getString(messageId);
      emptyView.setMessage(message);
    }
  }

  private void hideEmptyView()
  {
    if (this.emptyContainer != null)
      this.emptyContainer.setVisibility(View.GONE);
  }

  private void registerStatusMonitor()
  {
    this.statusMonitor.register();
  }

  private void unregisterStatusMonitor()
  {
    this.statusMonitor.unregister();
  }

  private void finishActivity()
  {
    Activity activity = getActivity();
    if (activity != null)
      activity.finish();
  }

  private boolean isInstalled()
  {
    return this.pluginInfo != null;
  }

  private boolean isPlatformCompatible()
  {
    int platformVersion = PluginPlatform.getPlatformVersion(getActivity());
    // A bound of 0 or less means that side is open. For example, with min 3 and max 0, platform 5
    // is compatible; with max 4, platform 5 is not.
    return (this.pluginData != null) && ((this.pluginData.minPlatformVersion <= 0) || (this.pluginData.minPlatformVersion <= platformVersion)) && ((this.pluginData.maxPlatformVersion <= 0) || (this.pluginData.maxPlatformVersion >= platformVersion));
  }

  private boolean hasUpdate()
  {
    // Only a strictly higher server version counts as an update; equal versions mean the installed
    // plugin is current.
    return (this.pluginData != null) && (this.pluginInfo != null) && (this.pluginData.version > this.pluginInfo.version);
  }

  // Patch size when an incremental patch is available, otherwise the full package size.
  private static long getPluginSize(PluginData data)
  {
    long size;
    if (data == null)
      size = 0L;
    else if (!TextUtils.isEmpty(data.updatePatchUrl))
      size = data.updatePatchSize;
    else
      size = data.updateFullSize;
    // For example, with a patch URL present, a patch size of 512,000 is used even if the full size
    // is larger.
    return size;
  }

  /**
   * Shows kilobytes below 1 MiB and megabytes from 1 MiB up: 1,536 gives "1.5K", 3,145,728 gives
   * "3.0M", and 0 or a negative size gives "0.0M".
   */
  private static String formatSize(long size)
  {
    String text;
    if (size <= 0L)
    {
      text = "0.0M";
      return text;
    }
    float kilobytes = (float)size / 1024.0F;
    float megabytes = kilobytes / 1024.0F;
    Object[] formatArgs = new Object[1];
    if (megabytes >= 1.0F)
    {
      formatArgs[0] = Float.valueOf(megabytes);
      text = String.format("%.1fM", formatArgs);
    }
    else
    {
      formatArgs[0] = Float.valueOf(kilobytes);
      text = String.format("%.1fK", formatArgs);
    }
    return text;
  }

  // Formats the downloaded amount in the unit chosen by the total size.
  private static String formatProgress(long downloaded, long total)
  {
    String text;
    // With an unknown total, the downloaded amount is shown in megabytes.
    if (total <= 0L)
      text = String.format("%.1fM", new Object[] { Float.valueOf((float)downloaded / 1024.0F / 1024.0F) });
    else if (total / 1024L / 1024L >= 1.0F)
      text = String.format("%.1fM", new Object[] { Float.valueOf((float)downloaded / 1024.0F / 1024.0F) });
    else
      text = String.format("%.1fK", new Object[] { Float.valueOf((float)downloaded / 1024.0F) });
    return text;
  }

  /**
   * Null-safe equality: two nulls match, and a null never matches a non-null id.
   */
  private static boolean isEqual(Object a, Object b)
  {
    if (a == null)
      return b == null;
    return a.equals(b);
  }

  /**
   * The gallery item view that sets its width from the measured height and the drawable's aspect
   * ratio.
   */
  static final class AspectRatioImageView extends AsyncImageView
  {
    public AspectRatioImageView(Context context)
    {
      super(context);
    }

    @Override
    @TargetApi(16)
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // getAdjustViewBounds exists only from API 16, so older devices keep the default
      // measurement.
      if ((Build.VERSION.SDK_INT >= 16) && (getAdjustViewBounds()))
      {
        Drawable drawable = getDrawable();
        if (drawable != null)
        {
          int drawableWidth = drawable.getIntrinsicWidth();
          int drawableHeight = drawable.getIntrinsicHeight();
          float width;
          float height;
          // An intrinsic size of 0 or less means unknown and is treated as 1 to avoid dividing by
          // zero.
          if (drawableWidth <= 0)
            width = 1.0F;
          else
            width = drawableWidth;
          if (drawableHeight <= 0)
            height = 1.0F;
          else
            height = drawableHeight;
          float aspectRatio = width / height;
          int measuredWidth = getMeasuredWidth();
          int measuredHeight = getMeasuredHeight();
          // Keep the drawable's aspect ratio by deriving the width from the measured height.
          int scaledWidth = (int)(aspectRatio * measuredHeight);
          if (scaledWidth != measuredWidth)
            setMeasuredDimension(scaledWidth, measuredHeight);
        }
      }
    }
  }

  /**
   * Supplies preview image URLs to the gallery, capped at maxCount items.
   */
  static final class PreviewAdapter extends BaseAdapter
  {
    private final Context context;
    private final int maxCount;
    /**
     * Volatile because it is replaced through setUrls; readers copy it to a local so that one call
     * uses a single array.
     */
    private volatile String[] urls;

    public PreviewAdapter(Context context, int maxCount)
    {
      this.context = context;
      this.maxCount = maxCount;
    }

    public void setUrls(String[] urls)
    {
      this.urls = urls;
    }

    @Override
    public int getCount()
    {
      int count = 0;
      String[] currentUrls = this.urls;
      if (currentUrls != null)
      {
        // A maxCount of 0 or less means no cap; for example, with 9 and 12 URLs, 9 items are
        // shown.
        if (this.maxCount > 0)
          count = Math.min(this.maxCount, currentUrls.length);
        else
          count = currentUrls.length;
      }
      return count;
    }

    @Override
    public Object getItem(int position)
    {
      return getUrl(position);
    }

    public String getUrl(int position)
    {
      String[] currentUrls = this.urls;
      String url;
      if (currentUrls != null)
        url = currentUrls[position];
      else
        url = null;
      return url;
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Reuses the recycled view when there is one, and builds and configures a new view only when
      // convertView is null.
      AsyncImageView imageView = (AsyncImageView)convertView;
      if (imageView == null)
      {
        imageView = new QzonePluginDetailFragment.AspectRatioImageView(this.context);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT: the width follows the content and the
        // height fills the gallery.
        imageView.setLayoutParams(new ExtendGallery.LayoutParams(-2, -1));
        // Needed for AspectRatioImageView to apply its width derivation during measure.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int clipSize = this.context.getResources().getDimensionPixelSize(R.dimen.plugin_preview_size_limit);
        // Clips the loaded image to a square bounded by plugin_preview_size_limit on each side.
        imageView.setAsyncClipSize(clipSize, clipSize);
      }
      String url = getUrl(position);
      if (url != null)
        imageView.setAsyncImage(url);
      return imageView;
    }
  }
}
