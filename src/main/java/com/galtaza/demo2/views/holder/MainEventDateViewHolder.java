package com.galtaza.demo2.views.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;

/**
 * Date header row of the main event list: the date, its weekday and the "today" label.
 */
public class MainEventDateViewHolder extends MainEventAbstractViewHolder {

  @BindView(R.id.tvDate)
  public TextView mDateTextView;

  @BindView(R.id.tvDateOfWeek)
  public TextView mDateOfWeekTextView;

  @BindView(R.id.tvToday)
  public TextView tvToday;

  public MainEventDateViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
