package isoft.com.trucksoft_eld.Fleet_home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The check box of the trip rows (list_history). A tap does not tick it: its click listener reads
 * the state the row was bound with, changes the row, and the rebind shows the new state.
 */
public class Custom_CheckBox extends AppCompatCheckBox {
    public Custom_CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
    }
}
