/*
 * Base of MainEventViewHolder; it only hands the row view to RecyclerView.ViewHolder.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MainEventAbstractViewHolder extends RecyclerView.ViewHolder {
  public MainEventAbstractViewHolder(View itemView) {
    super(itemView);
  }
}
