/*
 * Shows the download manager's tasks as swipeable rows with a poster, a cleaned title, a
 * percentage bar, the speed and a status icon, optionally narrowed to one status. Every row count
 * and every bound row is read from the shared DownloadManager2 instance, so getItemCount and
 * onBindViewHolder must apply the same filter flag and status. Tapping the status icon drives the
 * manager (stop, resume, re-add) or opens PlayerActivity, and the delete button cancels the task.
 * Change callbacks from the manager rebuild the list and redraw every row.
 */
package com.movie.mega.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.movie.mega.R;
import com.movie.mega.activity.PlayerActivity;
import com.movie.mega.download.DownloadManager2;
import com.movie.mega.download.DownloadPref;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

    /**
     * When true, only tasks whose status equals filterStatus are listed; setFilter sets both
     * fields together.
     */
    boolean filtering = false;

    int filterStatus = 0;

    /**
     * Holds the rows last bound or refreshed; the click handlers index into it with the position
     * captured at bind time, so it has to line up with what getItemCount reported.
     */
    List<DownloadPref.Task> tasks;

    Context context;

    public DownloadAdapter(Context context){
        this.context = context;
    }
    @Override
    public DownloadAdapter.DownloadViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.download_item, viewGroup,false);
        // Registered each time a row view is created, so manager updates reach this adapter only
        // after at least one row has been inflated; each update goes through refreshTasks.
        DownloadManager2.getInstance(context).setListener(this::onTasksChanged);
        return new DownloadViewHolder(v);
    }

    /**
     * The list passed in is ignored; refreshTasks re-reads the manager so the current filter is
     * applied.
     */
    private void onTasksChanged(List<DownloadPref.Task> tasks){
        refreshTasks();
    }


    /**
     * Changing the filter triggers a full redraw, e.g. setFilter(4, true) leaves only the status-4
     * rows, the ones drawn with the play icon.
     */
    public void setFilter(int status, boolean filtering) {
        this.filterStatus = status;
        this.filtering = filtering;
        refreshTasks();
    }

    /**
     * Returns a new list holding, in manager order, each task whose status equals filterStatus; a
     * null manager list gives an empty list rather than null.
     */
    public List<DownloadPref.Task> getFilteredTasks() {
        List<DownloadPref.Task> items = new ArrayList<>();
        if (DownloadManager2.getInstance(context).getTaskList() == null)
            return items; //empty
        for (int i = 0; i < DownloadManager2.getInstance(context).getTaskList().size(); i++) {
            if (DownloadManager2.getInstance(context).getTaskList().get(i).getStatus() == filterStatus) {
                items.add(DownloadManager2.getInstance(context).getTaskList().get(i));
            }
        }
        return items;
    }

    /**
     * Counts the same tasks getFilteredTasks would return without building a list, e.g. statuses
     * [1, 4, 4] with filterStatus 4 give 2, which keeps getItemCount consistent with the filtered
     * rows.
     */
    public int countFiltered() {
        if (DownloadManager2.getInstance(context).getTaskList() == null)
            return 0;
        int count = 0;
        for (int i = 0; i < DownloadManager2.getInstance(context).getTaskList().size(); i++) {
            if (DownloadManager2.getInstance(context).getTaskList().get(i).getStatus() == filterStatus) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(DownloadAdapter.DownloadViewHolder holder, int position) {
        // Recomputed on every bind so the row reflects the manager's current list under the
        // current filter.
        tasks = filtering ? getFilteredTasks() : DownloadManager2.getInstance(context).getTaskList();
        Glide.with(context).load(tasks.get(position).poster).into(holder.posterImage);
        // fromHtml turns markup and entities into plain text and line breaks are then stripped so
        // the title stays on one line, e.g. "<b>Film</b>" shows as "Film".
        holder.titleText.setText(Html.fromHtml(tasks.get(position).getTaskName()).toString().replaceAll("\\n",""));
        holder.progressText.setText(String.valueOf(tasks.get(position).getProgress()) + "%");
        // Progress is treated as a percentage: the same value feeds the "%" label and a bar whose
        // maximum is 100.
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(tasks.get(position).getProgress());
        holder.speedText.setText(tasks.get(position).getSpeed());


        // Status codes 0 to 4 each pick an icon; any other code leaves whatever icon the recycled
        // view last showed.
        switch (tasks.get(position).getStatus()) {
            case 1:
                holder.statusImage.setImageResource(R.drawable.ic_download_dark);
                break;
            case 2:
                holder.statusImage.setImageResource(R.drawable.ic_pause);
                break;
            case 3:
                holder.statusImage.setImageResource(R.drawable.ic_error);
                break;
            case 0:
                holder.statusImage.setImageResource(R.drawable.ic_queue);
                break;
            case 4:
                holder.statusImage.setImageResource(R.drawable.ic_play_dark);
                break;

        }

        // Both listeners capture the bound position and act on the tasks list as it stands when
        // the click happens.
        holder.statusImage.setOnClickListener(view -> handleAction(position,holder,view));
        holder.deleteButton.setOnClickListener(view -> onDeleteClick(position,holder,view));

    }

    private void handleAction(int position,DownloadViewHolder holder, View v) {
        // The icon is switched here, before the manager reports any new state: status 1 pauses, 2
        // resumes, 3 retries, 4 plays.
        switch (tasks.get(position).getStatus()) {
            case 1:
                holder.statusImage.setImageResource(R.drawable.ic_queue);
                DownloadManager2.getInstance(context).stopTask(tasks.get(position));
                break;

            case 2:
                holder.statusImage.setImageResource(R.drawable.ic_queue);
                DownloadManager2.getInstance(context).resumeTask(tasks.get(position));
                break;

            case 3:
                holder.statusImage.setImageResource(R.drawable.ic_error);
                DownloadPref.Task task = tasks.get(position);
                // A failed task is submitted again as a new task with the same name, URL, captions
                // and poster.
                DownloadManager2.getInstance(context).addTask(task.getTaskName(),task.getUrl(),task.getCaptions(),task.getPoster());
                break;

            case 0:
                holder.statusImage.setImageResource(R.drawable.ic_queue);
                break;

            case 4:
                holder.statusImage.setImageResource(R.drawable.ic_play_dark);
                Intent i = new Intent();
                i.putExtra("link", "file://"+tasks.get(position).getPath());
                i.putExtra("title", tasks.get(position).getTaskName());
                i.putExtra("subtitle", tasks.get(position).getCaptions());
                i.setClass(context, PlayerActivity.class);
                ActivityUtils.startActivity(i);
                break;
        }
    }

    /**
     * Cancels the task in the manager and closes the swipe, so the recycled row is not left
     * showing its delete button.
     */
    private void onDeleteClick(int position, DownloadViewHolder holder, View v) {
        DownloadManager2.getInstance(context).cancelTask(tasks.get(position));
        holder.swipeLayout.close();
    }


    @Override
    public int getItemCount() {
        // In filtered mode the count comes from countFiltered; otherwise a null manager list
        // counts as zero rows.
        return filtering ? countFiltered() :
                DownloadManager2.getInstance(context).getTaskList() != null ?
                        DownloadManager2.getInstance(context).getTaskList().size() :
                        0;
    }

    /**
     * Re-reads the task list under the current filter and redraws every row.
     */
    public void refreshTasks() {
        this.tasks = filtering ? getFilteredTasks() : DownloadManager2.getInstance(context).getTaskList();
        notifyDataSetChanged();

    }

    /**
     * Looks up the row's child views once at creation so that binding does not repeat the lookups.
     */
    final class DownloadViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        ImageView posterImage,statusImage,deleteButton;
        TextView progressText, speedText, titleText;
        SwipeLayout swipeLayout;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            progressBar = itemView.findViewById(R.id.download_item_progress);
            progressText = itemView.findViewById(R.id.download_item_progress_text);
            speedText = itemView.findViewById(R.id.download_item_speed);
            posterImage = itemView.findViewById(R.id.download_item_logo);
            statusImage = itemView.findViewById(R.id.download_item_aux);
            titleText = itemView.findViewById(R.id.download_item_title);
            deleteButton = itemView.findViewById(R.id.delete);
        }
    }

}
