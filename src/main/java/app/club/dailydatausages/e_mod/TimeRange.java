/*
 * One labelled calendar span. The setters keep the Calendar references passed in, so later changes
 * to those objects show through here.
 */
package app.club.dailydatausages.e_mod;

import java.util.Calendar;

public class TimeRange {
    private String label;
    private Calendar startDate;
    private Calendar endDate;

    public Calendar getStartDate(){
        return startDate;
    }
    public void setLabel(String x){
         label= x ;
    }
    public void setStartDate(Calendar x){
        startDate= x ;
    }
    public Calendar getEndDate(){
        return endDate;
    }
    public void setEndDate(Calendar x){
        endDate= x ;
    }
    public String getLabel(){
        return label;
    }
}
