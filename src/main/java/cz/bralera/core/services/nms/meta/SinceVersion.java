/*
 * Lowest protocol a method needs, read at runtime by reflection.
 */
package cz.bralera.core.services.nms.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SinceVersion {

    int protocol();
}
