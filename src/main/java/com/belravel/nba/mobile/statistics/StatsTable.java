/*
 * Lays out a two-part statistics grid: a primary TableView holds the leading columns up to
 * header.primary, and a data TableView holds the rest, both fed from the same list of StatsGroups
 * rows. A populate call first copies the header descriptions into each row. It then builds header
 * items, sets each column's weight and width from the stat, and assigns the header and data
 * adapters. Unless scrolling was enabled, it also sizes the parent view to fit every row.
 * Data-table column widths are collected in the primary header adapter's width map and then handed
 * to the data header adapter. Both tables are bound from the parent view in the constructor, so
 * that view must contain both table ids.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.statistics.team.TableHeaderAdapter;

import de.codecrafters.tableview.TableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatsTable<T extends StatsGroups> {

    /**
     * Column weights and minimum widths picked by a stat's width code: "L", "M", or anything else,
     * which takes the small pair. The widths use the same density-independent units that
     * calcColumnWidth returns, so Math.max can compare the two directly.
     */
    protected static int LARGE_COLUMN_WEIGHT=5;
    protected static int MEDIUM_COLUMN_WEIGHT=3;
    protected static int SMALL_COLUMN_WEIGHT=2;
    protected static int LARGE_COLUMN_WIDTH=80;
    protected static int MEDIUM_COLUMN_WIDTH=48;
    protected static int SMALL_COLUMN_WIDTH=32;

    /**
     * False by default, so populate calls resize the parent to fit all rows unless
     * setScrollable(true) is called before them.
     */
    private boolean isScrollable;
    /**
     * Index of the last column shown in the primary table; it is refreshed from header.primary at
     * the start of each populate call and used to split the header in two.
     */
    private int mPrimaryColumn;
    /**
     * Layout used for every header cell; setStatsHeaderCell must be called before populating for a
     * different layout to take effect.
     */
    private int mStatsHeaderCell = R.layout.stats_header_cell;

    private final Context mContext;
    private final ViewGroup mParentView;

    @BindView(R.id.primary_table) TableView<T> primaryTable;
    @BindView(R.id.data_table) TableView<T> dataTable;

    /**
     * Binds primaryTable and dataTable from parentView at once; parentView is also the view whose
     * height setHeightBasedOnItems changes.
     */
    public StatsTable(final Context context, final ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        ButterKnife.bind(this, parentView);
    }

    @Deprecated
    @kotlin.Deprecated(message = "provide a StatsGroups instead of a StatsGroups")
    public void populateData(final StatsGroup header, final ArrayList<T> statsGroups) {
        // Delegates with changingData false, so the parent height is set whenever the table is not
        // scrollable.
        populateData(header, statsGroups, false);
    }

    @Deprecated
    @kotlin.Deprecated(message = "provide a StatsGroups instead of a StatsGroups")
    public void populateData(final StatsGroup header, final ArrayList<T> statsGroups, final boolean changingData){

        mPrimaryColumn = header.primary;

        // Copies each header stat's plural and singular descriptions onto the stat at the same
        // position in every row group. The header must therefore have at least as many entries as
        // the longest row group, because header.get(i) is read for every position in each row.
        for(final StatsGroups statsGroup : statsGroups){
            for(final StatsGroup statsGroup2 : statsGroup){

                for(int i=0; i<statsGroup2.size(); i++){
                    statsGroup2.get(i).pluralDesc = header.get(i).pluralDesc;
                    statsGroup2.get(i).singluarDesc = header.get(i).singluarDesc;
                }
            }
        }

        final List<TableHeaderAdapter.TableHeaderItem> primaryHeaderItems = new ArrayList<>();

        // Primary columns run from 0 through the primary index inclusive; for example, primary 1
        // on an 8-stat header gives 2 primary columns and leaves 6 for the data table.
        final List<SortStat> primaryStats = header.subList(0, getPrimaryColumn() + 1);

        for (int i=0; i<primaryStats.size(); i++) {
            final SortStat stat = primaryStats.get(i);
            primaryHeaderItems.add(new TableHeaderAdapter.TableHeaderItem(stat.value, stat.pluralDesc));

            // stat.width is dereferenced here, so every header stat needs a non-null width code.
            if(stat.width.equals("L")){
                primaryTable.setColumnWeight(i, LARGE_COLUMN_WEIGHT);
                primaryTable.setColumnWidth(i, LARGE_COLUMN_WIDTH);
            }
            else if(stat.width.equals("M")){
                primaryTable.setColumnWeight(i, MEDIUM_COLUMN_WEIGHT);
                primaryTable.setColumnWidth(i, MEDIUM_COLUMN_WIDTH);
            }
            else{
                primaryTable.setColumnWeight(i, SMALL_COLUMN_WEIGHT);
                primaryTable.setColumnWidth(i, SMALL_COLUMN_WIDTH);
            }
        }
        primaryTable.setColumnCount(primaryHeaderItems.size());

        TableHeaderAdapter primaryHeaderAdapter = new TableHeaderAdapter(mContext, mStatsHeaderCell, primaryHeaderItems.toArray (new TableHeaderAdapter.TableHeaderItem[primaryHeaderItems.size()]));
        primaryHeaderAdapter.setAlignColumn(0, Gravity.START | Gravity.CENTER_VERTICAL);
        primaryTable.setHeaderAdapter(primaryHeaderAdapter);

        // Both tables get adapters over the same statsGroups list, so row i lines up across the
        // two tables.
        final StatsGroupTableAdapter<T> primaryTableAdapter = createPrimaryTableAdapter(mContext, statsGroups);
        primaryTableAdapter.setAlignColumn(0, Gravity.CENTER);
        for (int i=1; i<primaryStats.size(); i++){
            primaryTableAdapter.setAlignColumn(i, Gravity.CENTER_VERTICAL);
        }
        primaryTable.setDataAdapter(primaryTableAdapter);
        primaryTable.setHeaderBackgroundColor(mContext.getResources().getColor(com.alletec.storyteller.R.color.team_secondary));

        final List<TableHeaderAdapter.TableHeaderItem> dataHeaderItems = new ArrayList<>();
        final List<SortStat> dataStats = header.subList(getPrimaryColumn() + 1, header.size());

        int i=0;
        for (final SortStat stat : dataStats) {
            dataHeaderItems.add(new TableHeaderAdapter.TableHeaderItem(stat.value, stat.pluralDesc));
            if(stat.width.equals("L")){
                dataTable.setColumnWeight(i, LARGE_COLUMN_WEIGHT);
                dataTable.setColumnWidth(i, LARGE_COLUMN_WIDTH);
                // Each data width is also stored in primaryHeaderAdapter's width map, keyed by the
                // data column index; that map is handed to the data header after the loop.
                primaryHeaderAdapter.setColumnWidth(i, LARGE_COLUMN_WIDTH);
            }
            else if(stat.width.equals("M")){
                dataTable.setColumnWeight(i, MEDIUM_COLUMN_WEIGHT);
                dataTable.setColumnWidth(i, MEDIUM_COLUMN_WIDTH);
                primaryHeaderAdapter.setColumnWidth(i, MEDIUM_COLUMN_WIDTH);
            }
            else{
                dataTable.setColumnWeight(i, SMALL_COLUMN_WEIGHT);
                dataTable.setColumnWidth(i, SMALL_COLUMN_WIDTH);
                primaryHeaderAdapter.setColumnWidth(i, SMALL_COLUMN_WIDTH);
            }
            i++;
        }

        final TableHeaderAdapter dataHeaderAdapter = new TableHeaderAdapter(mContext, mStatsHeaderCell, dataHeaderItems.toArray (new TableHeaderAdapter.TableHeaderItem[dataHeaderItems.size()]));
        // The data header takes over the widths staged in the primary header's map. The primary
        // header then gets a fresh empty map, so those data-column widths do not apply to the
        // primary columns with the same indexes.
        dataHeaderAdapter.setColumnModelColumnWidths(primaryHeaderAdapter.getColumnModelColumnWidths());
        primaryHeaderAdapter.setColumnModelColumnWidths(new HashMap<Integer, Integer>());

        dataTable.setHeaderAdapter(dataHeaderAdapter);
        final StatsGroupTableAdapter<T> dataTableAdapter = createDataTableAdapter(mContext, statsGroups);
        // The offset matches the start of the dataStats sublist, so data column 0 corresponds to
        // header position primary+1.
        dataTableAdapter.setOffset(getPrimaryColumn()+1);

        dataTable.setColumnCount(dataHeaderItems.size());

        for(int j=0; j<dataHeaderItems.size(); j++){
            dataHeaderAdapter.setAlignColumn(j, Gravity.CENTER);
            //Need to set these properties again to apply to the Data Adapter rather than the Header
            dataTable.setColumnWeight(j, dataTable.getColumnWeight(j));
            dataTable.setColumnWidth(j, dataTable.getColumnWidth(j));
        }

        // Height is measured from primaryTable's data adapter, which is set above, so this call
        // must stay after setDataAdapter on the primary table.
        if(!isScrollable){
            setHeightBasedOnItems(changingData);
        }
        dataTable.setDataAdapter(dataTableAdapter);
        dataTable.setMinimumWidth((int)mContext.getResources().getDimension(R.dimen.stats_group_table_column_width_small));
    }

    /**
     * Same flow as populateData, except that column widths are measured from the row values with
     * calcColumnWidth and never fall below the constant for the stat's width code.
     */
    public void populateData_NEW(final StatsGroup header, final ArrayList<T> statsGroups, final boolean changingData){

        mPrimaryColumn = header.primary;

        for(final StatsGroups statsGroup : statsGroups){
            for(final StatsGroup statsGroup2 : statsGroup){

                for(int i=0; i<statsGroup2.size(); i++){
                    statsGroup2.get(i).pluralDesc = header.get(i).pluralDesc;
                    statsGroup2.get(i).singluarDesc = header.get(i).singluarDesc;
                }
            }
        }

        final List<TableHeaderAdapter.TableHeaderItem> primaryHeaderItems = new ArrayList<>();

        final List<SortStat> primaryStats = header.subList(0, getPrimaryColumn() + 1);

        for (int i=0; i<primaryStats.size(); i++) {
            final SortStat stat = primaryStats.get(i);
            primaryHeaderItems.add(new TableHeaderAdapter.TableHeaderItem(stat.value, stat.pluralDesc));

            // In the primary table an "L" stat gets only the small weight, and its width is the
            // larger of the measured text width and the small width.
            if(stat.width.equals("L")){
                primaryTable.setColumnWeight(i, SMALL_COLUMN_WEIGHT);
                int width = calcColumnWidth(statsGroups, stat.index);
                primaryTable.setColumnWidth(i, Math.max(SMALL_COLUMN_WIDTH, width));
            }
            else{
                int width = calcColumnWidth(statsGroups, stat.index);
                primaryTable.setColumnWidth(i, Math.max(SMALL_COLUMN_WIDTH, width));
                // The last primary column has its width zeroed and the small weight set, so its
                // size comes from the weight rather than a fixed width.
                if(i == primaryStats.size()-1){
                    primaryTable.setColumnWidth(i, 0);
                    primaryTable.setColumnWeight(i, SMALL_COLUMN_WEIGHT);
                }
            }

        }
        primaryTable.setColumnCount(primaryHeaderItems.size());

        TableHeaderAdapter primaryHeaderAdapter = new TableHeaderAdapter(mContext, mStatsHeaderCell, primaryHeaderItems.toArray (new TableHeaderAdapter.TableHeaderItem[primaryHeaderItems.size()]));
        primaryHeaderAdapter.setAlignColumn(0, Gravity.START);
        primaryTable.setHeaderAdapter(primaryHeaderAdapter);

        final StatsGroupTableAdapter<T> primaryTableAdapter = createPrimaryTableAdapter(mContext, statsGroups);
        primaryTableAdapter.setAlignColumn(0, Gravity.CENTER);
        for (int i=1; i<primaryStats.size(); i++){
            primaryTableAdapter.setAlignColumn(i, Gravity.CENTER_VERTICAL);
        }
        primaryTable.setDataAdapter(primaryTableAdapter);
        primaryTable.setHeaderBackgroundColor(mContext.getResources().getColor(com.alletec.storyteller.R.color.team_secondary));

        final List<TableHeaderAdapter.TableHeaderItem> dataHeaderItems = new ArrayList<>();
        final List<SortStat> dataStats = header.subList(getPrimaryColumn() + 1, header.size());

        int i=0;
        for (final SortStat stat : dataStats) {
            dataHeaderItems.add(new TableHeaderAdapter.TableHeaderItem(stat.value, stat.pluralDesc));
            // Measured once per data column; for example, a measured 30 on an "M" stat gives
            // max(48, 30) = 48, while a measured 60 gives 60.
            int width = calcColumnWidth(statsGroups, stat.index);
            if(stat.width.equals("L")){
                dataTable.setColumnWeight(i, LARGE_COLUMN_WEIGHT);
                dataTable.setColumnWidth(i, Math.max(LARGE_COLUMN_WIDTH, width));
                primaryHeaderAdapter.setColumnWidth(i, Math.max(LARGE_COLUMN_WIDTH, width));
            }
            else if(stat.width.equals("M")){
                dataTable.setColumnWeight(i, MEDIUM_COLUMN_WEIGHT);
                dataTable.setColumnWidth(i, Math.max(MEDIUM_COLUMN_WIDTH, width));
                primaryHeaderAdapter.setColumnWidth(i, Math.max(MEDIUM_COLUMN_WIDTH, width));
            }
            else{
                dataTable.setColumnWeight(i, SMALL_COLUMN_WEIGHT);
                dataTable.setColumnWidth(i, Math.max(SMALL_COLUMN_WIDTH, width));
                primaryHeaderAdapter.setColumnWidth(i, Math.max(SMALL_COLUMN_WIDTH, width));
            }
            i++;
        }

        final TableHeaderAdapter dataHeaderAdapter = new TableHeaderAdapter(mContext, mStatsHeaderCell, dataHeaderItems.toArray (new TableHeaderAdapter.TableHeaderItem[dataHeaderItems.size()]));
        dataHeaderAdapter.setColumnModelColumnWidths(primaryHeaderAdapter.getColumnModelColumnWidths());
        primaryHeaderAdapter.setColumnModelColumnWidths(new HashMap<Integer, Integer>());

        dataTable.setHeaderAdapter(dataHeaderAdapter);
        final StatsGroupTableAdapter<T> dataTableAdapter = createDataTableAdapter(mContext, statsGroups);
        dataTableAdapter.setOffset(getPrimaryColumn()+1);

        dataTable.setColumnCount(dataHeaderItems.size());

        for(int j=0; j<dataHeaderItems.size(); j++){
            dataHeaderAdapter.setAlignColumn(j, Gravity.CENTER);
            //Need to set these properties again to apply to the Data Adapter rather than the Header
            dataTable.setColumnWeight(j, dataTable.getColumnWeight(j));
            dataTable.setColumnWidth(j, dataTable.getColumnWidth(j));
        }

        if(!isScrollable){
            setHeightBasedOnItems(changingData);
        }
        dataTable.setDataAdapter(dataTableAdapter);
        dataTable.setMinimumWidth((int)mContext.getResources().getDimension(R.dimen.stats_group_table_column_width_small));
    }

    /**
     * Returns the widest rendering of the value at index in the first StatsGroup of every row, in
     * density-independent units. Text is measured with the default typeface at 14 scaled pixels,
     * truncated to whole pixels. For example, scaledDensity 2 and density 2 give a 28 px paint,
     * and a widest value of 90 px returns 45. An empty statsGroups list returns 0, so callers fall
     * back to the constant minimum.
     */
    private int calcColumnWidth(ArrayList<T> statsGroups, int index){
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT);
        float fontSize = 14 * Resources.getSystem().getDisplayMetrics().scaledDensity;
        paint.setTextSize((int)fontSize);
        Rect bounds = new Rect();

        int maxWidth = 0;
        for(final StatsGroups stat : statsGroups){
            String text = stat.get(0).get(index).value;
            paint.getTextBounds(text, 0, text.length(), bounds);
            if(maxWidth < bounds.width()){
                maxWidth = bounds.width();
            }
        }
        return (int)(maxWidth / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Public factories that subclasses can override to supply a different adapter; the base
     * versions build a StatsGroupTableAdapter over the stored context.
     */
    public StatsGroupTableAdapter<T> createPrimaryTableAdapter(final Context context, final List<T> statsGroups){
        return new StatsGroupTableAdapter<T>(getContext(), statsGroups);
    }

    public StatsGroupTableAdapter<T> createDataTableAdapter(final Context context, final List<T> statsGroups){
        return new StatsGroupTableAdapter<T>(getContext(), statsGroups);
    }

    /**
     * Sums the natural heights of every row view from primaryTable's data adapter, plus header
     * view 0. Each view is measured with zero measure specs, which Android treats as unspecified
     * size. With no rows, the total is just the header height. When changingData is true the
     * height is left unchanged, but the params are still reapplied and a layout is requested.
     */
    protected void setHeightBasedOnItems(final boolean changingData) {
        ListAdapter listAdapter = primaryTable.getDataAdapter();

        int totalHeight = 0;
        for (int i = 0, count = listAdapter.getCount(); i < count; i++) {
            View listItem = listAdapter.getView(i, null, primaryTable);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        View headerView = primaryTable.getHeaderAdapter().getHeaderView(0, primaryTable);
        headerView.measure(0, 0);
        totalHeight += headerView.getMeasuredHeight();

        ViewGroup.LayoutParams params = mParentView.getLayoutParams();
        if(!changingData){
            params.height = totalHeight;
        }

        mParentView.setLayoutParams(params);
        mParentView.requestLayout();
    }

    public void setScrollable(final boolean scrollable) {
        this.isScrollable = scrollable;
    }

    protected Context getContext(){ return mContext; }

    protected int getPrimaryColumn(){ return mPrimaryColumn; }

    public void setStatsHeaderCell(final int headerCell){ mStatsHeaderCell = headerCell;}

    /**
     * Clears the row data of both tables.
     */
    public void clearTables(){
        primaryTable.clearTableData();
        dataTable.clearTableData();
    }
}
