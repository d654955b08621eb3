/*
 * Serializable holder that pairs a step's type name with its parameters.
 */
package prilaren.com.pack.bean.feature;

import java.io.Serializable;

/**
 * One processing step of a feature layer, e.g. type "remould" with its params.
 */
public class FeatureStep implements Serializable {
    public String type;
    public FeatureParams params;

    public FeatureStep() {
    }
}
