package model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Check-in state saved by CheckInManager: the check-in days, the last share day and the points.
 * A fresh record has never shared (epoch), so the first share awards its point.
 */
public class Records {
    private List<Date> dates = new ArrayList<>();
    private Date sharedDate = new Date(0);
    private int cumulatePoints = 0;

    public List<Date> getDates() {
        return dates;
    }

    public void setDates(List<Date> dates) {
        this.dates = dates;
    }

    public Date getSharedDate() {
        return sharedDate;
    }

    public void setSharedDate(Date sharedDate) {
        this.sharedDate = sharedDate;
    }

    public int getCumulatePoints() {
        return cumulatePoints;
    }

    public void setCumulatePoints(int cumulatePoints) {
        this.cumulatePoints = cumulatePoints;
    }
}
