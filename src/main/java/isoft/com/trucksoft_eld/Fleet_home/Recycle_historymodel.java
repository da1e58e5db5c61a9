package isoft.com.trucksoft_eld.Fleet_home;

import java.io.Serializable;

/**
 * One trip row of the trip history. type "history" is a trip, anything else the list's loading
 * row. status "1" marks the first trip of its date, which shows the date header.
 */
public class Recycle_historymodel implements Serializable {
    public String type;
    public String key;
    public String date;
    public String status;
    public String gps_miles;
    public String duration_seconds;
    public String fuel_used;
    public pointmodel start_point;
    public pointmodel end_point;
    /**
     * "0" shows the trip's details, "1" folds them under the date header.
     */
    private String vstatus = "0";
    private boolean selected;

    public Recycle_historymodel(String type) {
        this.type = type;
    }

    /**
     * Used by Gson, so that vstatus starts at "0" in rows read from the server too.
     */
    public Recycle_historymodel() {
    }

    public String getvstatus() {
        return vstatus;
    }

    public void setvstatus(String vstatus) {
        this.vstatus = vstatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
