/*
 * One layer of a feature: its index, fill or fit scaling flags and ordered steps.
 */
package prilaren.com.pack.bean.feature;

import java.io.Serializable;
import java.util.List;

public class FeatureLayer implements Serializable {
    public int idx;
    public boolean aspectFill;// 是否ascpect fill
    public boolean aspectFit;//默认为fill，表示aspect fit
    public List<FeatureStep> steps;
}
