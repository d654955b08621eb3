/*
 * Gathers channel-dependent app-store handling, locale detection and a few intent helpers.
 * getChannel returns a fixed id that the store methods branch on to pick a store package, web URL,
 * app name or share text. A static block maps the default locale once to a language index and
 * suffix, which pickLocalized and localizeCategory use to choose translated strings. Store
 * launches try a market URI first, fall back to a web page, and report the outcome as a boolean.
 */
package prilaren.com.pack.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.cerdillac.phototool.cn.R;
import com.prilaren.share.ShareDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.template.LocalizedCategory;

/**
 * 多渠道上架市场管理的工具类
 */
public class MarketUtil {

    /**
     * Store page URLs used as the web fallback in openMarket and as the link text in
     * createShareDialog, chosen by channel.
     */
    public static String qqStoreUrl = "https://sj.qq.com/myapp/detail.htm?apkName=com.cerdillac.phototool.cn";
    public static String huaweiUrl = "https://appgallery.huawei.com/#/app/YOUR_APP_ID";
    public static String xiaomiUrl = "https://app.mi.com/details?id=com.cerdillac.phototool.cn";
    public static String yingyongbaoUrl = "https://sj.qq.com/myapp/detail.htm?apkName=com.cerdillac.phototool.cn";
    public static String oppoUrl = "https://sj.qq.com/myapp/detail.htm?apkName=com.cerdillac.phototool.cn";

    /**
     * Reads the process's error output to the end, then its standard output; returns the last
     * standard-output line, or a single space when there is none or anything throws.
     */
    public static String execCommand(String command) {
        Runtime runtime = Runtime.getRuntime();
        StringBuilder str = new StringBuilder();
        String temp = " ";
        try {
            Process proc = runtime.exec(command);
            InputStream is = proc.getErrorStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = "";
            while ((line = in.readLine()) != null) {
                str.append(line);
                str.append("/n");
            }
            if ("".equals(str.toString())) {
                Log.i("AppUtil", " the str error message " + str.toString());
            }
            while ((line = stdInput.readLine()) != null) {
                str.append(line);
                str.append("/n");
                temp = line;
            }
            if ("".equals(str.toString())) {
                Log.i("AppUtil", " the standard output message " + temp);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return temp;
    }

    /**
     * The intent is restricted to one app package, so startActivity throws when that app is
     * absent; a toast is shown and false returned.
     */
    public static boolean openInstagram(Activity activity) {
        String url = "https://www.instagram.com/example_app/";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.instagram.android");
        boolean success = true;
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            success = false;
            ToastUtil.showToast(R.string.please_download_instagram);
        }
        return success;
    }

    /**
     * No package is set, so any handler of the web URL may open it; if none exists the URL is
     * copied to the clipboard with a toast and false is returned.
     */
    public static boolean openPinterest(Activity activity) {
        String pinUrl = "https://www.pinterest.com/exampleapp/";
        Uri uri = Uri.parse(pinUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        boolean success = true;
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            success = false;
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("Label", pinUrl));
            ToastUtil.showToast(R.string.copy_tip);
        }
        return success;
    }

    /**
     * Captured at class initialisation, so MyApplication.context must be set before this class is
     * first used.
     */
    private static volatile Context appContext = MyApplication.context;

    /**
     * Channel ids 1 to 4 pick a channel-specific app name string and any other id the default one;
     * with getChannel returning 2 this yields app_name_yingyongbao.
     */
    public static String getAppName() {
        String app = "";
        if (getChannel() == 1) {
            app = appContext.getString(R.string.app_name_huawei);
        } else if (getChannel() == 4) {
            app = appContext.getString(R.string.app_name_oppo);
        } else if (getChannel() == 3) {
            app = appContext.getString(R.string.app_name_xiaomi);
        } else if (getChannel() == 2) {
            app = appContext.getString(R.string.app_name_yingyongbao);
        } else {
            app = appContext.getString(R.string.app_name);
        }
        return app;
    }

