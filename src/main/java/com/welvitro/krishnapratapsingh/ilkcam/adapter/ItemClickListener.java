/*
 * Click callback receiving the view, adapter position and long-press flag.
 */
package com.welvitro.krishnapratapsingh.ilkcam.adapter;

import android.view.View;

public  abstract  class  ItemClickListener {
    abstract void  onItemClick( View v, int pos, boolean isLongClick);
}
