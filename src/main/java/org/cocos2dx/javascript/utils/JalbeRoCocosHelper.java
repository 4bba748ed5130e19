/*
 * Reaches Cocos engine classes by reflection, so callers need no compile-time link to them: one
 * method gets the Android Context from the SDKWrapper singleton, the other queues a JavaScript
 * string for evaluation on the GL thread.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JalbeRoCocosHelper {



    public static Context getContext() throws Exception {
        //反射获取 SDKWrapper 单例
        Class cppCallJavaClazz = Class.forName("org.cocos2dx.javascript.SDKWrapper");
        Method getInstanceMethod = cppCallJavaClazz.getDeclaredMethod("getInstance");
        Object clazzObj = getInstanceMethod.invoke(new Object());
        //调用 getContext，无视其访问权限
        Method field = cppCallJavaClazz.getDeclaredMethod("getContext");
        // Lets invoke call getContext even when it is not public; without this, a non-public
        // method throws IllegalAccessException.
        field.setAccessible(true);
        Context cocosContext = (Context)field.invoke(clazzObj);
        return cocosContext;
    }


    public static void invokedCocosBridge(final String evalString) throws Exception {
        final Class cppCallJavaClazz = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
        final Method evalStringMethod = cppCallJavaClazz.getDeclaredMethod("evalString", String.class);

        Class cocosHelperClass = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
        Method runOnGLThreadMethod = cocosHelperClass.getDeclaredMethod("runOnGLThread", Runnable.class);
        // The null receivers mean runOnGLThread and evalString are called as static methods.
        runOnGLThreadMethod.invoke(null,new Runnable() {
            @Override
            public void run() {
                try {
                    // Errors here are only printed, because the caller may already have returned.
                    evalStringMethod.invoke(null,evalString);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });



    }



}
