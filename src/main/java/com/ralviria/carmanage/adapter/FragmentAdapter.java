/*
 * Switches fragments in one container to follow a RadioGroup, using the index of the checked
 * button as the key into the fragments map. Checking a button hides the current fragment, then
 * adds the chosen one on first use or resumes it, and records the new index in currentTab. The
 * constructor registers itself as the listener and checks the first visible button, which starts
 * the first switch.
 */
package com.ralviria.carmanage.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ralviria.carmanage.fragment.BaseStatisticsFragment;

import java.util.Map;

public class FragmentAdapter implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;

    private FragmentActivity fragmentActivity;


    /**
     * Keyed by child index in the radio group, so every index that can be checked needs an entry.
     */
    private Map<Integer, BaseStatisticsFragment> fragments;


    private int fragmentContentId;

    /**
     * Index of the fragment now shown. It starts at 0, so the first switch calls onPause and hide
     * on the fragment at key 0.
     */
    private int currentTab = 0;

    private SlidingMenu sm;

    public FragmentAdapter() {

    }

    public FragmentAdapter(FragmentActivity fragmentActivity, RadioGroup radioGroup, Map<Integer, BaseStatisticsFragment> fragments,
                           int fragmentContentId) {
        super();
        this.fragmentActivity = fragmentActivity;
        this.radioGroup = radioGroup;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        this.radioGroup.setOnCheckedChangeListener(this);
        // select the first visible tab
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                // setChecked fires onCheckedChanged, which does the actual switch.
                notifyCheckChanged(i);
                break;
            }

        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Maps the checked view id back to its child position; with buttons A, B and C in that
        // order, checking C gives index 2.
        for (int i = 0, j = group.getChildCount(); i < j; i++) {

            if (radioGroup.getChildAt(i).getId() == checkedId) {
                changeFragmentByRadioButton(i, false);

                break;
            }
        }

    }

    public boolean changeFragmentByRadioButton(int i, boolean needReloading) {
        BaseStatisticsFragment fragment = fragments.get(i);

        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction trasation = fragmentManager.beginTransaction();
        // onPause on the outgoing fragment, and onResume on a fragment shown again, are called
        // directly, because hide and show alone do not change a fragment's lifecycle state.
        fragments.get(currentTab).onPause();
        trasation.hide(fragments.get(currentTab));

        if (!fragment.isAdded()) {
            trasation.add(fragmentContentId, fragment);
        } else {
            fragment.onResume();
        }
        trasation.show(fragment);
        trasation.commit();
        // Updated only after the transaction is built, so the hide above acts on the previous tab.
        currentTab = i;
        return true;
    }

    public void notifyCheckChanged(int i) {
        ((RadioButton) radioGroup.getChildAt(i)).setChecked(true);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public SlidingMenu getSm() {
        return sm;
    }

    public void setSm(SlidingMenu sm) {
        // Attaching a SlidingMenu turns off swipe-to-open over the content area.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        this.sm = sm;
    }

    /**
     * Only a resumed current fragment is told through isChanged; otherwise nothing happens.
     */
    public void notifyCurrntFragment() {
        if (fragments.get(currentTab).isResumed()) {
            fragments.get(currentTab).isChanged();
        }

    }
}
