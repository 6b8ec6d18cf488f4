package f.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks an immutable value type.
 */
@Target(ElementType.TYPE)
public @interface b_2 {
}
