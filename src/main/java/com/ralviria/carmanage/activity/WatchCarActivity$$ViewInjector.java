/*
 * Binds two views of the activity's layout to its `et_carNo` and `listView` fields, and sends taps
 * on the `commit` view to the activity's `onClick`. `reset` clears those two fields.
 */
package com.ralviria.carmanage.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

// Generated code from Butter Knife. Do not modify!
public class WatchCarActivity$$ViewInjector<T extends com.ralviria.carmanage.activity.WatchCarActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` raises an error when the id is not found in `source`. The quoted
    // description names the field in that error.
    view = finder.findRequiredView(source, R.id.et_carNo, "field 'et_carNo'");
    target.et_carNo = finder.castView(view, R.id.et_carNo, "field 'et_carNo'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.commit, "method 'onClick'");
    // Butter Knife's debouncing listener drops repeated taps that arrive before the previous one
    // has been handled, so one press starts one search.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(
            v
          );
        }
      });
  }

  /**
   * Only the field references are cleared here; the click listener set in `inject` stays on the
   * view.
   */
  @Override public void reset(T target) {
    target.et_carNo = null;
    target.listView = null;
  }
}
