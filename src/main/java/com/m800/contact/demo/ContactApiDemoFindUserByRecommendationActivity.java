/*
 * Shows the users the SDK recommends, loading them once when the screen is created and again each
 * time the refresh button is pressed. Tapping a row opens that user's detail screen, and a
 * long-press menu removes the user from the recommendations. The activity is its own find
 * callback: onClick disables the button and starts the spinner, and complete or error undo both. A
 * removed profile leaves the adapter only after the server reports success.
 */
package com.m800.contact.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtaza.demo2.R;
import com.m800.contact.M800UserInfoActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;

import java.util.List;

public class ContactApiDemoFindUserByRecommendationActivity extends ContactApiDemoItemActivity
        implements View.OnClickListener, IM800UserManager.FindM800UsersCallback, AdapterView.OnItemClickListener{

    private static final String logTag = ContactApiDemoFindUserByRecommendationActivity.class.getSimpleName();
    private SwipeRefreshLayout refreshLayout;
    private Button refreshButton;
    private M800ProfilesAdapter profilesAdapter;

    private IM800UserManager userManager;

    /**
     * Does nothing if either argument is null. Otherwise it stores the item in the intent through
     * ApiBundleField, which onCreate later reads back through getApiItem() to set the action bar
     * title.
     */
    public static void launch(Activity activity, ApiItem item) {
        if (activity == null || item == null) {
            return;
        }

        Intent intent = new Intent();
        ApiBundleField.setApiItem(intent, item);
        intent.setClass(activity, ContactApiDemoFindUserByRecommendationActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Replaces the whole list rather than merging: clear, then addAll. It then re-enables the
     * button and stops the spinner, whether the call came from onCreate or from a refresh.
     */
    @Override
    public void complete(List<IM800UserProfile> result) {
        profilesAdapter.clear();
        profilesAdapter.addAll(result);
        profilesAdapter.notifyDataSetChanged();
        refreshButton.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Failure only logs and restores the button and spinner. The list keeps whatever it showed
     * before.
     */
    @Override
    public void error(M800PacketError packetError, String errorMessage) {
        Log.e(logTag, "Failed to find user by recommendation, msg: " + errorMessage);
        refreshButton.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // The button stays disabled until complete or error runs, so only one refresh request can
        // be in flight from this button at a time.
        if (v.getId() == R.id.btn_refresh) {
            refreshButton.setEnabled(false);
            refreshLayout.setRefreshing(true);
            userManager.findM800UsersByRecommendation(this, true);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast holds because registerForContextMenu is called on a ListView, whose long-press
        // menus carry AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo contextInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        if (item.getItemId() == R.id.menu_delete) {
            // The profile is captured by reference so that success removes this exact object, even
            // if rows have shifted while the request was pending.
            final IM800UserProfile profile = profilesAdapter.getItem(contextInfo.position);
            userManager.removeM800UserFromRecommendation(profile.getJID(), new IM800UserManager.RemoveRecommendationCallback() {
                @Override
                public void error(String jid, M800PacketError m800PacketError, String errorMsg) {
                    Log.e(logTag, "Failed to remove recommendation! JID = " + jid + " ErrorMsg = " + errorMsg);
                }

                @Override
                public void success(String jid) {
                    Log.d(logTag, "Remove recommendation success, JID = " + jid);
                    profilesAdapter.remove(profile);
                    profilesAdapter.notifyDataSetChanged();
                }
            });
            return true;
        }
        // Returning false leaves menu items other than delete to other handlers.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_contact_demo_search_by_recommendation);
        if (getApiItem() != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getApiItem().getTitle());
        }

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshButton = findViewById(R.id.btn_refresh);
        // Turns off the pull-to-refresh gesture, so the spinner appears only when the code calls
        // setRefreshing from the button flow.
        refreshLayout.setEnabled(false);
        refreshButton.setOnClickListener(this);

        ListView profileList = findViewById(R.id.list_profile);
        profileList.setAdapter(profilesAdapter = new M800ProfilesAdapter(this));
        profileList.setOnItemClickListener(this);

        // A long-press on a row builds the menu in onCreateContextMenu, and the choice is handled
        // in onContextItemSelected.
        registerForContextMenu(profileList);

        userManager = M800SDK.getInstance().getUserManager();
        // Initial load. The spinner is not started here, but complete and error still call
        // setRefreshing(false), which has no visible effect in that case.
        userManager.findM800UsersByRecommendation(this, false);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.find_user_context_menu, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IM800UserProfile profile = profilesAdapter.getItem(position);
        Intent intent = new Intent(this, M800UserInfoActivity.class);
        intent.putExtra("M800_user_profile", profile);
        startActivity(intent);
    }

}
