/*
 * The three outcomes a permission lookup can report: granted, denied, or not found.
 */
package org.cocos2dx.javascript.permissions;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
