package com.quaviro.toolbox;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f03000b;
        /**
         * 窗口背景色
         */
        public static int window_background_light = 0x7f030013;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f050057;
        public static int ic_notif_fav = 0x7f050058;
        public static int ic_notif_fav_border = 0x7f050059;
        public static int ic_notif_music = 0x7f05005a;
        public static int ic_notif_next = 0x7f05005b;
        public static int ic_notif_pause = 0x7f05005c;
        public static int ic_notif_play = 0x7f05005d;
        public static int ic_notif_prev = 0x7f05005e;

        private drawable() {
        }
    }

    public static final class id {
        public static int movie_player_view = 0x7f07007b;

        private id() {
        }
    }

    public static final class layout {
        public static int view_movie_player = 0x7f09001c;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0a0000;
        public static int ic_launcher_round = 0x7f0a0001;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0c0001;
        public static int notif_favorite = 0x7f0c0089;
        public static int notif_next = 0x7f0c008a;
        public static int notif_play_pause = 0x7f0c008b;
        public static int notif_previous = 0x7f0c008c;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_QuaviroToolbox = 0x7f0d002e;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 0x7f0f0000;

        private xml() {
        }
    }
}
