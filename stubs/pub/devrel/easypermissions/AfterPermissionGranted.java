// Small working replacement for EasyPermissions' AfterPermissionGranted, written for this app:
// marks a no-argument method that EasyPermissions.onRequestPermissionsResult calls once every
// permission asked with the given request code was granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
