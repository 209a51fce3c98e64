/*
 * Shows the list of recent chat rooms and routes the user's actions on it. A presenter and a
 * model, kept together across configuration changes as a RetainedState pair, load and change the
 * room list. The presenter reports changes through the M800RecentContract.View methods, which
 * notify the adapter that renders the same model. Row taps and long presses come in through the
 * adapter callback and open room screens, profile screens or action menus. Search mode is a flag
 * on the model and is shown by adding a search fragment in the toolbar holder. After content
 * changes, the list's bottom padding and over-scroll are reset so the last row can clear the
 * floating create-chat button.
 */
package com.m800.uikit.recent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.model.ChatRoomListItem;
import com.m800.uikit.model.NativeContact;
import com.m800.uikit.recent.adapter.M800RecentAdapter;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.M800RecyclerView;
import com.m800.uikit.widget.M800SearchFragment;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

public class M800RecentActivity extends M800UIKitBaseActivity<M800RecentActivity.RetainedState> implements M800RecentContract.View, M800RecentCallback,
        Toolbar.OnMenuItemClickListener, M800SearchFragment.Listener {

    /**
     * Package-private so SingleUserRoomMenuListener can reach it from the long-press menu.
     * onM800Created sets it, either to a new presenter or to the retained one.
     */
    M800RecentPresenter presenter;
    /**
     * Package-private for the same reason as presenter. onM800Created creates it for this
     * activity, so the menu listener needs an activity on which that method has already run.
     */
    DialogUtils dialogUtils;

    /**
     * Stored through the config-change helper so a recreated activity gets back the same presenter
     * together with the model it writes to. The two must stay paired, because the adapter is built
     * on this model and the presenter changes it.
     */
    static class RetainedState {
        private M800RecentPresenter presenter;
        private M800RecentModel model;

        public RetainedState(M800RecentPresenter presenter, M800RecentModel model) {
            this.presenter = presenter;
            this.model = model;
        }
    }

    private M800TopToolbar topToolbar;
    private M800RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private M800RecentAdapter adapter;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    /**
     * FAB clicks and the toolbar search icon go through this interface reference instead of direct
     * calls. It starts out pointing at this activity.
     */
    private M800RecentCallback callback = this;
    /**
     * Used as-is on a first launch. When the activity is recreated with retained data, the
     * retained model replaces this one and this one is not used.
     */
    private M800RecentModel model = new M800RecentModel();
    private ToastUtils toastUtils;

    @Override
    public void applyTheme() {

    }

    /**
     * Sets up the views first, then takes or creates the presenter and model, and only after that
     * builds the adapter, because the adapter must wrap the model that the presenter writes to.
     */
    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_recent);
        progressBar = findView(R.id.recent_progress_bar);
        fab = findView(R.id.tempFabCreateChat);
        toastUtils = getModuleManager().getUtilsModule().getToastUtils();
        dialogUtils = getModuleManager().getUtilsModule().createDialogUtils(this);
        topToolbar = findView(R.id.chatRoomTopToolbar);
        setUpToolbar(topToolbar, R.menu.menu_recent_activity, R.string.uikit_recent);
        recyclerView = findView(R.id.chatRoomRecyclerView);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the notify calls below redraw changed, moved and removed rows at
        // once, without animation.
        recyclerView.setItemAnimator(null);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, the FAB and its cell come back, even if the last scroll
                // was downward and hid them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                    ((View) fab.getParent()).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The FAB hides only on a downward scroll while it is visible. A further downward
                // scroll leaves it hidden; any other scroll event shows it.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                    // The button's cell, which holds its word (New chat), with it.
                    ((View) fab.getParent()).setVisibility(View.INVISIBLE);
                } else if (dy <= 0) {
                    fab.show();
                    ((View) fab.getParent()).setVisibility(View.VISIBLE);
                }
            }
        });
        // Restored instance: reuse the retained presenter and model, attach this new view, and
        // reload with useCache false. The fragment manager restores the search fragment, so the
        // search flag is set again to match it.
        if (getConfigChangeHelper().isDataRetained()) {
            presenter = getConfigChangeHelper().<RetainedState>getRetainedData().presenter;
            model = getConfigChangeHelper().<RetainedState>getRetainedData().model;

            // The view is attached before the load starts, so the presenter's load callbacks have
            // a view to call.
            presenter.attachView(this);
            presenter.loadChatRoomItems(false);

            if (getSupportFragmentManager().findFragmentById(R.id.recent_toolbar_holder_ff) != null) {
                model.setInSearchMode(true);
            }
        } else {
            // First launch: the presenter gets the same model the adapter will read, and the pair
            // is stored at once so a later recreation reuses it.
            presenter = new M800RecentPresenter(getModuleManager(), model);
            getConfigChangeHelper().setRetainedData(new RetainedState(presenter, model));
            presenter.attachView(this);
            presenter.loadChatRoomItems(true);
        }
        // This must come after the model is chosen above. Built any earlier, the adapter would
        // wrap the fresh model and not the retained one.
        adapter = new M800RecentAdapter(this, model, getModuleManager().getContactModule().getUserProfileManager(), getModuleManager().getChatModule().getChatRoomManager());
        adapter.setM800RecentAdapterCallback(this);

        recyclerView.setAdapter(adapter);

        // Rebuilds the search UI when the model is already in search mode, as after recreation.
        // enterSearchMode checks for the restored fragment first, so no second fragment is added.
        if (model.isInSearchMode()) {
            enterSearchMode();
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCreateChatRoomFabClick(v);
            }
        });
    }

    @Override
    public void onM800DestroyView() {
        // Detaching stops the retained presenter from calling into this instance. The next
        // instance attaches itself in onM800Created.
        presenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void addNewChatRoom() {
        // The whole list is refreshed because no position is given for the new room. The padding
        // check is posted, so it runs in a later message on the UI thread instead of inside this
        // call.
        adapter.notifyDataSetChanged();
        recyclerView.post(new ScrollPaddingRunnable(recyclerView, layoutManager));
    }

    @Override
    public void removeChatRoom(int position) {
        // Removal gets the same posted padding check, because after a row is removed the remaining
        // rows may fit on screen.
        adapter.notifyItemRemoved(position);
        recyclerView.post(new ScrollPaddingRunnable(recyclerView, layoutManager));
    }

    @Override
    public void moveItemUp(int position) {
        // Moves the row to the top. The list scrolls only if the first row was fully visible, so a
        // user at the top stays at the top and sees the moved row, while a user scrolled further
        // down keeps their place.
        adapter.notifyItemMoved(position, 0);
        if(layoutManager.findFirstCompletelyVisibleItemPosition() == 0){
            //If currently on top of recyclerview
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void updateRoomContent(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void refreshContactList() {
        adapter.notifyDataSetChanged();
        recyclerView.post(new ScrollPaddingRunnable(recyclerView, layoutManager));
    }

    protected M800TopToolbar getTopToolbar() {
        return topToolbar;
    }

    @Override
    public void blockChatRoom(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the search item, marking the click as handled. Any other item
        // returns false.
        if (item.getItemId() == R.id.menu_item_search) {
            callback.onTopToolbarSearchIconClick(topToolbar, item);
            return true;
        }
        return false;
    }

    @Override
    public void onSingleUserRoomClick(String userJid, String chatRoomId) {
        getNavigationHelper().launchSucRoom(this, userJid, chatRoomId);
    }

    @Override
    public void onMultiUserRoomClick(String chatRoomId) {
        getNavigationHelper().launchMucRoom(this, chatRoomId);
    }

    @Override
    public void onSystemRoomClick(String chatRoomId) {
        getNavigationHelper().launchSystemRoom(this, chatRoomId);
    }

    @Override
    public void onSingleUserRoomProfileIconClick(String userJid) {
        // TextUtils.isEmpty treats both null and an empty JID as missing. Either case shows a
        // toast instead of opening the profile.
        if (!TextUtils.isEmpty(userJid)) {
            getNavigationHelper().launchSucProfileActivity(this, userJid);
        } else {
            toastUtils.showToast(getString(R.string.uikit_couldnt_open_the_profile));
        }
    }

    @Override
    public void onMuiltiUserRoomProfileIconClick(String chatRoomId) {
        // Same rule as for single-user rooms: a null or empty room ID shows the toast.
        if (!TextUtils.isEmpty(chatRoomId)) {
            getNavigationHelper().launchMucProfileActivity(this, chatRoomId);
        } else {
            toastUtils.showToast(getString(R.string.uikit_couldnt_open_the_profile));
        }
    }

    @Override
    public void onTopToolbarSearchIconClick(M800TopToolbar toolbar, MenuItem item) {
        enterSearchMode();
    }

    private void enterSearchMode() {
        // The check keeps a second search fragment from being added when one is already there, as
        // after a restore. The fragment is added to the back stack so Back can remove it.
        if (getSupportFragmentManager().findFragmentById(R.id.recent_toolbar_holder_ff) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.recent_toolbar_holder_ff,
                    M800SearchFragment.newInstance(), null).addToBackStack(null).commit();
        }
        model.setInSearchMode(true);
        presenter.initSearchListItems();
        // INVISIBLE hides the toolbar but keeps its space in the layout.
        topToolbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onQueryTextChanged(@NonNull String newText) {
        // Live typing and submitting both filter the list the same way.
        presenter.filterContactsList(newText);
    }

    @Override
    public void onQueryTextSubmit(@NonNull String query) {
        presenter.filterContactsList(query);
    }

    @Override
    public void onSearchFragmentClose() {
        // Padding is put back to the FAB height here without the fits-on-screen check that
        // ScrollPaddingRunnable makes.
        model.setInSearchMode(false);
        topToolbar.setVisibility(View.VISIBLE);
        padRecyclerForFab();
    }

    /**
     * Adjusts the bottom padding and over-scroll mode of the list after its content changed.
     * In search mode the padding is always cleared.
     */
    private class ScrollPaddingRunnable implements Runnable {
        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;

        public ScrollPaddingRunnable(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
        }

        @Override
        public void run() {
            // Example: with 10 items and last fully visible position 9, 9 + 1 >= 10, so
            // over-scroll is turned off and the padding is cleared. With last fully visible
            // position 6, 7 < 10, so the list gets FAB padding and always over-scrolls. With no
            // rows, the layout manager reports RecyclerView.NO_POSITION (-1), and -1 + 1 >= 0
            // clears the padding.
            if (model.isInSearchMode()) {
                clearRecyclerPadding();
            } else if (layoutManager != null) {
                //The last item is completely visible
                if (layoutManager.findLastCompletelyVisibleItemPosition() + 1 >= layoutManager.getItemCount()) {
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    clearRecyclerPadding();
                } else {
                    //Pad recycler view and add scroll mode ALWAYS
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                    padRecyclerForFab();
                }
            }
        }
    }

    /**
     * Pad recycler view at the bottom to align with FAB height
     * on the next layout pass
     */
    private void padRecyclerForFab() {
        // The FAB height is read inside the callback, after layout has measured the button. The
        // listener then removes itself, so later layouts don't set the padding again.
        fab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.setPadding(0, 0, 0, fab.getHeight());
                fab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Clear padding below recyclerview on the next layout pass
     */
    private void clearRecyclerPadding() {
        // Uses the same one-shot listener pattern as padRecyclerForFab: the padding is set to zero
        // once, and then the listener detaches.
        fab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.setPadding(0, 0, 0, 0);
                fab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void showLoadChatRoomsProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadChatRoomsProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showRecentRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBlockUnblockError(String error) {
        toastUtils.showToast(error);
    }

    @Override
    public void onCreateChatRoomFabClick(View v) {
        getNavigationHelper().launchCreateChatRoom(this);
    }

    @Override
    public void updateUserBlockStatus(int position) {
        // Passes the payload 0, so the adapter can rebind part of the row instead of the whole
        // item. What that payload selects is decided in the adapter.
        adapter.notifyItemChanged(position, 0);
    }

    @Override
    public void onSingleUserRoomLongClick(final String userJid, final String chatRoomId) {
        // Finds the room by user JID and skips items whose JID is null. The loop does not stop at
        // a match, so each matching item opens its own menu dialog.
        for(final ChatRoomListItem roomItem : model.getOriginalItemListForRecent()){
            if(roomItem.getChatRoomUserJid() != null && roomItem.getChatRoomUserJid().equals(userJid)){
                // The second entry reads Unblock for a blocked room and Block otherwise.
                // SingleUserRoomMenuListener picks the action from the same flag.
                String blockUnblock = roomItem.isBlocked()? getString(R.string.uikit_unblock) : getString(R.string.uikit_block);
                final NativeContact userProfileNativeContact = roomItem.getUserProfileNativeContact();

                // The order matters: SingleUserRoomMenuListener maps the clicked positions 0 to 3
                // to these entries in this order.
                String[] menuItems = {
                        getString(R.string.uikit_view_profile),
                        blockUnblock,
                        getString(R.string.uikit_clear_chat),
                        getString(R.string.uikit_delete)
                };

                dialogUtils.showSingleLevelMenuDialog(roomItem.getChatRoomName(), menuItems,
                        new SingleUserRoomMenuListener(this, userJid, roomItem, chatRoomId, userProfileNativeContact));
            }
        }
    }

    @Override
    public void onMultiUserRoomLongClick(final String chatRoomId) {
        for(final ChatRoomListItem roomItem : model.getOriginalItemListForRecent()){
            if(roomItem.getChatRoomID().equals(chatRoomId)){
                String muteUnmute = roomItem.isMuted() ? getString(R.string.uikit_unmute) : getString(R.string.uikit_mute);

                String[] menuItems;
                // 0: group info, 1: mute, 2: clear chat, 3: leave group
                final int[] actionIds;
                // Members see all four actions; non-members see only group info and clear chat.
                // actionIds maps the shorter menu back to the full action numbers; for example,
                // tapping position 1 (clear chat) gives actionIds[1] = 2.
                if(roomItem.isInChatRoom()){
                    menuItems = new String[]{
                            getString(R.string.uikit_group_info),
                            muteUnmute,
                            getString(R.string.uikit_clear_chat),
                            getString(R.string.uikit_leave_group)
                    };
                    actionIds = new int[] {0, 1, 2, 3};
                } else {
                    menuItems = new String[]{
                            getString(R.string.uikit_group_info),
                            getString(R.string.uikit_clear_chat)
                    };
                    actionIds = new int[] {0, 2};
                }

                dialogUtils.showSingleLevelMenuDialog(roomItem.getChatRoomName(), menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface parentDialog, int which) {
                        // Switches on the action number, not the dialog position, so both menu
                        // layouts share the same cases.
                        switch (actionIds[which]){
                            case 1:
                                // Flips the mute flag as it stands on the item when the entry is
                                // tapped.
                                presenter.changeMuteStatus(chatRoomId, !roomItem.isMuted());
                                break;
                            case 3:
                                // Leaving the group needs confirmation: only the confirm button
                                // calls the presenter, and cancel only dismisses the dialog.
                                dialogUtils.showAlertDialog(new DialogUtils.DialogInfo(
                                        getString(R.string.uikit_leave_group),
                                        getString(R.string.uikit_are_you_sure_want_to_leave_param_chatroom, roomItem.getChatRoomName()),
                                        getString(R.string.uikit_confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                presenter.leaveRoom(roomItem.getChatRoomID());
                                            }
                                        },
                                        getString(R.string.uikit_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }));
                                break;
                            case 2:
                                // Clearing the chat follows the same confirm-or-cancel pattern as
                                // leaving the group.
                                dialogUtils.showAlertDialog(new DialogUtils.DialogInfo(
                                        getString(R.string.uikit_clear_chat),
                                        getString(R.string.uikit_dialog_clear_chat_content),
                                        getString(R.string.uikit_confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                               presenter.clearMessages(roomItem.getChatRoomID());
                                            }
                                        },
                                        getString(R.string.uikit_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }));
                                break;
                            case 0:
                                // Group info opens the group profile of the room that was
                                // long-pressed.
                                getNavigationHelper().launchMucProfileActivity(M800RecentActivity.this, chatRoomId);
                                break;
                        }
                    }
                });
            }
        }
    }
}
