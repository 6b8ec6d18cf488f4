package lib.annotation.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method that must keep its name.
 */
@Target(ElementType.METHOD)
public @interface Keep {
}
