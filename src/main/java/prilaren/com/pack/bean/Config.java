/*
 * Holds remote config values: a nullable Privacy block with a general URL, per-store URLs and a
 * webUpdate flag, plus four integer settings.
 */
package prilaren.com.pack.bean;

import androidx.annotation.Nullable;

public class Config {

    @Nullable
    public Privacy privacy;

    public int freeLimitRate;
    public int versionCode;
    public int rating;
    public int following;

    public class Privacy {

        public String url;
        public String urlVivo;
        public String urlOppo;
        public String urlHuawei;
        public String urlXiaomi;
        public String urlYingyongbao;
        public boolean webUpdate;
    }

}
