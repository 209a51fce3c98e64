package com.m800.sdk.conference;

public final class R {

    public static final class attr {
        public static final int circleCrop = 2130968864;
        public static final int imageAspectRatio = 2130969335;
        public static final int imageAspectRatioAdjust = 2130969336;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131231164;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131361911;
        public static final int adjust_width = 2131361912;
        public static final int none = 2131363720;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427342;

        private integer() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951769;
        public static final int common_google_play_services_enable_button = 2131952115;
        public static final int common_google_play_services_enable_text = 2131952116;
        public static final int common_google_play_services_enable_title = 2131952117;
        public static final int common_google_play_services_install_button = 2131952118;
        public static final int common_google_play_services_install_title = 2131952120;
        public static final int common_google_play_services_notification_ticker = 2131952122;
        public static final int common_google_play_services_unknown_issue = 2131952123;
        public static final int common_google_play_services_unsupported_text = 2131952124;
        public static final int common_google_play_services_update_button = 2131952125;
        public static final int common_google_play_services_update_text = 2131952126;
        public static final int common_google_play_services_update_title = 2131952127;
        public static final int common_open_on_phone = 2131952130;
        public static final int common_signin_button_text = 2131952131;
        public static final int common_signin_button_text_long = 2131952132;
        public static final int error_bad_request = 2131952464;
        public static final int error_build_call_configuration_failed = 2131952465;
        public static final int error_call_rejected_busy = 2131952466;
        public static final int error_cannot_set_participant_channels = 2131952467;
        public static final int error_cannot_start_call_engine = 2131952468;
        public static final int error_change_conference_media_channel = 2131952469;
        public static final int error_empty_response = 2131952471;
        public static final int error_exceed_participant_limit = 2131952472;
        public static final int error_fail_to_decline_conference = 2131952473;
        public static final int error_failed_create_conference_room = 2131952474;
        public static final int error_failed_to_join_conference = 2131952475;
        public static final int error_failed_to_query_conference = 2131952476;
        public static final int error_failed_to_sync_conference = 2131952477;
        public static final int error_failed_to_termiante_conference = 2131952478;
        public static final int error_forbidden_request = 2131952479;
        public static final int error_gsm_call = 2131952480;
        public static final int error_has_joined_already = 2131952481;
        public static final int error_has_joined_another_room = 2131952482;
        public static final int error_internal_server_error = 2131952484;
        public static final int error_invalid_parameter = 2131952485;
        public static final int error_invite_participant_failed = 2131952486;
        public static final int error_kicked_users_not_members = 2131952487;
        public static final int error_missing_m800sdk = 2131952489;
        public static final int error_missing_m800sdkCore = 2131952490;
        public static final int error_muc_item_not_found = 2131952491;
        public static final int error_muc_no_member = 2131952492;
        public static final int error_muc_not_permitted_change_admin = 2131952493;
        public static final int error_muc_not_permitted_modify_group = 2131952494;
        public static final int error_muc_state_not_current = 2131952495;
        public static final int error_muc_subject_empty = 2131952496;
        public static final int error_muc_subject_long = 2131952497;
        public static final int error_network_not_available = 2131952498;
        public static final int error_no_admin_right_to_change_channel = 2131952499;
        public static final int error_no_admin_right_to_invite_participant = 2131952500;
        public static final int error_not_connected_server = 2131952502;
        public static final int error_not_group_member = 2131952503;
        public static final int error_not_support_conference = 2131952504;
        public static final int error_query_sbc_info = 2131952509;
        public static final int error_sdk_timeout = 2131952510;
        public static final int error_send_message_failed = 2131952511;
        public static final int error_undefined = 2131952513;
        public static final int error_update_database_failed = 2131952514;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130968864, 2130969335, 2130969336};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        private styleable() {
        }
    }
}
