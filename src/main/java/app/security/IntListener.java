/*
 * Callback interface with one method that receives a single int value.
 */
package app.security;

public interface IntListener {
    void accept(int n);
}
