/*
 * Holds one filter operation parsed by fastjson, with a copy constructor. Each annotated field is
 * mapped to the JSON key of the same name.
 */
package prilaren.com.pack.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FilterOpConfig {

    // filter图片资源类型
    @JSONField(name = "type")
    public String type;

    // filter名称
    @JSONField(name = "name")
    public String name;

    // filter图片资源路径
    @JSONField(name = "image")
    public String image;

    @JSONField(name = "needRo")
    public boolean needRo;

    @JSONField(name = "percent")
    public float percent;

    /**
     * Has no JSONField annotation, so fastjson binds it by its field name, "process".
     */
    public float process;

    public FilterOpConfig() {
    }

    public FilterOpConfig(String type, String name, String image, boolean needRo, float percent
    , float process) {
        this.type = type;
        this.name = name;
        this.image = image;
        this.needRo = needRo;
        this.percent = percent;
        this.process = process;
    }

    /**
     * Copies field by field; the strings and primitives it copies cannot be changed, so the copy
     * stands alone.
     */
    public FilterOpConfig(FilterOpConfig another) {
        this(another.type, another.name, another.image, another.needRo, another.percent, another.process);
    }
}
