/*
 * Generic interface over P and R that declares no methods.
 */
package melralio.task;

public interface TaskCallback<P, R> {
}
