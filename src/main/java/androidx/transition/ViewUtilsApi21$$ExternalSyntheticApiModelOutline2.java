/*
 * Static one-line forwarders with no state and no required call order: six build empty or present
 * java.util primitive optionals, and one passes styled-attribute data to a ViewPager2.
 */
package androidx.transition;

public final /* synthetic */ class ViewUtilsApi21$$ExternalSyntheticApiModelOutline2 {
    public static /* synthetic */ java.util.OptionalDouble m() {
        return java.util.OptionalDouble.empty();
    }

    public static /* synthetic */ java.util.OptionalDouble m(double d) {
        // The result is always present, since of accepts any double, NaN included.
        return java.util.OptionalDouble.of(d);
    }

    /**
     * Named m_4 because a no-argument m already exists, and Java overloads cannot differ only by
     * return type.
     */
    public static /* synthetic */ java.util.OptionalInt m_4() {
        return java.util.OptionalInt.empty();
    }

    public static /* synthetic */ java.util.OptionalInt m(int i) {
        return java.util.OptionalInt.of(i);
    }

    /**
     * Named m_5 for the same reason as m_4.
     */
    public static /* synthetic */ java.util.OptionalLong m_5() {
        return java.util.OptionalLong.empty();
    }

    public static /* synthetic */ java.util.OptionalLong m(long j) {
        return java.util.OptionalLong.of(j);
    }

    /**
     * Passes all six arguments through unchanged and in order; this method neither obtains nor
     * recycles the typed array.
     */
    public static /* synthetic */ void m(androidx.viewpager2.widget.ViewPager2 viewPager2, android.content.Context context, int[] styleable, android.util.AttributeSet attributeSet, android.content.res.TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
}
