// Stand-in for the circle button library's CircleButton: a clickable image button for layouts;
// the layout gives its colour (android:src) and padding.
package at.markushi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
