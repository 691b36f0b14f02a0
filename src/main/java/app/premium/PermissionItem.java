package app.premium;

/**
 * One permission to ask for and the rationale shown before asking.
 */
public class PermissionItem {
    public final String permission;
    public final String message;

    public PermissionItem(String permission, String message) {
        this.permission = permission;
        this.message = message;
    }
}
