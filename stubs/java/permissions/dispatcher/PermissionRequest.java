// Stand-in for PermissionsDispatcher 2.x's PermissionRequest (permissions.dispatcher, not served):
// handed to a rationale method, which goes on with or drops the request.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
