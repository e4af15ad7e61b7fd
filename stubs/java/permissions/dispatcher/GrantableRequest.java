// Stand-in for PermissionsDispatcher 2.x's GrantableRequest (permissions.dispatcher, not served): a
// request whose guarded method runs later, once the permissions are granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
