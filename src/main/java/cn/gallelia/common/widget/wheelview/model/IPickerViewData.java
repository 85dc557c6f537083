package cn.gallelia.common.widget.wheelview.model;

/**
 * An item of an options picker that names the text it shows.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
