/*
 * Holds a status code and message, both public and changeable after construction.
 */
package prilaren.com.pack.http.resposeBean;

/**
 * The outcome of a failed request: the HTTP status (0 when there was no answer) and a message.
 */
public class ResponseBean {
    public int code;
    public String message;

    /**
     * Leaves code at 0 and message null.
     */
    public ResponseBean() {
    }

    public ResponseBean(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
