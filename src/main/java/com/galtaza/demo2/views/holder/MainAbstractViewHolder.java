/*
 * Abstract base that only passes the row view to RecyclerView.ViewHolder.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MainAbstractViewHolder extends RecyclerView.ViewHolder {
  public MainAbstractViewHolder(View itemView) {
    super(itemView);
  }
}
