/*
 * Groups offline products under one unit, named by unitId and unitName. The product list is held
 * as given and stays null until setProductSimples is called.
 */
package cn.gallelia.android.course3.model.bean;

import java.util.List;

public class OfflineProductUnit {
    /**
     * Each element is one OfflineProduct belonging to this unit.
     */
    private List<OfflineProduct> productSimples;
    private long unitId;
    private String unitName;

    public List<OfflineProduct> getProductSimples() {
        return productSimples;
    }

    public long getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setProductSimples(List<OfflineProduct> productSimples) {
        this.productSimples = productSimples;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
