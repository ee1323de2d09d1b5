package com.syteria.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnovik.proxy.feed.DefaultFeedModule;
import com.jalnovik.proxy.feed.FeedProxy;
import com.syteria.module.vipcomponent.VipcomponentModule;
import com.syteria.proxy.vipcomponent.IVipComponentService;
import com.syteria.proxy.vipcomponent.VipComponentProxy;
import com.syteria.proxy.vipcomponent.model.QzoneVipInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {

    @Test
    public void proxyLoadsTheModuleItNames() {
        VipComponentProxy proxy = new VipComponentProxy();
        assertTrue(proxy.getModule() instanceof VipcomponentModule);
        assertSame(proxy.getModule().getServiceInterface(), proxy.getServiceInterface());
    }

    @Test
    public void proxyFallsBackToItsDefaultModuleWhenTheNamedClassIsAbsent() {
        FeedProxy proxy = new FeedProxy();
        assertTrue(proxy.getModule() instanceof DefaultFeedModule);
        assertSame(proxy.getModule(), proxy.getModule());
    }

    @Test
    public void vipInfoUpdateIsReadBackForThatUin() {
        IVipComponentService service = new VipComponentProxy().getServiceInterface();
        service.requestVipInfo("10001", 2, 5, true, null, null, "a2", false);
        QzoneVipInfo info = service.getVipInfo("10001");
        assertEquals(2, info.getVipType());
        assertEquals(5, info.getVipLevel());
        assertTrue(info.isAutoRenew());
        assertEquals("a2", info.getToken());
        assertEquals(0, service.getVipInfo("10002").getVipType());
    }
}
