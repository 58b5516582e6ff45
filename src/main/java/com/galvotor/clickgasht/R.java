package com.galvotor.clickgasht;

public final class R {

    private R() {
    }

    public static final class anim {
        public static int anim_toolbar_title = 2130771980;
        public static int down = 2130771997;
        public static int enter = 2130771998;
        public static int exit = 2130771999;
        public static int fade_in = 2130772000;
        public static int fade_in_fragment = 2130772001;
        public static int fade_out = 2130772002;
        public static int fade_out_fragment = 2130772003;
        public static int no_change = 2130772020;
        public static int slide_in = 2130772021;
        public static int slide_out = 2130772022;
        public static int slide_up = 2130772023;
        public static int slider_down = 2130772024;
        public static int slider_up = 2130772025;
        public static int up = 2130772026;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int black_text = 2131034146;
        public static int black_title = 2131034147;
        public static int blue_dark = 2131034148;
        public static int blue_light = 2131034149;
        public static int brown = 2131034156;
        public static int color_center = 2131034165;
        public static int color_first = 2131034166;
        public static int color_last = 2131034167;
        public static int gray = 2131034225;
        public static int gray_dark = 2131034226;
        public static int gray_light = 2131034227;
        public static int gray_price = 2131034228;
        public static int green = 2131034229;
        public static int selected_item = 2131034902;
        public static int titer_color = 2131034909;
        public static int white = 2131034912;
        public static int white_medium = 2131034913;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_circle_blue = 2131165306;
        public static int bg_circle_gray = 2131165307;
        public static int bg_circle_green = 2131165308;
        public static int bg_gradient = 2131165309;
        public static int bg_gradient_btn = 2131165310;
        public static int bg_input = 2131165311;
        public static int category_eco = 2131165320;
        public static int category_eco_plus = 2131165321;
        public static int category_vip = 2131165322;
        public static int ic_account_auth = 2131165349;
        public static int ic_arrow_back_black = 2131165350;
        public static int ic_arrow_down = 2131165352;
        public static int ic_calendar = 2131165353;
        public static int ic_car_blue = 2131165360;
        public static int ic_car_white = 2131165361;
        public static int ic_check_white = 2131165362;
        public static int ic_clock = 2131165364;
        public static int ic_launcher_background = 2131165367;
        public static int ic_launcher_foreground = 2131165368;
        public static int ic_note_black = 2131165376;
        public static int ic_note_white = 2131165377;
        public static int ic_person = 2131165378;
        public static int ic_person_blue = 2131165379;
        public static int ic_phone = 2131165380;
        public static int ic_route_blue = 2131165381;
        public static int ic_suitcase = 2131165383;
        public static int ic_version_update = 2131165384;
        public static int ic_wifi_off = 2131165385;
        public static int ic_wrong = 2131165386;
        public static int indicator_active = 2131165388;
        public static int indicator_inactive = 2131165389;
        public static int item_slide_1 = 2131165390;
        public static int item_slide_2 = 2131165391;
        public static int item_slide_3 = 2131165392;
        public static int logo_app = 2131165393;
        public static int start_app_img = 2131165466;

        private drawable() {
        }
    }

    public static final class font {
        public static int iran = 2131230720;
        public static int irsans = 2131230721;
        public static int irsansb = 2131230722;
        public static int shabnam = 2131230723;
        public static int shabnam_bold = 2131230724;
        public static int shabnam_light = 2131230725;
        public static int shabnam_medium = 2131230726;
        public static int snapp = 2131230727;

        private font() {
        }
    }

