/*
 * Data holder that TemplateProject.getTemplate fills by parsing template.json with JsonUtil.
 */
package prilaren.com.pack.bean.template;

import java.io.Serializable;
import java.util.List;

/**
 * The layout of a template project (its template.json): canvas size in pixels and its layers,
 * bottom first.
 */
public class Template implements Serializable {
    public int width;
    public int height;
    public List<TemplateLayer> templateLayers;

    public Template() {
    }
}
