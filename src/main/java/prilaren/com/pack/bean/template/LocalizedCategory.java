/*
 * Data holder with one public field per language code; any field missing from the data stays null.
 */
package prilaren.com.pack.bean.template;

import java.io.Serializable;

/**
 * A name in each language the app offers; MarketUtil.localizeCategory picks one.
 */
public class LocalizedCategory implements Serializable {
    public String en;
    public String zh;
    public String zhHans;
    public String zhHant;
    public String ja;
    public String ms;
    public String es;
    public String ru;
    public String in;

    public LocalizedCategory() {
    }
}
