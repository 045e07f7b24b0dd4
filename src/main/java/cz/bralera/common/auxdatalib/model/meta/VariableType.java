package cz.bralera.common.auxdatalib.model.meta;

import cz.bralera.common.auxdatalib.model.VarTypes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Explicit {@link VarTypes} of the annotated field, instead of the one looked up by the field's class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VariableType {

    /**
     * Used in place of the type found from the field's declared class.
     */
    VarTypes value();

    /**
     * @return Element type for the generic types (for example the values of {@link VarTypes#MAP_OF_GENERICS})
     */
    Class<?> type() default Object.class;
}
