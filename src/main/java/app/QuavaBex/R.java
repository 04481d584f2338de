package app.QuavaBex;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
        public static final int testing=0x7f010005;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int ad=0x7f05000a;
        public static final int chik=0x7f050009;
        public static final int ckbox=0x7f050006;
        public static final int cksmsbox=0x7f050007;
        public static final int e1=0x7f05000d;
        public static final int e2=0x7f05000f;
        public static final int overbut=0x7f050010;
        public static final int passbut=0x7f050013;
        public static final int passe1=0x7f050012;
        public static final int seek=0x7f050001;
        public static final int seektex=0x7f050003;
        public static final int smsedit=0x7f050005;
        public static final int smstext=0x7f050004;
        public static final int tv=0x7f050008;
        public static final int webview=0x7f050000;
        public static final int widget30=0x7f05000c;
        public static final int widget33=0x7f05000e;
        public static final int widget34=0x7f050002;
        public static final int widget54=0x7f05000b;
        public static final int widget63=0x7f050011;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int main2=0x7f030001;
        public static final int main3=0x7f030002;
    }
    public static final class raw {
        public static final int dive=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };
        public static final int com_admob_android_ads_AdView_backgroundColor=0;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_primaryTextColor=1;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor=2;
        public static final int com_admob_android_ads_AdView_testing=5;
    }
}
