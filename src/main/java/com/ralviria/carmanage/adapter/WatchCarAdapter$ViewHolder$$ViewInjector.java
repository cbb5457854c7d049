/*
 * Binds the five text views of a WatchCarAdapter row holder by id through ButterKnife, and clears
 * them again. inject looks up each required view in the source and casts it into the matching
 * holder field. If a view is missing, it fails with the field name in the message. reset nulls all
 * five fields so the holder no longer refers to the views.
 */
package com.ralviria.carmanage.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralviria.carmanage.activity.R;

public class WatchCarAdapter$ViewHolder$$ViewInjector<T extends WatchCarAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_dept, "field 'tv_dept'");
    target.tv_dept = finder.castView(view, R.id.tv_dept, "field 'tv_dept'");
    view = finder.findRequiredView(source, R.id.tv_carNo, "field 'tv_carNo'");
    target.tv_carNo = finder.castView(view, R.id.tv_carNo, "field 'tv_carNo'");
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'tv_speed'");
    target.tv_speed = finder.castView(view, R.id.tv_speed, "field 'tv_speed'");
    view = finder.findRequiredView(source, R.id.tv_use_status, "field 'tv_use_status'");
    target.tv_use_status = finder.castView(view, R.id.tv_use_status, "field 'tv_use_status'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
  }

  @Override public void reset(T target) {
    target.tv_dept = null;
    target.tv_carNo = null;
    target.tv_speed = null;
    target.tv_use_status = null;
    target.tv_status = null;
  }
}
