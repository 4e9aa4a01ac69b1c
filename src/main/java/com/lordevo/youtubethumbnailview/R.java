package com.lordevo.youtubethumbnailview;

public final class R {

    public static final class attr {
        public static final int youtube_minThumbnailWidth = 2130772521;
        public static final int youtube_timeBackgroundColor = 2130772533;
        public static final int youtube_timeColor = 2130772532;
        public static final int youtube_timeMarginBottom = 2130772539;
        public static final int youtube_timeMarginRight = 2130772540;
        public static final int youtube_timePaddingBottom = 2130772538;
        public static final int youtube_timePaddingLeft = 2130772535;
        public static final int youtube_timePaddingRight = 2130772536;
        public static final int youtube_timePaddingTop = 2130772537;
        public static final int youtube_timeTextSize = 2130772534;
        public static final int youtube_timeVisible = 2130772523;
        public static final int youtube_titleBackgroundColor = 2130772525;
        public static final int youtube_titleColor = 2130772524;
        public static final int youtube_titleMaxLines = 2130772531;
        public static final int youtube_titlePaddingBottom = 2130772530;
        public static final int youtube_titlePaddingLeft = 2130772527;
        public static final int youtube_titlePaddingRight = 2130772528;
        public static final int youtube_titlePaddingTop = 2130772529;
        public static final int youtube_titleTextSize = 2130772526;
        public static final int youtube_titleVisible = 2130772522;
    }

    public static final class dimen {
        public static final int time_text_size = 2131427600;
        public static final int title_text_size = 2131427601;
    }

    public static final class styleable {
        public static final int[] ThumbnailView = {2130772521, 2130772522, 2130772523, 2130772524, 2130772525, 2130772526, 2130772527, 2130772528, 2130772529, 2130772530, 2130772531, 2130772532, 2130772533, 2130772534, 2130772535, 2130772536, 2130772537, 2130772538, 2130772539, 2130772540};
        public static final int ThumbnailView_youtube_minThumbnailWidth = 0;
        public static final int ThumbnailView_youtube_timeBackgroundColor = 12;
        public static final int ThumbnailView_youtube_timeColor = 11;
        public static final int ThumbnailView_youtube_timeMarginBottom = 18;
        public static final int ThumbnailView_youtube_timeMarginRight = 19;
        public static final int ThumbnailView_youtube_timePaddingBottom = 17;
        public static final int ThumbnailView_youtube_timePaddingLeft = 14;
        public static final int ThumbnailView_youtube_timePaddingRight = 15;
        public static final int ThumbnailView_youtube_timePaddingTop = 16;
        public static final int ThumbnailView_youtube_timeTextSize = 13;
        public static final int ThumbnailView_youtube_timeVisible = 2;
        public static final int ThumbnailView_youtube_titleBackgroundColor = 4;
        public static final int ThumbnailView_youtube_titleColor = 3;
        public static final int ThumbnailView_youtube_titleMaxLines = 10;
        public static final int ThumbnailView_youtube_titlePaddingBottom = 9;
        public static final int ThumbnailView_youtube_titlePaddingLeft = 6;
        public static final int ThumbnailView_youtube_titlePaddingRight = 7;
        public static final int ThumbnailView_youtube_titlePaddingTop = 8;
        public static final int ThumbnailView_youtube_titleTextSize = 5;
        public static final int ThumbnailView_youtube_titleVisible = 1;
    }
}
