package com.movie.mega.model;

/**
 * One row of ChoiceDialogFragment: its place in the list, its label and what choosing it does.
 */
public interface ListItemEntity {
    int getPosition();

    String getName();

    void onItemChosen();
}
