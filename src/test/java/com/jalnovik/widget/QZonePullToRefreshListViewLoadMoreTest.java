package com.jalnovik.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class QZonePullToRefreshListViewLoadMoreTest {

    @Test
    public void scrollingToTheFooterAsksTheListenerToLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QZonePullToRefreshListView2 list = new QZonePullToRefreshListView2(activity, null);
        list.loadLayout = new QZonePullToRefreshView.LoadLayout(activity);
        ListView listView = list.getRefreshableView();
        listView.addFooterView(list.loadLayout);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1));
        final AtomicInteger loads = new AtomicInteger();
        list.setOnLoadMoreListener(new QZonePullToRefreshListView2.OnLoadMoreListener() {
            @Override
            public void onLoadMore(QZonePullToRefreshListView2 listView) {
                loads.incrementAndGet();
            }

            @Override
            public boolean shouldLoadMore(QZonePullToRefreshListView2 listView, QZonePullToRefreshListView2.EventSource source) {
                return true;
            }
        });
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);

        list.onScrollStateChangedInternal(listView, 0);

        assertEquals(1, loads.get());
    }

    @Test
    public void finishingARefreshShowsTheNoDataView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QZonePullToRefreshListView2 list = new QZonePullToRefreshListView2(activity, null);
        list.setNoDataEmptyViewEnabled(true);
        list.setRefreshing(false);

        list.setRefreshComplete(true);

        assertEquals(View.VISIBLE, list.getNoDataEmptyView().getVisibility());
    }

    @Test
    public void tappingTheFooterAsksTheListenerToLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QZonePullToRefreshListView list = new QZonePullToRefreshListView(activity);
        final AtomicInteger loads = new AtomicInteger();
        list.setOnLoadMoreListener(new QZonePullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(QZonePullToRefreshListView listView) {
                loads.incrementAndGet();
            }

            @Override
            public boolean shouldLoadMore(QZonePullToRefreshListView listView, QZonePullToRefreshListView.EventSource source) {
                return true;
            }
        });

        list.loadLayout.performClick();

        assertEquals(1, loads.get());
    }
}
