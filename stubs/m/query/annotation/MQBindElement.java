// Stands in for the app framework m.query (written from its callers): @MQBindElement(R.id.x) on a
// field asks the binder to fill it with an element of the field's type wrapping that view.
package m.query.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MQBindElement {
    int value();
}
