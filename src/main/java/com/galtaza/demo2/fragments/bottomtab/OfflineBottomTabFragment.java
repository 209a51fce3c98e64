/*
 * Provides the two-tab bottom bar of the offline main screen, with home and gallery tabs and the
 * same icon switching as the online bar. Tab callbacks swap icons, report each position to a
 * hosting MainOfflineActivity, and send selections to OfflineBottomTabPresenter, which runs
 * between onViewCreated and onDestroyView. After adding the tabs, onViewCreated schedules
 * selection of the dashboard tab through updateTabSelectedItem, which waits 100 ms on the Handler
 * made in onCreate.
 */
package com.galtaza.demo2.fragments.bottomtab;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainOfflineActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;

public class OfflineBottomTabFragment extends ButterKnifeFragment implements TabLayout.OnTabSelectedListener,
    OfflineBottomTabView {
  @BindView(R.id.tab_layout_bottom) TabLayout mTabLayout;

  private OfflineBottomTabPresenter presenter;
  private Handler handler;

  private void addTabs() {
    this.mTabLayout.addTab(this.mTabLayout.newTab().setIcon(R.drawable.ic_home).setText(R.string.bottom_tab_word_home));
    this.mTabLayout.addTab(this.mTabLayout.newTab().setIcon(R.drawable.ic_gallery_menubar).setText(R.string.bottom_tab_word_gallery));

    // Added after both tabs, so the automatic selection of the first tab does not call
    // onTabSelected.
    this.mTabLayout.addOnTabSelectedListener(this);
  }

  /**
   * Reports the position before changing the icon. TabLayout sends unselect and then select during
   * a switch, so the activity ends up with the newly selected position. Positions matching neither
   * presenter constant keep their icon.
   */
  private void updateTabIcon(Tab tab, boolean selected) {
    updateActivityTabPosition(tab.getPosition());
    if (selected) {

      switch (tab.getPosition()) {
        case OfflineBottomTabPresenter.DASHBOARD_TAB:
          tab.setIcon(R.drawable.ic_home_active);
          break;
        case OfflineBottomTabPresenter.SCENARIO_TAB:
          tab.setIcon(R.drawable.ic_gallery_menubar_active);
          break;
      }
    } else {
      switch (tab.getPosition()) {
        case OfflineBottomTabPresenter.DASHBOARD_TAB:
          tab.setIcon(R.drawable.ic_home);
          break;
        case OfflineBottomTabPresenter.SCENARIO_TAB:
          tab.setIcon(R.drawable.ic_gallery_menubar);
          break;
      }
    }
  }

  /**
   * Update the active tab position in parent activity.
   */
  private void updateActivityTabPosition(int tabPosition) {
    if (getActivity() != null && getActivity() instanceof MainOfflineActivity) {
      ((MainOfflineActivity) getActivity()).updateBottomTabPosition(tabPosition);
    }

  }

  public static OfflineBottomTabFragment newInstance() {
    return new OfflineBottomTabFragment();
  }


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.presenter = new OfflineBottomTabPresenter();
    this.handler = new Handler();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_offline_bottom_tab, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    this.presenter.stop();
  }

  @Override public void onTabReselected(Tab tab) {
    updateTabIcon(tab, true);
    this.presenter.bottomTabSelected(tab.getPosition());
  }

  @Override public void onTabSelected(Tab tab) {
    updateTabIcon(tab, true);
    this.presenter.bottomTabSelected(tab.getPosition());
  }

  @Override public void onTabUnselected(Tab tab) {
    updateTabIcon(tab, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.presenter.start(this);

    addTabs();

    // If this index is already the selected tab, select() in the posted task dispatches
    // onTabReselected, which still sets the active icon and notifies the presenter.
    updateTabSelectedItem(OfflineBottomTabPresenter.DASHBOARD_TAB);
  }

  @Override public void updateTabSelectedItem(final int index) {
    // Null only before onCreate has run.
    if (handler == null) {
      return;
    }

    // Select the tab after a short delay
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          // Guards against the view being gone when the delayed task runs and against an index
          // beyond the two tabs.
          if (null != mTabLayout) {
            TabLayout.Tab selectedTab = mTabLayout.getTabAt(index);
            if (selectedTab != null) {
              // Null for the tabs made in addTabs, since they have icons and text but no custom
              // view.
              View iconView = selectedTab.getCustomView();
              if (iconView != null) {
                iconView.setSelected(true);
              }
              selectedTab.select();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }, 100);
  }
}
