package com.m800.verification;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class string {
        public static final int app_name = 2131951769;

        public static final int verification_timeout = 2131954682;
        public static final int no_verification_is_processing = 2131953345;
        public static final int mo_call_timeout = 2131953172;
        public static final int no_configuration = 2131953315;

        public static final int get_get_auth_token = 2131952732;
        public static final int m800_sdk_service_ip = 2131953097;

        public static final int cannot_get_access_number;
        public static final int phone_number_length_invalid;
        public static final int no_mobile_network;
        public static final int code_input_timeout;
        public static final int invalid_response;
        public static final int verification_in_progress;
        public static final int connection_error;
        public static final int invalid_country_call_code;
        public static final int cannot_make_mooutgoingcall;
        public static final int no_network;
        public static final int invalid_access_number;
        public static final int failed_validate_new_device;
        public static final int no_sim_card;
        public static final int m800_sdk_ivs_server_scheme;
        public static final int missing_permission_internet;
        public static final int missing_permission_read_phone_state;
        public static final int missing_permission_access_network_state;
        public static final int missing_permission_call_phone;
        public static final int dual_sim_not_available;
        public static final int mt_call_timeout;

        static {
            cannot_get_access_number = 2131951930;
            phone_number_length_invalid = 2131953439;
            no_mobile_network = 2131953326;
            code_input_timeout = 2131952087;
            invalid_response = 2131952864;
            verification_in_progress = 2131954676;
            connection_error = 2131952189;
            invalid_country_call_code = 2131952862;
            cannot_make_mooutgoingcall = 2131951932;
            no_network = 2131953327;
            invalid_access_number = 2131952861;
            failed_validate_new_device = 2131952556;
            no_sim_card = 2131953340;
            m800_sdk_ivs_server_scheme = 2131953096;
            missing_permission_internet = 2131953170;
            missing_permission_read_phone_state = 2131953171;
            missing_permission_access_network_state = 2131953168;
            missing_permission_call_phone = 2131953169;
            dual_sim_not_available = 2131952401;
            mt_call_timeout = 2131953210;
        }

        private string() {}
    }
}
