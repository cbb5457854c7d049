/*
 * Wires the views and clicks of CarUseListActivity. inject looks up the list view and the two time
 * text views and stores them in the target's fields. It then attaches a debouncing click listener
 * to five views, each of which forwards to target.onClick. That method tells the views apart by
 * id. reset clears only the three stored fields.
 */
package com.ralviria.carmanage.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.R;

public class CarUseListActivity$$ViewInjector<T extends CarUseListActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. findRequiredView fails with an error quoting the
        // given description when an id is absent from the inflated layout, so all five ids must
        // exist there.
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.listview, "field 'listView'");
        view = finder.findRequiredView(source, R.id.start_time, "field 'start_time' and method 'onClick'");
        target.start_time = finder.castView(view, R.id.start_time, "field 'start_time'");
        // The debouncing wrapper suppresses rapid repeat clicks before calling doClick, so a quick
        // double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.end_time, "field 'end_time' and method 'onClick'");
        target.end_time = finder.castView(view, R.id.end_time, "field 'end_time'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The back, add and submit controls are not kept in fields; only their click listeners are
        // attached.
        view = finder.findRequiredView(source, R.id.toPre, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.commit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void reset(T target) {
        // Only the stored view references are cleared; the click listeners set on the views stay
        // in place.
        target.listView = null;
        target.start_time = null;
        target.end_time = null;
    }
}
