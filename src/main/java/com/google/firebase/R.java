package com.google.firebase;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903201;
        public static final int fontProviderAuthority = 2130903203;
        public static final int fontProviderCerts = 2130903204;
        public static final int fontProviderFetchStrategy = 2130903205;
        public static final int fontProviderFetchTimeout = 2130903206;
        public static final int fontProviderPackage = 2130903207;
        public static final int fontProviderQuery = 2130903208;
        public static final int fontStyle = 2130903210;
        public static final int fontWeight = 2130903212;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034196;
        public static final int notification_icon_bg_color = 2131034197;
        public static final int notification_material_background_media_default_color = 2131034198;
        public static final int primary_text_default_material_dark = 2131034203;
        public static final int ripple_material_light = 2131034208;
        public static final int secondary_text_default_material_dark = 2131034209;
        public static final int secondary_text_default_material_light = 2131034210;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099730;
        public static final int compat_button_inset_vertical_material = 2131099731;
        public static final int compat_button_padding_horizontal_material = 2131099732;
        public static final int compat_button_padding_vertical_material = 2131099733;
        public static final int compat_control_corner_material = 2131099734;
        public static final int notification_action_icon_size = 2131099757;
        public static final int notification_action_text_size = 2131099758;
        public static final int notification_big_circle_margin = 2131099759;
        public static final int notification_content_margin_start = 2131099760;
        public static final int notification_large_icon_height = 2131099761;
        public static final int notification_large_icon_width = 2131099762;
        public static final int notification_main_column_padding_top = 2131099763;
        public static final int notification_media_narrow_margin = 2131099764;
        public static final int notification_right_icon_size = 2131099765;
        public static final int notification_right_side_padding_top = 2131099766;
        public static final int notification_small_icon_background_padding = 2131099767;
        public static final int notification_small_icon_size_as_large = 2131099768;
        public static final int notification_subtext_size = 2131099769;
        public static final int notification_top_pad = 2131099770;
        public static final int notification_top_pad_large_text = 2131099771;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165345;
        public static final int notification_bg = 2131165346;
        public static final int notification_bg_low = 2131165347;
        public static final int notification_bg_low_normal = 2131165348;
        public static final int notification_bg_low_pressed = 2131165349;
        public static final int notification_bg_normal = 2131165350;
        public static final int notification_bg_normal_pressed = 2131165351;
        public static final int notification_icon_background = 2131165352;
        public static final int notification_template_icon_bg = 2131165353;
        public static final int notification_template_icon_low_bg = 2131165354;
        public static final int notification_tile_bg = 2131165355;
        public static final int notify_panel_notification_icon_bg = 2131165356;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230768;
        public static final int action_container = 2131230776;
        public static final int action_divider = 2131230778;
        public static final int action_image = 2131230779;
        public static final int action_text = 2131230785;
        public static final int actions = 2131230786;
        public static final int async = 2131230794;
        public static final int blocking = 2131230803;
        public static final int cancel_action = 2131230812;
        public static final int chronometer = 2131230822;
        public static final int end_padder = 2131230841;
        public static final int forever = 2131230853;
        public static final int icon = 2131230871;
        public static final int icon_group = 2131230872;
        public static final int info = 2131230877;
        public static final int italic = 2131230879;
        public static final int line1 = 2131230892;
        public static final int line3 = 2131230893;
        public static final int media_actions = 2131230898;
        public static final int normal = 2131230909;
        public static final int notification_background = 2131230910;
        public static final int notification_main_column = 2131230911;
        public static final int notification_main_column_container = 2131230912;
        public static final int right_icon = 2131230930;
        public static final int right_side = 2131230931;
        public static final int status_bar_latest_event_content = 2131230973;
        public static final int text = 2131230993;
        public static final int text2 = 2131230994;
        public static final int time = 2131231002;
        public static final int title = 2131231006;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296258;
        public static final int google_play_services_version = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296263;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427368;
        public static final int notification_action_tombstone = 2131427369;
        public static final int notification_media_action = 2131427370;
        public static final int notification_media_cancel_action = 2131427371;
        public static final int notification_template_big_media = 2131427372;
        public static final int notification_template_big_media_custom = 2131427373;
        public static final int notification_template_big_media_narrow = 2131427374;
        public static final int notification_template_big_media_narrow_custom = 2131427375;
        public static final int notification_template_custom_big = 2131427376;
        public static final int notification_template_icon_group = 2131427377;
        public static final int notification_template_lines_media = 2131427378;
        public static final int notification_template_media = 2131427379;
        public static final int notification_template_media_custom = 2131427380;
        public static final int notification_template_part_chronometer = 2131427381;
        public static final int notification_template_part_time = 2131427382;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131755078;
        public static final int status_bar_notification_info_overflow = 2131755124;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820789;
        public static final int TextAppearance_Compat_Notification_Info = 2131820790;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820791;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820792;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820793;
        public static final int TextAppearance_Compat_Notification_Media = 2131820794;
        public static final int TextAppearance_Compat_Notification_Time = 2131820795;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820796;
        public static final int TextAppearance_Compat_Notification_Title = 2131820797;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820798;
        public static final int Widget_Compat_NotificationActionContainer = 2131820926;
        public static final int Widget_Compat_NotificationActionText = 2131820927;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903203, 2130903204, 2130903205, 2130903206, 2130903207, 2130903208, 2130903209};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903201, 2130903210, 2130903211, 2130903212, 2130903459};
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;

        private styleable() {
        }
    }
}
