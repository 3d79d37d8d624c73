/*
 * Kinds of permission holder, told apart by PermissionHolder.equals.
 */
package com.atlassian.rm.jpo.env.permissions;

public enum PermissionHolderType
{
    USER,
    GROUP
}
