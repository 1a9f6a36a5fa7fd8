package com.drabetec.utils;

/**
 * 模块接口类
 * 用于规定模块所必须具备的接口
 */
public interface BaseModuleInterface {

    /**
     * 初始化
     *
     * @return true 初始化成功，false	初始化失败
     */
    public boolean Init(byte[] bIp, byte[] uPort);

    /**
     * 获取模块状态
     *
     * @return true 已初始化，false	未初始化
     */
    public boolean IsInit();

    /**
     * 释放资源
     *
     * @return 操作状态
     */
    public boolean Release();

    /**
     * 返回最后一次错误信息
     *
     * @return 错误字符串
     */
    public String getLastError();
}
