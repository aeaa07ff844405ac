/*
 * Grid for the selected headers; it only forwards the inflation arguments to NonScorllGridView.
 */
package com.telnovel.game.view.scrollableheader;

import android.content.Context;
import android.util.AttributeSet;

public class DragGridView extends NonScorllGridView {

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
