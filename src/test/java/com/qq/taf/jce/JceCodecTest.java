package com.qq.taf.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.qq.jce.wup.UniAttribute;

import EVBEBEX.OutShare;
import EVBEBEX.Picture;
import EVBEBEX.PicturePivot;
import EVBEBEX.PictureURL;
import EVBEBEX.User;
import WELNOZO.GetGameInfoReq;
import WELNOZO.UAInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JceCodecTest {

    @Test
    public void structWithNestedStructListAndMapSurvivesRoundTrip() throws Exception {
        PictureURL big = new PictureURL();
        big.url = "http://localhost/p.jpg";
        big.width = 5_000_000_000L;
        big.height = 300;
        big.type = -3;
        big.data = new byte[] {1, -2, 3};
        big.pivot = new PicturePivot();
        big.pivot.xCoord = 70000;
        big.pivot.yCoord = -1;
        Picture cover = new Picture();
        cover.urls = new HashMap<>();
        cover.urls.put((byte) 1, big);
        cover.urls.put((byte) 2, new PictureURL());
        User user = new User();
        user.uid = "u1";
        user.nickname = "名字";
        user.gender = 1;
        user.fansNum = Integer.MIN_VALUE;
        user.share = new OutShare();
        user.share.covers = cover;
        user.share.summary = new String(new char[300]).replace('\0', 's');
        user.logoPic = cover;
        user.vRank = new ArrayList<>(Arrays.asList(3, 128, -40000));

        JceOutputStream out = new JceOutputStream();
        user.writeTo(out);
        User back = new User();
        back.readFrom(new JceInputStream(out.toByteArray()));

        assertDeepEquals(user, back);
    }

    @Test
    public void uniAttributeRebuildsValuesByTheirTypeName() throws Exception {
        GetGameInfoReq req = new GetGameInfoReq();
        req.huin = 10001L;
        req.appid = 363L;
        req.ua = new UAInfo();
        req.ua.qua = "V1_AND";
        req.part_flag = new ArrayList<>(Arrays.asList(1, 2));
        UniAttribute attr = new UniAttribute();
        attr.setEncodeName("utf8");
        attr.put("hostuin", 10001L);
        attr.put("GetGameInfo", req);

        UniAttribute back = new UniAttribute();
        back.setEncodeName("utf8");
        back.decode(attr.encode());

        assertDeepEquals(req, back.get("GetGameInfo"));
        assertEquals(10001L, (long) (Long) back.get("hostuin"));
        assertFalse(back.containsKey("msg"));
        assertNull(back.get("msg"));
    }

    @Test(expected = IllegalStateException.class)
    public void missingRequiredFieldIsRejected() {
        JceOutputStream out = new JceOutputStream();
        out.write(7L, 1);
        new GetGameInfoReq().readFrom(new JceInputStream(out.toByteArray()));
    }

    private static void assertDeepEquals(Object expected, Object actual) throws IllegalAccessException {
        if (expected instanceof JceStruct) {
            assertEquals(expected.getClass(), actual.getClass());
            for (Field f : expected.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    assertDeepEquals(f.get(expected), f.get(actual));
                }
            }
        } else if (expected instanceof List) {
            List<?> a = (List<?>) expected;
            List<?> b = (List<?>) actual;
            assertEquals(a.size(), b.size());
            for (int i = 0; i < a.size(); i++) {
                assertDeepEquals(a.get(i), b.get(i));
            }
        } else if (expected instanceof Map) {
            Map<?, ?> a = (Map<?, ?>) expected;
            Map<?, ?> b = (Map<?, ?>) actual;
            assertEquals(a.keySet(), b.keySet());
            for (Object k : a.keySet()) {
                assertDeepEquals(a.get(k), b.get(k));
            }
        } else if (expected instanceof byte[]) {
            assertArrayEquals((byte[]) expected, (byte[]) actual);
        } else {
            assertEquals(expected, actual);
        }
    }
}
