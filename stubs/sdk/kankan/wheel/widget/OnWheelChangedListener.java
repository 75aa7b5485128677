// Stand-in for the kankan wheel widget's change listener (kankan.wheel.widget.OnWheelChangedListener).
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
