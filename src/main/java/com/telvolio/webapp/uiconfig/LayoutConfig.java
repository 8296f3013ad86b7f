/*
 * Holds the two parsed layout sections, the bottom bar and the left side drawer, each created with
 * its default constructor so the getters return an object until a setter replaces it.
 */
package com.telvolio.webapp.uiconfig;

public class LayoutConfig {

    /**
     * 底部Layout配置
     */
    private BottomConfig bottomConfig = new BottomConfig();

    /**
     * 左边侧滑Layout配置
     */
    private LeftConfig leftConfig = new LeftConfig();

    public BottomConfig getBottomConfig() {
        return bottomConfig;
    }

    public void setBottomConfig(BottomConfig bottomConfig) {
        this.bottomConfig = bottomConfig;
    }

    public LeftConfig getLeftConfig() {
        return leftConfig;
    }

    public void setLeftConfig(LeftConfig leftConfig) {
        this.leftConfig = leftConfig;
    }
}
