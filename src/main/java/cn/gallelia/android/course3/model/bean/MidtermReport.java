/*
 * Holds one midterm report entry for a component id, with a web link built from that id when the
 * object is constructed. Equality and hashing look only at componentId, so two reports with the
 * same id but different titles or covers count as the same key in sets and maps.
 */
package cn.gallelia.android.course3.model.bean;

import androidx.annotation.Nullable;

import app.net.ApiEndpoints;

import java.io.Serializable;

public class MidtermReport implements Serializable {
    /**
     * The %d slot is filled with componentId by String.format, so id 42 gives a link ending in
     * "id=42".
     */
    private static String LINK = ApiEndpoints.webUrl + "promotion/midsemester_report.html?page_from=app&id=%d";
    private long componentId;
    private String cover;
    private String title;
    private String link;
    private boolean available;

    public MidtermReport(long componentId, String cover, String title) {
        this.componentId = componentId;
        // The link is built once here from the constructor argument; setComponentId only changes
        // the id field, and the link keeps the id it was built with.
        this.link = String.format(LINK, componentId);
        this.cover = cover;
        this.title = title;
    }

    /**
     * With this constructor cover and title stay null and available starts false.
     */
    public MidtermReport(long componentId) {
        this.componentId = componentId;
        this.link = String.format(LINK, componentId);
    }


    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public long getComponentId() {
        return componentId;
    }

    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof MidtermReport)) return false;
        return ((MidtermReport) obj).componentId == componentId;
    }

    @Override
    public int hashCode() {
        // Narrowing the long to int keeps only its low 32 bits, so ids that differ only in the
        // high bits share a hash; equals still compares the full long.
        return (int) componentId;
    }
}
