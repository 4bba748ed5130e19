/*
 * Generic holder for a single value of type T, kept in a package-visible field.
 */
package org.cocos2dx.javascript.bean;

public class Basebean<T> {

    T t;
}
