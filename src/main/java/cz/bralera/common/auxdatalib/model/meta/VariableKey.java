package cz.bralera.common.auxdatalib.model.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Key under which the annotated field is stored in the AuxData (dots make nested paths).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VariableKey {

    /**
     * Dotted path, so "top.nobody" sits under the section "top".
     */
    String value();
}
