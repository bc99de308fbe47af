package com.ixnolin.faceet.eid;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int aspect_ratio = 0x7f040048;
        public static int borderColor = 0x7f040088;
        public static int camera = 0x7f0400b1;
        public static int card_ratio = 0x7f0400ba;
        public static int icon = 0x7f04027c;
        public static int innerPadding = 0x7f040298;
        public static int isNumeric = 0x7f04029f;
        public static int progressColor = 0x7f040411;
        public static int progressStyle = 0x7f040412;
        public static int text = 0x7f0404f3;
        public static int title = 0x7f04054f;
    }

    public static final class color {
        private color() {
        }

        public static int arrow_item_selector_color = 0x7f060021;
        public static int black = 0x7f06002a;
        public static int button_text_color = 0x7f06003c;
        public static int check_box_color = 0x7f060047;
        public static int check_box_normal_color = 0x7f060048;
        public static int faceet_action_bar_button_color = 0x7f0600ad;
        public static int faceet_action_bar_text_color = 0x7f0600ae;
        public static int faceet_background_color = 0x7f0600af;
        public static int faceet_button_disable_color = 0x7f0600b0;
        public static int faceet_button_text_disable = 0x7f0600b1;
        public static int faceet_button_text_enable = 0x7f0600b2;
        public static int faceet_card_view_background_color = 0x7f0600b3;
        public static int faceet_card_view_text_color = 0x7f0600b4;
        public static int faceet_clear_button_background_color = 0x7f0600b5;
        public static int faceet_clear_button_text_color = 0x7f0600b6;
        public static int faceet_divider_color = 0x7f0600c6;
        public static int faceet_eid_primary_color = 0x7f0600c7;
        public static int faceet_green = 0x7f0600c8;
        public static int faceet_input_text_view_color = 0x7f0600c9;
        public static int faceet_input_text_view_hint = 0x7f0600ca;
        public static int faceet_input_text_view_stroke = 0x7f0600cb;
        public static int faceet_input_text_view_stroke_focused = 0x7f0600cc;
        public static int faceet_item_background_color = 0x7f0600cd;
        public static int faceet_item_background_stroke_color = 0x7f0600ce;
        public static int faceet_link_color = 0x7f0600cf;
        public static int faceet_main_elements_background_color = 0x7f0600d0;
        public static int faceet_primary_color = 0x7f0600d1;
        public static int faceet_red = 0x7f0600d2;
        public static int faceet_red_text_color = 0x7f0600d3;
        public static int faceet_search_clear_button = 0x7f0600d4;
        public static int faceet_signature_drawer_background_color = 0x7f0600d5;
        public static int faceet_signature_drawer_stroke_color = 0x7f0600d6;
        public static int faceet_text_color = 0x7f0600d7;
        public static int faceet_timer_color = 0x7f0600d8;
        public static int faceet_timer_text_background = 0x7f0600d9;
        public static int gray_134 = 0x7f0600e5;
        public static int gray_light = 0x7f0600e6;
        public static int input_text_stroke_color = 0x7f0600f0;
        public static int radio_button_text_color = 0x7f0603a4;
        public static int white = 0x7f0603cc;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int action_bar_size = 0x7f070053;
        public static int layout_height = 0x7f0700cf;
        public static int layout_margin = 0x7f0700d0;
        public static int layout_padding = 0x7f0700d1;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int alert_background = 0x7f0800b0;
        public static int camera_overlay_background = 0x7f0800d9;
        public static int dialog_background = 0x7f0800fa;
        public static int divider = 0x7f0800fb;
        public static int eraser_button_background = 0x7f0800fc;
        public static int faceet_eid_rounded_button_background = 0x7f080160;
        public static int faceet_eid_rounded_button_outline_background = 0x7f080161;
        public static int ic_arrow = 0x7f080167;
        public static int ic_arrow_down = 0x7f080169;
        public static int ic_arrow_forward = 0x7f08016a;
        public static int ic_arrow_item_selector = 0x7f08016b;
        public static int ic_attachment = 0x7f08016c;
        public static int ic_camera = 0x7f080176;
        public static int ic_cancel = 0x7f080177;
        public static int ic_card_front = 0x7f080178;
        public static int ic_card_rear = 0x7f080179;
        public static int ic_clear = 0x7f08017b;
        public static int ic_close = 0x7f08017e;
        public static int ic_eraser = 0x7f080181;
        public static int ic_face_recognition = 0x7f080182;
        public static int ic_phone = 0x7f080198;
        public static int ic_process_failure = 0x7f080199;
        public static int ic_process_success = 0x7f08019a;
        public static int ic_retry = 0x7f0801a1;
        public static int ic_scan_white = 0x7f0801a4;
        public static int ic_search = 0x7f0801a5;
        public static int ic_warning = 0x7f0801a8;
        public static int image_scanner_card_view_background = 0x7f0801ab;
        public static int input_text_view_background = 0x7f0801ac;
        public static int list_view_item_background = 0x7f0801ad;
        public static int main_elements_background = 0x7f0801b9;
        public static int radio_button_left_background = 0x7f080251;
        public static int radio_button_left_default = 0x7f080252;
        public static int radio_button_left_selected = 0x7f080253;
        public static int radio_button_right_background = 0x7f080254;
        public static int radio_button_right_default = 0x7f080255;
        public static int radio_button_right_selected = 0x7f080256;
        public static int radio_group_background = 0x7f080257;
        public static int scanner_card_view_background = 0x7f08025f;
        public static int search_input_background = 0x7f080260;
        public static int signature_drawer_background = 0x7f080261;
        public static int timer_background = 0x7f080265;
    }

    public static final class font {
        private font() {
        }

        public static int vazir = 0x7f090001;
    }

    public static final class id {
        private id() {
        }

        public static int ProcessFinishedActivity = 0x7f0a000c;
        public static int action_bar_arrow_button = 0x7f0a004c;
        public static int action_bar_title = 0x7f0a0051;
        public static int action_faceRecognitionFragment_to_userInformationFragment = 0x7f0a0055;
        public static int action_melliCardInformationFragment_to_faceRecognitionFragment = 0x7f0a0057;
        public static int action_melliCardInformationFragment_to_phoneNumberFragment = 0x7f0a0058;
        public static int action_phoneNumberFragment_to_ticketFragment = 0x7f0a005e;
        public static int action_scannerResultFragment_to_melliCardInformationFragment = 0x7f0a005f;
        public static int action_scannerResultFragment_to_scannerActivity = 0x7f0a0060;
        public static int action_signatureFragment_to_faceRecognitionFragment = 0x7f0a0061;
        public static int action_ticketFragment_to_signatureFragment = 0x7f0a0063;
        public static int action_userInformationFragment_to_processFinishedActivity = 0x7f0a0065;
        public static int action_userinformationfragment_to_itemselectorfragment = 0x7f0a0066;
        public static int address = 0x7f0a006a;
        public static int address_type = 0x7f0a006b;
        public static int address_type_arrow = 0x7f0a006c;
        public static int agreement = 0x7f0a006f;
        public static int authentication_title = 0x7f0a007d;
        public static int back = 0x7f0a0087;
        public static int blocking = 0x7f0a0093;
        public static int camera_button = 0x7f0a00a4;
        public static int camera_preview = 0x7f0a00a7;
        public static int cancel_button = 0x7f0a00a9;
        public static int card_overlay_view = 0x7f0a00ab;
        public static int card_view = 0x7f0a00ad;
        public static int card_view_image = 0x7f0a00ae;
        public static int card_view_title = 0x7f0a00af;
        public static int change_phone_number = 0x7f0a00b9;
        public static int city = 0x7f0a00c0;
        public static int city_arrow = 0x7f0a00c1;
        public static int city_progress = 0x7f0a00c2;
        public static int city_retry = 0x7f0a00c3;
        public static int clear_button = 0x7f0a00c6;
        public static int clear_image_button = 0x7f0a00c7;
        public static int close_image = 0x7f0a00cc;
        public static int continue_button = 0x7f0a00da;
        public static int day_input_text_view = 0x7f0a00e9;
        public static int draw_canvas = 0x7f0a0106;
        public static int eid_authenticate_navigation_graph = 0x7f0a010f;
        public static int eid_enroll_navigation_graph = 0x7f0a0110;
        public static int email = 0x7f0a0112;
        public static int external = 0x7f0a015a;
        public static int faceRecognitionFragment = 0x7f0a015b;
        public static int face_recognition_button = 0x7f0a015c;
        public static int face_recognition_image = 0x7f0a015d;
        public static int face_recognition_title = 0x7f0a015e;
        public static int father_name = 0x7f0a0165;
        public static int first_elements_background = 0x7f0a0171;
        public static int first_name = 0x7f0a0172;
        public static int first_space = 0x7f0a0173;
        public static int fragment_container = 0x7f0a0184;
        public static int front = 0x7f0a0186;
        public static int front_scanner_card_view = 0x7f0a0187;
        public static int gallery_button = 0x7f0a018b;
        public static int icon_view_image = 0x7f0a01ad;
        public static int information_title = 0x7f0a01b9;
        public static int input = 0x7f0a01ba;
        public static int itemSelectorFragment = 0x7f0a01c0;
        public static int items_list = 0x7f0a01c2;
        public static int landline_number = 0x7f0a01c7;
        public static int large = 0x7f0a01c8;
        public static int last_name = 0x7f0a01c9;
        public static int location_title = 0x7f0a01d6;
        public static int main_elements_background = 0x7f0a01da;
        public static int marriage_status_selector = 0x7f0a01dd;
        public static int marriage_status_selector_layout = 0x7f0a01de;
        public static int marriage_status_title = 0x7f0a01df;
        public static int married = 0x7f0a01e0;
        public static int melliCardInformationFragment = 0x7f0a01fb;
        public static int melli_card_information_title = 0x7f0a01fc;
        public static int melli_code_input_text_view = 0x7f0a01fd;
        public static int month_input_text_view = 0x7f0a0206;
        public static int name_progress = 0x7f0a0225;
        public static int normal = 0x7f0a0235;
        public static int not_found_layout = 0x7f0a0237;
        public static int phoneNumberFragment = 0x7f0a024f;
        public static int phone_input = 0x7f0a0250;
        public static int phone_title = 0x7f0a0251;
        public static int process_failure_image = 0x7f0a025b;
        public static int process_failure_title = 0x7f0a025c;
        public static int process_finished_button = 0x7f0a025d;
        public static int process_success_image = 0x7f0a025f;
        public static int process_success_title = 0x7f0a0260;
        public static int province = 0x7f0a0267;
        public static int province_arrow = 0x7f0a0268;
        public static int province_progress = 0x7f0a0269;
        public static int province_retry = 0x7f0a026a;
        public static int ratio_16_9 = 0x7f0a026d;
        public static int ratio_4_3 = 0x7f0a026e;
        public static int rear_scanner_card_view = 0x7f0a0271;
        public static int resend_text = 0x7f0a027a;
        public static int root_view = 0x7f0a028e;
        public static int scan_image = 0x7f0a0296;
        public static int scannerActivity = 0x7f0a0297;
        public static int scannerResultFragment = 0x7f0a0298;
        public static int scanner_hint = 0x7f0a0299;
        public static int scanner_result_title = 0x7f0a029a;
        public static int scanner_title = 0x7f0a029b;
        public static int scroll_view = 0x7f0a02a1;
        public static int search_clear_button = 0x7f0a02a7;
        public static int search_icon = 0x7f0a02ab;
        public static int search_input = 0x7f0a02ac;
        public static int search_layout = 0x7f0a02ad;
        public static int second_elements_background = 0x7f0a02bf;
        public static int second_space = 0x7f0a02c0;
        public static int send_button = 0x7f0a02c7;
        public static int serial_input_text_view = 0x7f0a02c8;
        public static int signatureFragment = 0x7f0a02cf;
        public static int signature_drawer_view = 0x7f0a02d0;
        public static int single = 0x7f0a02d2;
        public static int space = 0x7f0a02e2;
        public static int submit_button = 0x7f0a02fd;
        public static int submit_image_button = 0x7f0a02fe;
        public static int submit_phone_button = 0x7f0a02ff;
        public static int third_space = 0x7f0a0323;
        public static int ticketFragment = 0x7f0a0324;
        public static int ticket_input = 0x7f0a0325;
        public static int timer_text = 0x7f0a0327;
        public static int title = 0x7f0a0328;
        public static int userInformationFragment = 0x7f0a0343;
        public static int warning_logo = 0x7f0a0354;
        public static int year_input_text_view = 0x7f0a0361;
        public static int zip_code = 0x7f0a0362;
        public static int zip_code_inquiry = 0x7f0a0363;
    }

    public static final class integer {
        private integer() {
        }

        public static int authentication_max_length = 0x7f0b0003;
        public static int home_phone_max_length = 0x7f0b0013;
        public static int phone_max_length = 0x7f0b004e;
        public static int title_fade_in_duration = 0x7f0b0053;
        public static int title_fade_out_duration = 0x7f0b0054;
        public static int zip_code_length = 0x7f0b0056;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_eid = 0x7f0d001c;
        public static int activity_process_finished = 0x7f0d001e;
        public static int activity_scanner = 0x7f0d001f;
        public static int camera_preview = 0x7f0d0026;
        public static int dialog_cancel = 0x7f0d003d;
        public static int dialog_image_selector = 0x7f0d003e;
        public static int faceet_action_bar = 0x7f0d0052;
        public static int fragment_face_recognition = 0x7f0d0057;
        public static int fragment_item_selector = 0x7f0d0059;
        public static int fragment_melli_card_information = 0x7f0d005a;
        public static int fragment_phone_number = 0x7f0d005b;
        public static int fragment_scanner_result = 0x7f0d005c;
        public static int fragment_signature = 0x7f0d005d;
        public static int fragment_ticket = 0x7f0d005f;
        public static int fragment_user_information = 0x7f0d0061;
        public static int input_text_view = 0x7f0d0066;
        public static int list_view_item = 0x7f0d0067;
        public static int scanner_card_view = 0x7f0d00b9;
        public static int signature_drawer_view = 0x7f0d00bd;
    }

    public static final class navigation {
        private navigation() {
        }

        public static int eid_authenticate_navigation_graph = 0x7f110001;
        public static int eid_enroll_navigation_graph = 0x7f110002;
    }

    public static final class string {
        private string() {
        }

        public static int accept_agreements = 0x7f14001d;
        public static int activation_code = 0x7f14001e;
        public static int additional_information = 0x7f14001f;
        public static int address = 0x7f140020;
        public static int address_type = 0x7f140021;
        public static int agreement = 0x7f140022;
        public static int authentication = 0x7f140027;
        public static int authentication_token_is_invalid = 0x7f14002a;
        public static int biometric_description = 0x7f14002d;
        public static int biometric_failed_error = 0x7f14002e;
        public static int biometric_hardware_error = 0x7f14002f;
        public static int biometric_none_enrolled_error = 0x7f140030;
        public static int biometric_subtitle = 0x7f140033;
        public static int biometric_title = 0x7f140034;
        public static int birth_day = 0x7f140035;
        public static int birth_month = 0x7f140036;
        public static int birth_year = 0x7f140037;
        public static int birthdate_is_wrong = 0x7f140038;
        public static int camera_permission_needed = 0x7f140046;
        public static int cancel = 0x7f140047;
        public static int cancel_process = 0x7f140048;
        public static int cancel_warning = 0x7f140049;
        public static int central_office = 0x7f140067;
        public static int change_number = 0x7f140068;
        public static int check_items = 0x7f14006c;
        public static int check_phone_number = 0x7f14006d;
        public static int city = 0x7f140072;
        public static int civil_registration_out_of_service_error = 0x7f140073;
        public static int clear = 0x7f140074;
        public static int close = 0x7f140078;
        public static int continue_process = 0x7f14008e;
        public static int continue_title = 0x7f14008f;
        public static int deceased_person_exception = 0x7f140094;
        public static int email = 0x7f14009d;
        public static int face_recognition_hint = 0x7f1400fa;
        public static int face_recognition_low_resolution_error = 0x7f1400fb;
        public static int face_recognition_unknown_error = 0x7f1400fc;
        public static int factory = 0x7f1400fd;
        public static int father_name_english = 0x7f140102;
        public static int father_name_farsi = 0x7f140103;
        public static int first_name_english = 0x7f14010f;
        public static int first_name_farsi = 0x7f140110;
        public static int gallery_permission_needed = 0x7f140112;
        public static int home = 0x7f14011f;
        public static int http_exception_general = 0x7f140120;
        public static int id_card_detection_exception = 0x7f140128;
        public static int id_card_rear_and_front_images_not_match_exception = 0x7f140129;
        public static int input_authentication_code = 0x7f14012c;
        public static int input_melli_card_information = 0x7f14012d;
        public static int inquiry = 0x7f14012e;
        public static int invalid_phone_error = 0x7f14012f;
        public static int invalid_ticket_exception = 0x7f140130;
        public static int invalid_ticket_format = 0x7f140131;
        public static int is_sending = 0x7f140132;
        public static int landline_number = 0x7f140134;
        public static int last_name_english = 0x7f140135;
        public static int last_name_farsi = 0x7f140136;
        public static int location_information = 0x7f14013a;
        public static int marriage_status = 0x7f14014b;
        public static int married = 0x7f14014c;
        public static int melli_card_front_image = 0x7f14016b;
        public static int melli_card_front_image_scan_hint = 0x7f14016c;
        public static int melli_card_layout_ratio = 0x7f14016d;
        public static int melli_card_rear_image = 0x7f14016e;
        public static int melli_card_rear_image_scan_hint = 0x7f14016f;
        public static int melli_code = 0x7f140170;
        public static int melli_code_and_serial_not_match_error = 0x7f140171;
        public static int melli_code_is_not_related_to_user = 0x7f140172;
        public static int melli_code_is_wrong = 0x7f140173;
        public static int melli_serial = 0x7f140174;
        public static int namad_out_of_service_error = 0x7f1401c1;
        public static int no_internet = 0x7f1401c4;
        public static int not_authenticated = 0x7f1401c5;
        public static int not_found = 0x7f1401c6;
        public static int office = 0x7f1401c7;
        public static int phone_number = 0x7f1401cf;
        public static int postal_code_is_not_valid = 0x7f1401d4;
        public static int postal_code_validation_needed = 0x7f1401d5;
        public static int process_failure = 0x7f1401d7;
        public static int process_success = 0x7f1401d8;
        public static int province = 0x7f1401db;
        public static int register = 0x7f1401de;
        public static int request_melli_card_scan = 0x7f1401df;
        public static int request_phone_number = 0x7f1401e0;
        public static int resend = 0x7f1401e1;
        public static int search = 0x7f1401e6;
        public static int select_please = 0x7f1401ec;
        public static int serial_is_wrong = 0x7f1401ed;
        public static int server_unreachable = 0x7f1401ee;
        public static int shahkar_match_exception = 0x7f1401f0;
        public static int signature_hint = 0x7f1401f3;
        public static int single = 0x7f1401f4;
        public static int smart_trust_out_of_service_error = 0x7f1401f5;
        public static int ssl_exception = 0x7f1401f8;
        public static int submit = 0x7f140202;
        public static int submit_picture = 0x7f140203;
        public static int temporary = 0x7f140206;
        public static int time_out = 0x7f140207;
        public static int timer_text = 0x7f140209;
        public static int unknown_error = 0x7f14020b;
        public static int use_camera = 0x7f14020f;
        public static int use_gallery = 0x7f140214;
        public static int user_birthdate_is_wrong_error = 0x7f140216;
        public static int validation_error = 0x7f140217;
        public static int workshop = 0x7f14021e;
        public static int zip_code = 0x7f14021f;
    }

    public static final class style {
        private style() {
        }

        public static int AppBottomSheetDialogTheme = 0x7f15000b;
        public static int AppModalStyle = 0x7f15000c;
        public static int CustomAlertDialog = 0x7f150123;
        public static int Theme_Faceet_EID = 0x7f15026e;
        public static int Theme_Faceet_EID_AlertDialog = 0x7f15026f;
        public static int Theme_Faceet_EID_Base = 0x7f150270;
        public static int Theme_Faceet_EID_Button = 0x7f150271;
        public static int Theme_Faceet_EID_Button_Outline = 0x7f150272;
        public static int Theme_Faceet_EID_ClearButton = 0x7f150273;
        public static int Theme_Faceet_EID_InputTextView = 0x7f150274;
        public static int Theme_Faceet_EID_ProcessFinished = 0x7f150275;
        public static int Theme_Faceet_EID_ProcessFinished_Base = 0x7f150276;
        public static int Theme_Faceet_EID_Scanner = 0x7f150277;
        public static int Theme_Faceet_EID_TitleTextView = 0x7f150278;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] CameraPreview = {0x7f040048, 0x7f0400b1};
        public static int CameraPreview_aspect_ratio = 0;
        public static int CameraPreview_camera = 1;
        public static int[] CardOverlayView = {0x7f040088, 0x7f0400ba, 0x7f040298};
        public static int CardOverlayView_borderColor = 0;
        public static int CardOverlayView_card_ratio = 1;
        public static int CardOverlayView_innerPadding = 2;
        public static int[] InputTextView = {16842901, 16842970, 16843091, 16843104, 16843296, 16843364, 16843697, 0x7f04029f, 0x7f04054f};
        public static int InputTextView_android_focusable = 1;
        public static int InputTextView_android_imeOptions = 5;
        public static int InputTextView_android_inputType = 4;
        public static int InputTextView_android_maxLength = 3;
        public static int InputTextView_android_maxLines = 2;
        public static int InputTextView_android_textAlignment = 6;
        public static int InputTextView_android_textSize = 0;
        public static int InputTextView_isNumeric = 7;
        public static int InputTextView_title = 8;
        public static int[] ProgressButtonView = {0x7f040411, 0x7f040412};
        public static int ProgressButtonView_progressColor = 0;
        public static int ProgressButtonView_progressStyle = 1;
        public static int[] ScannerCardView = {0x7f04027c, 0x7f0404f3};
        public static int ScannerCardView_icon = 0;
        public static int ScannerCardView_text = 1;
    }
}
