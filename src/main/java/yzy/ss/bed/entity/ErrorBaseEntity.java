/*
 * Error part of every reply: error stays null unless the reply carries one, and ErrorInfo holds
 * its message and details text.
 */
package yzy.ss.bed.entity;

/**
 * 服务端返回的错误信息
 */
public class ErrorBaseEntity {

    private ErrorInfo error;

    public ErrorInfo getError() {
        return error;
    }

    public static class ErrorInfo {
        private String message;
        private String details;

        public String getMessage() {
            return message;
        }

        public String getDetails() {
            return details;
        }
    }
}
