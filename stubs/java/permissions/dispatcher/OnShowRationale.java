// Stand-in for PermissionsDispatcher 2.x's @OnShowRationale (permissions.dispatcher, not served). The project
// writes the dispatcher companions by hand, so the annotation only marks the method.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnShowRationale {
    String[] value();
}
