// Stand-in for LitePal's column annotation (LitePal 1.x is not on Maven Central).
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean ignore() default false;

    boolean unique() default false;

    boolean nullable() default true;

    String defaultValue() default "";
}
