/*
 * Declares a class built from one onlyOnce flag, with no other members.
 */
package app.util.config;

public class BoolConfig {

    public BoolConfig(boolean onlyOnce) {
    }
}
