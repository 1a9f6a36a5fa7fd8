package cn.valnetia.liveness;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131623982;
        public static final int liveness_eye = 2131624013;
        public static final int liveness_eye_left = 2131624014;
        public static final int liveness_eye_right = 2131624015;
        public static final int liveness_good = 2131624016;
        public static final int liveness_head_down = 2131624017;
        public static final int liveness_head_left = 2131624018;
        public static final int liveness_head_left_right = 2131624019;
        public static final int liveness_head_right = 2131624020;
        public static final int liveness_head_up = 2131624021;
        public static final int liveness_mouth = 2131624022;
        public static final int detect_face_in = 2131623987;
        public static final int detect_head_down = 2131623988;
        public static final int detect_head_left = 2131623989;
        public static final int detect_head_right = 2131623990;
        public static final int detect_head_up = 2131623991;
        public static final int detect_keep = 2131623992;
        public static final int detect_low_light = 2131623993;
        public static final int detect_no_face = 2131623994;
        public static final int detect_occ_face = 2131623995;
        public static final int detect_standard = 2131623996;
        public static final int detect_timeout = 2131623997;
        public static final int detect_zoom_in = 2131623998;
        public static final int detect_zoom_out = 2131623999;
    }

    public static final class raw {
        private raw() {
        }

        public static final int detect_face_in = 2131558400;
        public static final int face_good = 2131558401;
        public static final int liveness_eye = 2131558404;
        public static final int liveness_head_down = 2131558405;
        public static final int liveness_head_left = 2131558406;
        public static final int liveness_head_left_right = 2131558407;
        public static final int liveness_head_right = 2131558408;
        public static final int liveness_head_up = 2131558409;
        public static final int liveness_mouth = 2131558410;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_tips = 2131165291;
        public static final int bg_tips_no = 2131165292;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int bg_face_round = 2131492864;
        public static final int ic_close = 2131492881;
        public static final int ic_close_ext = 2131492882;
        public static final int ic_disable_sound = 2131492883;
        public static final int ic_disable_sound_ext = 2131492884;
        public static final int ic_enable_sound = 2131492885;
        public static final int ic_enable_sound_ext = 2131492886;
        public static final int ic_success = 2131492890;
        public static final int ic_success_new = 2131492891;
        public static final int ic_warning = 2131492892;
        public static final int ic_warning_new = 2131492893;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_face_detect = 2131427358;
        public static final int activity_face_detect_v3100 = 2131427359;
        public static final int activity_face_liveness = 2131427360;
        public static final int activity_face_liveness_v3100 = 2131427361;
    }

    public static final class id {
        private id() {
        }

        public static final int detect_bottom_tips = 2131230890;
        public static final int detect_close = 2131230891;
        public static final int detect_face_round = 2131230892;
        public static final int detect_result_image_layout = 2131230893;
        public static final int detect_root_layout = 2131230894;
        public static final int detect_sound = 2131230895;
        public static final int detect_success_image = 2131230896;
        public static final int detect_surface_layout = 2131230897;
        public static final int detect_surface_overlay = 2131230898;
        public static final int detect_surface_overlay_image = 2131230899;
        public static final int detect_surface_overlay_layout = 2131230900;
        public static final int detect_surface_view = 2131230901;
        public static final int detect_tips = 2131230902;
        public static final int detect_top_tips = 2131230903;
        public static final int liveness_bottom_tips = 2131230987;
        public static final int liveness_close = 2131230988;
        public static final int liveness_face_round = 2131230989;
        public static final int liveness_result_image_layout = 2131230990;
        public static final int liveness_root_layout = 2131230991;
        public static final int liveness_sound = 2131230992;
        public static final int liveness_success_image = 2131230993;
        public static final int liveness_surface_layout = 2131230994;
        public static final int liveness_surface_overlay = 2131230995;
        public static final int liveness_surface_overlay_image = 2131230996;
        public static final int liveness_surface_overlay_layout = 2131230997;
        public static final int liveness_surface_view = 2131230998;
        public static final int liveness_tips = 2131230999;
        public static final int liveness_top_tips = 2131231000;
    }
}
