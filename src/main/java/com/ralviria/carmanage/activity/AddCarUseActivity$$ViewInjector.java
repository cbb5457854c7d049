/*
 * Binds the views of AddCarUseActivity's layout to its fields and routes taps to its single
 * onClick handler. inject looks up each id in source through the Finder, casts the view to the
 * field's type and stores it on the target. Eight of the ids also get a click listener that passes
 * the tapped view to target.onClick, which switches on the view id. reset clears the twenty stored
 * fields. inject has to run after the layout is set, because every lookup here is required.
 */
package com.ralviria.carmanage.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ralviria.carmanage.R;

public class AddCarUseActivity$$ViewInjector<T extends com.ralviria.carmanage.activity.AddCarUseActivity> implements ButterKnife.Injector<T>  {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source)  {
    // Holds each view that needs both a field and a listener, so that view is looked up once, then
    // cast and wired.
    View view;
    view = finder.findRequiredView(source, R.id.tv_dept, "field 'tv_dept' and method 'onClick'");
    target.tv_dept = finder.castView(view, R.id.tv_dept, "field 'tv_dept'");
    // The debouncing listener filters out rapid repeat taps, so a double tap does not reach
    // onClick twice in a row.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Plain input fields get no listener. Their lookup and cast are chained in one expression
    // because the view is not needed again.
    target.et_operator = finder.castView((View) finder.findRequiredView(source, R.id.et_operator, "field 'et_operator'"), R.id.et_operator, "field 'et_operator'") ;
    target.et_phone = finder.castView((View) finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'"), R.id.et_phone, "field 'et_phone'") ;
    target.et_reason = finder.castView((View) finder.findRequiredView(source, R.id.et_reason, "field 'et_reason'"), R.id.et_reason, "field 'et_reason'") ;
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time' and method 'onClick'");
    target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time' and method 'onClick'");
    target.tv_end_time = finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.et_route = finder.castView((View) finder.findRequiredView(source, R.id.et_route, "field 'et_route'"), R.id.et_route, "field 'et_route'") ;
    target.et_person = finder.castView((View) finder.findRequiredView(source, R.id.et_person, "field 'et_person'"), R.id.et_person, "field 'et_person'") ;
    target.et_approval = finder.castView((View) finder.findRequiredView(source, R.id.et_approval, "field 'et_approval'"), R.id.et_approval, "field 'et_approval'") ;
    target.tv_driver = finder.castView((View) finder.findRequiredView(source, R.id.tv_driver, "field 'tv_driver'"), R.id.tv_driver, "field 'tv_driver'") ;
    target.et_driver_phone = finder.castView((View) finder.findRequiredView(source, R.id.et_driver_phone, "field 'et_driver_phone'"), R.id.et_driver_phone, "field 'et_driver_phone'") ;
    target.et_board = finder.castView((View) finder.findRequiredView(source, R.id.et_board, "field 'et_board'"), R.id.et_board, "field 'et_board'") ;
    target.et_alight = finder.castView((View) finder.findRequiredView(source, R.id.et_alight, "field 'et_alight'"), R.id.et_alight, "field 'et_alight'") ;
    target.et_mileage = finder.castView((View) finder.findRequiredView(source, R.id.et_mileage, "field 'et_mileage'"), R.id.et_mileage, "field 'et_mileage'") ;
    target.et_route_cost = finder.castView((View) finder.findRequiredView(source, R.id.et_route_cost, "field 'et_route_cost'"), R.id.et_route_cost, "field 'et_route_cost'") ;
    target.et_stop_cost = finder.castView((View) finder.findRequiredView(source, R.id.et_stop_cost, "field 'et_stop_cost'"), R.id.et_stop_cost, "field 'et_stop_cost'") ;
    target.et_oil_cost = finder.castView((View) finder.findRequiredView(source, R.id.et_oil_cost, "field 'et_oil_cost'"), R.id.et_oil_cost, "field 'et_oil_cost'") ;
    view = finder.findRequiredView(source, R.id.tv_real_start_time, "field 'tv_real_start_time' and method 'onClick'");
    target.tv_real_start_time = finder.castView(view, R.id.tv_real_start_time, "field 'tv_real_start_time'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_real_end_time, "field 'tv_real_end_time' and method 'onClick'");
    target.tv_real_end_time = finder.castView(view, R.id.tv_real_end_time, "field 'tv_real_end_time'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.et_memo = finder.castView((View) finder.findRequiredView(source, R.id.et_memo, "field 'et_memo'"), R.id.et_memo, "field 'et_memo'") ;
    // toPre, commit and edit are wired to onClick but have no field, so reset has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.toPre, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.commit, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every injected field. The click listeners stay attached to the views and still hold the
   * target, so a later tap would still call its onClick.
   */
  @Override public void reset(T target) {
    target.tv_dept = null;
    target.et_operator = null;
    target.et_phone = null;
    target.et_reason = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.et_route = null;
    target.et_person = null;
    target.et_approval = null;
    target.tv_driver = null;
    target.et_driver_phone = null;
    target.et_board = null;
    target.et_alight = null;
    target.et_mileage = null;
    target.et_route_cost = null;
    target.et_stop_cost = null;
    target.et_oil_cost = null;
    target.tv_real_start_time = null;
    target.tv_real_end_time = null;
    target.et_memo = null;
  }
}
