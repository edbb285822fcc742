// Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner.listener): a tap on a page, by its position in the data.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
