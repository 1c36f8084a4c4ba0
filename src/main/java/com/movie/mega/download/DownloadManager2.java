/*
 * Queues M3U8 video downloads through the Aria library and keeps a JSON copy of the queue and the
 * download settings in default shared preferences. addTask charges check-in points and creates the
 * Aria task with a converter that resolves segment URLs against the playlist. It then records a
 * DownloadPref.Task keyed by the Aria id. Aria calls the listener methods registered in init, and
 * every one of them forwards to onTaskUpdate, which reloads the stored list, updates the matching
 * entry and hands the list to the DownloadListener. cancelTask, resumeTask and stopTask act on
 * Aria by the stored id and leave the list to be updated by those callbacks.
 */
package com.movie.mega.download;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.processor.IVodTsUrlConverter;
import com.arialyy.aria.core.task.DownloadTask;
import com.google.gson.Gson;
import com.movie.checkin.CheckInManager;
import com.movie.mega.App;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadManager2 implements DownloadTaskListener {

    /**
     * Set on the first getInstance call; the context given on that call is the one kept, and later
     * calls ignore their argument.
     */
    public static DownloadManager2 instance;
    /**
     * The context given to init, used for Aria calls, toasts and preferences.
     */
    Context context;
    /**
     * In-memory copy of the stored settings and task list; loadConfig replaces the whole object,
     * so a list obtained from an earlier copy stops being the one in use.
     */
    DownloadPref config = new DownloadPref();

    /**
     * Called from onTaskUpdate with the current task list after each Aria callback.
     */
    public interface DownloadListener{
        void OnChanged(List<DownloadPref.Task> task);
    }
    public DownloadListener listener = null;


    public  DownloadManager2(Context context){
        init(context);
    }
    /**
     * Creates the instance under the class lock only while none exists; afterwards the stored
     * instance is returned unchanged.
     */
    public static DownloadManager2 getInstance(Context context){
        if(instance==null){
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2(context);
                }
            }
        }
        return instance;

    }

    /**
     * Cancels the Aria task by its stored id; the list entry is removed later, when the resulting
     * STATE_CANCEL update reaches onTaskUpdate.
     */
    public void cancelTask(DownloadPref.Task task){
        Aria.download(context)
                .load(task.getLid())
                .ignoreCheckPermissions()
                .cancel(true);
    }
    /**
     * Returns true only when Aria created a task that is not in the failed state; only then is the
     * entry saved and 5 points deducted. For example, 12 points and a successful create leave 7,
     * while 4 points return false before anything is created.
     */
    public boolean addTask(String TaskName,String Url,String captions,String poster){
        App.getInstance().logEvent("add-queue-trial", null);
        int pointsUsed = 5;
        if(CheckInManager.getInstance(context).getPoints()<pointsUsed){
            Toast.makeText(context,"Not enough points for download, get more from check in and share!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Entries with the same URL are taken out of the in-memory list so the new entry replaces
        // them; this change is stored only if the success branch calls saveConfig.
        for (int i = 0; i < config.getTaskList().size(); i++) {
            if (config.getTaskList().get(i).getUrl().equals(Url)) {
                config.getTaskList().remove(i);
            }
        }
        Log.e("DownloadManager",TaskName+"\t\t"+Url);
        // Creates the download directory, and any missing parents, before Aria writes into it; an
        // existing directory is left as it is.
        new File(getDownloadPath()+"/").mkdirs();
        M3U8VodOption option = new M3U8VodOption();
        // Aria's own segment URL handling is turned off in favour of TsUrlConverter, and
        // merge(true) asks Aria to join the downloaded segments.
        option.setUseDefConvert(false);
        option.setVodTsUrlConvert(new TsUrlConverter());
        option.merge(true);
        // Loaded through this object so the callbacks below fire. ignoreFilePathOccupy allows a
        // path already used by another task, and create returns the Aria entity id that is kept as
        // lid.
        long taskId =Aria.download(this)
                .load(Url)
                .ignoreFilePathOccupy()
                .setFilePath(getDownloadPath()+"/"+TaskName+".m3u8")
                .ignoreCheckPermissions()
                .m3u8VodOption(option)
                .create();
        {
            // STATE_FAIL counts as a failed creation here. onTaskUpdate maps it to stored status 3.
            if(Aria.download(context).load(taskId).taskExists() && Aria.download(context).load(taskId).getTaskState()!=IEntity.STATE_FAIL) {
                DownloadPref.Task task = new DownloadPref.Task();
                task.setPath(getDownloadPath() + "/" + TaskName + ".m3u8");
                task.setPoster(poster);
                task.setTaskName(TaskName);
                task.setUrl(Url);
                task.setCaptions(captions);
                // lid links this entry to Aria: cancelTask, resumeTask and stopTask load it, and
                // onTaskUpdate matches it against the entity id.
                task.setLid(taskId);
                // 0 is the waiting status, the same value onTaskUpdate gives to the wait and pre
                // states.
                task.status=0;
                config.getTaskList().add(task);
                saveConfig();
                // Points are taken only after the entry has been saved, so a failed create costs
                // nothing.
                CheckInManager.getInstance(context).deductPoints(pointsUsed);
                Toast.makeText(context,"Download task queued,"+pointsUsed+" points used.",Toast.LENGTH_LONG).show();
                App.getInstance().logEvent("add-queue-success", null);
                return true;
            }
            else {
                Toast.makeText(context, "Failed to download, try other resources.", Toast.LENGTH_LONG).show();
                App.getInstance().logEvent("add-queue-failed", null);
                return false;
            }

        }


    }
    /**
     * Resolves each playlist segment entry against the playlist URL using java.net.URI rules. For
     * a playlist at /v/index.m3u8 the entry seg1.ts becomes /v/seg1.ts, and an entry that is
     * already absolute comes back unchanged. URI.create throws IllegalArgumentException when the
     * playlist URL is not a valid URI.
     */
    private static class TsUrlConverter implements IVodTsUrlConverter {
        @Override
        public List<String> convert(String m3u8Url, List<String> tsList) {
            // 处理ts链接是相对链接的情况
            URI playlist = URI.create(m3u8Url);
            List<String> tsUrls =new ArrayList<>();
            for (String ts : tsList) {
                tsUrls.add(playlist.resolve(ts).toString());
            }
            return tsUrls;
        }
    }
    /**
     * Null is ignored, so this method can only replace a listener, not clear one; the public field
     * can be set directly.
     */
    public void setListener(DownloadListener listener) {
        if(listener!=null) {
            this.listener = listener;
        }
    }
    /**
     * loadConfig must run first so the three setters push the stored values to Aria and not the
     * defaults. Each setter also saves, so the config is written back three times.
     */
    public void init(Context context){
        this.context = context;
        this.loadConfig();
        this.setMaxSpeed2(this.config.getMaxSpeed());
        this.setMaxQueue(this.config.getMaxQueue());
        this.setMaxThread(this.config.getMaxThread());
        // Aria's scheduler then calls the listener methods below for every download task.
        Aria.download(this).register();

    }
    /**
     * Returns the live list inside config, not a copy; after the next onTaskUpdate reload it is no
     * longer the list in use.
     */
    public List<DownloadPref.Task> getTaskList(){
        if(config.getTaskList()!=null){
            return config.getTaskList();
        }
        else{
            return null;
        }
    }
    /**
     * Picks the unit with strict thresholds. 1536 gives 1536/1024 = 1.50KB/S, 1024 itself stays
     * 1024.00B/S, and 2097152 gives 2.00MB/S. Locale.US keeps a dot as the decimal separator
     * whatever the device locale.
     */
    public String formatSpeed(long s){
        if(s>1024) {
            if (s > 1024 * 1024) {
                return String.format(Locale.US, "%.2f", (double) s / 1024d / 1024d) + "MB/S";
            } else {
                return String.format(Locale.US, "%.2f", (double) s / 1024d) + "KB/S";

            }
        }
        else{
            return String.format(Locale.US, "%.2f", (double) s)+ "B/S";
        }
    }
    /**
     * Resumes by stored id; the new state then reaches the list through onTaskUpdate.
     */
    public void resumeTask(DownloadPref.Task task){
        Aria.download(context)
                .load(task.getLid())
                .ignoreCheckPermissions()
                .resume();
    }
    /**
     * Stops by stored id; onTaskUpdate then stores status 2 for the entry.
     */
    public void stopTask(DownloadPref.Task task){
        Aria.download(context)
                .load(task.getLid())
                .ignoreCheckPermissions()
                .stop();
    }

    /**
     * The list is reloaded from preferences before every update and matched on the Aria entity id.
     * STATE_CANCEL removes the entry. The listener is called even when no entry matched.
     */
    public void onTaskUpdate(DownloadTask task) {
        // Reloading replaces config with the stored copy, so speed and progress held in memory
        // from earlier running updates are dropped, and only this update's values are set.
        loadConfig();
        if(task==null){
            return;
        }

        for (int i = 0; i < config.getTaskList().size(); i++) {
            if (config.getTaskList().get(i).getLid() == task.getEntity().getId()) {
                config.getTaskList().get(i).setSpeed(formatSpeed(task.getSpeed()));
                config.getTaskList().get(i).setProgress(task.getPercent());
                // map the Aria task state to the stored task status
                switch (task.getState()){
                    // Stored status codes: 0 waiting, 1 running, 2 stopped, 3 failed, 4 complete.
                    case IEntity.STATE_FAIL:{
                        config.getTaskList().get(i).setStatus(3);
                        break;
                    }
                    case IEntity.STATE_COMPLETE:{
                        config.getTaskList().get(i).setStatus(4);
                        break;
                    }
                    case IEntity.STATE_STOP:{
                        config.getTaskList().get(i).setStatus(2);
                        break;
                    }
                    case IEntity.STATE_WAIT:{
                        config.getTaskList().get(i).setStatus(0);
                        break;
                    }
                    case IEntity.STATE_RUNNING: {
                        config.getTaskList().get(i).setStatus(1);
                        break;
                    }
                    case IEntity.STATE_PRE: {
                        config.getTaskList().get(i).setStatus(0);
                        break;
                    }
                    case IEntity.STATE_POST_PRE: {
                        config.getTaskList().get(i).setStatus(0);
                        break;
                    }
                    // The entry is removed instead of being given a status; because cancel is not
                    // the running state, the shortened list is saved below.
                    case IEntity.STATE_CANCEL:{
                        config.getTaskList().remove(i);
                        break;
                    }
                }
                // Running updates are not written to preferences, so their speed and progress reach
                // only the listener.
                if (task.getState() != IEntity.STATE_RUNNING) {
                    saveConfig();
                }
            }
        }
        if(listener!=null){
            listener.OnChanged(config.getTaskList());
        }
    }
    /**
     * Each callback forwards to onTaskUpdate, which reads the state from the task and not from the
     * callback that fired; the exception passed to onTaskFail is not used.
     */
    @Override public void onWait(DownloadTask task) { onTaskUpdate(task); }
    @Override public void onPre(DownloadTask task) { onTaskUpdate(task); }
    @Override public void onTaskPre(DownloadTask task) { onTaskUpdate(task); }
    @Override public void onTaskResume(DownloadTask task) { onTaskUpdate(task); }
    @Override public void onTaskStart(DownloadTask task) { onTaskUpdate(task); }
    @Override public void onTaskStop(DownloadTask task) { onTaskUpdate(task); }
    @Override public void onTaskCancel(DownloadTask task) { onTaskUpdate(task); }
    @Override public void onTaskFail(DownloadTask task, Exception e) { onTaskUpdate(task); }
    @Override public void onTaskComplete(DownloadTask task) { onTaskUpdate(task); }
    @Override public void onTaskRunning(DownloadTask task) { onTaskUpdate(task); }
    @Override public void onNoSupportBreakPoint(DownloadTask task) { onTaskUpdate(task); }

    /**
     * Not clamped, unlike the queue and thread counts; the value goes to config, to Aria and to
     * preferences.
     */
    public void setMaxSpeed2(int nSpeed){
        config.setMaxSpeed(nSpeed);
        Aria.get(context).getDownloadConfig().setMaxSpeed(nSpeed);
        saveConfig();
    }
    /**
     * Reads the value back from Aria's config, not from the stored config.
     */
    public int getMaxSpeed2(){
        return Aria.get(context).getDownloadConfig().getMaxSpeed();
    }
    public int getMaxQueue(){
        return config.getMaxQueue();
    }

    public int getMaxThread(){
        return config.getMaxThread();
    }
    /**
     * Values of zero or below become 1; for example, setMaxThread(0) stores and applies 1 thread.
     */
    public void setMaxThread(int val){
        config.setMaxThread(val<=0?1:val);
        Aria.get(context).getDownloadConfig().setThreadNum(config.getMaxThread());
        saveConfig();
    }
    /**
     * Applies the same clamp as setMaxThread; the value becomes Aria's limit on tasks downloading
     * at once.
     */
    public void setMaxQueue(int nQueue){
        config.setMaxQueue(nQueue<=0?1:nQueue);
        Aria.get(context).getDownloadConfig().setMaxTaskNum(config.getMaxQueue());
        saveConfig();
    }

    public String getDownloadPath(){
        return config.getPath();
    }

    /**
     * Affects only tasks added afterwards; existing entries keep the path recorded in addTask.
     */
    public void setDownloadPath(String path){
       config.setPath(path);
       saveConfig();
    }
    /**
     * Writes the whole config, settings and task list together, as JSON under one key. apply
     * updates the in-memory preferences at once and the disk later, so an immediate loadConfig
     * sees the new text.
     */
    public void saveConfig(){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("download_pref_config",new Gson().toJson(config)).apply();
    }

    /**
     * With no stored text, config becomes defaults with a Download folder under the app's external
     * files directory, and nothing is stored until a save. Otherwise the parsed JSON replaces
     * config entirely.
     */
    public DownloadPref loadConfig(){
        String txt = PreferenceManager.getDefaultSharedPreferences(context).getString("download_pref_config","");
        if(TextUtils.isEmpty(txt)){
            config = new DownloadPref();
            config.setPath(context.getExternalFilesDir(null).getPath()+"/MOVIEBOX/Download");
            return new DownloadPref();
        }
        else{
          config = new Gson().fromJson(txt,DownloadPref.class);
          return config;
        }
    }


}
