/*
 * Holds the download settings and the task list that DownloadManager2 serializes with Gson into
 * one preferences string and reads back whole. Task records one queued download, and its status
 * field carries the codes set in onTaskUpdate.
 */
package com.movie.mega.download;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadPref implements Serializable {
    String path = "";
    /**
     * Defaults used until settings are saved: 3 tasks at once, 3 threads, and a speed limit of
     * 2048 passed unchanged to Aria's setMaxSpeed. Gson keys the stored JSON by these field names,
     * so renaming one loses its saved value.
     */
    int MaxQueue =3,MaxThread = 3,MaxSpeed = 2048;

    public int getMaxSpeed() {
        return MaxSpeed;
    }
    public void setMaxSpeed(int maxSpeed) {
        MaxSpeed = maxSpeed;
    }
    public int getMaxQueue() {
        return MaxQueue;
    }
    public int getMaxThread() {
        return MaxThread;
    }

    public void setMaxQueue(int maxQueue) {
        MaxQueue = maxQueue;
    }

    public void setMaxThread(int maxThread) {
        MaxThread = maxThread;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    List<Task> taskList = new ArrayList<Task>() {};


    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    /**
     * One stored download entry; the manager fills it in addTask and updates its progress, speed
     * and status from Aria callbacks.
     */
    public static class Task implements Serializable {
        String TaskName = "";
        String Url = "";
        /**
         * Aria entity id returned by create; it stays 0 until set.
         */
        long lid = 0;
        String sid = "";
        String path = "";
        /**
         * Percent value taken from Aria's task on each update.
         */
        int progress = 0;
        /**
         * 0 waiting, 1 running, 2 stopped, 3 failed, 4 complete, as mapped in onTaskUpdate.
         */
        int status = 0;
        public String poster = "";
        public String captions = "";
        /**
         * Text from formatSpeed, such as 1.50KB/S; it stays empty until the first update.
         */
        public String speed = "";

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getSpeed() {
            return speed;
        }

        public String getPoster() {
            return poster;
        }

        public String getCaptions() {
            return captions;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public void setCaptions(String captions) {
            this.captions = captions;
        }

        public String getPath() {
            return path;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getTaskName() {
            return TaskName;
        }

        public String getUrl() {
            return Url;
        }

        public String getSid() {
            return sid;
        }

        public long getLid() {
            return lid;
        }

        public void setLid(long aid) {
            lid = aid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public void setTaskName(String taskName) {
            TaskName = taskName;
        }
    }
}
