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

/**
 * Keeps per-plugin installed-version records in memory and in a database, caches server plugin
 * data, and holds the latest update entries keyed by plugin id.
 */
public class QzonePluginService extends QzoneBaseDataService
{
  private static QzonePluginService instance = null;
  private static final Singleton<SmartDBManager, Void> dbSingleton = new Singleton<SmartDBManager, Void>()
  {
    {
      Zygote.class.getName();
    }

    @Override
    protected SmartDBManager create(Void paramVoid)
    {
      return CacheManager.getDbService().getGlobalCacheManager(PluginData.class, "plugin", true);
    }
  };
  /**
   * Both maps are concurrent because plugin manager callbacks and callers on other threads update
   * them.
   */
  private ConcurrentHashMap<String, PluginRecord> records = new ConcurrentHashMap();
  private ConcurrentHashMap<String, UPDATE_INFO> updateInfos = new ConcurrentHashMap(16, 0.75F, 2);
  private HashSet<String> pendingIds = new HashSet();
  SmartDBManager<PluginRecord> recordDbManager;
  String whereClause = null;

  private QzonePluginService()
  {
    Zygote.class.getName();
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

  /**
   * Runs once, from the constructor. It reloads records from the bundled config only when the
   * stored build number differs from the running build. Otherwise it restores them from the
   * database.
   */
  private void initRecords()
  {
    String str = PreferenceManager.getDefaultGlobalPreference(Qzone.getContext()).getString("qzone_plugin_build_num", "0");
    // Sync mode makes the query and insert below finish before the listeners are registered.
    this.recordDbManager.setAsyncMode(false);
    if (str.equalsIgnoreCase(Qzone.getVersionPatch()))
    {
      cacheRecords(this.recordDbManager.queryData(null, null));
    }
    else
    {
      // First start of this build: reload the records from the bundled plugin config
      ArrayList<PluginRecord> localArrayList = parseConfigXml(Qzone.getContext(), "plugins/config_all.xml");
      if (localArrayList != null)
      {
        for (PluginRecord localPluginRecord : localArrayList)
        {
          // A bundled version of 0 makes the loader drop any plugin already loaded under that id.
          if (localPluginRecord.plugin_version == 0)
            PluginLoader.getInstance(Qzone.getContext()).remove(localPluginRecord.plugin_id);
        }
        cacheRecords(localArrayList);
        this.recordDbManager.insert(localArrayList);
      }
      // The new build number is saved only after the records are inserted, so an exception above
      // means the config is parsed again on the next start.
      PreferenceManager.getDefaultGlobalPreference(Qzone.getContext()).edit().putString("qzone_plugin_build_num", Qzone.getVersionPatch()).commit();
    }
    PluginManager.getInstance(Qzone.getContext()).setIntentFactory(new PluginManager.PluginIntentFactory()
    {
      {
        Zygote.class.getName();
      }

      // Returns an intermediate-page intent when the plugin must be installed or updated first.
      // Null means the target can open directly. An empty id always gives null.
      @Override
      public Intent getIntermediatePageIntent(String paramString, Context paramContext, PluginInfo paramPluginInfo, Intent paramIntent)
      {
        if (TextUtils.isEmpty(paramString))
          return null;
        UPDATE_INFO localUPDATE_INFO = QzonePluginService.this.updateInfos.get(paramString);
        if ((localUPDATE_INFO != null) && (localUPDATE_INFO.plugin_info != null))
        {
          // actype 1 and 2 always compare versions. Other actypes compare only when nothing is
          // installed, or the installed version is 0 or below.
          if ((localUPDATE_INFO.actype == 1) || (localUPDATE_INFO.actype == 2) || (paramPluginInfo == null) || (paramPluginInfo.version <= 0))
          {
            int i = QzonePluginService.parseVersion(localUPDATE_INFO.ver);
            if ((paramPluginInfo == null) || (paramPluginInfo.version < i))
            {
              Intent localIntent = new Intent(paramContext, QzoneIntermediatePage.class);
              if (paramIntent != null)
                localIntent.putExtra("QzoneIntermediatePage_intent", paramIntent);
              localIntent.putExtra("QzoneIntermediatePage_ID", paramString);
              return localIntent;
            }
          }
          return null;
        }
        // With no usable update entry, any installed version above 0 opens directly. Otherwise the
        // intermediate page is shown.
        if ((paramPluginInfo != null) && (paramPluginInfo.version > 0))
          return null;
        Intent localIntent = new Intent(paramContext, QzoneIntermediatePage.class);
        if (paramIntent != null)
          localIntent.putExtra("QzoneIntermediatePage_intent", paramIntent);
        localIntent.putExtra("QzoneIntermediatePage_ID", paramString);
        return localIntent;
      }
    });
    PluginManager.getInstance(Qzone.getContext()).setPluginLoadListener(new PluginManager.OnPluginLoadListener()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void onPluginLoad(String paramString, PluginInfo paramPluginInfo)
      {
        QzonePluginService.this.updatePluginRecord(paramPluginInfo);
      }
    });
    PluginManager.getInstance(Qzone.getContext()).setPluginPendListener(new PluginManager.OnPluginInstallPendListener()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void onPluginPended(String paramString, PluginInfo paramPluginInfo)
      {
        QzonePluginService.this.addPending(paramString);
      }
    });
  }

  /**
   * Null lists, null entries and invalid records are skipped. A later record with the same id
   * replaces the earlier one.
   */
  protected void cacheRecords(List<QzonePluginService.PluginRecord> paramList)
  {
    if (paramList == null)
      return;
    for (QzonePluginService.PluginRecord localPluginRecord : paramList)
    {
      if ((localPluginRecord != null) && (localPluginRecord.isValid()))
        this.records.put(localPluginRecord.plugin_id, localPluginRecord);
    }
  }

  public void addPending(String paramString)
  {
    this.pendingIds.add(paramString);
  }

  /**
   * Creates a record for an unseen id. It writes to the database only when the loaded version
   * differs from the recorded one.
   */
  public void updatePluginRecord(PluginInfo paramPluginInfo)
  {
    if ((paramPluginInfo == null) || (TextUtils.isEmpty(paramPluginInfo.id)))
      return;
    QzonePluginService.PluginRecord localPluginRecord = this.records.get(paramPluginInfo.id);
    if (localPluginRecord == null)
    {
      synchronized (this.records)
      {
        if (localPluginRecord == null)
        {
          localPluginRecord = new QzonePluginService.PluginRecord();
          localPluginRecord.plugin_id = paramPluginInfo.id;
          this.records.put(paramPluginInfo.id, localPluginRecord);
        }
      }
    }
    if (localPluginRecord.plugin_version != paramPluginInfo.version)
    {
      QZLog.d("QzonePluginService", "updatePluginRecord, id: " + paramPluginInfo.id + ",record id:" + localPluginRecord.plugin_id + ", old version" + localPluginRecord.plugin_version + ", new version:" + paramPluginInfo.version);
      localPluginRecord.plugin_version = paramPluginInfo.version;
      localPluginRecord.plugin_id = paramPluginInfo.id;
      savePluginRecord(localPluginRecord);
    }
  }

  /**
   * The insert runs on the heavy thread pool, and then the chain finishes on the main looper. If
   * the db manager is null, the step reports false.
   */
  protected void savePluginRecord(final PluginRecord paramPluginRecord)
  {
    HdAsync.with(this).then(new HdAsyncAction(HeavyThreadPool.getHeavyThreadPool())
    {
      {
        Zygote.class.getName();
      }

      @Override
      public HdAsyncResult call(Object paramObject)
      {
        return doNext(true, Boolean.valueOf(QzonePluginService.this.recordDbManager != null ? QzonePluginService.this.recordDbManager.insert(paramPluginRecord) : false));
      }
    }).then(new HdAsyncAction(Looper.getMainLooper())
    {
      {
        Zygote.class.getName();
      }

      @Override
      public HdAsyncResult call(Object paramObject)
      {
        return doNext(false);
      }
    }).call();
  }

  /**
   * Parses a decimal version and returns 0 on null or bad input. For example "12" gives 12, while
   * "1.2" and null give 0 and are logged.
   */
  public static int parseVersion(String paramString)
  {
    int i = 0;
    try
    {
      int j = Integer.valueOf(paramString).intValue();
      i = j;
      return i;
    }
    catch (Exception localException)
    {
      QZLog.e("QzonePluginService", paramString + ":" + localException.toString(), localException);
    }
    return i;
  }

  /**
   * Null map gives null.
   */
  public static String getPluginUrl(Map<Integer, String> paramMap, Integer paramInteger)
  {
    if (paramMap != null)
      return paramMap.get(paramInteger);
    return null;
  }

  /**
   * Any failure, such as a missing asset or bad XML, is logged and returns null, so the caller
   * keeps its current records.
   */
  private static ArrayList<PluginRecord> parseConfigXml(Context paramContext, String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
      try
      {
        QzonePluginService.PluginConfigHandler localPluginConfigHandler = new QzonePluginService.PluginConfigHandler();
        XMLReader localXMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        localXMLReader.setContentHandler(localPluginConfigHandler);
        localXMLReader.parse(new InputSource(paramContext.getAssets().open(paramString)));
        ArrayList localArrayList = localPluginConfigHandler.getRecords();
        return localArrayList;
      }
      catch (Throwable localThrowable)
      {
        QZLog.i("PluginService", "fail to parse xml " + paramString, localThrowable);
        return null;
      }
    return null;
  }

  /**
   * Holds the dbSingleton lock because whereClause is a shared field written here. It returns only
   * the first matching row.
   */
  public PluginData getPluginData(String paramString, int paramInt)
  {
    synchronized (dbSingleton)
    {
      SmartDBManager localSmartDBManager = getDbManager();
      this.whereClause = buildWhereClause(paramString, null, paramInt);
      List localList = localSmartDBManager.queryData(this.whereClause, null);
      // An empty result gives null.
      return localList.size() > 0 ? (PluginData)localList.get(0) : null;
    }
  }

  public boolean requestPluginUpdate(String paramString, int paramInt, QZoneServiceCallback paramQZoneServiceCallback)
  {
    return sendPluginUpdateRequest(paramString, 0, paramInt, paramQZoneServiceCallback);
  }

  /**
   * paramInt1 is the client's plugin version and paramInt2 the platform version. The request id 1
   * is what onTransFinished matches on. It always returns true once the request is queued.
   */
  public boolean sendPluginUpdateRequest(String paramString, int paramInt1, int paramInt2, QZoneServiceCallback paramQZoneServiceCallback)
  {
    String str = "getPluginUpdateInfo";
    PluginComm localPluginComm = new PluginComm();
    localPluginComm.id = paramString;
    localPluginComm.version = paramInt1;
    GetPluginInfoReq localGetPluginInfoReq = new GetPluginInfoReq();
    localGetPluginInfoReq.plugin = new ArrayList();
    localGetPluginInfoReq.plugin.add(localPluginComm);
    localGetPluginInfoReq.platformVersion = paramInt2;
    WnsRequest localWnsRequest = new WnsRequest(str, localGetPluginInfoReq, 1, this, paramQZoneServiceCallback);
    localWnsRequest.addParameter("id", paramString);
    RequestEngine.getInstance().addRequest(localWnsRequest);
    return true;
  }

  /**
   * On success, cached data is replaced, or deleted when the response lacks this id. A failed
   * result leaves the cache and timestamp unchanged.
   */
  private void handleUpdateResponse(WnsRequest paramWnsRequest)
  {
    String str = (String)paramWnsRequest.getParameter("id");
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(1000078);
    localQZoneResult.put("id", str);
    if (localQZoneResult.isSucceed())
    {
      GetPluginInfoRes localGetPluginInfoRes = null;
      if ((paramWnsRequest.getResponse() != null) && (paramWnsRequest.getResponse().getJceStruct() != null) && ((paramWnsRequest.getResponse().getJceStruct() instanceof GetPluginInfoRes)))
        localGetPluginInfoRes = (GetPluginInfoRes)paramWnsRequest.getResponse().getJceStruct();
      PluginData localPluginData = PluginData.from(findPluginInfo(localGetPluginInfoRes != null ? localGetPluginInfoRes.plugininfo : null, str));
      localQZoneResult.setData(localPluginData);
      if (localPluginData != null)
        storePluginData(localPluginData, true);
      else
        removePluginData(str);
      PluginTimestamps.recordTimestamp(str);
    }
  }

  protected void onTransFinished(Request paramRequest)
  {
    // Only requests created with id 1 are handled.
    switch (paramRequest.getWhat())
    {
    default:
      return;
    case 1:
    }
    handleUpdateResponse((WnsRequest)paramRequest);
  }

  private void storePluginData(PluginData paramPluginData, boolean paramBoolean)
  {
    if (paramPluginData == null)
      return;
    SmartDBManager localSmartDBManager = getDbManager();
    // The mode is 1 when paramBoolean is true and 2 otherwise.
    localSmartDBManager.insert(paramPluginData, paramBoolean ? 1 : 2);
  }

  private void removePluginData(String paramString)
  {
    if (paramString == null)
      return;
    // -1 disables the platform filter, so every cached row for the id is removed.
    getDbManager().delete(buildWhereClause(paramString, null, -1));
  }

  private static SmartDBManager getDbManager()
  {
    return dbSingleton.get(null);
  }

  /**
   * Filters are joined with AND and empty parts are left out. For example, id "a'b" with platform
   * 17 gives (id = 'a''b') AND ((max_platform >= 17 OR max_platform <= 0) AND (min_platform <= 17
   * OR min_platform <= 0)). A bound of 0 or below means unbounded.
   */
  private static String buildWhereClause(String paramString1, String paramString2, int paramInt)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    if (paramString1 != null)
      localStringBuilder.append('(').append("id").append(" = '").append(escapeSql(paramString1)).append("'").append(')');
    if (!TextUtils.isEmpty(paramString2))
    {
      String str = escapeSql(paramString2);
      if (localStringBuilder.length() > 0)
        localStringBuilder.append(" AND ");
      // Matches the category as a whole word in a space-separated list: at the start, at the end,
      // in the middle, or as the only value.
      localStringBuilder.append('(').append("cate").append(" LIKE '").append(str).append(" %'").append(" OR ").append("cate").append(" LIKE '% ").append(str).append("'").append(" OR ").append("cate").append(" LIKE '% ").append(str).append(" %'").append(" OR ").append("cate").append(" = '").append(str).append("'").append(')');
    }
    if (paramInt > 0)
    {
      if (localStringBuilder.length() > 0)
        localStringBuilder.append(" AND ");
      localStringBuilder.append('(').append('(').append("max_platform").append(" >= ").append(paramInt).append(" OR ").append("max_platform").append(" <= 0)").append(" AND ").append('(').append("min_platform").append(" <= ").append(paramInt).append(" OR ").append("min_platform").append(" <= 0)").append(')');
    }
    return localStringBuilder.toString();
  }

  // Doubles single quotes so a value cannot end the SQL string literal
  private static String escapeSql(String paramString)
  {
    return paramString.replace("'", "''");
  }

  /**
   * Returns the first entry whose comminfo id equals the given id. Null list, null id or no match
   * give null.
   */
  private static BRADETRO.PluginInfo findPluginInfo(List<BRADETRO.PluginInfo> paramList, String paramString)
  {
    if ((paramList == null) || (paramString == null))
      return null;
    for (BRADETRO.PluginInfo localPluginInfo : paramList)
    {
      if ((localPluginInfo != null) && (localPluginInfo.comminfo != null) && (paramString.equals(localPluginInfo.comminfo.id)))
        return localPluginInfo;
    }
    return null;
  }

  public UPDATE_INFO getUpdateInfo(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
      return null;
    return this.updateInfos.get(paramString);
  }

  public Collection<UPDATE_INFO> getUpdateInfos()
  {
    return this.updateInfos.values();
  }

  /**
   * Replaces the whole map, so an empty or null list leaves it empty. A repeated id with the same
   * ver later in the list is skipped. When paramBoolean is true, each newly stored entry is passed
   * on for install.
   */
  public void updateInfos(ArrayList<UPDATE_INFO> paramArrayList, boolean paramBoolean)
  {
    this.updateInfos.clear();
    if (paramArrayList == null)
    {
      QZLog.d("QzonePluginService", "updateInfos is empty");
      return;
    }
    if (paramArrayList.size() <= 0)
    {
      QZLog.d("QzonePluginService", "updateInfos is empty");
      return;
    }
    for (UPDATE_INFO localUPDATE_INFO : paramArrayList)
    {
      if (TextUtils.isEmpty(localUPDATE_INFO.id))
        continue;
      if (isSameUpdate(this.updateInfos.get(localUPDATE_INFO.id), localUPDATE_INFO))
      {
        QZLog.d("QzonePluginService", "same info no need handle " + localUPDATE_INFO.id);
      }
      else
      {
        this.updateInfos.put(localUPDATE_INFO.id, localUPDATE_INFO);
        if (paramBoolean)
          PluginUpdateManager.getInstance().handleUpdate(localUPDATE_INFO);
      }
    }
  }

  /**
   * Unlike updateInfos, this leaves the stored map untouched. It just passes every entry with an
   * id on.
   */
  public void handleUpdates(Collection<UPDATE_INFO> paramCollection)
  {
    if (paramCollection == null)
    {
      QZLog.d("QzonePluginService", "updateInfos is empty");
      return;
    }
    if (paramCollection.size() <= 0)
    {
      QZLog.d("QzonePluginService", "updateInfos is empty");
      return;
    }
    for (UPDATE_INFO localUPDATE_INFO : paramCollection)
    {
      if (!TextUtils.isEmpty(localUPDATE_INFO.id))
        PluginUpdateManager.getInstance().handleUpdate(localUPDATE_INFO);
    }
  }

  /**
   * True only when both entries are present with equal non-null id and ver.
   */
  private static boolean isSameUpdate(UPDATE_INFO paramUPDATE_INFO1, UPDATE_INFO paramUPDATE_INFO2)
  {
    return (paramUPDATE_INFO1 != null) && (paramUPDATE_INFO2 != null) && (paramUPDATE_INFO1.id != null) && (paramUPDATE_INFO1.ver != null) && (paramUPDATE_INFO1.ver.equals(paramUPDATE_INFO2.ver)) && (paramUPDATE_INFO1.id.equals(paramUPDATE_INFO2.id));
  }

  /**
   * plugin_id is UNIQUE in the table. maxversion and mixversion come only from the config and are
   * neither stored nor compared.
   */
  public static final class PluginRecord extends DbCacheData
  {
    public static final IDBCacheDataWrapper.DbCreator<PluginRecord> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<PluginRecord>()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public PluginRecord createFromCursor(Cursor paramCursor)
      {
        PluginRecord localPluginRecord = new PluginRecord();
        localPluginRecord.plugin_id = paramCursor.getString(paramCursor.getColumnIndex("plugin_id"));
        localPluginRecord.plugin_version = paramCursor.getInt(paramCursor.getColumnIndex("plugin_version"));
        return localPluginRecord;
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
     * -1 is allowed because a config item without a parsable version gets -1.
     */
    public boolean isValid()
    {
      return (!TextUtils.isEmpty(this.plugin_id)) && (this.plugin_version >= -1);
    }

    public int hashCode()
    {
      int i;
      if (this.plugin_id == null)
        i = 0;
      else
        i = this.plugin_id.hashCode();
      // For example, a null id with version 3 gives 527 * 31 + 3 = 16340.
      return (i + 527) * 31 + this.plugin_version;
    }

    public boolean equals(Object paramObject)
    {
      boolean bool = false;
      if ((paramObject != null) && (paramObject instanceof PluginRecord))
      {
        PluginRecord localPluginRecord = (PluginRecord)paramObject;
        if ((equals(this.plugin_id, localPluginRecord.plugin_id)) && (this.plugin_version == localPluginRecord.plugin_version))
          bool = true;
      }
      return bool;
    }

    private static boolean equals(String paramString1, String paramString2)
    {
      return paramString1 == null ? paramString2 == null : paramString1.equals(paramString2);
    }

    public String toString()
    {
      return "PluginRecord{" + this.plugin_id + " " + this.plugin_version + "}";
    }

    public void writeTo(ContentValues paramContentValues)
    {
      paramContentValues.put("plugin_id", this.plugin_id);
      paramContentValues.put("plugin_version", Integer.valueOf(this.plugin_version));
    }
  }

  /**
   * Collects item elements that appear only inside a plugin element, matched by local name without
   * regard to case. Invalid items are dropped.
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

    public void startElement(String paramString1, String paramString2, String paramString3, Attributes paramAttributes)
      throws SAXException
    {
      if ("plugin".equalsIgnoreCase(paramString2))
        this.inPluginSection = true;
      if ((!this.inPluginSection) || (!"item".equalsIgnoreCase(paramString2)))
        return;
      QzonePluginService.PluginRecord localPluginRecord = new QzonePluginService.PluginRecord();
      localPluginRecord.plugin_id = paramAttributes.getValue("id");
      localPluginRecord.plugin_version = parseIntOrDefault(paramAttributes.getValue("version"), -1);
      localPluginRecord.mixversion = parseIntOrDefault(paramAttributes.getValue("minver"), -1);
      localPluginRecord.maxversion = parseIntOrDefault(paramAttributes.getValue("maxver"), -1);
      if (localPluginRecord.isValid())
        this.records.add(localPluginRecord);
    }

    public void endElement(String paramString1, String paramString2, String paramString3)
      throws SAXException
    {
      if ("plugin".equalsIgnoreCase(paramString2))
        this.inPluginSection = false;
    }

    /**
     * Null or non-numeric text gives the default.
     */
    private static int parseIntOrDefault(String paramString, int paramInt)
    {
      try
      {
        int i = Integer.parseInt(paramString);
        return i;
      }
      catch (NumberFormatException localNumberFormatException)
      {
      }
      return paramInt;
    }
  }
}
