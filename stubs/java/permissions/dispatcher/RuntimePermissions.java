// Stand-in for PermissionsDispatcher 2.x's @RuntimePermissions (permissions.dispatcher, not served):
// marks a class whose dispatcher companion is written by hand in this project.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
