/*
 * Field annotation kept at runtime, so reflection can read each annotated field's position, length
 * and isPrimary values.
 */
package valrilin.social.network.inter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Attributes {
    int position();
    int length();
    boolean isPrimary();
}
