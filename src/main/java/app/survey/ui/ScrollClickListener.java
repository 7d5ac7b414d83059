/*
 * Scrolls the grid 200 pixels forward when mode is non-zero, and 200 pixels back when mode is 0,
 * over 30 ms per click.
 */
package app.survey.ui;

import android.view.View;
import android.widget.GridView;

public final class ScrollClickListener implements View.OnClickListener {

    public final GridView grid;
    public final int mode;

    public ScrollClickListener(GridView grid, int mode) {
        this.mode = mode;
        this.grid = grid;
    }

    @Override
    public void onClick(View v) {
        if (mode != 0) {
            grid.smoothScrollBy(200, 30);
        } else {
            grid.smoothScrollBy(-200, 30);
        }
    }
}
