/*
 * Looks up the two required TableViews by id in the source view and assigns them to a StatsTable's
 * fields; unbind nulls those fields and the stored target.
 */
package com.belravel.nba.mobile.statistics;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

import de.codecrafters.tableview.TableView;

public class StatsTable_ViewBinding implements Unbinder {
  private StatsTable target;

  public StatsTable_ViewBinding(StatsTable target, View source) {
    this.target = target;

    target.primaryTable = Utils.findRequiredViewAsType(source, R.id.primary_table, "field 'primaryTable'", TableView.class);
    target.dataTable = Utils.findRequiredViewAsType(source, R.id.data_table, "field 'dataTable'", TableView.class);
  }

  @Override
  public void unbind() {
    StatsTable target = this.target;
    // A second unbind call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.primaryTable = null;
    target.dataTable = null;
  }
}