    public static final class id {
        public static int Et_1 = 2131296264;
        public static int Et_2 = 2131296265;
        public static int Et_3 = 2131296266;
        public static int Et_4 = 2131296267;
        public static int Tv_timer = 2131296287;
        public static int Tv_title_toast = 2131296288;
        public static int bottomSpace = 2131296376;
        public static int boxInvoice = 2131296381;
        public static int boxLuggage = 2131296382;
        public static int boxPassengers = 2131296383;
        public static int boxRoundTrip = 2131296384;
        public static int btnBack = 2131296385;
        public static int btnContinue = 2131296386;
        public static int btnRetry = 2131296387;
        public static int btnSubmit = 2131296388;
        public static int btn_login = 2131296389;
        public static int btn_register = 2131296390;
        public static int btn_reserve = 2131296391;
        public static int btn_send_code = 2131296392;
        public static int btn_start_pager = 2131296393;
        public static int card_login = 2131296398;
        public static int card_register = 2131296399;
        public static int edit_name = 2131296474;
        public static int edit_phone = 2131296475;
        public static int edtAddress = 2131296478;
        public static int edtDescription = 2131296479;
        public static int edtSearch = 2131296480;
        public static int fragmentContainer = 2131296505;
        public static int imageSlide = 2131296533;
        public static int image_alert = 2131296534;
        public static int img_car_wizard = 2131296535;
        public static int img_cat = 2131296536;
        public static int img_person = 2131296537;
        public static int img_route_wizard = 2131296538;
        public static int img_suitecase = 2131296539;
        public static int indicatorLayout = 2131296543;
        public static int layoutContent = 2131296554;
        public static int layoutError = 2131296555;
        public static int layoutLoading = 2131296556;
        public static int linear2 = 2131296564;
        public static int linear_1 = 2131296565;
        public static int linear_1_check = 2131296566;
        public static int linear_2_check = 2131296567;
        public static int linear_3_check = 2131296568;
        public static int linear_call = 2131296569;
        public static int linear_left = 2131296570;
        public static int linear_log = 2131296571;
        public static int linear_logo = 2131296572;
        public static int linear_pager = 2131296573;
        public static int linear_reg = 2131296574;
        public static int linear_right = 2131296575;
        public static int main = 2131296579;
        public static int nextBtn = 2131296651;
        public static int phone_info = 2131296691;
        public static int progress_active_code = 2131296698;
        public static int progress_login = 2131296701;
        public static int progress_register = 2131296702;
        public static int progress_splash = 2131296703;
        public static int rel_1_wizard = 2131296707;
        public static int rel_2_wizard = 2131296708;
        public static int rel_3_wizard = 2131296709;
        public static int rel_start = 2131296710;
        public static int rel_wizard = 2131296711;
        public static int rootSetData = 2131296718;
        public static int row1 = 2131296720;
        public static int row2 = 2131296721;
        public static int row3 = 2131296722;
        public static int row4 = 2131296723;
        public static int rvCities = 2131296725;
        public static int rvPrices = 2131296726;
        public static int spLuggage = 2131296765;
        public static int spPassengers = 2131296766;
        public static int spacerLuggage = 2131296768;
        public static int spacerPassengers = 2131296769;
        public static int spacerRow1 = 2131296770;
        public static int spacerRow2 = 2131296771;
        public static int svSetData = 2131296794;
        public static int swDest2 = 2131296795;
        public static int swDest3 = 2131296796;
        public static int swOrigin2 = 2131296797;
        public static int swOrigin3 = 2131296798;
        public static int swRoundTrip = 2131296799;
        public static int textDesc = 2131296816;
        public static int textTitle = 2131296821;
        public static int text_welcome = 2131296826;
        public static int tv_btn = 2131296853;
        public static int tv_des = 2131296854;
        public static int tv_description = 2131296855;
        public static int tv_left = 2131296856;
        public static int tv_right = 2131296857;
        public static int tv_show_dis_route = 2131296858;
        public static int tv_show_name_route = 2131296859;
        public static int tv_titer = 2131296860;
        public static int tv_title = 2131296861;
        public static int tv_title_route = 2131296862;
        public static int txtBasePrice = 2131296863;
        public static int txtCategory = 2131296864;
        public static int txtCity = 2131296865;
        public static int txtDate = 2131296866;
        public static int txtDestination = 2131296867;
        public static int txtExtraPrice = 2131296868;
        public static int txtFinalPrice = 2131296869;
        public static int txtInvoiceTitle = 2131296870;
        public static int txtLuggageLabel = 2131296871;
        public static int txtNotesCat = 2131296872;
        public static int txtOrigin = 2131296873;
        public static int txtPassengersLabel = 2131296874;
        public static int txtPrice = 2131296875;
        public static int txtRoundTripLabel = 2131296876;
        public static int txtStopsHint = 2131296877;
        public static int txtTime = 2131296878;
        public static int txtTitle = 2131296879;
        public static int v_1_check = 2131296885;
        public static int v_2_check = 2131296886;
        public static int viewPager = 2131296889;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_auth = 2131492892;
        public static int activity_intro = 2131492893;
        public static int activity_main = 2131492894;
        public static int activity_splash = 2131492895;
        public static int alert_message = 2131492896;
        public static int bottomsheet_city_picker = 2131492897;
        public static int custom_toast = 2131492899;
        public static int dialog_support = 2131492916;
        public static int fragment_active_code = 2131492917;
        public static int fragment_login = 2131492918;
        public static int fragment_register = 2131492919;
        public static int fragment_select_car = 2131492920;
        public static int fragment_select_city = 2131492921;
        public static int fragment_set_data = 2131492922;
        public static int item_city = 2131492925;
        public static int item_price = 2131492926;
        public static int item_slide = 2131492927;
        public static int logo_with_text = 2131492928;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int bg_layout = 2131623936;
        public static int ic_launcher = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755037;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_ClickGasht = 2131820633;
        public static int DialogAnimationFade = 2131820835;
        public static int FAB_Rounded = 2131820836;
        public static int Theme_ClickGasht = 2131821140;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
