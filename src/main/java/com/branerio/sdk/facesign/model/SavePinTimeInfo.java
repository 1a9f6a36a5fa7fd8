/*
 * Describes a chosen time span: a count, a unit, a display label and the moment the choice was
 * made. newInstance builds a complete instance by filling the label from the unit and stamping the
 * current time. The plain constructor leaves the label null and the start time 0. The label is
 * what getPickerViewText returns. equals and hashCode look only at the count and unit, so two
 * choices made at different moments still match.
 */
package com.branerio.sdk.facesign.model;

import com.contrarywind.b.a;

import java.io.Serializable;

public class SavePinTimeInfo implements a, Serializable {
    private String timeDescribe;
    private int time;
    /**
     * Defaults to MIN, so an instance built with the constructor and only setTime reports minutes.
     */
    private TimeUnit timeUnit = TimeUnit.MIN;
    /**
     * Milliseconds from System.currentTimeMillis when built by newInstance; it stays 0 otherwise
     * unless set.
     */
    private long startSaveTime;

    public String getTimeDescribe() {
        return timeDescribe;
    }

    public void setTimeDescribe(String timeDescribe) {
        this.timeDescribe = timeDescribe;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public long getStartSaveTime() {
        return startSaveTime;
    }

    public void setStartSaveTime(long startSaveTime) {
        this.startSaveTime = startSaveTime;
    }

    /**
     * Example: newInstance(30, TimeUnit.MIN) gives time 30 and the label "30分钟", while
     * newInstance(2, TimeUnit.HOUR) gives "2小时".
     */
    public static SavePinTimeInfo newInstance(int timeCount, TimeUnit timeUnit) {
        SavePinTimeInfo info = new SavePinTimeInfo();
        info.setTime(timeCount);
        info.setTimeUnit(timeUnit);
        if (timeUnit == TimeUnit.MIN) {
            info.setTimeDescribe(timeCount + "分钟");
        } else {
            if (timeUnit == TimeUnit.HOUR) {
                info.setTimeDescribe(timeCount + "小时");
            } else {
                // Reached for NONE and also for a null unit; the count is still stored in time
                // even though the label ignores it.
                info.setTimeDescribe("不限时");
            }
        }
        info.setStartSaveTime(System.currentTimeMillis());
        return info;
    }

    @Override
    public String getPickerViewText() {
        return getTimeDescribe();
    }

    @Override
    public boolean equals(Object obj) {
        // Matches on time and timeUnit only; when they differ it falls back to Object.equals,
        // which is true only for the same instance.
        if (obj instanceof SavePinTimeInfo) {
            SavePinTimeInfo savePinTimeInfo = (SavePinTimeInfo) obj;
            if (savePinTimeInfo.time == this.time && savePinTimeInfo.timeUnit == this.timeUnit) {
                return true;
            } else {
                return super.equals(obj);
            }
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal instances hash alike; for example, time 2
        // gives 62 plus the unit's hash, and a null unit adds 0.
        return 31 * time + (timeUnit == null ? 0 : timeUnit.hashCode());
    }

    public static enum TimeUnit {
        MIN, HOUR, NONE
    }

    /**
     * Unlike equals, this includes the label and startSaveTime, so two equal options can print
     * differently.
     */
    @Override
    public String toString() {
        return "timeDescribe-->" + timeDescribe + "\t time-->" + time + "\t timeUnit-->" + timeUnit + "\t startSaveTime-->" + startSaveTime;
    }
}