    /**
     * Index 0 with an empty suffix is the default; 1 is simplified Chinese, 2 traditional Chinese,
     * 3 Japanese, 4 Malay, 5 Spanish, 6 Russian and 7 Indonesian.
     */
    private static int languageIndex;
    private static String languageSuffix;

    static {
        languageIndex = 0;
        languageSuffix = "";
        // The tag is read once at class load, so a later locale change is not picked up. Branch
        // order matters: traditional markers are tested before simplified ones, and any other tag
        // containing "zh", such as "zh-HK", falls to traditional. The ja and ms tests use
        // contains, so those letters match anywhere in the tag.
        String tag = Locale.getDefault().toLanguageTag();
        if (tag.contains("zh-Hant") || tag.contains("zh_Hant") || tag.equals("zh-TW")) {
            languageIndex = 2;
            languageSuffix = "_zh-Hant";
        } else if (tag.equals("zh") || tag.equals("zh-CN") || tag.equals("zh-rCN") || tag.contains("zh-Hans") || tag.contains("zh_Hans")) {
            languageIndex = 1;
            languageSuffix = "_zh";
        } else if (tag.contains("zh")) {
            languageIndex = 2;
            languageSuffix = "_zh-Hant";
        } else if (tag.contains("ja")) {
            languageIndex = 3;
            languageSuffix = "_ja";
        } else if (tag.contains("ms")) {
            languageIndex = 4;
            languageSuffix = "_ms";
        } else if (tag.startsWith("es")) {
            languageIndex = 5;
            languageSuffix = "_es";
        } else if (tag.startsWith("ru")) {
            languageIndex = 6;
            languageSuffix = "_ru";
        } else if (tag.equals("id-ID") || tag.startsWith("in") || tag.startsWith("id")) {
            languageIndex = 7;
            languageSuffix = "_in";
        }
    }

    public static int getLanguageIndex() {
        return languageIndex;
    }

    public static String getLanguageSuffix() {
        return languageSuffix;
    }

    /**
     * Looks up the key for the current language index; a null map, index 0, or a missing or empty
     * value returns def. Example: with index 6, a map {"ru": ""} gives def.
     */
    public static String pickLocalized(Map<String, String> m, String def) {
        if (m == null) return def;
        String v = null;

        if (getLanguageIndex() == 1) {
            v = m.get("zh");
        } else if (getLanguageIndex() == 2) {
            v = m.get("zh-Hant");
        } else if (getLanguageIndex() == 3) {
            v = m.get("ja");
        } else if (getLanguageIndex() == 4) {
            v = m.get("ms");
        } else if (getLanguageIndex() == 5) {
            v = m.get("es");
        } else if (getLanguageIndex() == 6) {
            v = m.get("ru");
        } else if (getLanguageIndex() == 7) {
            v = m.get("in");
        }

        return (v == null || v.length() == 0) ? def : v;
    }


    public static String localizeCategory(LocalizedCategory c, String def) {
        if (c == null) return def;

        // English, else def, is the last fallback for every language; unlike pickLocalized, an
        // empty string is returned as is because only null falls through.
        String def2 = c.en == null ? def : c.en;

        switch (MarketUtil.getLanguageIndex()) {
            case 1:
                return c.zh != null ? c.zh : c.zhHans != null ? c.zhHans : def2;
            case 2:
                // traditional Chinese falls back to simplified Chinese
                return c.zhHant != null ? c.zhHant : c.zh != null ? c.zh : c.zhHans != null ? c.zhHans : def2;
            case 3:
                return c.ja != null ? c.ja : def2;
            case 4:
                return c.ms != null ? c.ms : def2;
            case 5:
                return c.es != null ? c.es : def2;
            case 6:
                return c.ru != null ? c.ru : def2;
            case 7:
                return c.in != null ? c.in : def2;
            default:
                return def2;
        }
    }


    /**
     * Ignores the device language: returns zh, then zhHans, then def.
     */
    public static String getChineseCategory(LocalizedCategory c, String def) {
        if (c == null) return def;
        return c.zh != null ? c.zh : (c.zhHans != null ? c.zhHans : def);
    }


