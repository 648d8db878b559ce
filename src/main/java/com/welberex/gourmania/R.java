package com.welberex.gourmania;

public final class R {
    public static final class array {
        public static final int platforms=0x7f050001;
        public static final int resolutions=0x7f050002;
        public static final int urls=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int back_letter_all_landscape=0x7f020000;
        public static final int button_backtomenu=0x7f020001;
        public static final int button_close=0x7f020002;
        public static final int button_subscribe=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int load_game=0x7f020005;
        public static final int load_game_ru=0x7f020006;
        public static final int loading=0x7f020007;
        public static final int logo=0x7f020008;
        public static final int logo_welberex=0x7f020009;
        public static final int logo_welberex_de=0x7f02000a;
        public static final int logo_welberex_pl=0x7f02000b;
        // aapt resource value: 0x7f02000c
        public static final int logo_welberex_ru=0x7f02000c ;
        public static final int logo_fridays=0x7f02000d;
        public static final int progress=0x7f02000e;
        public static final int progress_background=0x7f02000f;
        public static final int progress_bar=0x7f020010;
    }
    public static final class id {
        public static final int BlackBackground=0x7f060010;
        public static final int EditText=0x7f06000e;
        public static final int EditText2=0x7f060012;
        public static final int GameLayout=0x7f06000d;
        public static final int ImageView01=0x7f060000;
        public static final int LogoLayoutInMain=0x7f06000f;
        public static final int LogoProgressBarInMain=0x7f060011;
        public static final int NewsletterLayout=0x7f060013;
        public static final int welberex_subscriber_BackButton=0x7f060001;
        public static final int welberex_subscriber_EmailEditText=0x7f060006;
        public static final int welberex_subscriber_ImageView01=0x7f060004;
        public static final int welberex_subscriber_InfoTextView=0x7f060002;
        public static final int welberex_subscriber_NameEditText=0x7f060005;
        public static final int welberex_subscriber_PrivacyTextView=0x7f06000a;
        public static final int welberex_subscriber_SubscribeButton=0x7f060007;
        public static final int welberex_subscriber_SubscribeLayout=0x7f060003;
        public static final int welberex_subscriber_ThankButton=0x7f060009;
        public static final int welberex_subscriber_ThankLayout=0x7f060008;
        public static final int progressBar1=0x7f06000c;
        public static final int progressTxt=0x7f06000b;
    }
    public static final class layout {
        public static final int welberex_subscriber_layout=0x7f030000;
        public static final int download=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int ConnectionFailed=0x7f040016;
        public static final int InstallComplete=0x7f040018;
        public static final int NeedToDownloadMsg=0x7f040014;
        public static final int OK=0x7f040015;
        public static final int QuitDuringLoading=0x7f040019;
        public static final int welberex_subscriber_back=0x7f040006;
        public static final int welberex_subscriber_email_hint=0x7f040007;
        public static final int welberex_subscriber_error_title=0x7f04000a;
        public static final int welberex_subscriber_info=0x7f040001;
        public static final int welberex_subscriber_invalid_email_text=0x7f04000b;
        public static final int welberex_subscriber_name_hint=0x7f040008;
        public static final int welberex_subscriber_ok=0x7f04000d;
        public static final int welberex_subscriber_privacy=0x7f040002;
        public static final int welberex_subscriber_request_failed=0x7f04000c;
        public static final int welberex_subscriber_subscribe=0x7f040003;
        public static final int welberex_subscriber_thank_you1=0x7f040004;
        public static final int welberex_subscriber_thank_you2=0x7f040005;
        public static final int welberex_subscriber_title=0x7f040000;
        public static final int welberex_subscriber_wait=0x7f040009;
        public static final int welberex_subscriber_url=0x7f04001c;
        public static final int app_name=0x7f040013;
        public static final int downloading=0x7f040017;
        public static final int flurryAPIKey=0x7f04001a;
        public static final int loading=0x7f04001b;
        public static final int rate_me_later=0x7f040012;
        public static final int rate_me_no=0x7f040011;
        public static final int rate_me_text=0x7f04000f;
        public static final int rate_me_title=0x7f04000e;
        public static final int rate_me_yes=0x7f040010;
    }
}
