/*
 * Shows a single-choice list dialog for ListItemEntity items. showChooser stores the title, items
 * and checked position in fields and then shows the fragment. onCreateDialog later reads those
 * fields to build an AlertDialog whose rows come from ChoiceAdapter. Tapping a row calls that
 * item's onItemChosen, so the item handles the choice itself.
 */
package com.movie.mega.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.movie.mega.R;
import com.movie.mega.model.ListItemEntity;

import java.util.List;

public class ChoiceDialogFragment extends DialogFragment {
    private String title;
    private List<? extends ListItemEntity> items;
    private int checkedIndex;

    public ChoiceDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and the fields set by showChooser, through activity recreation.
        // Those fields are never put into a Bundle, so a newly created fragment would otherwise
        // have null items.
        this.setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        builder.setTitle(this.title);
        builder.setSingleChoiceItems(new ChoiceAdapter(this.items), this.checkedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The index tapped in the dialog is used directly on the same list that the
                // adapter shows.
                ListItemEntity item = items.get(which);
                item.onItemChosen();
                dialog.dismiss();
            }
        });
        // With a null listener, the cancel button only closes the dialog and no item is chosen.
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void showChooser(FragmentManager manager, String title, List<? extends ListItemEntity> items, ListItemEntity checked) {
        // Returns without doing anything if the dialog is already showing, or if the manager has
        // saved its state, since show() commits a transaction that would fail after the state is
        // saved.
        if (this.isAdded() || manager.isStateSaved()) {
            return;
        }
        this.title = title;
        this.items = items;
        // An index of -1 leaves every row unchecked. An item whose getPosition is 2 marks the
        // third row, so positions must match list indexes.
        this.checkedIndex = checked != null? checked.getPosition(): -1;
        // Adding hashCode to the tag gives each instance its own tag.
        this.show(manager, "single_choice_dialog_" + this.hashCode());
    }

    private class ChoiceAdapter extends BaseAdapter {
        private List<? extends ListItemEntity> items;
        private LayoutInflater inflater;

        public ChoiceAdapter(List<? extends ListItemEntity> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(ChoiceDialogFragment.this.getActivity());
        }

        @Override
        public int getCount() {
            // If items is null, the list has zero rows instead of throwing, so getView is never
            // called for it.
            return this.items != null? this.items.size(): 0;
        }

        public ListItemEntity getItemAt(int index) {
            return this.items != null? this.items.get(index): null;
        }

        @Override
        public Object getItem(int index) {
            return this.getItemAt(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View root, ViewGroup parent) {
            View view;
            if (root == null) {
                view = this.inflater.inflate(R.layout.single_choice_item_layout, parent, false);
            } else {
                view = root;
            }
            ((CheckedTextView)view).setText(this.getItemAt(index).getName());
            return view;
        }
    }
}
