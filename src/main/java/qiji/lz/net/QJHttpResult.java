/*
 * Wraps a server answer: a code of 1 counts as success, and any other value, such as 0, does not.
 */
package qiji.lz.net;

public class QJHttpResult<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccessful() {
        return code == 1;
    }

    public T getData() {
        return data;
    }
}
