/*
 * Adds a fixed empty gap under each RecyclerView row and draws nothing; space is in raw pixels, so
 * Fleet_alert's 3 stays 3 px on any screen.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space pixels under every row.
 */
public class Dispatchline_decoder extends RecyclerView.ItemDecoration {
    private final int space;

    public Dispatchline_decoder(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
