/*
 * Each constant pairs a fixed numeric code with the Chinese message that listeners receive. Codes
 * are grouped by their first digit: 1 for general SDK errors, 2 for certificates, 3 for PINs, 4
 * for QR codes and 5 for real-name and face checks.
 */
package com.branerio.sdk.facesign;

/**
 * Result codes the SDK reports to its listeners.
 */
public enum ErrorCode {
    SDK_CHECK_ERROR(10001, "SDK未授权，请先调用checkLogin完成校验"),
    PARAMETER_NULL_ERROR(10002, "参数不能为空"),
    USER_CANCEL_CODE(10003, "用户取消"),
    /**
     * CaLoginManager reports exceptions with the literal 10004, the same number as this constant.
     */
    OTHER_ERROR(10004, "其他错误"),
    NETWORK_TIMEOUT_ERROR(10005, "网络连接超时"),
    JSON_ERROR(10006, "数据解析错误"),
    VOUCHERID_NULL_ERROR(10007, "凭证号不能为空"),
    VOUCHERID_ALREADY_EXISTS_ERROR(10008, "当前手机号已存在凭证号，请勿重复生成！"),
    FUNCTION_NOT_PUBLIC(10009, "该功能未开放"),
    CERT_NOT_EXIST(20001, "证书不存在"),
    CERT_EXIST(20002, "证书已存在"),
    CERT_OVERDUE(20003, "证书已过期"),
    CERT_LOST_ERROT(20004, "本地证书丢失"),
    CERT_WRITE_ERROT(20005, "证书写入失败"),
    CREATE_CERT_TIMEOUT_ERROR(20006, "生成证书超时"),
    PIN_INPUT_CANCEL(30001, "取消输入PIN码"),
    PIN_MATCH_ERROR(30002, "PIN码错误"),
    PIN_EDIT_ERROR(30003, "免密协议下不能修改PIN码"),
    PIN_RESET_ERROR(30004, "免密协议下不能重置PIN码"),
    QRCODE_FAIL(40001, "二维码扫描失败"),
    QRCODE_NOT_CA(40002, "不是CA登录二维码"),
    QRCODE_NOT_TRUE_CHANNEL(40003, "二维码渠道不匹配"),
    AUTH_ERROR(50001, "实名认证失败"),
    WEBANK_ERROR(50002, "人脸识别失败");

    /**
     * Both values are final and set only by the constructor, so a constant's code and message
     * never change at runtime.
     */
    private final int errorCode;
    private final String msg;

    ErrorCode(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
