/*
 * Startup step that builds a SmartDbCacheService for the Envi context and installs it as the
 * singleton instance. The builder gets a DbCreatorProvider that maps a data class to its database
 * creator.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.tencent.component.cache.smartdb.AutoDbData;
import com.tencent.component.cache.smartdb.DbCreatorProvider;
import com.tencent.component.cache.smartdb.SmartDbCacheService;

import dalvik.system.Zygote;

public class InitSmartDb extends IStep
{
  public InitSmartDb()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    SmartDbCacheService.setSingletonInstance(new SmartDbCacheService.Builder(Envi.context()).dbCreatorProvider(new DbCreatorProvider() {
      {
        Zygote.class.getName();
      }

      @Override
      public IDBCacheDataWrapper.DbCreator getDbCreator(Class<?> dataClass) {
        // Only subclasses of AutoDbData can supply a creator; the raw Class cast lets the generic
        // getDbCreator accept the wildcard type.
        if (AutoDbData.class.isAssignableFrom(dataClass)) {
          return AutoDbData.getDbCreator((Class) dataClass);
        }
        // Any other class gets null, so the service has no creator for it.
        return null;
      }
    }).build());
  }
}
