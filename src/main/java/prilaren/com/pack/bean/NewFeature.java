/*
 * Holds one new-feature notice: an image, a position and a version.
 */
package prilaren.com.pack.bean;

import java.io.Serializable;

public class NewFeature implements Serializable {
    //图片资源
    public String imagePath;
    public int position;
    //版本号
    public int version;

}
