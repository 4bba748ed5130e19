/*
 * Tells whether a class loads by name; a ClassNotFoundException prints its stack trace and yields
 * false.
 */
package melralio.splash;

public class ClassChecker {
    public static boolean isClassAvailable(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz != null;
    }

}
