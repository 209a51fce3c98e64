/*
 * Builds and shows a fixed list of profile rows for one user in a RecyclerView. The rows are a
 * banner with video and cover pages, an avatar with name and mood, a JID row with audio, message
 * and video buttons, and clear-chat, block and report rows, with dividers between groups. The
 * constructor turns the UserProfile into RowType objects once. getItemViewType reports each row's
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the row and
 * holder and binds them. Button clicks go to the M800SucRoomProfileListener, title rows report to
 * the OnRowClickListener, and the update methods change rows in place and notify only the affected
 * positions.
 */
package com.m800.uikit.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.m800.uikit.R;
import com.m800.uikit.model.MobileRates;
import com.m800.uikit.model.NativeContact;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.theme.M800Theme;
import com.m800.uikit.util.M800UIKitImageLoader;
import com.m800.uikit.util.core.StatusUtils;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.widget.adapter.RowDividerHolder;
import com.m800.uikit.widget.adapter.RowOnlyTitleHolder;
import com.m800.uikit.widget.adapter.RowSectionTitleHolder;
import com.m800.uikit.widget.adapter.RowTitleAndContentHolder;
import com.m800.uikit.widget.adapter.RowType;
import com.m800.uikit.widget.circleimageview.M800ProfileImageView;
import com.m800.uikit.widget.circleindicator.CircleIndicator;
import com.m800.uikit.widget.slidingpager.M800SlidingPicturePagerAdapter;
import com.m800.uikit.widget.slidingpager.ElvavoMePageItem;
import com.m800.uikit.widget.slidingpager.ProfileCoverPageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class M800SucRoomProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements M800SucRoomProfileContract.View {

    /**
     * View-type ids returned by the row classes below. They share one int space with the 111, 222
     * and 333 cases in both switch statements, so any new id must differ from all of them.
     */
    public static final int SINGLE_PROFILE_COVER_ROW = 1;
    public static final int SINGLE_PROFILE_PROFILE_ROW = 2;
    public static final int SINGLE_PROFILE_MOBILE_DATA_ROW = 4;
    public static final int SINGLE_PROFILE_MOBILE_BALANCE_ROW = 5;
    public static final int SINGLE_PROFILE_ONLY_ONNET_ROW = 6;
    public static final int SINGLE_PROFILE_ROW_TITLE_AND_CONTENT = 8;

    /**
     * Holders use this when their buttons or the profile row are tapped, so it must be set before
     * the list can be clicked.
     */
    private M800SucRoomProfileListener listener;
    private Context context;
    /**
     * Backing list: the index of each RowType is its adapter position, and its getRowType value is
     * the view type for that position.
     */
    private List<RowType> rows = new ArrayList<>();
    private StatusUtils statusUtils;
    private UserProfile profile;

    /**
     * These rows are also kept here, beside their entries in rows, so updateBlockStatus and
     * updatePresence can change them in place and then notify their positions.
     */
    private ProfileRow profileRow;
    private RowOnlyTitleHolder.RowOnlyTitle blockTitleRow;
    /**
     * Handed to only-title and title-and-content holders on every bind, so a newly set listener
     * reaches a holder only when it is next bound.
     */
    private OnRowClickListener rowClickListener;

    /**
     * context is assigned before buildRows runs, because building the rows reads string resources
     * through it.
     */
    public M800SucRoomProfileAdapter(Context context, UserProfile profile) {
        this.context = context;
        this.profile = profile;
        statusUtils = new StatusUtils(context);
        buildRows(profile);
    }

    /**
     * Clears rows, then appends nine entries in this order: banner, profile, divider, JID actions,
     * divider, clear chat, block, report, divider, which sit at positions 0 to 8.
     * profile.getNativeContact() must not be null, because its result is dereferenced below.
     */
    private void buildRows(UserProfile profile) {
        rows.clear();
        NativeContact nativeContact = profile.getNativeContact();

        BannerRow bannerRow = new BannerRow();
        // An empty or null URL leaves the matching BannerRow field null, and the page items are
        // then built with null.
        if (!TextUtils.isEmpty(profile.getVideoURL())) {
            bannerRow.setVideoUrl(profile.getVideoURL());
        }

        if (!TextUtils.isEmpty(profile.getCoverImageURL())) {
            bannerRow.setCoverImageUrl(profile.getCoverImageURL());
        }

        rows.add(bannerRow);

        // Snapshot of the profile at build time. Later changes reach this row only through
        // updateBlockStatus and updatePresence, which overwrite blocked and presence.
        profileRow = new ProfileRow(
                profile.getProfileImageURL(),
                profile.getName(),
                profile.getStatus(),
                profile.isBlocked(),
                profile.getUserPresence()
        );
        rows.add(profileRow);

        rows.add(new RowDividerHolder.RowDividerData(10));

        // For profile contact numbers
        nativeContact.getPhoneNumbers();

        // Add jid row
        JidRow jidRow = new JidRow(profile.getJID());
        rows.add(jidRow);

        rows.add(new RowDividerHolder.RowDividerData(10));

        // Clear chat row
        rows.add(new RowOnlyTitleHolder.RowOnlyTitle(RowOnlyTitleHolder.RowOnlyTitle.ROW_CLICK_TYPE_SUC_CLEAR_CHAT,
                context.getString(R.string.uikit_clear_chat), RowOnlyTitleHolder.RowOnlyTitle.ROW_ONLY_TITLE_CONTROL, true));

        // Block contact row
        int blockContactText = ViewHelper.getBlockRowTitle(profile.isBlocked());

        // Kept in a field so updateBlockStatus can swap its title between the strings
        // ViewHelper.getBlockRowTitle returns for blocked and unblocked.
        blockTitleRow = new RowOnlyTitleHolder.RowOnlyTitle(RowOnlyTitleHolder.RowOnlyTitle.ROW_CLICK_TYPE_SUC_BLOCK_CONTACT,
                context.getString(blockContactText), RowOnlyTitleHolder.RowOnlyTitle.ROW_ONLY_TITLE_CONTROL, true);

        rows.add(blockTitleRow);

        rows.add(new RowOnlyTitleHolder.RowOnlyTitle(RowOnlyTitleHolder.RowOnlyTitle.ROW_CLICK_TYPE_SUC_REPORT_CONTACT,
                context.getString(R.string.uikit_report_contact), RowOnlyTitleHolder.RowOnlyTitle.ROW_ONLY_TITLE_CONTROL, false));

        rows.add(new RowDividerHolder.RowDividerData(10));

        // Refreshes any attached RecyclerView. When called from the constructor, no view is
        // attached yet.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each RowType subclass reports its own type, so the position alone decides which holder
        // and layout are used.
        return rows.get(position).getRowType();
    }

    /**
     * Switches on the holder's view type and casts the row at the same position to the matching
     * class. The casts hold because the holder was created for the type getItemViewType reported
     * at that position. A type with no case binds nothing.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();

        switch (type) {
            case SINGLE_PROFILE_COVER_ROW:
                BannerRow bannerRow = (BannerRow) rows.get(position);
                BannerHolder bannerHolder = (BannerHolder) holder;

                bannerHolder.bind(bannerRow);
                break;
            case SINGLE_PROFILE_PROFILE_ROW:
                ProfileRow profileRow = (ProfileRow) rows.get(position);
                ProfileRowHolder profileRowHolder = (ProfileRowHolder) holder;

                profileRowHolder.bind(profileRow);
                // bind only stores the row; updateHolder then writes the avatar, presence, name
                // and mood into the views.
                profileRowHolder.updateHolder();
                break;

            case SINGLE_PROFILE_MOBILE_DATA_ROW:
                PhoneRateRow phoneRateRow = (PhoneRateRow) rows.get(position);
                PhoneRateHolder phoneRateHolder = (PhoneRateHolder) holder;

                phoneRateHolder.bind(phoneRateRow);
                break;

            case SINGLE_PROFILE_MOBILE_BALANCE_ROW:
                BalanceRow balanceRow = (BalanceRow) rows.get(position);
                PhoneBalanceHolder phoneBalanceHolder = (PhoneBalanceHolder) holder;

                phoneBalanceHolder.bind(balanceRow);
                break;

            case SINGLE_PROFILE_ONLY_ONNET_ROW:
                JidRow jidRow = (JidRow) rows.get(position);
                OnNetActionsHolder onNetActionsHolder = (OnNetActionsHolder) holder;

                onNetActionsHolder.bind(jidRow);
                break;

            case SINGLE_PROFILE_ROW_TITLE_AND_CONTENT:
                RowTitleAndContentHolder.RowTitleAndContentData rowTitleAndContentData =
                        (RowTitleAndContentHolder.RowTitleAndContentData) rows.get(position);
                RowTitleAndContentHolder rowTitleAndContentHolder = (RowTitleAndContentHolder) holder;
                // Set again on every bind because recycled holders move between positions, and the
                // listener field may have changed since the holder was created.
                rowTitleAndContentHolder.setOnRowTitleWithContentClickListener(rowClickListener);
                rowTitleAndContentHolder.setRowTitleAndContentData(rowTitleAndContentData);

                break;

            // Only-title row
            case 222:
                RowOnlyTitleHolder.RowOnlyTitle rowOnlyTitle =
                        (RowOnlyTitleHolder.RowOnlyTitle) rows.get(position);
                RowOnlyTitleHolder rowOnlyTitleHolder = (RowOnlyTitleHolder) holder;
                rowOnlyTitleHolder.setOnRowTitleClickListener(rowClickListener);
                rowOnlyTitleHolder.setRowOnlyTitle(rowOnlyTitle);
                break;

            // Divider row
            case 333:
                RowDividerHolder.RowDividerData rowDividerData =
                        (RowDividerHolder.RowDividerData) rows.get(position);
                RowDividerHolder rowDividerHolder = (RowDividerHolder) holder;

                rowDividerHolder.setRowDividerData(rowDividerData);
                break;

            // Section title row
            case 111:
                RowSectionTitleHolder.RowSectionTitleData rowSectionTitleData = (RowSectionTitleHolder.RowSectionTitleData) rows.get(position);
                RowSectionTitleHolder rowSectionTitleHolder = (RowSectionTitleHolder) holder;

                rowSectionTitleHolder.setRowSectionTitleData(rowSectionTitleData);
                break;
        }
    }

    /**
     * Inflates one layout per view type without attaching it to parent, since RecyclerView
     * attaches item views itself. A viewType that matches no case returns null.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case SINGLE_PROFILE_COVER_ROW:
                view = inflater.inflate(R.layout.profile_banner_view, parent, false);
                viewHolder = new BannerHolder(view);
                break;
            case SINGLE_PROFILE_PROFILE_ROW:
                view = inflater.inflate(R.layout.profile_row_item, parent, false);
                viewHolder = new ProfileRowHolder(view);
                break;

            case SINGLE_PROFILE_MOBILE_DATA_ROW:
                view = inflater.inflate(R.layout.chat_call_video_call_row_item, parent, false);
                viewHolder = new PhoneRateHolder(view);
                break;

            case SINGLE_PROFILE_MOBILE_BALANCE_ROW:
                view = inflater.inflate(R.layout.chat_call_video_call_balance_row, parent, false);
                viewHolder = new PhoneBalanceHolder(view);
                break;

            case SINGLE_PROFILE_ONLY_ONNET_ROW:
                view = inflater.inflate(R.layout.chat_no_phones_row_item, parent, false);
                viewHolder = new OnNetActionsHolder(view);
                break;

            case SINGLE_PROFILE_ROW_TITLE_AND_CONTENT:
                view = inflater.inflate(R.layout.profile_item_single_title_and_content_row, parent, false);
                viewHolder = new RowTitleAndContentHolder(view);
                break;

            // Only-title row
            case 222:
                view = inflater.inflate(R.layout.profile_item_common_only_title_row, parent, false);
                viewHolder = new RowOnlyTitleHolder(view);
                break;

            // Divider row
            case 333:
                view = inflater.inflate(R.layout.item_divider, parent, false);
                viewHolder = new RowDividerHolder(view);
                break;

            // Section title row
            case 111:
                view = inflater.inflate(R.layout.profile_item_title_row, parent, false);
                viewHolder = new RowSectionTitleHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Holds the video and cover URLs for the banner pages. Each stays null when the profile's
     * value is empty.
     */
    private class BannerRow extends RowType {
        private String videoUrl;
        private String coverImageUrl;

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        @Override public int getRowType() {
            return SINGLE_PROFILE_COVER_ROW;
        }
    }

    /**
     * Shows a two-page ViewPager, a video page and a cover-image page, with a circle indicator
     * below it.
     */
    private class BannerHolder extends RecyclerView.ViewHolder {

        private BannerRow row;
        private ViewPager pager;
        private CircleIndicator indicator;
        private M800SlidingPicturePagerAdapter pagerAdapter;

        private ElvavoMePageItem elvavoMePage;

        private ProfileCoverPageItem coverPage;

        public BannerHolder(View itemView) {
            super(itemView);

            pager = itemView.findViewById(R.id.profileBannerViewPager);
            indicator = itemView.findViewById(R.id.profileBannerCircleIndicator);

            pagerAdapter = new M800SlidingPicturePagerAdapter();
            // The pager adapter also acts as the page-change listener. It is registered once here,
            // because the holder keeps the same adapter for its whole life.
            pager.addOnPageChangeListener(pagerAdapter);
        }

        /**
         * Builds new page items from the current row on every bind and sets the adapter again, so
         * the pager reloads them. The indicator is linked to the pager only after the pager has
         * its adapter.
         */
        private void updateHolder() {
            elvavoMePage = new ElvavoMePageItem(context, row.videoUrl);
            coverPage = new ProfileCoverPageItem(context, row.coverImageUrl, new M800UIKitImageLoader(context));

            pagerAdapter.setPageItems(elvavoMePage, coverPage);

            pager.setAdapter(pagerAdapter);
            indicator.setViewPager(pager);
        }

        public void bind(BannerRow row) {
            this.row = row;

            updateHolder();
        }
    }

    /**
     * blocked and presence are plain mutable fields so the adapter's update methods can change
     * them before notifying the row.
     */
    private class ProfileRow extends RowType {
        private String imageUrl;
        private String name;
        private String mood;
        private boolean blocked;
        private int presence;

        public ProfileRow(String imageUrl, String name, String mood, boolean blocked, int presence) {
            this.imageUrl = imageUrl;
            this.name = name;
            this.mood = mood;
            this.blocked = blocked;
            this.presence = presence;
        }

        @Override public int getRowType() {
            return SINGLE_PROFILE_PROFILE_ROW;
        }
    }

    private class JidRow extends RowType {
        private String jid;

        public JidRow(String jid) {
            this.jid = jid;
        }

        @Override public int getRowType() {
            return SINGLE_PROFILE_ONLY_ONNET_ROW;
        }
    }

    /**
     * One click listener serves both the avatar and the whole row, and onClick tells them apart by
     * view id.
     */
    private class ProfileRowHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ProfileRow row;

        private M800ProfileImageView avatarView;
        private TextView nameView;
        private TextView moodView;

        public ProfileRowHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.profileRowCircularIv);
            nameView = itemView.findViewById(R.id.profileRowNameTextView);
            moodView = itemView.findViewById(R.id.profileRowMoodTextView);

            avatarView.setOnClickListener(this);
            itemView.setOnClickListener(this);

            // Colours are read from the theme current when the holder is created. A rebind does
            // not reapply them.
            applyColors();
        }

        private void applyColors() {
            nameView.setTextColor(M800Theme.getCurrent().getProfileNameColor());
            moodView.setTextColor(M800Theme.getCurrent().getProfileMoodColor());
        }

        /**
         * Only stores the row. Callers follow up with updateHolder for a full refresh or
         * refreshPresence for a presence payload.
         */
        public void bind(ProfileRow row) {
            this.row = row;
        }

        /**
         * Called alone for presence payloads, so the avatar picture, name and mood are not
         * rebound.
         */
        public void refreshPresence() {
            statusUtils.updateUserPresence(avatarView, row.presence);
        }

        @Override
        public void onClick(View view) {
            // Reads the adapter's profile field, not the row. For example, a tap on the avatar
            // when the image URL is empty falls to the else branch and reports onUserProfileClick
            // with the JID, just as a tap anywhere else on the row does.
            if (view.getId() == R.id.profileRowCircularIv && !TextUtils.isEmpty(profile.getProfileImageURL())) {
                listener.onUserProfileImageClick(profile.getProfileImageURL(), view);
            } else {
                listener.onUserProfileClick(profile.getJID(), view);
            }
        }

        public void updateHolder() {
            avatarView.setUpProfilePicture(row.imageUrl, row.name, 2, row.blocked);

            refreshPresence();

            nameView.setText(row.name);
            // An empty or null mood hides the view with GONE so it takes no space. Otherwise the
            // view is made visible again, which undoes a GONE left by a row bound earlier to this
            // recycled holder.
            if (!TextUtils.isEmpty(row.mood)) {
                moodView.setVisibility(View.VISIBLE);
                moodView.setText(row.mood);
            } else {
                moodView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter reads and writes these fields directly. callRate and smsRate are replaced by
     * updateRates when the rates map has an entry for phoneNumber.
     */
    private class PhoneRateRow extends RowType {
        private String title;
        private String phoneNumber;
        private String location;
        private String callRate;
        private String smsRate;
        private String jid;

        @Override public int getRowType() {
            return SINGLE_PROFILE_MOBILE_DATA_ROW;
        }
    }

    /**
     * balance is written directly by updateBalance before the row's position is notified.
     */
    private class BalanceRow extends RowType {
        private String balance;

        @Override public int getRowType() {
            return SINGLE_PROFILE_MOBILE_BALANCE_ROW;
        }
    }

    /**
     * Only the balance text changes on bind. The label keeps its layout text and only gets its
     * theme colour.
     */
    private class PhoneBalanceHolder extends RecyclerView.ViewHolder {

        private BalanceRow balanceRow;
        private TextView labelView;
        private TextView balanceView;

        public PhoneBalanceHolder(View itemView) {
            super(itemView);

            labelView = itemView.findViewById(R.id.chatCallVideoBalanceHolderTv);
            balanceView = itemView.findViewById(R.id.chatCallVideoBalanceTv);

            applyColors();
        }

        private void applyColors() {
            labelView.setTextColor(M800Theme.getCurrent().getProfilePhoneBalanceColor());
            balanceView.setTextColor(M800Theme.getCurrent().getProfilePhoneBalanceTotalColor());
        }

        private void updateHolder() {
            balanceView.setText(balanceRow.balance);
        }

        public void bind(BalanceRow row) {
            this.balanceRow = row;

            updateHolder();
        }
    }

    /**
     * Shows a phone number with its location and call and SMS prices, plus on-net audio, message
     * and video buttons and off-net call and SMS buttons.
     */
    private class PhoneRateHolder extends RecyclerView.ViewHolder {

        private PhoneRateRow row;

        private TextView titleView;
        private ImageView callIcon;
        private TextView phoneView;
        private TextView locationView;
        private TextView callRateTitleView;
        private TextView smsRateTitleView;
        private ImageView onnetAudioButton;
        private ImageView messageButton;
        private ImageView onnetVideoButton;
        private ImageView offnetAudioButton;
        private ImageView smsButton;
        private TextView callPriceView;
        private TextView smsPriceView;

        public PhoneRateHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.chatCallVideoCallTitleTv);
            callIcon = itemView.findViewById(R.id.chatCallVideoCallIv);
            phoneView = itemView.findViewById(R.id.chatCallVideoCallPhoneNoTv);
            locationView = itemView.findViewById(R.id.chatCallVideoCallLocationTv);
            callRateTitleView = itemView.findViewById(R.id.chatCallVideoCallPerMinTv);
            smsRateTitleView = itemView.findViewById(R.id.chatCallVideoCallPerSmsTv);
            onnetAudioButton = itemView.findViewById(R.id.chat_onnet_audio_call_iv);
            messageButton = itemView.findViewById(R.id.chatMessageIv);
            onnetVideoButton = itemView.findViewById(R.id.chat_onnet_video_call_iv);
            offnetAudioButton = itemView.findViewById(R.id.chat_offnet_audio_call_iv);
            smsButton = itemView.findViewById(R.id.chat_sms_iv);
            callPriceView = itemView.findViewById(R.id.chatCallVideoCallPerCallPriceTv);
            smsPriceView = itemView.findViewById(R.id.chatCallVideoCallPerSmsPriceTv);

            applyColors();
            setListeners();
        }

        private void applyColors() {
            titleView.setTextColor(M800Theme.getCurrent().getProfilePhoneTitleColor());
            phoneView.setTextColor(M800Theme.getCurrent().getProfilePhoneColor());
            locationView.setTextColor(M800Theme.getCurrent().getProfilePhoneLocationColor());
            callRateTitleView.setTextColor(M800Theme.getCurrent().getProfileRateTitleCallColor());
            smsRateTitleView.setTextColor(M800Theme.getCurrent().getProfileRateTitleSMSColor());
            callPriceView.setTextColor(M800Theme.getCurrent().getProfileRateTitleCallCounterColor());
            smsPriceView.setTextColor(M800Theme.getCurrent().getProfileRateTitleSMSCounterColor());
        }

        /**
         * Each on-net listener reads row.jid when clicked, not when it is set, so a click always
         * uses the row last bound to this recycled holder.
         */
        private void setListeners() {
            onnetAudioButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    listener.onOnNetAudioCallButtonClick(row.jid, view);
                }
            });

            messageButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    listener.onMessageButtonClick(row.jid, view);
                }
            });

            onnetVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    listener.onOnnetVideoCallButtonClick(row.jid, view);
                }
            });

            // Off-net call and SMS clicks do nothing.
            offnetAudioButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {

                }
            });

            smsButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {

                }
            });
        }

        /**
         * Copies the row's strings as they are. Until updateRates fills callRate and smsRate they
         * are null, which a TextView shows as empty text.
         */
        private void updateHolder() {
            titleView.setText(row.title);
            phoneView.setText(row.phoneNumber);
            locationView.setText(row.location);
            callPriceView.setText(row.callRate);
            smsPriceView.setText(row.smsRate);
        }

        public void bind(PhoneRateRow row) {
            this.row = row;

            updateHolder();
        }
    }

    /**
     * Three on-net buttons for the JID row. No view content depends on the row, so bind only
     * stores it for the click handlers.
     */
    private class OnNetActionsHolder extends RecyclerView.ViewHolder {

        private JidRow row;
        private ImageView audioButton;
        private ImageView messageButton;
        private ImageView videoButton;

        public OnNetActionsHolder(View itemView) {
            super(itemView);

            audioButton = itemView.findViewById(R.id.chat_only_onnet_audio_call_iv);
            messageButton = itemView.findViewById(R.id.chat_only_onnet_message_iv);
            videoButton = itemView.findViewById(R.id.chat_only_onnet_video_call_iv);

            setListeners();
        }

        private void setListeners() {
            audioButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    listener.onOnNetAudioCallButtonClick(row.jid, view);
                }
            });

            messageButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    listener.onMessageButtonClick(row.jid, view);
                }
            });

            videoButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    listener.onOnnetVideoCallButtonClick(row.jid, view);
                }
            });
        }

        /**
         * No view refresh is needed, because the listeners read row.jid when they are clicked.
         */
        public void bind(JidRow row) {
            this.row = row;
        }
    }

    /**
     * Of these callbacks, this adapter itself calls the on-net audio, message, video,
     * profile-image and profile-click methods. The clear-chat, block and report rows are bound
     * with rowClickListener instead.
     */
    public interface M800SucRoomProfileListener {
        void onOnNetAudioCallButtonClick(String jid, View itemView);

        void onMessageButtonClick(String jid, View itemView);

        void onOnnetVideoCallButtonClick(String jid, View itemView);

        void onBlockContactButtonClick(View view);

        void onReportContactButtonClick(View view);

        void onClearChatButtonClick(View view);

        void onUserProfileImageClick(String profileImageUrl, View view);

        void onUserProfileClick(String userJid, View view);
    }

    /**
     * Every holder reads this field when clicked, so a replacement takes effect at once, without a
     * rebind.
     */
    public void setM800SucRoomProfileListener(M800SucRoomProfileListener listener) {
        this.listener = listener;
    }

    /**
     * The new listener reaches a title row only when that row is next bound in onBindViewHolder.
     */
    public void setOnRowClickListener(OnRowClickListener listener) {
        this.rowClickListener = listener;
    }

    /**
     * Stops at the first balance row it finds. If the list holds none, nothing is changed and
     * nothing is notified.
     */
    @Override public void updateBalance(String balance) {
        // Find balance row
        for (int i = 0; i < rows.size(); i++) {
            RowType row = rows.get(i);

            if (row.getRowType() == SINGLE_PROFILE_MOBILE_BALANCE_ROW) {
                BalanceRow balanceRow = (BalanceRow) row;
                balanceRow.balance = balance;

                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Changes both rows in place, then fully rebinds them. For example, with isBlocked true,
     * profileRow.blocked becomes true so the avatar is set up as blocked, and the block row's
     * title becomes the string for getBlockRowTitle(true).
     */
    public void updateBlockStatus(UserProfile profile) {
        profileRow.blocked = profile.isBlocked();
        blockTitleRow.setTitle(context.getString(ViewHelper.getBlockRowTitle(profile.isBlocked())));

        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getRowType() == SINGLE_PROFILE_PROFILE_ROW) {
                // Notified without a payload, so the profile holder runs its full updateHolder and
                // the avatar picks up the new blocked flag.
                notifyItemChanged(i);
            } else if (rows.get(i).getRowType() == RowType.COMMON_ROW_ONLY_TITLE &&
                    ((RowOnlyTitleHolder.RowOnlyTitle) rows.get(i)).getRowClickType() == RowOnlyTitleHolder.RowOnlyTitle.ROW_CLICK_TYPE_SUC_BLOCK_CONTACT) {
                // Block contact row
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Only presence changes here, so the profile row is notified with a payload rather than fully
     * rebound.
     */
    public void updatePresence(UserProfile profile) {
        profileRow.presence = profile.getUserPresence();

        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getRowType() == SINGLE_PROFILE_PROFILE_ROW) {
                // A non-empty payload routes the rebind to the three-argument onBindViewHolder,
                // which only refreshes presence. Any object works, because only whether the
                // payload list is empty is checked.
                notifyItemChanged(i, new Object());
            }
        }
    }

    /**
     * Looks up each data row's phoneNumber in rates. Rows with no entry keep their old rates and
     * are not notified. For example, a map holding one number updates and notifies only the row
     * with that number.
     */
    @Override
    public void updateRates(Map<String, MobileRates> rates) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getRowType() == SINGLE_PROFILE_MOBILE_DATA_ROW) {
                PhoneRateRow row = (PhoneRateRow) rows.get(i);

                MobileRates mobileRates = rates.get(row.phoneNumber);
                if (mobileRates != null) {
                    row.callRate = mobileRates.getCallRate();
                    row.smsRate = mobileRates.getSmsRate();

                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * An empty payload list means a full rebind, because the base implementation forwards to the
     * two-argument onBindViewHolder. In this class only updatePresence sends a payload. For view
     * types other than the profile row, a payload rebinds nothing.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, null);
        } else {
            if (holder.getItemViewType() == SINGLE_PROFILE_PROFILE_ROW) {
                ProfileRow profileRow = (ProfileRow) rows.get(position);
                ProfileRowHolder profileRowHolder = (ProfileRowHolder) holder;

                profileRowHolder.bind(profileRow);
                profileRowHolder.refreshPresence();
            }
        }
    }

    /**
     * Joins the two holder listener interfaces, so one object can handle clicks from both
     * only-title rows and title-and-content rows.
     */
    public interface OnRowClickListener
            extends RowOnlyTitleHolder.OnRowTitleClickListener,
            RowTitleAndContentHolder.OnRowTitleWithContentClickListener {
    }
}
