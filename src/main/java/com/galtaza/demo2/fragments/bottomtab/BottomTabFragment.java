/*
 * Hosts the bottom navigation bar of the main screen, a TabLayout with home, gallery and events
 * tabs whose icons switch to active variants when selected. TabLayout callbacks update the icon,
 * report the tab position to a hosting MainActivity, and pass selections to BottomTabPresenter.
 * That presenter is started with this fragment as its view in onViewCreated and stopped in
 * onDestroyView. Of the BottomTabView methods, updateTabSelectedItem selects a tab after a 100 ms
 * delay on a Handler created in onCreate.
 */
package com.galtaza.demo2.fragments.bottomtab;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;
import com.m800.main.SplashActivity;

public class BottomTabFragment extends ButterKnifeFragment implements TabLayout.OnTabSelectedListener,
    BottomTabView {
  @BindView(R.id.tab_layout_bottom) TabLayout mTabLayout;

  private BottomTabPresenter presenter;
  private Handler handler;

  /**
   * Reapplies the bar background and every tab's icon from its current selection state; the null
   * check skips the work while no view is bound.
   */
  private void refreshTabs() {
    if (mTabLayout != null) {
      mTabLayout.setBackground(
          AndroidApplication.getDrawableResource(getActivity(), R.drawable.default_bottom_bar_bg));
      TabLayout.Tab tab;

      for (int i = 0; i < mTabLayout.getTabCount(); i++) {
        tab = mTabLayout.getTabAt(i);
        updateTabIcon(tab, tab.isSelected());
      }
      // Reported last so the selected position overrides the positions reported by updateTabIcon
      // for each tab in the loop; this is -1 if no tab is selected.
      updateActivityTabPosition(mTabLayout.getSelectedTabPosition());
    }
  }

  private void addTabs() {
    this.mTabLayout.addTab(this.mTabLayout.newTab().setIcon(R.drawable.ic_home).setText(R.string.bottom_tab_word_home));
    this.mTabLayout.addTab(this.mTabLayout.newTab().setIcon(R.drawable.ic_gallery_menubar).setText(R.string.bottom_tab_word_gallery));
    this.mTabLayout.addTab(this.mTabLayout.newTab().setIcon(R.drawable.ic_event).setText(R.string.bottom_tab_word_events));

    // Registered after the tabs exist, so the automatic selection of the first tab added to the
    // empty layout does not reach onTabSelected or the presenter.
    this.mTabLayout.addOnTabSelectedListener(this);
  }

  /**
   * Reports the position to the activity for unselected tabs too, so the last call wins. TabLayout
   * dispatches unselect before select, so a tab switch ends on the selected position. refreshTabs
   * reports the selected position after the loop. Positions outside 0–2 leave the icon unchanged.
   */
  private void updateTabIcon(Tab tab, boolean selected) {
    updateActivityTabPosition(tab.getPosition());
    if (selected) {

      switch (tab.getPosition()) {
        case BottomTabPresenter.DASHBOARD_TAB:
          tab.setIcon(R.drawable.ic_home_active);
          break;
        case BottomTabPresenter.SCENARIO_TAB:
          tab.setIcon(R.drawable.ic_gallery_menubar_active);
          break;
        case BottomTabPresenter.EVENT_TAB:
          tab.setIcon(R.drawable.ic_event_active);
          break;
      }
    } else {
      switch (tab.getPosition()) {
        case BottomTabPresenter.DASHBOARD_TAB:
          tab.setIcon(R.drawable.ic_home);
          break;
        case BottomTabPresenter.SCENARIO_TAB:
          tab.setIcon(R.drawable.ic_gallery_menubar);
          break;
        case BottomTabPresenter.EVENT_TAB:
          tab.setIcon(R.drawable.ic_event);
          break;
      }
    }
  }

  /**
   * Update the active tab position in parent activity.
   */
  private void updateActivityTabPosition(int tabPosition) {
    if (getActivity() != null && getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).updateBottomTabPosition(tabPosition);
    }

  }

  public static BottomTabFragment newInstance() {
    return new BottomTabFragment();
  }

  /**
   * Called for configuration changes the host handles itself without being recreated.
   */
  @Override public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    refreshTabs();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.presenter = new BottomTabPresenter();
    this.handler = new Handler();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_bottom_tab, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    this.presenter.stop();
  }

  /**
   * Treated like a fresh selection, so tapping the current tab again still notifies the presenter.
   */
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
  }

  @Override
  public void openFriendList() {
    Intent intent = new Intent(getActivity(), SplashActivity.class);
    // If SplashActivity is already in the task, the activities above it are cleared.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  @Override
  public void updateLiveNotificationBadge() {
  }

  @Override public void updateTabSelectedItem(final int index) {
    // handler is created in onCreate, so calls before that are ignored.
    if (handler == null) {
      return;
    }

    // Select the tab after a short delay
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          // The view may be gone by the time the delayed task runs, and getTabAt returns null for
          // an index outside the tab count; both cases skip selection.
          if (null != mTabLayout) {
            TabLayout.Tab selectedTab = mTabLayout.getTabAt(index);
            if (selectedTab != null) {
              // Tabs made by addTabs use setIcon and setText, not a custom view, so for them this
              // is null and only select() acts.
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
