/*
 * Stand-in for MPermissions' PermissionProxy (hongyangAndroid/MPermissions, served only as an AAR):
 * the interface of the hand-written <host>$$PermissionProxy classes.
 */
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    boolean needShowRationale(int requestCode);

    void rationale(T source, int requestCode);
}
