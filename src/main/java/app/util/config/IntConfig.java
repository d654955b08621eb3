/*
 * Declares a class built from one min value, with no other members.
 */
package app.util.config;

public class IntConfig {

    public IntConfig(int min) {
    }
}
