/*
 * Stand-in for MPermissions' @PermissionDenied (served only as an AAR): marks the method a
 * $$PermissionProxy calls when the permissions of that request code are denied.
 */
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}
