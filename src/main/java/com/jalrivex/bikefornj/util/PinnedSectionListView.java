/*
 * Adds nothing of its own; the two-argument constructor lets layouts inflate the library list
 * under this package's name.
 */
package com.jalrivex.bikefornj.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 城市列表：省份行置顶的 ListView，由 de.halfbit 的 PinnedSectionListView 实现
 */
public class PinnedSectionListView extends
		de.halfbit.pinnedsection.PinnedSectionListView {

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
