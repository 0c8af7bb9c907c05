/*
 * Localised labels for selection summaries and import errors, all looked up in the
 * sys-ricc-platform resource.
 */
package kd.sys.ricc.common.constant;

import kd.bos.dataentity.resource.ResManager;

public class CommonConstant {

    private CommonConstant() {
        throw new IllegalStateException("Utility class");
    }

    public static String getSerialNumTitle() {
        return ResManager.loadKDString("序号", "CommonConstant_0", "sys-ricc-platform");
    }

    /**
     * 勾选数据的表头，两个 %s 为实体名称
     */
    public static String getSelectedTitle() {
        // Prefixes 序号 to the title line. With entity 演示 it reads 序号, two tabs, 演示编码, two tabs,
        // 演示名称 and a line separator, as the packet test expects.
        return getSerialNumTitle() + ResManager.loadKDString("\t\t%s编码\t\t%s名称%n", "CommonConstant_1", "sys-ricc-platform");
    }

    /**
     * 文件解析失败提示，%s 为文件名
     */
    public static String getImportFileErrorTip() {
        return ResManager.loadKDString("文件“%s”解析失败，请检查文件是否完整。", "CommonConstant_2", "sys-ricc-platform");
    }
}
