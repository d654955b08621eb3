/*
 * A shop tab as read from data: its id, its names and the packs listed in it, in list order.
 */
package prilaren.com.pack.bean.shop;

import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;

/**
 * A tab of the shop: 1 filters, 2 others.
 */
public class ShopGroup {
    public int id;
    public String category;
    public LocalizedCategory localizedCategory;
    public List<Shop> shops;

    public ShopGroup() {
    }
}
