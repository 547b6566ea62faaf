/*
 * Typed reply envelope; only getters exist, so fields not set by a reader stay null or false.
 */
package yzy.ss.bed.entity;

/**
 * 服务端返回的数据：result, success, error
 */
public class BaseEntity<T> extends ErrorBaseEntity {

    private T result;
    private boolean success;

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }
}
