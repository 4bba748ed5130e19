/*
 * Single-method callback interface receiving a String through onOutput.
 */
package calmevex.shell;

public interface OutputListener {
    void onOutput(String line);
}
