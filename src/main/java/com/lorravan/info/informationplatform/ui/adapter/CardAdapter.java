/*
 * Contract for a card pager: base elevation, card count, and the card layout at each position.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.widget.LinearLayout;

public interface CardAdapter {

	int MAX_ELEVATION_FACTOR = 8;

	float getBaseElevation();

	int getCount();

	LinearLayout getCardViewAt(int position);
}
