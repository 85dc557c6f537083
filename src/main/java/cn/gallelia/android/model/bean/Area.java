/*
 * Models one node of a tree of areas for a wheel picker. n serves as the label shown by the
 * picker, and ns holds nested child Area nodes.
 */
package cn.gallelia.android.model.bean;

import cn.gallelia.common.widget.wheelview.model.IPickerViewData;

import java.util.List;

public class Area implements IPickerViewData {

    private String c;
    private String n;
    private String pc;
    private List<Area> ns;

    public String getC() {
        return c;
    }

    public String getN() {
        return n;
    }

    public List<Area> getNs() {
        return ns;
    }

    public String getPc() {
        return pc;
    }

    /**
     * The picker shows n as this item's text, so a null n gives the picker a null label.
     */
    @Override
    public String getPickerViewText() {
        return n;
    }

    public Area setC(String c) {
        this.c = c;
        return this;
    }

    public Area setN(String n) {
        this.n = n;
        return this;
    }

    /**
     * Children are held in the list that is passed in, and the setter returns this so nodes can be
     * built by chaining.
     */
    public Area setNs(List<Area> ns) {
        this.ns = ns;
        return this;
    }

    public Area setPc(String pc) {
        this.pc = pc;
        return this;
    }

    public Area() {
    }

    public Area(String c, String n, String pc) {
        this.c = c;
        this.n = n;
        this.pc = pc;
    }


}
