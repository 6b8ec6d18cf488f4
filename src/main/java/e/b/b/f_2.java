package e.b.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a parameter that must not be null.
 */
@Target(ElementType.PARAMETER)
public @interface f_2 {
}
