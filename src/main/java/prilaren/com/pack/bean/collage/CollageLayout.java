/*
 * Describes a collage layout: its cells, aspect ratio and a pro flag used to compute a display
 * lock code.
 */
package prilaren.com.pack.bean.collage;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.settings.StatusData;

public class CollageLayout {

    public int id;
    public String name;
    public List<CollageLayer> layers;
    public float aspect;
    public boolean pro;

    public CollageLayout() {

    }

    public CollageLayout(CollageLayout layout) {
        this(layout.id, layout.name, layout.layers, layout.aspect, layout.pro);
    }

    public CollageLayout(int id, String name, List<CollageLayer> layers, float aspect, boolean pro) {
        this.id = id;
        this.name = name;
        // Each layer is copied, so editing a copy leaves the source layout's layers unchanged; a
        // null list stays null.
        if (layers != null) {
            this.layers = new ArrayList<>();
            for (CollageLayer layer : layers) {
                this.layers.add(new CollageLayer(layer));
            }
        }
        this.aspect = aspect;
        this.pro = pro;
    }

    public void init(int id) {
        this.id = id;
    }

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/collage/layout/" + name + ".webp";
    }

    @JsonIgnore
    public int getShowState() {
        // Returns 0 when free or the user is VIP or on trial, 4 when status is overridden and 1
        // otherwise; no shop unlock applies, since getShop returns null.
        if (!pro || BillingManager.isVipOrTrial()) {
            return 0;
        }

        if (StatusData.getInstance().isStatusOverridden()) {
            return 4;
        } else {
            return 1;
        }
    }

    @JsonIgnore
    public Shop getShop() {
        return null;
    }

}
