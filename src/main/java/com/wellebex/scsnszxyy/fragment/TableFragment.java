/*
 * Builds a scrolling TableLayout in code and redraws it from the adapter whenever the adapter or
 * the border widths change. draw does nothing until both the view and an adapter exist. The
 * borders are really gaps: margins between cells let the table's light grey background show
 * between the white or coloured cells.
 */
package com.wellebex.scsnszxyy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.medutilities.PixValue;
import com.wellebex.scsnszxyy.adapter.TableAdapter;

/**
 * Draws a TableAdapter: the title row, then its rows, with lines of the border style between them.
 * Enabled cells are marked and tell the OnCellClickListener when clicked.
 */
public class TableFragment extends Fragment {
	public interface OnCellClickListener {
		void onCellClick(int row, int column);
	}

	private TableLayout mTable;
	private TableAdapter mAdapter;
	private OnCellClickListener mListener;
	/**
	 * Both border widths default to 1 pixel.
	 */
	private int mRowBorder = 1, mColumnBorder = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(getActivity());
		mTable = new TableLayout(getActivity());
		mTable.setStretchAllColumns(true);
		mTable.setBackgroundColor(Color.LTGRAY);
		scroll.addView(mTable);
		draw();
		return scroll;
	}

	/** The widths in pixels of the lines between rows and between columns. */
	public void setBorderStyle(int rowBorder, int columnBorder) {
		mRowBorder = rowBorder;
		mColumnBorder = columnBorder;
		draw();
	}

	public void setTableAdapter(TableAdapter adapter) {
		mAdapter = adapter;
		draw();
	}

	public void setOnCellClickListener(OnCellClickListener listener) {
		// No redraw is needed, because the click handlers read mListener at the moment of the
		// click.
		mListener = listener;
	}

	private void draw() {
		if (mTable == null || mAdapter == null) {
			return;
		}
		mTable.removeAllViews();
		// 8dp, converted to pixels by PixValue.
		int pad = (int) PixValue.dip.valueOf(8);
		// Row -1 is the title row, drawn from getTitle. Data rows run from 0 to getRows() - 1.
		for (int row = -1; row < mAdapter.getRows(); row++) {
			TableRow tr = new TableRow(getActivity());
			for (int col = 0; col < mAdapter.getColumns(); col++) {
				TextView cell = new TextView(getActivity());
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(pad, pad, pad, pad);
				cell.setText(row < 0 ? mAdapter.getTitle(col) : mAdapter.getValue(row, col));
				// Colour precedence, highest first: the fixed colours of an enabled data cell,
				// then the row highlight, then the column highlight, then white. A value of 0
				// means no highlight. The title row also asks getRowHighlight, with row -1.
				int color = mAdapter.getRowHighlight(row);
				color = color != 0 ? color : mAdapter.getColumnHighlight(col);
				cell.setTextColor(Color.DKGRAY);
				// Title cells are never clickable.
				if (row >= 0 && mAdapter.isCellEnable(row, col)) {
					color = 0xFFE3F2FD;
					cell.setTextColor(0xFF1565C0);
					final int r = row, c = col;
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.onCellClick(r, c);
							}
						}
					});
				}
				cell.setBackgroundColor(color != 0 ? color : Color.WHITE);
				TableRow.LayoutParams lp = new TableRow.LayoutParams();
				// Every cell except the first in its row gets a left margin equal to the column
				// border. Every cell, including those in the last row, gets a bottom margin equal
				// to the row border.
				lp.setMargins(col > 0 ? mColumnBorder : 0, 0, 0, mRowBorder);
				tr.addView(cell, lp);
			}
			mTable.addView(tr);
		}
	}
}
