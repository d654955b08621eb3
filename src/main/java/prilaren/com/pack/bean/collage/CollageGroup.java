/*
 * Groups collage layouts by category and layer count, and can build a single-layout group from a
 * template project. That constructor keeps only template layers that have a rect and are marked
 * showPlus or ina, converts their rects to fractions of the template width and height, and counts
 * them.
 */
package prilaren.com.pack.bean.collage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.bean.template.TemplateLayer;
import prilaren.com.pack.bean.template.TemplateProject;

public class CollageGroup {

    public String category;
    public int layerCount;
    public List<CollageLayout> items;
    public int showPlusLayerCount;

    public CollageGroup() {

    }

    public CollageGroup(String category, int layerCount, List<CollageLayout> items) {
        this.category = category;
        this.layerCount = layerCount;
        this.items = items;
    }

    public CollageGroup(TemplateProject project) {
        Template template = project.getTemplate();
        category = "template";
        layerCount = 0;
        showPlusLayerCount = 0;
        items = new ArrayList<>();
        // With no template the group keeps an empty item list and zero counts.
        if (template != null) {
            CollageLayout collageLayout = new CollageLayout();
            collageLayout.name = project.name;
            collageLayout.layers = new ArrayList<>();
            items.add(collageLayout);

            for (TemplateLayer templateLayer : template.templateLayers) {
                if ((templateLayer.showPlus || templateLayer.ina) && templateLayer.rect != null) {
                    CollageLayer collageLayer = new CollageLayer();
                    collageLayer.still = true;
                    collageLayer.x = templateLayer.rect[0] / template.width;
                    collageLayer.y = templateLayer.rect[1] / template.height;
                    collageLayer.w = templateLayer.rect[2] / template.width;
                    collageLayer.h = templateLayer.rect[3] / template.height;

                    // The image becomes the full path when that file exists, stays the raw string
                    // when it starts with 0x and is longer than 2 characters, and is left null
                    // otherwise.
                    String imagePath = project.getFileDir() + templateLayer.image;
                    if (new File(imagePath).exists()) {
                        collageLayer.image = imagePath;
                    } else if (!new File(imagePath).exists() && templateLayer.image.length() > 2 &&
                            templateLayer.image.regionMatches(0, "0x", 0, 2)) {
                        collageLayer.image = templateLayer.image;
                    }

                    collageLayer.ina = templateLayer.ina;
                    collageLayer.showPlus = templateLayer.showPlus;
                    // init must run after the coordinates are set, since it derives the edge flags
                    // from them; the running count gives ids 0, 1, 2 in the order layers are
                    // added, so skipped template layers use no id.
                    collageLayer.init(layerCount);

                    collageLayout.layers.add(collageLayer);
                    layerCount++;
                    if (templateLayer.showPlus) {
                        showPlusLayerCount++;
                    }
                }
            }
        }
    }

}
