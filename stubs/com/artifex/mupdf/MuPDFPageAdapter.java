// Stand-in for MuPDF's MuPDFPageAdapter (com.artifex.mupdf): hands the reader one PageView per page of a
// MuPDFCore, reusing a recycled view when it gets one.
package com.artifex.mupdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MuPDFPageAdapter extends BaseAdapter {
	private final Context context;
	private final MuPDFCore core;

	public MuPDFPageAdapter(Context context, MuPDFCore core) {
		this.context = context;
		this.core = core;
	}

	@Override
	public int getCount() {
		return core.countPages();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageView pageView = convertView instanceof PageView ? (PageView) convertView : new PageView(context);
		pageView.setPage(position, getCount(), core.getPageSize(position));
		return pageView;
	}
}
