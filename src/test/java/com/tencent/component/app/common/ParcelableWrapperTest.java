package com.tencent.component.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.tencent.component.annotation.NeedParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParcelableWrapperTest {

    public static class Item implements SmartParcelable {
        @NeedParcel
        public String name;
        @NeedParcel
        public long size;
        @NeedParcel
        public ArrayList<Item> children;
        public String notParcelled;
    }

    @Test
    public void needParcelFieldsAndNestedItemsSurviveAParcel() {
        Item child = new Item();
        child.name = "child";
        Item item = new Item();
        item.name = "root";
        item.size = 42L;
        item.notParcelled = "dropped";
        item.children = new ArrayList<Item>();
        item.children.add(child);

        Parcel parcel = Parcel.obtain();
        ParcelableWrapper wrapper = ParcelableWrapper.obtain(item);
        parcel.writeValue(wrapper);
        ParcelableWrapper.recycle(wrapper);
        parcel.setDataPosition(0);
        Item read = (Item) ((ParcelableWrapper) parcel.readValue(getClass().getClassLoader())).getData();
        parcel.recycle();

        assertEquals("root", read.name);
        assertEquals(42L, read.size);
        assertNull(read.notParcelled);
        assertEquals("child", read.children.get(0).name);
    }
}
