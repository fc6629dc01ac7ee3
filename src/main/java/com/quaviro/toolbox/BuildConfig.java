package com.quaviro.toolbox;

/**
 * 编译配置类
 */
public final class BuildConfig {
    /**
     * 是否调试模式
     */
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    /**
     * 应用程序 ID
     */
    public static final String APPLICATION_ID = "com.quaviro.toolbox";
    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "debug";
    /**
     * 版本代码
     */
    public static final int VERSION_CODE = 167;
    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "1.67";
}
