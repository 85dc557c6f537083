package cn.gallelia.framework.constants;

/**
 * 资源解析方式
 */
public enum LinkAnalysisType {
    /**
     * 扫码
     */
    SCAN,
    /**
     * 推送
     */
    PUSH,
    /**
     * h5
     */
    WEB
}