    /**
     * Returns 0 when the app's own package cannot be found.
     */
    public static int getVersionCode() {
        int code = 0;
        PackageManager pm = appContext.getPackageManager();
        String appName = appContext.getPackageName();
        try {
            PackageInfo pi = pm.getPackageInfo(appName, 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Tries the market URI first; the new-task flag lets a non-activity context start it. Only
     * ActivityNotFoundException triggers the web fallback, whose URL depends on the channel, with
     * unlisted ids getting a store web page built from packageName. Returns false only if the
     * fallback launch throws too.
     */
    public static boolean openMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean success = true;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            try {
                String url = "";
                if (getChannel() == 1) {
                    url = huaweiUrl;
                } else if (getChannel() == 3) {
                    url = xiaomiUrl;
                } else if (getChannel() == 2) {
                    url = yingyongbaoUrl;
                } else if (getChannel() == 4) {
                    url = oppoUrl;
                } else if (getChannel() == 5) {
                    url = qqStoreUrl;
                } else {
                    url = "https://play.google.com/store/apps/details?id=" + packageName;
                }
                uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Maps the channel to a store app package: ids 1 and 10 share one, 2 to 4 each have their own,
     * and -1, 5 or any other id go to openMarket with no package set.
     */
    public static boolean openAppStore(Context context, String packageName) {
        if (getChannel() == -1) {
            return openMarket(context, packageName);
        } else if (getChannel() == 1) {
            return openMarketPackage(context, packageName, "com.huawei.appmarket");
        } else if (getChannel() == 3) {
            return openMarketPackage(context, packageName, "com.xiaomi.market");
        } else if (getChannel() == 2) {
            return openMarketPackage(context, packageName, "com.tencent.android.qqdownloader");
        } else if (getChannel() == 4) {
            return openMarketPackage(context, packageName, "com.oppo.market");
        } else if (getChannel() == 5) {
            return openMarket(context, packageName);
        } else if (getChannel() == 10) {
            return openMarketPackage(context, packageName, "com.huawei.appmarket");
        }

        return openMarket(context, packageName);
    }

    /**
     * Limits the market intent to the given store package; if launching throws for any reason,
     * openMarket is tried and its result returned.
     */
    public static boolean openMarketPackage(Context context, String packageName, String marketPackage) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean success = false;
        try {
            intent.setPackage(marketPackage);
            context.startActivity(intent);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = openMarket(context, packageName);
        }
        return success;
    }

    /**
     * URL and app name come from separate branches: channel 2 gets yingyongbaoUrl through the
     * default URL branch but its own app name, while unlisted ids use the default name, whose text
     * puts a space before the newline.
     */
    public static ShareDialog createShareDialog(Activity activity) {
        String url = "";
        if (getChannel() == 1) {
            url = huaweiUrl;
        } else if (getChannel() == 5) {
            url = qqStoreUrl;
        } else if (getChannel() == 3) {
            url = xiaomiUrl;
        } else if (getChannel() == 4) {
            url = oppoUrl;
        } else {
            url = yingyongbaoUrl;
        }
        ShareDialog shareDialog = new ShareDialog(activity);
        if (getChannel() == 1) {
            shareDialog.setShareText(activity.getString(R.string.app_name_huawei) + "\n" + url);
        } else if (getChannel() == 2) {
            shareDialog.setShareText(activity.getString(R.string.app_name_yingyongbao) + "\n" + url);
        } else if (getChannel() == 3) {
            shareDialog.setShareText(activity.getString(R.string.app_name_xiaomi) + "\n" + url);
        } else if (getChannel() == 4) {
            shareDialog.setShareText(activity.getString(R.string.app_name_oppo) + "\n" + url);
        } else {
            shareDialog.setShareText(activity.getString(R.string.app_name) + " \n" + url);
        }

        return shareDialog;
    }

    /**
     * Fixed channel id; each channel-dependent method above branches on this value, so it decides
     * every store, name and URL choice.
     */
    public static int getChannel() {
        return 2;
    }

    public static int getDefaultChannel() {
        return 2;
    }

    public static int getFlavorId() {
        return 1;
    }

}
