package com.qualelin.api.services.core;

/**
 * Error of a search request. The code is derived from the message, because BaseRequest rethrows
 * with the message only: transport errors give 21, a rejected key 102, an empty result 105 and any
 * other message 1.
 */
public class QualelinException extends Exception {

    private String errorMessage = "未知的错误";
    private int errorCode = 1;

    public QualelinException(String message) {
        super(message);
        this.errorMessage = message;
        this.errorCode = codeOf(message);
    }

    private static int codeOf(String message) {
        if ("IO 操作异常 - IOException".equals(message)
                || "协议解析错误 - ProtocolException".equals(message)
                || "未知主机 - UnKnowHostException".equals(message)
                || "服务器连接失败 - UnknownServiceException".equals(message)) {
            return 21;
        } else if ("key验证无效".equals(message)) {
            return 102;
        } else if ("查询结果为空".equals(message)) {
            return 105;
        }
        return 1;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
