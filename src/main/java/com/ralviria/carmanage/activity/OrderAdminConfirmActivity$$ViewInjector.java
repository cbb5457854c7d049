/*
 * Binds six views of an OrderAdminConfirmActivity layout to the activity's fields by id, and
 * clears them again. inject must run after the content view is set, because findRequiredView fails
 * when an id is absent from the source.
 */
package com.ralviria.carmanage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OrderAdminConfirmActivity$$ViewInjector<T extends com.ralviria.carmanage.activity.OrderAdminConfirmActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup goes through the finder, so the same code serves an activity or a view as source.
   * The quoted field name only labels the error raised when a required view is missing.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.btn_re = finder.castView(finder.findRequiredView(source, R.id.btn_re, "field 'btn_re'"), R.id.btn_re, "field 'btn_re'");
    target.ll_re = finder.castView(finder.findRequiredView(source, R.id.ll_re, "field 'll_re'"), R.id.ll_re, "field 'll_re'");
    target.driverLayout = finder.castView(finder.findRequiredView(source, R.id.driverLayout, "field 'driverLayout'"), R.id.driverLayout, "field 'driverLayout'");
    target.carLayout = finder.castView(finder.findRequiredView(source, R.id.carLayout, "field 'carLayout'"), R.id.carLayout, "field 'carLayout'");
    target.driverTxt = finder.castView(finder.findRequiredView(source, R.id.driverTxt, "field 'driverTxt'"), R.id.driverTxt, "field 'driverTxt'");
    target.carTxt = finder.castView(finder.findRequiredView(source, R.id.carTxt, "field 'carTxt'"), R.id.carTxt, "field 'carTxt'");
  }

  /**
   * Nulls every field that inject set, so the target keeps no references to the views afterwards.
   */
  @Override public void reset(T target) {
    target.btn_re = null;
    target.ll_re = null;
    target.driverLayout = null;
    target.carLayout = null;
    target.driverTxt = null;
    target.carTxt = null;
  }
}
