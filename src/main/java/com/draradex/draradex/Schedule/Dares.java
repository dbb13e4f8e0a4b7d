/*
 * Holds one lesson's fields as they are read from and written to the database.
 */
package com.draradex.draradex.Schedule;

/**
 * One lesson of the schedule, stored under Schedule/<yyyy-MM-dd>/<key>. The key is not stored:
 * Schedule copies it in from the snapshot.
 */
public class Dares {
    String key;
    String time;
    String dares;
    String name;
    String episode;
    // Schedule orders a date's lessons by this child
    long order;

    /**
     * Firebase's mapping needs this no-argument constructor to build a lesson from a snapshot.
     */
    public Dares() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTime() {
        return time;
    }

    public String getDares() {
        return dares;
    }

    public String getName() {
        return name;
    }

    public String getEpisode() {
        return episode;
    }
}
