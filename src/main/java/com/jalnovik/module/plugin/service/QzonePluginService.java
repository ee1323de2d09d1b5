/*
 * Central plugin service. On first use it loads plugin version records, either from the record
 * database or, after a build change, from the bundled config XML. It registers three hooks on
 * PluginManager: an intent factory that can route launches through an intermediate page, a load
 * listener that keeps the records current, and a pend listener. It also holds the latest server
 * update list, passes entries to PluginUpdateManager for install, and fetches per-plugin data over
 * WNS. Those results are cached in a separate "plugin" database, which is created lazily and also
 * serves as the lock for reads.
 */
package com.jalnovik.module.plugin.service;

import NS_MOBILE_CLIENT_UPDATE.UPDATE_INFO;

import BRADETRO.GetPluginInfoReq;
import BRADETRO.GetPluginInfoRes;
import BRADETRO.PluginComm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.runtime.Singleton;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.module.plugin.ui.QzoneIntermediatePage;
import com.jalnovik.proxy.plugin.model.PluginData;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.cache.smartdb.SmartDBManager;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.plugin.PluginInfo;
import com.tencent.component.plugin.PluginLoader;
import com.tencent.component.plugin.PluginManager;
import com.tencent.component.thread.HeavyThreadPool;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class QzonePluginService extends QzoneBaseDataService
{
  private static QzonePluginService instance = null;
  /**
   * Creates the PluginData cache database on its first get. getPluginData also synchronizes on
   * this object.
   */
  private static final Singleton<SmartDBManager, Void> dbSingleton = new Singleton<SmartDBManager, Void>()
  {
    {
      Zygote.class.getName();
    }

    @Override
    protected SmartDBManager create(Void param)
    {
      return CacheManager.getDbService().getGlobalCacheManager(PluginData.class, "plugin", true);
    }
  };
  /**
   * Maps plugin id to its record. It is filled at startup and updated whenever a plugin loads.
   */
  private ConcurrentHashMap<String, PluginRecord> records = new ConcurrentHashMap();
  /**
   * Holds the current server update entry for each plugin id. updateInfos replaces its contents,
   * and the intent factory reads from it.
   */
  private ConcurrentHashMap<String, UPDATE_INFO> updateInfos = new ConcurrentHashMap(16, 0.75F, 2);
  /**
   * Filled with the ids reported by the plugin pend listener.
   */
  private HashSet<String> pendingIds = new HashSet();
  SmartDBManager<PluginRecord> recordDbManager;
  /**
   * Keeps the where clause last built by getPluginData.
   */
  String whereClause = null;

  private QzonePluginService()
  {
    Zygote.class.getName();
    // The record database must exist before initRecords, which reads from it or inserts into it.
    this.recordDbManager = CacheManager.getDbService().getGlobalCacheManager(PluginRecord.class, "qzone_plugin_record_", true);
    initRecords();
  }

  public static QzonePluginService getInstance()
  {
    if (instance == null)
    {
      synchronized (QzonePluginService.class)
      {
        if (instance == null)
          instance = new QzonePluginService();
      }
    }
    return instance;
  }

  private void initRecords()
  {
    // Defaults to "0" when no build number has been saved. It is compared with the current version
    // patch without regard to case.
    String savedBuildNum = PreferenceManager.getDefaultGlobalPreference(Qzone.getContext()).getString("qzone_plugin_build_num", "0");
    this.recordDbManager.setAsyncMode(false);
    if (savedBuildNum.equalsIgnoreCase(Qzone.getVersionPatch()))
    {
      cacheRecords(this.recordDbManager.queryData(null, null));
    }
    else
    {
      // First start of this build: reload the records from the bundled plugin config
      ArrayList<PluginRecord> configRecords = parseConfigXml(Qzone.getContext(), "plugins/config_all.xml");
      if (configRecords != null)
      {
        for (PluginRecord record : configRecords)
        {
          // A config entry with version 0 removes that plugin from the PluginLoader.
          if (record.plugin_version == 0)
            PluginLoader.getInstance(Qzone.getContext()).remove(record.plugin_id);
        }
        cacheRecords(configRecords);
        this.recordDbManager.insert(configRecords);
      }
      // Saved even when the config could not be parsed, so the next start of the same build reads
      // from the database.
      PreferenceManager.getDefaultGlobalPreference(Qzone.getContext()).edit().putString("qzone_plugin_build_num", Qzone.getVersionPatch()).commit();
    }
    // A null result lets the launch go ahead directly. An intent sends the user to
    // QzoneIntermediatePage, carrying the plugin id and the original intent when there is one.
    PluginManager.getInstance(Qzone.getContext()).setIntentFactory(new PluginManager.PluginIntentFactory()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public Intent getIntermediatePageIntent(String pluginId, Context context, PluginInfo pluginInfo, Intent targetIntent)
      {
        if (TextUtils.isEmpty(pluginId))
          return null;
        UPDATE_INFO updateInfo = QzonePluginService.this.updateInfos.get(pluginId);
        if ((updateInfo != null) && (updateInfo.plugin_info != null))
        {
          // With an update entry, actype 1 or 2 (or no usable installed version) redirects only
          // while the installed plugin is missing or older. For example, actype 1 with installed 4
          // and ver "5" redirects, and actype 3 with installed 4 launches directly.
          if ((updateInfo.actype == 1) || (updateInfo.actype == 2) || (pluginInfo == null) || (pluginInfo.version <= 0))
          {
            int updateVersion = QzonePluginService.parseVersion(updateInfo.ver);
            if ((pluginInfo == null) || (pluginInfo.version < updateVersion))
            {
              Intent intent = new Intent(context, QzoneIntermediatePage.class);
              if (targetIntent != null)
                intent.putExtra("QzoneIntermediatePage_intent", targetIntent);
              intent.putExtra("QzoneIntermediatePage_ID", pluginId);
              return intent;
            }
          }
          return null;
        }
        // Without an update entry, only a missing plugin or one with a version of 0 or less is
        // redirected.
        if ((pluginInfo != null) && (pluginInfo.version > 0))
          return null;
        Intent intent = new Intent(context, QzoneIntermediatePage.class);
        if (targetIntent != null)
          intent.putExtra("QzoneIntermediatePage_intent", targetIntent);
        intent.putExtra("QzoneIntermediatePage_ID", pluginId);
        return intent;
      }
    });
    // Each plugin load syncs the loaded version into the records and, when it changed, into the
    // database.
    PluginManager.getInstance(Qzone.getContext()).setPluginLoadListener(new PluginManager.OnPluginLoadListener()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void onPluginLoad(String pluginId, PluginInfo pluginInfo)
      {
        QzonePluginService.this.updatePluginRecord(pluginInfo);
      }
    });
    PluginManager.getInstance(Qzone.getContext()).setPluginPendListener(new PluginManager.OnPluginInstallPendListener()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void onPluginPended(String pluginId, PluginInfo pluginInfo)
      {
        QzonePluginService.this.addPending(pluginId);
      }
    });
  }

  /**
   * Null entries and invalid entries are skipped. A later record with the same id replaces an
   * earlier one.
   */
  protected void cacheRecords(List<QzonePluginService.PluginRecord> recordList)
  {
    if (recordList == null)
      return;
    for (QzonePluginService.PluginRecord record : recordList)
    {
      if ((record != null) && (record.isValid()))
        this.records.put(record.plugin_id, record);
    }
  }

  public void addPending(String pluginId)
  {
    this.pendingIds.add(pluginId);
  }

  /**
   * Creates a record for an id not seen before, then saves it only when the version differs. For
   * example, stored 3 with loaded 4 sets 4 and saves; loaded 3 does nothing.
   */
  public void updatePluginRecord(PluginInfo pluginInfo)
  {
    if ((pluginInfo == null) || (TextUtils.isEmpty(pluginInfo.id)))
      return;
    QzonePluginService.PluginRecord record = this.records.get(pluginInfo.id);
    if (record == null)
    {
      synchronized (this.records)
      {
        if (record == null)
        {
          record = new QzonePluginService.PluginRecord();
          record.plugin_id = pluginInfo.id;
          this.records.put(pluginInfo.id, record);
        }
      }
    }
    if (record.plugin_version != pluginInfo.version)
    {
      QZLog.d("QzonePluginService", "updatePluginRecord, id: " + pluginInfo.id + ",record id:" + record.plugin_id + ", old version" + record.plugin_version + ", new version:" + pluginInfo.version);
      record.plugin_version = pluginInfo.version;
      record.plugin_id = pluginInfo.id;
      savePluginRecord(record);
    }
  }

  /**
   * The insert runs on the heavy thread pool and returns false when there is no record database. A
   * second step on the main looper ends the chain.
   */
  protected void savePluginRecord(final PluginRecord paramPluginRecord)
  {
    HdAsync.with(this).then(new HdAsyncAction(HeavyThreadPool.getHeavyThreadPool())
    {
      {
        Zygote.class.getName();
      }

      @Override
      public HdAsyncResult call(Object param)
      {
        return doNext(true, Boolean.valueOf(QzonePluginService.this.recordDbManager != null ? QzonePluginService.this.recordDbManager.insert(paramPluginRecord) : false));
      }
    }).then(new HdAsyncAction(Looper.getMainLooper())
    {
      {
        Zygote.class.getName();
      }

      @Override
      public HdAsyncResult call(Object param)
      {
        return doNext(false);
      }
    }).call();
  }

  /**
   * For example, "12" gives 12, while "1.2" or null is logged and gives 0.
   */
  public static int parseVersion(String text)
  {
    int version = 0;
    try
    {
      int parsed = Integer.valueOf(text).intValue();
      version = parsed;
      return version;
    }
    catch (Exception e)
    {
      QZLog.e("QzonePluginService", text + ":" + e.toString(), e);
    }
    return version;
  }

  /**
   * A null map gives null. Otherwise the value stored under the key is returned, or null if there
   * is none.
   */
  public static String getPluginUrl(Map<Integer, String> urlMap, Integer key)
  {
    if (urlMap != null)
      return urlMap.get(key);
    return null;
  }

  /**
   * Reads the asset with a SAX parser. An empty path gives null, and any throwable during parsing
   * is logged and also gives null.
   */
  private static ArrayList<PluginRecord> parseConfigXml(Context context, String assetPath)
  {
    if (!TextUtils.isEmpty(assetPath))
      try
      {
        QzonePluginService.PluginConfigHandler handler = new QzonePluginService.PluginConfigHandler();
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(context.getAssets().open(assetPath)));
        return handler.getRecords();
      }
      catch (Throwable e)
      {
        QZLog.i("PluginService", "fail to parse xml " + assetPath, e);
        return null;
      }
    return null;
  }

  /**
   * Finds rows by id and, when platformVersion is above 0, by platform range. It returns the first
   * row, or null when nothing matches.
   */
  public PluginData getPluginData(String pluginId, int platformVersion)
  {
    synchronized (dbSingleton)
    {
      SmartDBManager dbManager = getDbManager();
      this.whereClause = buildWhereClause(pluginId, null, platformVersion);
      List rows = dbManager.queryData(this.whereClause, null);
      return rows.size() > 0 ? (PluginData)rows.get(0) : null;
    }
  }

  /**
   * Sends plugin version 0, so the request carries no installed version.
   */
  public boolean requestPluginUpdate(String pluginId, int platformVersion, QZoneServiceCallback callback)
  {
    return sendPluginUpdateRequest(pluginId, 0, platformVersion, callback);
  }

  /**
   * pluginVersion is the client's plugin version and platformVersion the platform version. The request id 1
   * is what onTransFinished matches on. It always returns true once the request is queued.
   */
  public boolean sendPluginUpdateRequest(String pluginId, int pluginVersion, int platformVersion, QZoneServiceCallback callback)
  {
    String cmd = "getPluginUpdateInfo";
    PluginComm pluginComm = new PluginComm();
    pluginComm.id = pluginId;
    pluginComm.version = pluginVersion;
    GetPluginInfoReq req = new GetPluginInfoReq();
    req.plugin = new ArrayList();
    req.plugin.add(pluginComm);
    req.platformVersion = platformVersion;
    WnsRequest request = new WnsRequest(cmd, req, 1, this, callback);
    // handleUpdateResponse reads this id back to know which plugin the response is for.
    request.addParameter("id", pluginId);
    RequestEngine.getInstance().addRequest(request);
    return true;
  }

  /**
   * On success, the entry for the requested id is taken from the response. It is cached when
   * present, and any cached rows for that id are deleted when it is not. The timestamp is recorded
   * in both cases. On failure nothing is cached, but the result still carries the id.
   */
  private void handleUpdateResponse(WnsRequest request)
  {
    String pluginId = (String)request.getParameter("id");
    QZoneResult result = request.getResponse().createResult(1000078);
    result.put("id", pluginId);
    if (result.isSucceed())
    {
      GetPluginInfoRes rsp = null;
      if ((request.getResponse() != null) && (request.getResponse().getJceStruct() != null) && ((request.getResponse().getJceStruct() instanceof GetPluginInfoRes)))
        rsp = (GetPluginInfoRes)request.getResponse().getJceStruct();
      PluginData pluginData = PluginData.from(findPluginInfo(rsp != null ? rsp.plugininfo : null, pluginId));
      result.setData(pluginData);
      if (pluginData != null)
        storePluginData(pluginData, true);
      else
        removePluginData(pluginId);
      PluginTimestamps.recordTimestamp(pluginId);
    }
  }

  /**
   * Only requests with what value 1 (update requests) are handled. Every other value returns at
   * once.
   */
  protected void onTransFinished(Request request)
  {
    switch (request.getWhat())
    {
    default:
      return;
    case 1:
    }
    handleUpdateResponse((WnsRequest)request);
  }

  private void storePluginData(PluginData pluginData, boolean keepExisting)
  {
    if (pluginData == null)
      return;
    SmartDBManager dbManager = getDbManager();
    // The mode is 1 when keepExisting is true and 2 otherwise.
    dbManager.insert(pluginData, keepExisting ? 1 : 2);
  }

  /**
   * Passing -1 as the platform version limits the delete condition to the id alone.
   */
  private void removePluginData(String pluginId)
  {
    if (pluginId == null)
      return;
    getDbManager().delete(buildWhereClause(pluginId, null, -1));
  }

  private static SmartDBManager getDbManager()
  {
    return dbSingleton.get(null);
  }

  /**
   * Each given part is ANDed in. For example, id "a'b" with platform 21 gives: (id = 'a''b') AND
   * ((max_platform >= 21 OR max_platform <= 0) AND (min_platform <= 21 OR min_platform <= 0)). A
   * bound of 0 or less counts as no bound. A category matches one space-separated word of cate.
   * With no parts the result is an empty string.
   */
  private static String buildWhereClause(String pluginId, String category, int platformVersion)
  {
    StringBuilder builder = new StringBuilder();
    if (pluginId != null)
      builder.append('(').append("id").append(" = '").append(escapeSql(pluginId)).append("'").append(')');
    if (!TextUtils.isEmpty(category))
    {
      String escapedCategory = escapeSql(category);
      if (builder.length() > 0)
        builder.append(" AND ");
      builder.append('(').append("cate").append(" LIKE '").append(escapedCategory).append(" %'").append(" OR ").append("cate").append(" LIKE '% ").append(escapedCategory).append("'").append(" OR ").append("cate").append(" LIKE '% ").append(escapedCategory).append(" %'").append(" OR ").append("cate").append(" = '").append(escapedCategory).append("'").append(')');
    }
    if (platformVersion > 0)
    {
      if (builder.length() > 0)
        builder.append(" AND ");
      builder.append('(').append('(').append("max_platform").append(" >= ").append(platformVersion).append(" OR ").append("max_platform").append(" <= 0)").append(" AND ").append('(').append("min_platform").append(" <= ").append(platformVersion).append(" OR ").append("min_platform").append(" <= 0)").append(')');
    }
    return builder.toString();
  }

  // Doubles single quotes so a value cannot end the SQL string literal
  private static String escapeSql(String value)
  {
    return value.replace("'", "''");
  }

  /**
   * Returns the first entry whose comminfo.id equals the id. A null list, a null id or no match
   * gives null.
   */
  private static BRADETRO.PluginInfo findPluginInfo(List<BRADETRO.PluginInfo> pluginInfos, String pluginId)
  {
    if ((pluginInfos == null) || (pluginId == null))
      return null;
    for (BRADETRO.PluginInfo pluginInfo : pluginInfos)
    {
      if ((pluginInfo != null) && (pluginInfo.comminfo != null) && (pluginId.equals(pluginInfo.comminfo.id)))
        return pluginInfo;
    }
    return null;
  }

  public UPDATE_INFO getUpdateInfo(String pluginId)
  {
    if (TextUtils.isEmpty(pluginId))
      return null;
    return this.updateInfos.get(pluginId);
  }

  /**
   * Returns the map's live values view, which later updateInfos calls change.
   */
  public Collection<UPDATE_INFO> getUpdateInfos()
  {
    return this.updateInfos.values();
  }

  /**
   * Replaces the whole map, so an empty or null list leaves it empty. A repeated id with the same
   * ver later in the list is skipped. When autoHandle is true, each newly stored entry is passed
   * on for install.
   */
  public void updateInfos(ArrayList<UPDATE_INFO> infos, boolean autoHandle)
  {
    this.updateInfos.clear();
    if (infos == null)
    {
      QZLog.d("QzonePluginService", "updateInfos is empty");
      return;
    }
    if (infos.size() <= 0)
    {
      QZLog.d("QzonePluginService", "updateInfos is empty");
      return;
    }
    for (UPDATE_INFO info : infos)
    {
      if (TextUtils.isEmpty(info.id))
        continue;
      // The map was cleared at the start, so this only catches a repeat earlier in the same list.
      if (isSameUpdate(this.updateInfos.get(info.id), info))
      {
        QZLog.d("QzonePluginService", "same info no need handle " + info.id);
      }
      else
      {
        this.updateInfos.put(info.id, info);
        if (autoHandle)
          PluginUpdateManager.getInstance().handleUpdate(info);
      }
    }
  }

  /**
   * Leaves the stored update map unchanged. Every entry with a non-empty id goes to
   * PluginUpdateManager, which decides whether to install it.
   */
  public void handleUpdates(Collection<UPDATE_INFO> infos)
  {
    if (infos == null)
    {
      QZLog.d("QzonePluginService", "updateInfos is empty");
      return;
    }
    if (infos.size() <= 0)
    {
      QZLog.d("QzonePluginService", "updateInfos is empty");
      return;
    }
    for (UPDATE_INFO info : infos)
    {
      if (!TextUtils.isEmpty(info.id))
        PluginUpdateManager.getInstance().handleUpdate(info);
    }
  }

  /**
   * True only when both entries exist, the stored id and ver are non-null, and both fields are
   * equal.
   */
  private static boolean isSameUpdate(UPDATE_INFO storedInfo, UPDATE_INFO newInfo)
  {
    return (storedInfo != null) && (newInfo != null) && (storedInfo.id != null) && (storedInfo.ver != null) && (storedInfo.ver.equals(newInfo.ver)) && (storedInfo.id.equals(newInfo.id));
  }

  /**
   * One row of the record database, holding a plugin id, which the database keeps unique, and the
   * plugin's version.
   */
  public static final class PluginRecord extends DbCacheData
  {
    /**
     * Rebuilds a record from the plugin_id and plugin_version columns. It declares schema version
     * 2 and no sort order.
     */
    public static final IDBCacheDataWrapper.DbCreator<PluginRecord> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<PluginRecord>()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public PluginRecord createFromCursor(Cursor cursor)
      {
        PluginRecord record = new PluginRecord();
        record.plugin_id = cursor.getString(cursor.getColumnIndex("plugin_id"));
        record.plugin_version = cursor.getInt(cursor.getColumnIndex("plugin_version"));
        return record;
      }

      @Override
      public IDBCacheDataWrapper.Structure[] structure()
      {
        return new IDBCacheDataWrapper.Structure[] { new IDBCacheDataWrapper.Structure("plugin_id", "TEXT UNIQUE"), new IDBCacheDataWrapper.Structure("plugin_version", "INTEGER") };
      }

      @Override
      public String sortOrder()
      {
        return null;
      }

      @Override
      public int version()
      {
        return 2;
      }
    };
    /**
     * The bounds below are filled only from the config XML. writeTo does not store them.
     */
    int maxversion;
    int mixversion;
    String plugin_id;
    int plugin_version;
    boolean loaded;

    public PluginRecord()
    {
      Zygote.class.getName();
      this.loaded = false;
    }

    /**
     * A config item with no version attribute gets -1 and still counts as valid. An empty id or a
     * version below -1 does not.
     */
    public boolean isValid()
    {
      return (!TextUtils.isEmpty(this.plugin_id)) && (this.plugin_version >= -1);
    }

    public int hashCode()
    {
      int idHash;
      if (this.plugin_id == null)
        idHash = 0;
      else
        idHash = this.plugin_id.hashCode();
      // Combines the id hash h and version v as (h + 527) * 31 + v, with h taken as 0 when the id
      // is null. This uses the same fields as equals.
      return (idHash + 527) * 31 + this.plugin_version;
    }

    public boolean equals(Object obj)
    {
      boolean bool = false;
      if ((obj != null) && (obj instanceof PluginRecord))
      {
        PluginRecord other = (PluginRecord)obj;
        if ((equals(this.plugin_id, other.plugin_id)) && (this.plugin_version == other.plugin_version))
          bool = true;
      }
      return bool;
    }

    private static boolean equals(String first, String second)
    {
      return first == null ? second == null : first.equals(second);
    }

    public String toString()
    {
      return "PluginRecord{" + this.plugin_id + " " + this.plugin_version + "}";
    }

    public void writeTo(ContentValues values)
    {
      values.put("plugin_id", this.plugin_id);
      values.put("plugin_version", Integer.valueOf(this.plugin_version));
    }
  }

  /**
   * Collects a record for each item element inside a plugin element. Items outside a plugin
   * element are ignored.
   */
  static final class PluginConfigHandler extends DefaultHandler
  {
    private final ArrayList<QzonePluginService.PluginRecord> records;
    private boolean inPluginSection;

    PluginConfigHandler()
    {
      Zygote.class.getName();
      this.records = new ArrayList();
      this.inPluginSection = false;
    }

    public ArrayList<QzonePluginService.PluginRecord> getRecords()
    {
      return this.records;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException
    {
      if ("plugin".equalsIgnoreCase(localName))
        this.inPluginSection = true;
      if ((!this.inPluginSection) || (!"item".equalsIgnoreCase(localName)))
        return;
      QzonePluginService.PluginRecord record = new QzonePluginService.PluginRecord();
      record.plugin_id = attributes.getValue("id");
      // A missing or non-numeric attribute becomes -1.
      record.plugin_version = parseIntOrDefault(attributes.getValue("version"), -1);
      record.mixversion = parseIntOrDefault(attributes.getValue("minver"), -1);
      record.maxversion = parseIntOrDefault(attributes.getValue("maxver"), -1);
      if (record.isValid())
        this.records.add(record);
    }

    public void endElement(String uri, String localName, String qName)
      throws SAXException
    {
      if ("plugin".equalsIgnoreCase(localName))
        this.inPluginSection = false;
    }

    /**
     * A null or non-numeric text makes parseInt throw NumberFormatException, and the default is
     * returned instead.
     */
    private static int parseIntOrDefault(String text, int defaultValue)
    {
      try
      {
        return Integer.parseInt(text);
      }
      catch (NumberFormatException e)
      {
      }
      return defaultValue;
    }
  }
}
