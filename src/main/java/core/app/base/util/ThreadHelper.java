/*
 * One shared cached thread pool for background work.
 */
package core.app.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background executor the edit screens run their saving work on.
 */
public class ThreadHelper {

    private static final ThreadHelper instance = new ThreadHelper();

    /**
     * A cached pool starts threads as tasks need them and reuses idle ones, so several tasks can
     * run at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadHelper getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
